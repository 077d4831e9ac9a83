/*
 * Shows one teacher's profile header and a paged, refreshable list of that teacher's albums, keyed
 * by the id passed in the launching intent. start puts the id into the intent, initView reads it
 * and wires the list, the persona toggle and the refresh and load-more listeners. onRequestData
 * fires the detail request and the album request independently, so their callbacks can arrive in
 * either order. The album paging state (page, isFirst, hasMore) is shared between the
 * pull-to-refresh listener, the load-more listener and the album response callbacks, which move it
 * forward on success and roll it back on failure.
 */
package com.norvino.sopan.ui.home.school

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zendemex.base.task.CmsAlbumTask
import app.util.init

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.norvino.sopan.R
import com.norvino.sopan.adapter.SchoolCourseAdapter2
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.CmsAlbumBean
import com.norvino.sopan.bean.TeacherDetailBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.view.ImageButton

class TeacherHomeActivity : IActivity() {
    /**
     * Sent as the userId parameter of both requests; it stays null if the activity was started
     * without the "teacherId" extra.
     */
    private var teacherId: String? = null
    
    private val schoolAdapter by lazy {
        SchoolCourseAdapter2(this, 0, false)
    }
    /**
     * Taken from the last successful album response; load-more only sends a request while this is
     * true.
     */
    private var hasMore: Boolean = false
    /**
     * True until the first album page arrives, so that page replaces the list instead of
     * appending; refresh sets it back to true.
     */
    private var isFirst: Boolean = true
    /**
     * Page number sent with the next album request; load-more advances it first, failure rolls it
     * back, and success overwrites it with the page from the response.
     */
    private var page = 1L
    private var isPersonaExpanded = false
    
    companion object {
        /**
         * Puts the id under the same "teacherId" key that initView reads.
         */
        fun start(context: Context, teacherId: String) {
            context.startActivity(Intent(context, TeacherHomeActivity::class.java).apply {
                putExtra("teacherId", teacherId)
            })
        }
    }
    
    override fun initLayout(): Int {
        return R.layout.activity_teacher_home
    }
    
    override fun initView() {
        teacherId = intent.getStringExtra("teacherId")
        findViewById<RecyclerView>(R.id.recy_school).init(
            this,
            schoolAdapter,
            10,
            false,
            false
        )
        // Each tap flips between showing the short persona text and the introduction, turning the
        // arrow 180 degrees when expanded; showTeacherDetail fills both views with the same
        // content.
        findViewById<ImageButton>(R.id.ib_more).setOnClickListener {
            // 切换老师人设区域的展开/收起状态
            isPersonaExpanded = !isPersonaExpanded
            
            if (isPersonaExpanded) {
                // 展开：显示 introduction
                findViewById<TextView>(R.id.tv_persona_content).apply {
                    visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_person_introduction).apply {
                    visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.ib_more).apply {
                    rotation = 180f
                }
            } else {
                // 收起：显示 content
                findViewById<TextView>(R.id.tv_persona_content).apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_person_introduction).apply {
                    visibility = View.GONE
                }
                findViewById<ImageView>(R.id.ib_more).apply {
                    rotation = 0f
                }
            }
        }
        
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Besides reloading page 1 of the albums, onRequestData also fetches the
                    // teacher detail again.
                    isFirst = true
                    page = 1
                    onRequestData()
                }
            })
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // With no more pages, no request is sent: the load-more spinner is stopped at
                    // once and the footer line and message are shown, which loadAlbums hides again
                    // on the next request.
                    if (hasMore) {
                        page++
                        onRequestData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                        findViewById<View>(R.id.line).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_footer_msg).visibility =
                            View.VISIBLE
                    }
                }
            })
    }
    
    /**
     * The two calls do not wait for each other.
     */
    override fun onRequestData() {
        // 1. 异步请求教师详情
        loadTeacherDetail()
        
        // 2. 异步请求相关专辑（课程）列表
        loadAlbums()
    }
    
    /**
     * 异步加载教师详情
     */
    private fun loadTeacherDetail() {
        val task = CmsAlbumTask<TeacherDetailBean>(
            "/cms/author/getByUserId",
            TeacherDetailTypeToken().type
        )
        task.addParams("userId", teacherId)
        
        requestBinder.add(HttpTool.start(task, object :
            Response<TeacherDetailBean> {
            override fun onSuccess(bean: TeacherDetailBean?) {
                // The loading animation is stopped on both success and failure; a null bean leaves
                // the header as it was.
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).stopLoadingAnimation()
                if (bean != null) {
                    showTeacherDetail(bean)
                }
            }
            
            override fun onFailure(code: Int, message: String?) {
                findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).stopLoadingAnimation()
            }
        }))
    }
    
    /**
     * 异步加载相关专辑（课程）列表
     */
    private fun loadAlbums() {
        findViewById<View>(R.id.line).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_footer_msg).visibility = View.GONE
        
        // Keeps a first load on page 1 even if the page counter was moved earlier.
        if (isFirst) {
            page = 1
        }
        
        val task = CmsAlbumTask<ResponseDataBeanInt<CmsAlbumBean>>(
            "/cms/album/getByAuthorId",
            AlbumListTypeToken().type
        )
        task.addParams("userId", teacherId)
        task.addParams("limit", "10")
        task.addParams("page", page.toString())
        
        var response = object : Response<ResponseDataBeanInt<CmsAlbumBean>> {
            override fun onSuccess(rdbi: ResponseDataBeanInt<CmsAlbumBean>?) {
                if (rdbi != null) {
                    // Must run before isFirst is cleared, so the first page replaces the adapter
                    // data and later pages are appended.
                    schoolAdapter.setData(isFirst, rdbi.list)
                    page = rdbi.page.toLong()
                    hasMore = rdbi.haveMore
                    isFirst = false
                }
            }
            
            override fun onFailure(code: Int, message: String?) {
                // Undoes the load-more increment so the same page is asked for again, e.g. page 3
                // fails and drops back to 2, and the next load-more requests 3 again; a first load
                // or page 1 is left unchanged.
                if (!isFirst && page > 1) {
                    page--
                }
            }
            
            // Both indicators are finished here because this one callback serves requests started
            // by either refresh or load-more.
            override fun onWillComplete(code: Int) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        }
        requestBinder.add(HttpTool.start(task, response))
        
    }
    
    /**
     * 显示教师详情数据
     */
    private fun showTeacherDetail(bean: TeacherDetailBean) {
        // The same content text goes into both persona views, and the toggle only decides which of
        // them is visible.
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(bean.avatar.s)
        findViewById<TextView>(R.id.tv_name).text = bean.authorName
        findViewById<TextView>(R.id.tv_label).text = bean.label
        findViewById<TextView>(R.id.tv_persona_content).text = bean.content
        findViewById<TextView>(R.id.tv_person_introduction).text = bean.content
    }
}
