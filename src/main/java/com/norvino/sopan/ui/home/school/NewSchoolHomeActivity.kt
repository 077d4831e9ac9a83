/*
 * Shows one course or school album's home page and keeps it in step with the server and with
 * scrolling. initView reads the album id from the launching Intent, then wires the lists, the
 * three-tab MagicIndicator, the NestedScrollView listener and the click handlers. onRequestData
 * starts three independent requests: coupons, album detail and the first evaluation page. Each is
 * added to the inherited disposables, and its callback updates its own views. setContentToView
 * turns the detail bean into the pay bar, the price labels, either the banner or the audio player,
 * the teacher and service lists, the detail images and the catalog views. The payment fields
 * mIsPay, mPayType and mCurrentFree are shared by the pay bar, the buy button, the catalog views
 * and the event handlers, while mPage and mHasMore drive paging of the evaluation list as the user
 * scrolls to the bottom.
 */
package com.norvino.sopan.ui.home.school

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import app.home.adapter.ClassIndicatorAdapter
import com.norvino.sopan.adapter.EvaluationConsultantAdapter
import com.norvino.sopan.adapter.SchoolHomeServiceAdapter
import com.norvino.sopan.adapter.SchoolHomeTeacherAdapter
import com.norvino.sopan.app.AppState
import com.norvino.sopan.bean.ConsultantEvaluateBean
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.SchoolDetailBean
import com.norvino.sopan.bean.ServiceRightsBean
import com.norvino.sopan.bean.event.LoginStateEvent
import app.consult.dialog.CouponDialog
import app.consult.dialog.SchoolServiceDialog
import g.r.a.course.SchoolDetailActivityLogic
import app.school.view.ActivityProvider
import app.task.CouponGetTask
import com.norvino.sopan.ui.course.BaseMediaCourseActivity
import com.norvino.sopan.ui.home.pay.PayActivity
import app.util.AnalyticsHelper
import app.util.ImageLoader
import app.util.init
import app.util.setTextStyle
import app.util.setVisibility
import app.util.toPrice1
import app.util.toStringPrice
import com.norvino.sopan.widget.CommentInfoWidget
import com.norvino.sopan.widget.ItemDecoration4
import com.norvino.sopan.widget.SubjectFirstView
import com.norvino.sopan.widget.VideoImageBanner
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.base.constant.Constant
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.base.dialog.ShareDialog
import app.common.StringUtils
import app.common.Logger
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 学校主页
 */
class NewSchoolHomeActivity : BaseMediaCourseActivity(), ActivityProvider {

    /**
     * Calls the base behaviour, then pauses and stops the banner video so it does not keep
     * playing.
     */
    override fun stopWhatYouWant() {
        super.stopWhatYouWant()
        findViewById<VideoImageBanner>(R.id.vb_banner)?.pauseVideo()
        findViewById<VideoImageBanner>(R.id.vb_banner).stopVideo(true)
    }


    //错误重试前台播放的url和音频的url的控制参数
    private var mErrorCount = 0

    /**
     * Gives the audio exactly one retry. On the first error mErrorCount goes from 0 to 1 and
     * playEmptyUrl replays the stored URL. On any later error the count is already 1, so a toast
     * is shown and loading is dismissed. Nothing in this class lowers mErrorCount, so the single
     * retry is counted over the life of the activity.
     */
    override fun onPlayError() {
        stopMedia()
        Logger.e("CourseService", "mErrorCount-----$mErrorCount")
        if (mErrorCount >= 1) {
            UIToast.show(applicationContext, "播放发生未知错误")
            dismissLoading()
        } else {
            mErrorCount++
            playEmptyUrl()
        }
    }

