/*
 * A bottom-anchored dialog as wide as the screen that shows one consult service: its title, its
 * introduction, a three-column price grid, a list of order notes and an order button whose state
 * follows the service status. onCreate inflates the layout and binds every view. setData,
 * addOrderAction and addCancelAction all touch those lateinit views, so they only work after
 * onCreate has run. Repeated setData calls reuse the grid adapter and rebuild the notes, so the
 * dialog can be refilled for another service.
 */
package app.consult.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.utils.DeviceUtil
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ConsultServiceDialogAdapter
import com.norvino.sopan.bean.ConsultServiceBean
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.ImageButton
import app.util.DensityUtils

/**
 * @description 查看咨询服务详情弹窗
 */
class ConsultServiceDetailDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var mCancelView: ImageButton  // 取消按钮

    private lateinit var mTitleView: AppCompatTextView  // 标题View
    private lateinit var mIntroduceContentView: AppCompatTextView  // 项目介绍View
    private lateinit var mOrderKnowView: AppCompatTextView  // 预订须知
    private lateinit var mOrderKnowContainerView: LinearLayout  // 预订须知

    private lateinit var mOrderView: AppCompatButton  // 下单按钮

    private lateinit var mRecyclerView: RecyclerView  // 服务价目表列表
    /**
     * Scrolled back to the top on each setData, so a new service does not open at the old scroll
     * position.
     */
    private lateinit var mContentScrollView: ScrollView

    /**
     * Created lazily on the first setData that carries properties, then reused for later calls.
     */
    private var mAdapter: ConsultServiceDialogAdapter? = null
    /**
     * Stays 1 until data carries a type; a later call without a type keeps the previous value.
     */
    private var mType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_service_detail)
        window?.apply {
            attributes.apply {
                // A y offset of 0, screen width and bottom gravity pin the window to the bottom
                // edge across the full width.
                y = 0
                width = DeviceUtil.getScreenSize(context).widthPixels
            }
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setAttributes(attributes)
        }
        mContentScrollView = findViewById(R.id.sl_view)
        mCancelView = findViewById(R.id.btn_delete)
        mTitleView = findViewById(R.id.tv_service_title)
        mIntroduceContentView = findViewById(R.id.tv_service_introduce_content)
        mOrderView = findViewById(R.id.btn_service_order)
        mRecyclerView = findViewById(R.id.rl_service)
        mOrderKnowView = findViewById(R.id.tv_order_know)
        mOrderKnowContainerView = findViewById(R.id.ll_notice)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultServiceBean) {
        // Posting defers the scroll until the newly set content has been laid out.
        mContentScrollView.post { mContentScrollView.fullScroll(ScrollView.FOCUS_UP) }
        data.type?.let { mType = it }
        // When properties is null, the grid keeps whatever items it showed before.
        data.properties?.let {
            if (mAdapter == null) { // 初始化列表
                val layoutManager =
                    GridLayoutManager(context, 3)
                mRecyclerView.layoutManager = layoutManager
                mAdapter = ConsultServiceDialogAdapter(context)
                mRecyclerView.adapter = mAdapter
            }
            mAdapter!!.setData(it, data.duration)
        }
        data.description.let {
            // Both an empty value and the literal string "null" clear the text, so a description
            // "null" shows as blank rather than leaving the previous service's text.
            if (!it.isNullOrEmpty() && it != "null") {
                mIntroduceContentView.text = it
            }
            if (it.isNullOrEmpty() || it == "null") {
                mIntroduceContentView.text = ""
            }
        }

        data.title.let {
            if (!it.isNullOrEmpty() && it != "null") {
                mTitleView.text = it
            }
            if (it.isNullOrEmpty() || it == "null") {
                mTitleView.text = ""
            }
        }

        // Only status 0 enables ordering; for example 1 disables it, and a null status also
        // disables it below.
        data.serviceStatus?.run {
            mOrderView.isEnabled = toInt() == 0
        }
        if (data.serviceStatus == null) {
            mOrderView.isEnabled = false
        }

        // removeAllViews before adding keeps notes from piling up across calls; the first note
        // gets no top margin and each later one gets 20dp.
        data.noticeTip?.run {
            if (isNotEmpty()) {
                mOrderKnowView.visibility = View.VISIBLE
                mOrderKnowContainerView.visibility = View.VISIBLE
                mOrderKnowContainerView.removeAllViews()
                forEachIndexed { index, s ->
                    mOrderKnowContainerView.addView(
                        createTextView(s),
                        LinearLayout.LayoutParams(-1, -2).apply {
                            topMargin = if (index == 0) {
                                0
                            } else {
                                DensityUtils.dpToPx(context, 20f)
                            }
                        },
                    )
                }
            }
        }
        // No notes, null or empty, hides both the heading and the container and drops old note
        // views.
        if (data.noticeTip.isNullOrEmpty()) {
            mOrderKnowView.visibility = View.GONE
            mOrderKnowContainerView.visibility = View.GONE
            mOrderKnowContainerView.removeAllViews()
        }

    }

    private fun createTextView(text: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            textSize = 14f
            setTextColor(ResourcesCompat.getColor(resources, R.color._ff999999, null))
            this.text = text
        }
    }

    /**
     * Each call replaces the previous listener; tapping order does not dismiss the dialog.
     */
    fun addOrderAction(block: () -> Unit) {
        mOrderView.setOnClickListener {
            block()
        }
    }

    fun addCancelAction(cancel: (() -> Unit)? = null) {
        mCancelView.setOnClickListener {
            // The dialog is dismissed before the optional callback runs.
            dismiss()
            cancel?.invoke()
        }
    }

    /**
     * These BaseDialog hooks are left empty; all setup happens in onCreate and the public methods.
     */
    override fun onClick(view: View?) {

    }


    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initView() {

    }
}