    /**
     * Shows the loading text and replays mAudioUrl, the URL that showAudioCourse stores. For
     * albums that are not audio, that URL stays null.
     */
    override fun playEmptyUrl() {
        super.playEmptyUrl()
        Log.d("CourseService", "playEmptyUrl-----$mErrorCount")
        showLoadingText("加载中...", false)
        playMedia(mAudioUrl, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears the flag that initView set in AppState, then releases the banner video and pauses
     * media before the base teardown runs.
     */
    override fun onDestroy() {
        AppState.isSchoolHomeOpen = false
        findViewById<VideoImageBanner>(R.id.vb_banner)?.releaseVideo()
        pauseMedia()
        super.onDestroy()
    }

    /**
     * Read from the "albumId" extra in initView. It is the album parameter for the coupon, detail
     * and evaluation requests and for the analytics events.
     */
    private var mAlbumId: String? = null
    /**
     * Overwritten from bean.type in setContentToView. The value 2 selects the audio layout, and
     * any other value selects the banner layout.
     */
    private var mAlbumType = 1 //专辑类型，1图文2音频
    /**
     * Set only in showAudioCourse, when the publicity audio has a URL that is neither empty nor
     * the text "null".
     */
    private var mAudioUrl: String? = null
    /**
     * Assigned only in setContentToView, for a paid-type album that is unpaid and has a
     * discountStatus other than 1 or 2. In every other case it stays null. The buy-click event
     * then reports null for price when payType is not 0 and the album is not currently free, and
     * the browse event reports 0.
     */
    private var mOriginPrice: Double? = null //原始价格，用于上报数据

    /**
     * Comes from the "simpleName" extra and is reported as from_page. start() does not put this
     * extra, so pages opened through start() report null.
     */
    private var mSimpleName: String? = null

    /**
     * After a login state change, reloads the detail and the coupons on the main thread, because
     * both depend on who is logged in. Evaluations are not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        getSchoolDetail()
        getCouponDetail()
    }


    /**
     * Handles the type-10010 event whose object reads "1". It marks the album as paid and pushes
     * the pay state onto the catalog views already on screen, so they change at once. It then
     * reloads the detail, which clears mSubjectViewList and rebuilds it from the response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010 && "1" == eventBusBean.`object`.toString()) {
            mIsPay = true
            for (tempView in mSubjectViewList) {
                tempView.setIsPay(mIsPay)
                tempView.setPayType(mPayType)
                tempView.setCurrentFree(mCurrentFree)
            }
            getSchoolDetail()
        }
    }


    /**
     * Starts the three requests without chaining them, so their callbacks can arrive in any order.
     * Each callback touches only its own views. Only the detail callbacks call dismissLoading.
     */
    override fun onRequestData() {
        getCouponDetail()
        getSchoolDetail()
        getEvaluateData(true)
    }


    /**
     * Requests the coupons for this album with the fixed code "20014". It calls showLoading but
     * leaves dismissal to the detail request.
     */
    private fun getCouponDetail() {
        showLoading()

        val couponTask = CouponGetTask("20014", mAlbumId)
        disposables.add(HttpTool.start(couponTask, object : Response<List<CouponBean>?> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(bean: List<CouponBean>?) {
                // A null or empty list hides both the coupon row and its bottom divider, and any
                // non-empty list shows them.
                if (bean == null || bean.isEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_get_coupon).visibility = View.GONE
                    findViewById<View>(R.id.line_coupon_bottom).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_get_coupon).visibility = View.VISIBLE
                    findViewById<View>(R.id.line_coupon_bottom).visibility = View.VISIBLE
                }
                // Only the first coupon sets the label. Type 1 builds a threshold-and-reduction
                // text from requirement and discount, and requirement must be non-null or the !!
                // throws. Any other type multiplies the discount by 10 for the "折券" label. For
                // example, a discount of 0.85 passes 8.5 to toStringPrice.
                if (bean != null) {
                    if (!bean.isNullOrEmpty()) {
                        // Kept so that a later tap on the coupon row can hand the same list to
                        // CouponDialog.
                        mCouponList = bean
                        val couponTv = findViewById<AppCompatTextView>(R.id.tv_discount)
                        if (bean[0].type == 1) {
                            couponTv.text =
                                "满${toStringPrice(bean[0].requirement!!)}减${
                                    toStringPrice(
                                        bean[0].discount
                                    )
                                }"
                        } else {
                            couponTv.text =
                                "${toStringPrice(bean[0].discount * 10)}折券"
                        }
                    }
                }
            }

            // A failed request hides the coupon row and its divider, just as an empty list does.
            override fun onFailure(i: Int, s: String?) {
                findViewById<RelativeLayout>(R.id.rl_get_coupon).visibility = View.GONE
                findViewById<View>(R.id.line_coupon_bottom).visibility = View.GONE
            }

        }))
    }


    /**
     * Loads the album introduction for mAlbumId and renders it. Success and failure both dismiss
     * the loading indicator. A null bean is ignored because setContentToView returns early.
     */
    private fun getSchoolDetail() {
        showLoading()

        val schoolDetailTask: CmsAlbumTask<SchoolDetailBean> =
            CmsAlbumTask(
                "/cms/album/getAlbumIntroduce",
                object : TypeToken<ResponseBean<SchoolDetailBean?>?>() {}.type
            )
        schoolDetailTask.addParams("albumId", mAlbumId)
        disposables.add(HttpTool.start(
            schoolDetailTask,
            object : Response<SchoolDetailBean> {
                override fun onSuccess(bean: SchoolDetailBean?) {
                    dismissLoading()
                    setContentToView(bean)
                }

                override fun onFailure(i: Int, s: String?) {
                    dismissLoading()
                }
            }))
    }

    /**
     * 添加到学校
     */
    private fun gotoAddSchool() {
        // Creates a free order for this album. Only a true response shows the toast, hides the pay
        // bar and marks the album as paid. A false response or a failure leaves the screen
        // unchanged.
        val gotoAddSchoolTask: CmsAlbumTask<Boolean> =
            CmsAlbumTask(
                "/cms/order/createFreeOrder",
                object : TypeToken<ResponseBean<Boolean?>?>() {}.type
            )
        gotoAddSchoolTask.addParams("albumId", mAlbumId)
        disposables.add(HttpTool.start(gotoAddSchoolTask, object : Response<Boolean> {
            override fun onSuccess(bean: Boolean) {
                if (bean) {
                    UIToast.show(this@NewSchoolHomeActivity, "成功加入")
                    findViewById<View>(R.id.ll_pay).visibility = View.GONE
                    mIsPay = true
                }
            }

            override fun onFailure(i: Int, s: String?) {}
        }))
    }

    /**
     * 拉取评价列表，首页时重置页码
     */
    private fun getEvaluateData(isFirstPage: Boolean) {
        // Loading the first page always asks for page 1. Later calls use whatever page number the
        // previous success left in mPage.
        if (isFirstPage) {
            mPage = 1
        }
        val evaluateTask: CmsAlbumTask<ResponseDataBean<ConsultantEvaluateBean>> =
            CmsAlbumTask(
                "/interaction/score/getScoreCommentReceiverList",
                object : TypeToken<ResponseBean<ResponseDataBean<ConsultantEvaluateBean>>>() {}.type
            )
        // Fixed query values, with the album id as contentId. The page size is always 10 rows.
        evaluateTask.addParams("parentId", "0")
        evaluateTask.addParams("contentId", mAlbumId)
        evaluateTask.addParams("businessId", "60704")
        evaluateTask.addParams("page", mPage.toString())
        evaluateTask.addParams("limit", "10")
        disposables.add(HttpTool.start(
            evaluateTask,
            object : Response<ResponseDataBean<ConsultantEvaluateBean>> {
                override fun onSuccess(bean: ResponseDataBean<ConsultantEvaluateBean>?) {
                    // Only the first page decides between the list and the empty-state widget.
                    // This way an empty later page never hides rows that are already loaded.
                    if (isFirstPage) {
                        if (StringUtils.isNotEmpty(bean?.list)) {
                            findViewById<RecyclerView>(R.id.recy_evaluation).visibility = View.VISIBLE
                            findViewById<CommentInfoWidget>(R.id.widget_comment_info).visibility = View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.recy_evaluation).visibility = View.GONE
                            findViewById<CommentInfoWidget>(R.id.widget_comment_info).visibility = View.VISIBLE
                        }
                    }
                    if (bean != null) {
                        // The page number advances only when the server reports more rows. For
                        // example, page 1 with more rows sets mPage to 2 for the next
                        // bottom-of-scroll request. When there are no more rows, mHasMore stays
                        // false and no further request is sent.
                        mHasMore = bean.haveMore()
                        if (mHasMore) {
                            mPage++
                        }
                        // Hands the rows to the adapter together with the isFirstPage flag, so the
                        // adapter can tell a reload from a further page.
                        mEvaluationAdapter.setData(isFirstPage, bean.list)
                    }
                }

                override fun onFailure(i: Int, s: String?) {
                    // A 404 response is shown as "no comments". Other failure codes leave the
                    // views as they were.
                    if (i == 404) {
                        findViewById<RecyclerView>(R.id.recy_evaluation).visibility = View.GONE
                        findViewById<CommentInfoWidget>(R.id.widget_comment_info).visibility = View.VISIBLE
                    }
                }

                // Sets footer state 19 once the request finishes, whatever its outcome.
                override fun onWillComplete(i: Int) {
                    mEvaluationAdapter.refreshFooter(19)
                }
            }))
    }


    /**
     * Stays false until a page reports more rows. While it is false, reaching the bottom shows
     * footer state 20 and sends no request.
     */
    private var mHasMore = false
    private var mPage = 1

    /**
     * Created in doSomethingAfterOnCreate. setContentToView and showAudioCourse both use it, so a
     * detail response must not be rendered before it exists.
     */
    private lateinit var mSchoolLogic: SchoolDetailActivityLogic

    /**
     * The top of tv_school inside the scroll content. It is captured once, the first time that
     * view is visible, and 0 means it has not been captured yet.
     */
    private var mSchoolHeight = 0
    /**
     * Resumes the media player each time the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        resumeMedia()
    }

    /**
     * Pauses and stops the banner video and pauses the audio whenever the page is no longer
     * visible.
     */
    override fun onStop() {
        super.onStop()
        findViewById<VideoImageBanner>(R.id.vb_banner)?.pauseVideo()
        findViewById<VideoImageBanner>(R.id.vb_banner)?.stopVideo(true)
        pauseMedia()
    }

    /**
     * Runs setup before any data arrives. It reads the extras, sets the section tabs, the scroll
     * tracking and the click handlers, and records the screen height that later sets the threshold
     * for the go-top button.
     */
    override fun initView() {
        AppState.isSchoolHomeOpen = true

        mAlbumId = intent.getStringExtra("albumId")
        mSimpleName = intent.getStringExtra("simpleName")
        extras["content_id"] = mAlbumId
        mScreenHeight = DeviceUtil.getScreenSize(this).heightPixels

        val tvDisCountSchool = findViewById<TextView>(R.id.tv_discount_price)
        val tp = tvDisCountSchool.paint
        // Strike-through is added to the paint's existing flags.
        tp.flags = tp.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val recyclerHomeService = findViewById<RecyclerView>(R.id.recycler_service_list)
        recyclerHomeService.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerHomeService.addItemDecoration(ItemDecoration4(UIUtils.dp2px(this, 28), 0, 0, 0))
        // Nested scrolling is turned off so the horizontal list does not take part in the outer
        // NestedScrollView's nested scrolling.
        recyclerHomeService.isNestedScrollingEnabled = false
        recyclerHomeService.adapter = mServiceListAdapter
        val recyclerTeacher = findViewById<RecyclerView>(R.id.recycler_teacher)
        recyclerTeacher.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerTeacher.addItemDecoration(ItemDecoration4(UIUtils.dp2px(this, 12), 0, 0, 0))
        recyclerTeacher.isNestedScrollingEnabled = false
        recyclerTeacher.adapter = mTeacherListAdapter
        val evaluationRecyclerView = findViewById<RecyclerView>(R.id.recy_evaluation)
        evaluationRecyclerView.init(this, mEvaluationAdapter)
        // A tap opens the teacher's page, using the userId of the item at the tapped position.
        mTeacherListAdapter.setOnItemClickListener { _, _, position ->
            TeacherHomeActivity.start(this, mTeacherListAdapter.getItem(position).userId)
        }
        // Sets up three fixed tabs. Positions 0, 1 and 2 match the course, catalog and evaluation
        // headers that the click handler and the scroll listener both use.
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = mIndicatorAdapter
        mIndicatorAdapter.leftPadding = 36
        mIndicatorAdapter.rightPadding = 12
        commonNavigator.isAdjustMode = true
        val indicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        indicator.setNavigator(commonNavigator)
        mIndicatorAdapter.clearData()
        mIndicatorAdapter.setTitles(listOf("课程", "目录", "评价"))
        mIndicatorAdapter.notifyDataSetChanged()
        // Scrolls so that the chosen header sits just below the indicator. The target is the
        // header top minus the indicator height, and for tabs 1 and 2 a further 20dp. For example,
        // with tv_subject.top at 1500, an indicator 120px tall and 20dp equal to 60px, the page
        // scrolls to 1320.
        mIndicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                val listMap: MutableMap<String, Any> = HashMap()
                when (position) {
                    0 -> {
                        listMap["bottom_name"] = "课程"
                        findViewById<NestedScrollView>(R.id.nested_scrollView).scrollTo(
                            0, findViewById<TextView>(R.id.tv_school).top - findViewById<MagicIndicator>(R.id.magic_indicator).height
                        )
                    }
                    1 -> {
                        listMap["bottom_name"] = "目录"
                        findViewById<NestedScrollView>(R.id.nested_scrollView).scrollTo(
                            0, findViewById<AppCompatTextView>(R.id.tv_subject).top
                                    - findViewById<MagicIndicator>(R.id.magic_indicator).height - UIUtils.dp2px(
                                this@NewSchoolHomeActivity,
                                20
                            )
                        )
                    }
                    2 -> {
                        listMap["bottom_name"] = "评价"
                        findViewById<NestedScrollView>(R.id.nested_scrollView).scrollTo(
                            0, findViewById<TextView>(R.id.tv_evaluation).top
                                    - findViewById<MagicIndicator>(R.id.magic_indicator).height - UIUtils.dp2px(
                                this@NewSchoolHomeActivity,
                                20
                            )
                        )
                    }
                }
                // An unknown album id is reported as an empty string, so the map never holds null.
                listMap["album_id"] = mAlbumId ?: ""
                AnalyticsHelper.trackEvent(
                    this@NewSchoolHomeActivity,
                    "kc_kcxqy_fl",
                    listMap
                )
                // Selects the tapped tab right away. The resulting scroll events then run the
                // listener, which computes the tab again from the same offsets.
                findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(position)
                mIndicatorAdapter.notifyDataSetChanged()
            }
        })
        // Starts the comment widget at a count of 0, and its setGoneTextView flag is set to true.
        findViewById<CommentInfoWidget>(R.id.widget_comment_info).setGoneTextView(true)
        findViewById<CommentInfoWidget>(R.id.widget_comment_info).setNumber(0)
        findViewById<NestedScrollView>(R.id.nested_scrollView)
            .setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                if (mSchoolHeight == 0) {
                    val rect = Rect()
                    findViewById<NestedScrollView>(R.id.nested_scrollView).getHitRect(rect)
                    if (findViewById<TextView>(R.id.tv_school).getLocalVisibleRect(rect)) {
                        mSchoolHeight = findViewById<TextView>(R.id.tv_school).top
                    }
                }
                if (mSubjectHeight == 0) {
                    val rect = Rect()
                    findViewById<NestedScrollView>(R.id.nested_scrollView).getHitRect(rect)
                    if (findViewById<AppCompatTextView>(R.id.tv_subject).getLocalVisibleRect(rect)) {
                        mSubjectHeight = findViewById<AppCompatTextView>(R.id.tv_subject).top
                    }
                }
                if (mEvaluationHeight == 0) {
                    val rect = Rect()
                    findViewById<NestedScrollView>(R.id.nested_scrollView).getHitRect(rect)
                    if (findViewById<TextView>(R.id.tv_evaluation).getLocalVisibleRect(rect)) {
                        mEvaluationHeight = findViewById<TextView>(R.id.tv_evaluation).top
                    }
                }
                // Shows the indicator only after the scroll passes the course header minus the
                // indicator height. For example, with tv_school.top at 900 and an indicator 120px
                // tall, it appears from scrollY 780. Until tv_school is captured, the indicator
                // stays hidden.
                if (mSchoolHeight == 0) {
                    findViewById<MagicIndicator>(R.id.magic_indicator).visibility = View.GONE
                } else {
                    if (scrollY >= mSchoolHeight - findViewById<MagicIndicator>(R.id.magic_indicator).height) {
                        findViewById<MagicIndicator>(R.id.magic_indicator).visibility = View.VISIBLE
                    } else {
                        findViewById<MagicIndicator>(R.id.magic_indicator).visibility = View.GONE
                    }
                }
                // Shows the go-top button after two screen heights of scrolling. For example, a
                // screen 2400px tall shows it from scrollY 4800.
                if (scrollY >= mScreenHeight * 2) {
                    findViewById<AppCompatImageView>(R.id.iv_go_top).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_go_top).visibility = View.GONE
                }
                // Checks the evaluation header first, then the catalog header, and otherwise
                // chooses tab 0. It uses the same offsets as the click handler, so a tapped tab
                // and the computed tab agree.
                mNewPosition =
                    if ((scrollY
                                >= mEvaluationHeight - findViewById<MagicIndicator>(R.id.magic_indicator).height
                                    - UIUtils.dp2px(this@NewSchoolHomeActivity, 20)) && mEvaluationHeight != 0
                    ) {
                        2
                    } else {
                        if (scrollY
                            >= mSubjectHeight - findViewById<MagicIndicator>(R.id.magic_indicator).height
                            - UIUtils.dp2px(this@NewSchoolHomeActivity, 20)
                            && mSubjectHeight != 0
                        ) {
                            1
                        } else {
                            0
                        }
                    }
                // Updates the indicator and adapter only when the computed tab changes, which
                // avoids redrawing on every scroll event.
                if (mNewPosition != mOldPosition) {
                    findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(mNewPosition)
                    mIndicatorAdapter.notifyDataSetChanged()
                    mOldPosition = mNewPosition
                }
                // While the indicator is hidden, tab 0 is forced on every scroll event, so the
                // indicator reappears on the first tab.
                if (findViewById<MagicIndicator>(R.id.magic_indicator).visibility == View.GONE) {
                    mNewPosition = 0
                    findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(mNewPosition)
                    mIndicatorAdapter.notifyDataSetChanged()
                    mOldPosition = mNewPosition
                }
                // Checks for the very bottom by comparing scrollY with the content height minus
                // the viewport height. For example, with 5000px of content and a viewport of
                // 2000px, the check matches at scrollY 3000. At the bottom it either loads the
                // next evaluation page or shows the end-of-list footer.
                val view = v.getChildAt(0)
                val diff = view.measuredHeight - v.measuredHeight
                if (scrollY == diff) {
                    if (!mHasMore) {
                        mEvaluationAdapter.refreshFooter(20)
                    } else {
                        mEvaluationAdapter.refreshFooter(18)
                        getEvaluateData(false)
                    }
                }
            }
        // Starts the evaluation footer at state 18 before any page arrives.
        mEvaluationAdapter.refreshFooter(18)
        findViewById<AppCompatImageView>(R.id.iv_go_top).setOnClickListener {
            findViewById<NestedScrollView>(R.id.nested_scrollView).scrollTo(0, 0)
        }
        // Builds the service dialog on the first tap, from the service list held at that moment.
        // Later taps show the same instance.
        findViewById<ImageView>(R.id.iv_service).setOnClickListener {
            if (mSchoolServiceDialog == null) {
                mSchoolServiceDialog = SchoolServiceDialog(this@NewSchoolHomeActivity, mServiceList)
                mSchoolServiceDialog!!.show()
            } else {
                mSchoolServiceDialog!!.show()
            }
        }
        // A user who is not logged in is stopped here, after checkLogin(0), and no tracking or
        // payment happens.
        findViewById<Button>(R.id.btn_goto_pay).setOnClickListener(View.OnClickListener {
            //拦截未登录
            if (!checkLogin(0)) {
                return@OnClickListener
            }
            val listMap: MutableMap<String, Any> = HashMap()
            if (mAlbumId.isNullOrEmpty()) {
                listMap["albumId"] = ""
            } else {
                listMap["albumId"] = mAlbumId!!
            }
            AnalyticsHelper.trackEvent(
                this@NewSchoolHomeActivity, "kc_kcxqy_ljbm", listMap
            )
            val allBundle: MutableMap<String, Any?> = HashMap()
            allBundle["course_id"] = mAlbumId
            allBundle["course_name"] = findViewById<TextView>(R.id.tv_title).text.toString()
            // The reported price is 0 for a free-type album or one in a limited free period.
            // Otherwise it is mOriginPrice.
            allBundle["price"] = if (mPayType == 0 || mCurrentFree) {0} else {mOriginPrice}
            AnalyticsHelper.reportEventMap("CourseBuyNowClick", allBundle)
            // Both analytics events are sent before this check. Only a real album id, one that is
            // neither empty nor the text "null", opens the payment page.
            if (mAlbumId.isNullOrEmpty() || mAlbumId == "null") {
                return@OnClickListener
            }
            PayActivity.launchPay(this@NewSchoolHomeActivity, mAlbumId!!, Constant.TYPE_SCHOOL)
        })

        // Opens the coupon dialog with the list kept by the last coupon response. If no response
        // has filled mCouponList, it opens with null.
        findViewById<RelativeLayout>(R.id.rl_get_coupon).setOnClickListener {
            mCouponDialog.setCouponData(mCouponList, null)
            mCouponDialog.show()
        }
    }

    /**
     * Holds the tab titles for the MagicIndicator. It is built on first use with two colours and
     * two text sizes of 16f.
     */
    private val mIndicatorAdapter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ClassIndicatorAdapter(
            ContextCompat.getColor(this@NewSchoolHomeActivity, R.color._ff333333), ContextCompat.getColor(
                this@NewSchoolHomeActivity,
                R.color.color_black_40
            ), 16f, 16f
        )
    }
    /**
     * The tab last pushed to the indicator, compared against mNewPosition so that the indicator is
     * redrawn only when the tab changes.
     */
    private var mOldPosition = 0
    private var mNewPosition = 0


    /**
     * The top of tv_subject. It is captured the same way as mSchoolHeight, and 0 means not yet
     * captured.
     */
    private var mSubjectHeight = 0

    /**
     * The top of tv_evaluation. It is captured the same way, and while it is 0 the evaluation tab
     * cannot be chosen by scrolling.
     */
    private var mEvaluationHeight = 0


    /**
     * The single evaluation adapter used by the list, the paging callbacks and the footer updates.
     */
    private val mEvaluationAdapter: EvaluationConsultantAdapter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        EvaluationConsultantAdapter(
            this@NewSchoolHomeActivity,
            1, true
        )
    }

    private val mTeacherListAdapter: SchoolHomeTeacherAdapter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        SchoolHomeTeacherAdapter(
            this@NewSchoolHomeActivity
        )
    }
    /**
     * Shows at most three services, because setContentToView passes only the first three.
     */
    private val mServiceListAdapter: SchoolHomeServiceAdapter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        SchoolHomeServiceAdapter(
            this@NewSchoolHomeActivity, 0
        )
    }
    /**
     * Created lazily by the service icon click, then reused for every later tap.
     */
    private var mSchoolServiceDialog: SchoolServiceDialog? = null

    /**
     * The full list of service rights from the last detail response. It is kept for the service
     * dialog, while the adapter gets only the first three.
     */
    private var mServiceList: List<ServiceRightsBean>? = null

    /**
     * Set from the device's screen height in initView. It is used only for the threshold of the
     * go-top button.
     */
    private var mScreenHeight = 0


    /**
     * Creates the catalog and cover helper, passing this activity for both of its arguments.
     */
    override fun doSomethingAfterOnCreate() {
        mSchoolLogic = SchoolDetailActivityLogic(this, this)

    }

    /**
     * Holds the catalog views built by the last render. setContentToView clears and refills it,
     * and the payment event updates each view in it.
     */
    private val mSubjectViewList = ArrayList<SubjectFirstView>()

    /**
     * When the caller asked for a result, reports RESULT_OK, and always returns true.
     */
    override fun doSelfOperate(): Boolean {
        if (needResult) {
            setResult(Activity.RESULT_OK)
        }
        return true
    }

    //------课程类型参数------//
    private var mIsPay = false
    /**
     * Set true only for an unpaid, paid-type album whose discountStatus is 2. Nothing in this
     * class sets it back to false.
     */
    private var mCurrentFree = false //专辑是否免费购买状态

    /**
     * Stays -1 until the detail loads. A value of 0 hides the pay bar, shows the price as free and
     * reports a price of 0.
     */
    private var mPayType: Int = -1//支付类型
    private var mCouponList: List<CouponBean>? = null //优惠券列表


    /**
     * Built on the first tap of the coupon row and reused afterwards.
     */
    private val mCouponDialog by lazy {
        CouponDialog(this@NewSchoolHomeActivity)
    }


    /**
     * Returns the layout that holds every view id looked up in this class.
     */
    override fun initLayout(): Int {
        return R.layout.activity_newschool_home
    }

    /**
     * 展示音频课程
     */
    @SuppressLint("SetTextI18n")
    private fun showAudioCourse(schoolDetailBean: SchoolDetailBean) {
        // Swaps the video layout for the audio player. Prices are filled in only while the album
        // is unpaid. In every case it sets the enrolment count, the title, the cover and the audio
        // source.
        findViewById<ConstraintLayout>(R.id.cl_voice_root).visibility = View.VISIBLE //播放器
        findViewById<LinearLayout>(R.id.ll_course_video_title).visibility = View.GONE //头部标题和价格
        findViewById<VideoImageBanner>(R.id.vb_banner).visibility = View.GONE //顶部banner
        findViewById<TextView>(R.id.tv_subject_num).visibility = View.GONE //年级班主任等信息
        //展示 价格信息
        findViewById<TextView>(R.id.tv_course_price_now).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_course_price_discount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_course_study_num).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_course_free_listen).visibility = View.VISIBLE
        //原价增加中间线
        val tp = findViewById<TextView>(R.id.tv_course_price_discount).paint
        tp.flags = tp.flags or Paint.STRIKE_THRU_TEXT_FLAG
        if (!mIsPay) {
            // Each discountStatus gives a price layout. Status 1 shows the discount price with the
            // original price struck through. Status 2 shows "限时免费" with the original price struck
            // through. Any other status shows one price, or "免费" when the price is 0 or below or
            // when payType is 0.
            when (schoolDetailBean.discountStatus) {
                1 -> {
                    findViewById<TextView>(R.id.tv_course_price_now).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_course_price_discount).visibility = View.VISIBLE
                    val dis = schoolDetailBean.discountPrice
                    val price = schoolDetailBean.price
                    findViewById<AppCompatTextView>(R.id.tv_course_price_now).setTextStyle(this)
                    findViewById<AppCompatTextView>(R.id.tv_course_price_discount).setTextStyle(this)
                    findViewById<AppCompatTextView>(R.id.tv_course_price_now).toPrice1(dis)
                    findViewById<AppCompatTextView>(R.id.tv_course_price_discount).toPrice1(price)
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_course_price_now).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_course_price_discount).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_course_price_now).setTextStyle(this, false)
                    findViewById<TextView>(R.id.tv_course_price_now).text = "限时免费"
                    findViewById<AppCompatTextView>(R.id.tv_course_price_discount).setTextStyle(this)
                    val price = schoolDetailBean.price
                    findViewById<AppCompatTextView>(R.id.tv_course_price_discount).toPrice1(price)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_course_price_now).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_course_price_discount).visibility = View.GONE
                    val price = schoolDetailBean.price
                    if (price <= 0 || schoolDetailBean.payType == 0) {
                        findViewById<AppCompatTextView>(R.id.tv_course_price_now).setTextStyle(this, false)
                        findViewById<TextView>(R.id.tv_course_price_now).text = "免费"
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_course_price_now).setTextStyle(this)
                        val nPrice = schoolDetailBean.price
                        findViewById<AppCompatTextView>(R.id.tv_course_price_now).toPrice1(nPrice)
                    }
                }
            }
        }

        val studentNums = schoolDetailBean.studentsNums
        findViewById<TextView>(R.id.tv_course_study_num).text = "已报名${studentNums}人"
        val albumName = schoolDetailBean.title
        // Leaves the existing title in place when the server sends an empty title or the text
        // "null".
        if (!albumName.isNullOrEmpty() && albumName != "null") {
            findViewById<TextView>(R.id.tv_course_title).text = albumName
        }
        //设置背景图片
        mSchoolLogic.dealAudioCover(schoolDetailBean.covers)
        // Starts the audio service only when a usable URL is present. The duration arrives as
        // milliseconds in a string, so for example "185000" becomes a seek bar of 185 seconds. The
        // duration must be numeric, or toInt throws.
        val tempBean = schoolDetailBean.publicityContent
        if (tempBean != null) {
            val audio = tempBean.audio
            if (audio != null) {
                val url = audio.audio
                if (!url.isNullOrEmpty() && url != "null") {
                    initService()
                    mAudioUrl = url
                    val duration = audio.duration
                    if (!duration.isNullOrEmpty() && duration != "null") {
                        initSeekBar(duration.toInt() / 1000)
                    }
                }
            }
        }
    }


    /**
     * Hides the banner when there is neither a video nor any image, and otherwise passes the video
     * and a copy of the image list. When publicityContent is null, the banner's visibility is left
     * as it was.
     */
    private fun setUpTopBanner(bean: SchoolDetailBean?) {
        if (bean != null) {
            bean.publicityContent?.let {
                if (it.video == null && it.image.isNullOrEmpty()) {
                    findViewById<VideoImageBanner>(R.id.vb_banner).visibility = View.GONE
                } else {
                    findViewById<VideoImageBanner>(R.id.vb_banner).visibility = View.VISIBLE
                    //轮播图
                    val tempVideo = it.video
                    val tempImageList: MutableList<String> = ArrayList()
                    it.image?.let { t ->
                        t.forEach { image ->
                            tempImageList.add(image)
                        }
                    }
                    findViewById<VideoImageBanner>(R.id.vb_banner).setData(
                        tempVideo,
                        tempImageList,
                        REQUEST_CODE_BANNER
                    )

                }
            }
        }
    }


    /**
     * Renders one detail response. The order matters: the payment fields are set first, so the
     * price labels, the catalog views and the buy button all read the current mIsPay, mPayType and
     * mCurrentFree.
     */
    private fun setContentToView(bean: SchoolDetailBean?) {
        if (bean == null) {
            return
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(bean.title)
        mIsPay = bean.isPay
        //-----支付状态--------
        mPayType = bean.payType
        // Decides the pay bar. Payment type 0, an album already paid and status 2 each hide it.
        // Status 1 shows the discount price on the button. Any other status shows the full price
        // and records it in mOriginPrice. For example, an unpaid album with price 99 and status 0
        // gets the "¥ 99 立即购买" label, with the number formatted by toStringPrice.
        when (mPayType) {
            0 -> {
                findViewById<View>(R.id.ll_pay)!!.visibility = View.GONE
            }
            else -> {
                if (mIsPay) {
                    findViewById<View>(R.id.ll_pay)!!.visibility = View.GONE
                } else {
                    if (bean.discountStatus == 2) {
                        findViewById<View>(R.id.ll_pay)!!.visibility = View.GONE
                        mCurrentFree = true
                    } else {
                        if (bean.discountStatus == 1) {
                            findViewById<View>(R.id.ll_pay)!!.visibility = View.VISIBLE
                            findViewById<Button>(R.id.btn_goto_pay).text = "¥ ${
                                toStringPrice(
                                    bean.discountPrice
                                )
                            } 立即购买"
                        } else {
                            findViewById<View>(R.id.ll_pay)!!.visibility = View.VISIBLE
                            findViewById<Button>(R.id.btn_goto_pay).text = "¥ ${
                                toStringPrice(
                                    bean.price
                                )
                            } 立即购买"
                            mOriginPrice = bean.price
                        }
                    }
                }
            }
        }
        // Album type 2 uses the audio layout, and every other type uses the banner with its own
        // title, summary and price labels.
        mAlbumType = bean.type
        if (mAlbumType == 2) {
            showAudioCourse(bean)
        } else {
            //顶部轮播图
            setUpTopBanner(bean)
            findViewById<TextView>(R.id.tv_title).text = bean.title
            findViewById<TextView>(R.id.tv_subject_num).text = bean.summary
            val discountStatus = bean.discountStatus
            val tvSchoolPrice = findViewById<TextView>(R.id.tv_school_price)
            val tvDisCountSchool = findViewById<TextView>(R.id.tv_discount_price)
            // Uses the same price rules as the audio layout, applied to the banner layout's two
            // price labels.
            when (discountStatus) {
                1 -> {
                    tvSchoolPrice.visibility = View.VISIBLE
                    tvDisCountSchool.visibility = View.VISIBLE
                    tvSchoolPrice.setTextStyle(this)
                    tvDisCountSchool.setTextStyle(this)
                    tvSchoolPrice.toPrice1(bean.discountPrice)
                    tvDisCountSchool.toPrice1(bean.price)
                }
                2 -> {
                    tvSchoolPrice.visibility = View.VISIBLE
                    tvDisCountSchool.visibility = View.VISIBLE
                    tvSchoolPrice.setTextStyle(this, false)
                    tvSchoolPrice.text = "限时免费"
                    tvDisCountSchool.setTextStyle(this)
                    tvDisCountSchool.toPrice1(bean.price)
                }
                else -> {
                    tvSchoolPrice.visibility = View.VISIBLE
                    tvDisCountSchool.visibility = View.GONE
                    val price = bean.price
                    if (price <= 0 || bean.payType == 0) {
                        tvSchoolPrice.setTextStyle(this, false)
                        tvSchoolPrice.text = "免费"
                    } else {
                        tvSchoolPrice.setTextStyle(this)
                        tvSchoolPrice.toPrice1(bean.price)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_school_number).text = "已报名${bean.studentsNums}人"
        }
        //服务权益
        mServiceList = bean.serviceRights
        mServiceListAdapter.setData(true, mServiceList?.take(3))
        findViewById<RecyclerView>(R.id.recycler_teacher).setVisibility(bean.cmsAuthorVoList)
        findViewById<TextView>(R.id.tv_teacher).setVisibility(bean.cmsAuthorVoList)
        findViewById<View>(R.id.teacher_line).setVisibility(bean.cmsAuthorVoList)
        mTeacherListAdapter.setData(true, bean.cmsAuthorVoList)
        // Removes old images first, so a reload does not stack a second set. Then it adds one
        // full-width SimpleDraweeView per image URL. A newly created view normally has no layout
        // params yet, so LinearLayout params of (-1, -2), meaning MATCH_PARENT and WRAP_CONTENT,
        // are applied.
        findViewById<LinearLayout>(R.id.ll_img_detail).removeAllViews()
        if (!bean.content.isNullOrEmpty()) {
            Log.d("mylog", "content is " + Gson().toJson(bean.content))
            bean.content.forEach {
                val contentImg = SimpleDraweeView(this@NewSchoolHomeActivity)
                var params: ViewGroup.LayoutParams? = contentImg.layoutParams
                //通用获取 LayoutParams的params 加强代码的通用型
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    params = LinearLayout.LayoutParams(-1, -2)
                }
                contentImg.layoutParams = params
                ImageLoader.loadImage(contentImg, it, R.color.default_image)
                findViewById<LinearLayout>(R.id.ll_img_detail).addView(contentImg)
            }
        }
        // Rebuilds the catalog from the current payment state. Both click callbacks open the
        // subject page with the item's album id, its content id and whether isFree equals 1.
        mSubjectViewList.clear()
        val subjectLayout = findViewById<LinearLayout>(R.id.ll_subject)
        mSubjectViewList.addAll(
            mSchoolLogic.addSchoolCatalog(
                mAlbumType, mIsPay, mCurrentFree, mPayType, null , subjectLayout,
                bean.cmsContentVoList,
                {
                    NewSchoolSubjectActivity.start(
                        this@NewSchoolHomeActivity,
                        it.albumId,
                        it.contentId,
                        it.isFree == 1
                    )
                },
                {
                    NewSchoolSubjectActivity.start(
                        this@NewSchoolHomeActivity,
                        it.albumId,
                        it.contentId,
                        it.isFree == 1
                    )
                })
        )
        // The share button shows only when the bean carries share info. Each tap builds a new
        // ShareDialog with the current title.
        findViewById<ImageButton>(R.id.iv_share).visibility = if (bean.shareInfo != null) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.iv_share).setOnClickListener {
            val bundle = bean.shareInfo
            val title = findViewById<TextView>(R.id.tv_title).text.toString()
            val shareDialog =
                ShareDialog(this@NewSchoolHomeActivity, this, R.style.DialogBottom, bundle, "2", "课程", mAlbumId, title)
            shareDialog.show()
        }
        // Reports one browse event for each rendered response, so each reload reports again. The
        // price is mOriginPrice, or 0 when it was never set.
        val map: MutableMap<String, Any?> = HashMap()
        map["from_page"] = mSimpleName
        map["course_id"] = mAlbumId
        map["course_name"] = findViewById<TextView>(R.id.tv_title).text.toString()
        map["price"] = mOriginPrice ?: 0
        //课程本身的报名人数
        map["applicants_number"] = bean.studentsNums
        //该课程的班级数量
        map["class_number"] = bean.classesNum
        AnalyticsHelper.reportEventMap("CourseDetailsBrowse", map)
    }

    companion object {
        /**
         * The request code passed to the banner's setData.
         */
        const val REQUEST_CODE_BANNER = 1013

        /**
         * Opens the page with only the albumId extra set, so mSimpleName stays null for pages
         * opened this way.
         */
        fun start(context: Context, albumId: String) {
            val intent = Intent(context, NewSchoolHomeActivity::class.java)
            intent.putExtra("albumId", albumId)
            context.startActivity(intent)
        }
    }
}
