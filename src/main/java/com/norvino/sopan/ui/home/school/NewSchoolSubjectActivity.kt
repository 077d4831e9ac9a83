/*
 * Shows one lesson of a course album and plays it, either through an embedded VideoPlayFragment or
 * through the audio player inherited from BaseMediaCourseActivity. changeToContent fetches a
 * lesson's details, stores them in cacheMap under the content id and passes them to dealPlay. The
 * first successful load goes through setSubjectView, which fills the header, builds the catalog
 * views and decides whether playback may start. Later loads play at once, and the header is
 * refreshed when the player reports it is prepared. Pay, like, evaluation and progress-report
 * logic all read shared fields (isPay, payType, isFree, albumType, contentId) that each detail
 * load overwrites. For logged-in paying users, a CountDownTimer started from onProgress uploads
 * playback progress every five seconds.
 */
package com.norvino.sopan.ui.home.school

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean
import com.aliyun.player.alivcplayerexpand.view.tipsview.ErrorView
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.to.aboomy.pager2banner.Banner
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.adapter.BannerAdapter
import com.norvino.sopan.adapter.ChoiceTestAdapter
import com.norvino.sopan.adapter.ConsultationAdapter
import com.norvino.sopan.adapter.SchoolCourseAdapter2
import com.norvino.sopan.bean.CourseAudioBean
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.bean.HomeMusicBean
import com.norvino.sopan.bean.SchoolRecommendBean
import com.norvino.sopan.bean.SubjectDetailBean
import com.norvino.sopan.bean.TestStatusBean
import com.norvino.sopan.bean.event.LoginStateEvent
import com.norvino.sopan.app.AppState
import com.norvino.sopan.dialog.DialogFactory
import com.norvino.sopan.dialog.SchoolEvaluateDialog
import g.r.a.playback.PlayEventReporter
import g.r.a.course.SchoolSubjectActivityLogic
import app.school.view.ActivityProvider
import app.task.EvaluationTask
import com.norvino.sopan.task.LikeTask
import com.norvino.sopan.task.ListenAudioTask
import com.norvino.sopan.task.TestStatusTask
import com.norvino.sopan.task.UnlikeTask
import app.task.UploadVideoProgressTask
import com.norvino.sopan.ui.course.BaseMediaCourseActivity
import com.norvino.sopan.ui.home.pay.PayActivity
import app.util.AnalyticsHelper
import app.util.ClickProxy
import app.util.init
import app.util.setVisibility
import app.util.toStringPrice
import app.util.SchemeRouter
import com.norvino.sopan.video.activity.VideoPlayFragment
import com.norvino.sopan.widget.NestedScrollingView
import com.norvino.sopan.widget.SubjectFirstView
import com.zendemex.base.constant.Constant
import com.zendemex.base.dao.CurrentData
import app.common.Logger
import com.zendemex.base.network.NetworkChecker
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.task.CmsAlbumTask
import com.zendemex.base.dialog.ShareDialog
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.base.widgets.TopNavigationWidgets
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

/**
 * The activity is passed twice to SchoolSubjectActivityLogic in doSomethingAfterOnCreate, once as
 * the activity and once as the ActivityProvider.
 */
class NewSchoolSubjectActivity : BaseMediaCourseActivity(), ActivityProvider {
    override fun getLayoutId(): Int {
        return R.layout.activity_newschool_subject
    }

    /**
     * Lazy, so each adapter is built on first use in initView. This list is filled by
     * loadRecommend, and its item click records scaleId so that loadTestStatus can refresh the
     * item after the test screen returns.
     */
    private val psyAdapter: ChoiceTestAdapter by lazy {
        ChoiceTestAdapter(
            this,
            0
        )
    }
    private val schoolAdapter: SchoolCourseAdapter2 by lazy {
        SchoolCourseAdapter2(
            this,
            0
        )
    }
    private val consultationAdapter: ConsultationAdapter by lazy {
        ConsultationAdapter(
            this,
            "课程-咨询师推荐"
        )
    }
    /**
     * Fed with each lesson's focusList in setSubjectView, which also shows or hides the banner and
     * its two spacer views from that same list.
     */
    private val bottomBannerAdapter: BannerAdapter by lazy {
        BannerAdapter(
            this,
            108,
            "课节-底部运营位"
        )
    }
    /**
     * Created by the first showErrorView call and reused afterwards; each call replaces the tip
     * text and listeners and re-adds it to fl_not_by.
     */
    private var errorView: ErrorView?=null
    /**
     * Chosen in setSubjectView from discountStatus: discountPrice for 1, 0.0 for 2, price
     * otherwise. It is sent with the buy-click and lesson-play analytics events.
     */
    private var originPrice: Double? = null
    private var screenHeight: Int = 0
    /**
     * Non-null while periodic progress reporting runs. onProgress creates a new timer whenever
     * this is null, and uploadVideoProgress does nothing while it is null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Counts consecutive playback failures. onPlayError retries through init until this reaches 3,
     * and init resets it to 0 when the requested lesson differs from the one the player holds.
     */
    private var errorCount = 0
    private var isPay = false
    /**
     * Set to true only in setSubjectView, for an unpaid lesson with discountStatus 2; nothing in
     * this class sets it back to false.
     */
    private var isFree = false
    /**
     * Starts as the intent extra and is overwritten by every successful detail response. Its uses
     * guard against the literal text "null" as well as null or empty.
     */
    private var albumId: String? = null
    private var isFreeSee: Boolean = false
    private var evaluateDialog: SchoolEvaluateDialog? = null
    /**
     * lateinit: assigned in doSomethingAfterOnCreate. setSubjectView, the audio branch of dealPlay
     * and showVoiceCourseView all dereference it, so they must run only after that call.
     */
    private lateinit var schoolLogic: SchoolSubjectActivityLogic
    /**
     * Stays -1 until the first detail response arrives. A value of 0 counts as paid in
     * getPayStatus, in the evaluation check and in PlayClickListener.
     */
    private var payType = -1
    /**
     * Holds the intent's contentId at first. It then changes on each successful changeToContent
     * and in changTextStatus, and every like, report and scheme call reads the lesson through it.
     */
    private var contentId: String = ""//当前点击的
    /**
     * Lesson details keyed by content id. Like counts and comment flags are edited in place. The
     * whole map is cleared when the payment event arrives, so the entries are fetched again with
     * the new pay state.
     */
    private var cacheMap: MutableMap<String, SubjectDetailBean> = HashMap<String, SubjectDetailBean>()
    /**
     * True until the first lesson detail has been rendered; it gates loadRecommend, the catalog
     * build and the initial playback decision in setSubjectView.
     */
    private var isFirst = true
    /**
     * These three fields snapshot the audio lesson being left when the catalog switches away from
     * it (only for albumType other than 1). changTextStatus later reports them through
     * reportLessonPlay.
     */
    private var lastSubjectId = ""
    private var lastPosition: Long = 0L
    private var lastMaxDuration: Long = 0L
    /**
     * Set from the test-item click in initView and sent by loadTestStatus once the test screen
     * returns with RESULT_OK.
     */
    private var scaleId: String? = null
    private var albumTitle = ""
    /**
     * Replaced by each detail response. 1 takes the video-fragment path and the top-level like
     * widgets; any other value plays through init. 2 additionally shows the voice layout. Public
     * because PlayClickListener reads it.
     */
    var albumType = 1
    /**
     * Rebuilt by createAnthologyList for every setContentToView call and handed to the video
     * fragment.
     */
    private var anthologyList: ArrayList<AnthologyBean> = ArrayList<AnthologyBean>()
    /**
     * The catalog views returned by addSchoolCatalog. Payment changes and changTextStatus push
     * their new state into every view in this list.
     */
    private var firstViewList: ArrayList<SubjectFirstView> = ArrayList<SubjectFirstView>()
    /**
     * Returns false when the current lesson is not cached, and true when paid or discountStatus is
     * 2. Otherwise it scans the catalog: a top item matching the lesson, or a top item whose child
     * matches, supplies the free flag of that top item.
     */
    private fun isCurrentContentFree(): Boolean {
        cacheMap[contentId]?.let {
            if (getPayStatus() || it.discountStatus == 2) {
                return true
            } else {
                var isFree = false
                it.cmsContentVoList?.forEach { cmsBean ->
                    if (it.contentId == cmsBean.contentId) {
                        isFree = cmsBean.isFree == 1
                    } else {
                        cmsBean.cmsContentVoList?.forEach { chapterVo ->
                            if (it.contentId == chapterVo.contentId) {
                                isFree = cmsBean.isFree == 1
                            }
                        }
                    }
                }
                return isFree
            }
        }
        return false
    }

    /**
     * Starts the timer only for a logged-in user with isPay set; otherwise countDownTimer stays
     * null and onProgress will call this again on its next update.
     */
    private fun createReportCountDown() {
        if (isReportAllowed()){
            // Total 5 * 60000 * 60 = 18,000,000 ms (five hours) with a 5,000 ms tick, so at most
            // 3,600 uploads with status 0. onFinish clears the field so that onProgress can start
            // a fresh timer.
            countDownTimer = object : CountDownTimer(5 * 60_000L * 60, 5 * 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    //每隔5s 往服务器上报
                    uploadVideoProgress(0)
                }

                override fun onFinish() {
                    countDownTimer = null
                }
            }
            countDownTimer!!.start()

        }

    }

    /**
     * Named companion used as the entry point; start is the only place in this class that builds
     * the launch intent.
     */
    companion object IntentLauncher {
        /**
         * Passed to SchemeRouter.navigate when a scale test opens, so that onActivityResult can
         * recognise the return.
         */
        const val REQUEST_CODE_SCALE_TEST = 0x03f4
        /**
         * Puts the three extras that initView reads. initView force-unwraps contentId, so
         * subjectId must always be supplied.
         */
        fun start(
            context: Context,
            albumId: String,
            subjectId: String,
            isFreeSee: Boolean
        ) {
            val intent = Intent(context, NewSchoolSubjectActivity::class.java).apply {
                putExtra("albumId", albumId)
                putExtra("contentId", subjectId)
                putExtra("isFreeSee", isFreeSee)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Runs once, from the first successful changeToContent. Each recommendation section (tests,
     * music, albums, consultants) is shown or hidden from its own list in the response.
     */
    private fun loadRecommend() {
        val recommendTask = CmsAlbumTask<SchoolRecommendBean>(
            "/cms/album/getAlbumOfRecommend",
            object : TypeToken<ResponseBean<SchoolRecommendBean>>() {}.type
        )
        // The album filter is added only when albumId is usable; otherwise the request goes out
        // without it.
        if (!albumId.isNullOrEmpty() && albumId != "null") {
            recommendTask.addParams("albumId", albumId)
        }
        disposables.add(
            HttpTool.start(
                recommendTask,
                object : Response<SchoolRecommendBean> {
                    override fun onSuccess(data: SchoolRecommendBean?) {
                        // A null response body leaves every section untouched. Each list drives
                        // the visibility of its title, list and divider together.
                        data?.let { dataBean ->
                            findViewById<View>(R.id.tv_psy).setVisibility(dataBean.scaleList)
                            findViewById<View>(R.id.recycler_psy_list).setVisibility(dataBean.scaleList)
                            findViewById<View>(R.id.view_psy).setVisibility(dataBean.scaleList)
                            psyAdapter.setData(
                                true,
                                dataBean.scaleList
                            )
                            findViewById<View>(R.id.tv_music).setVisibility(dataBean.musicList)
                            findViewById<View>(R.id.hsv_music).setVisibility(dataBean.musicList)
                            findViewById<View>(R.id.view_music).setVisibility(dataBean.musicList)
                            setUpMusic(dataBean.musicList)
                            findViewById<View>(R.id.tv_school).setVisibility(dataBean.cmsAlbumList)
                            findViewById<View>(R.id.recycler_school_list).setVisibility(dataBean.cmsAlbumList)
                            findViewById<View>(R.id.view_school).setVisibility(dataBean.cmsAlbumList)
                            schoolAdapter.setData(
                                true,
                                dataBean.cmsAlbumList
                            )
                            findViewById<View>(R.id.tv_consult).setVisibility(dataBean.doctorList)
                            findViewById<View>(R.id.recycler_consult_list).setVisibility(dataBean.doctorList)
                            consultationAdapter.setData(
                                true,
                                dataBean.doctorList
                            )
                        }
                    }

                    // Failures are ignored, so the sections keep whatever visibility the layout
                    // gave them.
                    override fun onFailure(code: Int, msg: String?) {
                    }
                })
        )
    }

    /**
     * Re-queries the status of the test identified by scaleId and hands it to
     * psyAdapter.refreshItem so that the one affected row updates.
     */
    private fun loadTestStatus() {
        val testTask = TestStatusTask()
        testTask.addParams("scaleId", scaleId)
        disposables.add(
            HttpTool.start(
                testTask,
                object : Response<TestStatusBean> {
                    override fun onSuccess(data: TestStatusBean?) {
                        data?.let {
                            psyAdapter.refreshItem(it)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                    }
                })
        )
    }

    /**
     * Asks the server to enrol the user in the album for free. The caches and catalog views are
     * updated locally, with no reload of the lesson.
     */
    private fun createFreeOrder() {
        val freeOrderTask = CmsAlbumTask<Boolean>(
            "/cms/order/createFreeOrder",
            object : TypeToken<ResponseBean<Boolean>>() {}.type
        )
        freeOrderTask.addParams("albumId", albumId)
        disposables.add(
            HttpTool.start(
                freeOrderTask,
                object : Response<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        // Only a true response marks the album as paid. It hides the pay bar,
                        // updates the cached lesson and pushes isPay into every catalog view.
                        if (data) {
                            UIToast.show(this@NewSchoolSubjectActivity, "成功加入")
                            findViewById<View>(R.id.ll_pay).visibility = View.GONE
                            isPay = true
                            cacheMap[contentId]?.let {
                                it.isPay = true
                            }

                            firstViewList.forEach {
                                it.setIsPay(isPay)
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                    }
                })
        )
    }


    /**
     * Any login-state change reloads the current lesson so that pay and like state match the new
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(bean: LoginStateEvent) {
        changeToContent(contentId)
    }

    /**
     * Hides the soft keyboard using the window's decor view token.
     */
    private fun initSoftKeyBoardHide() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * Sends two analytics events, then updates the UI and cache optimistically before the like
     * request. Success increments the count; failure reverts the selection and the cached flag.
     */
    private fun likeContent() {
        val params = HashMap<String, Any>()
        params["album_id"] = if (albumId.isNullOrEmpty()) "" else albumId!!
        params["capture_id"] = contentId
        AnalyticsHelper.trackEvent(this, "kc_zjxqy_dz", params)
        val paramss = HashMap<String, Any>()
        paramss["business_id"] = contentId
        paramss["business_name"] = findViewById<TextView>(R.id.tv_title).text.toString()
        paramss["cate_type"] = "课程"
        paramss["fabulous_operation"] = "点赞"
        AnalyticsHelper.reportEventMap("Fabulous", paramss)

        // Disabling the button until the request finishes prevents a second tap from sending a
        // duplicate like or unlike.
        findViewById<Button>(R.id.tv_zan_number).isSelected = true
        findViewById<Button>(R.id.tv_zan_number).isClickable = false
        cacheMap[contentId]?.let { bean ->
            bean.hasDig = true
        }
        val task = LikeTask("70007").apply {
            addParams("contentId", contentId)
        }
        disposables.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(data: String?) {
                        findViewById<Button>(R.id.tv_zan_number).isClickable = true
                        // Reads the current lesson's count again when the response arrives and
                        // adds one to it, for example 12 becomes 13.
                        cacheMap[contentId]?.let { bean ->
                            bean.setDigCount(cacheMap[contentId]?.digCount?.plus(1)!!)
                        }
                        // Video lessons show the count on the top-level button and head icon;
                        // other album types use the course widgets.
                        if (albumType == 1) {
                            findViewById<Button>(R.id.tv_zan_number).text = cacheMap[contentId]?.digCount.toString()

                            findViewById<ImageButton>(R.id.iv_zan_head).setImageResource(R.drawable.head_icon_yes)
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_course_zan_number).text =  cacheMap[contentId]?.digCount.toString()
                            findViewById<AppCompatImageView>(R.id.iv_course_zan).setImageResource(R.drawable.head_icon_yes)
                        }
                    }

                    // Restores the pre-tap state so that hasDig again matches the server.
                    override fun onFailure(code: Int, msg: String) {
                        findViewById<Button>(R.id.tv_zan_number).isSelected = false
                        findViewById<Button>(R.id.tv_zan_number).isClickable = true
                        cacheMap[contentId]?.let { bean ->
                            bean.hasDig = false
                        }
                    }
                }
            )
        )
    }

    /**
     * The dialog callback reports analytics and then posts the rating. On success, every cached
     * lesson is marked as commented, because the evaluation is sent against the album id rather
     * than one lesson.
     */
    private fun showEvaluateDialog() {
        evaluateDialog = DialogFactory.showEvaluate(
            this,
            { starScore: String, content: String ->
                val map = HashMap<String, Any?>()
                map["course_id"] = albumId
                map["course_name"] = albumTitle
                map["evaluate_content"] = content
                // starScore arrives as text from the dialog and is converted to a float only for
                // the analytics event; the request sends it as text.
                map["evaluate_star"] = starScore.toFloat()
                AnalyticsHelper.reportEventMap("CourseEvaluate", map)
                // parentId is fixed at "0", and contentId is omitted when albumId is unusable.
                val evaluateTask = EvaluationTask().apply {
                    addParams("parentId", "0")
                    if (!albumId.isNullOrEmpty() && albumId != "null") {
                        addParams("contentId", albumId)
                    }
                    addParams("score", starScore)
                    addParams("msg", content)
                    addParams("businessId", "60704")
                }
                disposables.add(
                    HttpTool.start(
                        evaluateTask,
                        object : Response<Any?> {
                            override fun onSuccess(data: Any?) {
                                // Every cached entry is marked, so showPopWindow hides the
                                // evaluate entry for any cached lesson of this album.
                                cacheMap.entries.iterator().forEach {
                                    it.value.hasComment = 1
                                }
                            }

                            override fun onFailure(code: Int, msg: String) {
                            }
                        }
                    )
                )
            }
        )
    }


    /**
     * Builds the "more" popup each time it is opened, because the evaluate entry depends on the
     * current lesson's hasComment flag.
     */
    private fun showPopWindow(){
        val popWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(R.layout.pop_school_more)
            .setBgDarkAlpha(0.9f)
            .setOutsideTouchable(true)
            .create()
        val mCurrentView: View = popWindow.getContentView()

        val evaluateRemove: TextView =  mCurrentView.findViewById(R.id.more_1)
        val interval = mCurrentView.findViewById<View>(R.id.interval)
        val recommend: TextView =  mCurrentView.findViewById(R.id.more_2)

        val currentBean = cacheMap[contentId]
        // The evaluate entry and its divider are hidden only once the cached lesson reports
        // hasComment == 1. A lesson that is not cached still shows them.
        if (currentBean != null && currentBean.hasComment == 1) {
            interval.visibility = View.GONE
            evaluateRemove.visibility = View.GONE
        } else {
            interval.visibility = View.VISIBLE
            evaluateRemove.visibility = View.VISIBLE
        }
        evaluateRemove.setOnClickListener {
            if(this@NewSchoolSubjectActivity.checkLogin(0)){
                popWindow.dismiss()
                // Evaluation requires login and either a purchase, payType 0 or a free lesson;
                // otherwise only a toast is shown.
                if (isPay || payType == 0 || isFree){
                    showEvaluateDialog()
                }else{
                    UIToast.show(this@NewSchoolSubjectActivity,"需购买后，才可以评价课程")
                }

            }

        }

        // Opens the album home only for a usable albumId, but the popup is dismissed either way.
        recommend.setOnClickListener {
            albumId?.let { albumId ->
                if (albumId.isNotEmpty() && albumId != "null") {
                    NewSchoolHomeActivity.start(this@NewSchoolSubjectActivity, albumId)
                }

            }
            popWindow.dismiss()
        }


        //计算x偏移量
        val popupWidth: Int = popWindow.width
        val picWidth = findViewById<ImageButton>(R.id.iv_more).width
        // Shifts the popup left so that its right edge sits 7dp past the icon's right edge. For
        // example, a 600px popup, a 72px icon and 7dp = 21px give xoff = -(600 - 72 - 21) = -507.
        val xoff: Int = -(popupWidth-picWidth- UIUtils.dp2px(this, 7))
        popWindow.showAsDropDown(findViewById<ImageButton>(R.id.iv_more),xoff,0)
    }

    /**
     * Stops playback as well as the timer, so it is called just before switching the audio lesson
     * from the catalog.
     */
    private fun cancelReportCountDown() {
        stopMedia()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Opens the cached lesson's scheme when it is set and is not the text "null". When hasComment
     * is known it is appended as a query part, giving, for example, "<scheme>&hasComment=1".
     */
    private fun openScheme() {
        cacheMap[contentId]?.let {
            it.scheme?.also { schemeStr ->
                if (!schemeStr.isNullOrEmpty() && schemeStr != "null") {
                    SchemeRouter.getInstance().openScheme(
                        this@NewSchoolSubjectActivity,
                        cacheMap[contentId]?.hasComment?.let { that ->
                            "$schemeStr&hasComment=$that"
                        } ?: schemeStr
                    )
                }

            }


        }
    }

    /**
     * Forces a black status bar. Both SDK branches reset systemUiVisibility to 0, which clears any
     * light or fullscreen flags set earlier.
     */
    override fun setupStatusBar() {
        super.setupStatusBar()

        with(window) {
            statusBarColor = ResourcesCompat.getColor(
                this@NewSchoolSubjectActivity.resources,
                R.color.black,
                null
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decorView.systemUiVisibility = 0
            } else {

                decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Creating schoolLogic here, after the base class's onCreate work, is what the lateinit field
     * relies on.
     */
    override fun doSomethingAfterOnCreate() {
        super.doSomethingAfterOnCreate()
        schoolLogic = SchoolSubjectActivityLogic(this, this)
    }

    /**
     * Mirror of likeContent. The selection and hasDig are cleared before the request; success
     * lowers the count (never below 0); failure only re-enables the button.
     */
    private fun unlikeContent() {
        val params = HashMap<String, Any>()
        params["album_id"] = if (albumId.isNullOrEmpty()) "" else albumId!!
        params["capture_id"] = contentId
        AnalyticsHelper.trackEvent(this, "kc_zjxqy_qxdz", params)
        val paramss = HashMap<String, Any>()
        paramss["business_id"] = contentId
        paramss["business_name"] = findViewById<TextView>(R.id.tv_title).text.toString()
        paramss["cate_type"] = "课程"
        paramss["fabulous_operation"] = "取消点赞"
        AnalyticsHelper.reportEventMap("Fabulous", paramss)

        findViewById<Button>(R.id.tv_zan_number).isSelected = false
        findViewById<Button>(R.id.tv_zan_number).isClickable = false
        cacheMap[contentId]?.let { bean ->
            bean.hasDig = false
        }
        val task = UnlikeTask("70007").apply {
            addParams("contentId", contentId)
        }
        disposables.add(
            HttpTool.start(
                task,
                object : Response<String> {
                    override fun onSuccess(data: String?) {
                        findViewById<Button>(R.id.tv_zan_number).isClickable = true
                        // Decrements only a positive count, for example 1 becomes 0. A count
                        // already at 0 is written as 0 again. The !! means the lesson must still
                        // be cached when the response arrives.
                        val count = cacheMap[contentId]?.digCount!!
                        if (count > 0) {
                            cacheMap[contentId]?.setDigCount(cacheMap[contentId]?.digCount?.minus(1)!!)
                        } else {
                            cacheMap[contentId]?.digCount = 0
                        }
                        if (albumType == 1) {

                            findViewById<Button>(R.id.tv_zan_number).text = cacheMap[contentId]?.digCount.toString()

                            findViewById<ImageButton>(R.id.iv_zan_head).setImageResource(R.drawable.head_icon_no)
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_course_zan_number).text =  cacheMap[contentId]?.digCount.toString()
                            findViewById<AppCompatImageView>(R.id.iv_course_zan).setImageResource(R.drawable.app_course_amazing)
                        }
                    }

                    // hasDig and the selection stay cleared here; only clicking is restored.
                    override fun onFailure(code: Int, msg: String) {
                        findViewById<Button>(R.id.tv_zan_number).isClickable = true
                    }
                }
            )
        )
    }

    /**
     * Audio-focus callback that ignores every focus change.
     */
    class MyOnAudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
        }
    }

    /**
     * Progress uploads need both a logged-in user and a purchased album; payType 0 alone does not
     * qualify.
     */
    private fun isReportAllowed(): Boolean {
        return if (CurrentData.getInstance().isLogin()) {
            isPaid()
        } else {
            false
        }
    }

    /**
     * Counts payType 0 as paid in addition to isPay, unlike isPaid.
     */
    fun getPayStatus(): Boolean {
        return isPay || payType == 0
    }

    fun hideToolbar() {
        findViewById<TopNavigationWidgets>(R.id.toolbar)?.setTranslucentBg(
            false
        )
    }

    /**
     * Plain purchase flag, used for report gating and by PlayClickListener for discountStatus 2.
     */
    fun isPaid(): Boolean {
        return isPay
    }

    /**
     * Only acts in portrait, so a landscape toolbar state set elsewhere is left alone.
     */
    fun hideTopBarInPortrait() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<TopNavigationWidgets>(R.id.toolbar)?.visibility = View.GONE
        }
    }

    fun showTopBarInPortrait() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<TopNavigationWidgets>(R.id.toolbar)?.setTranslucentBg(
                true
            )
            findViewById<TopNavigationWidgets>(R.id.toolbar)?.visibility = View.VISIBLE
        }
    }

    fun showToolbar() {
        findViewById<TopNavigationWidgets>(R.id.toolbar)?.setTranslucentBg(
            true
        )
    }

    /**
     * Only a successful return from the scale test refreshes its status; other codes and cancelled
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SCALE_TEST -> {
                    loadTestStatus()
                }
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (albumType == 1) {
            setupVoiceLayout()
        }
    }

    /**
     * Cancels reporting and sends a final lesson-play event before super.onDestroy, while the
     * player values can still be read.
     */
    override fun onDestroy() {
        AppState.isSubjectPageOpen = false
        countDownTimer?.cancel()
        countDownTimer = null
        // getCurrentProgress is multiplied by 1000 before reporting, and null becomes 0, which
        // reportLessonPlay skips.
        reportLessonPlay(contentId, getCurrentProgress()?.times(1000L) ?: 0L, getMaxProgress().toLong())
        super.onDestroy()
    }

    /**
     * Reacts only to the specific event type whose payload reads "1". It marks the album as paid,
     * drops all cached details and reloads the current lesson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(bean: EventBusBean) {
        if (bean.type == 10010 && bean.`object`.toString() == "1"
        ) {
            isPay = true
            // Clearing the cache forces fresh details, because the old entries still carry the
            // unpaid state.
            cacheMap.clear()
            // Refreshes every catalog view before the reload. payType and isFree still hold their
            // previous values here.
            firstViewList.forEach {
                it.setIsPay(isPay)
                it.setPayType(payType)
                it.setCurrentFree(isFree)
            }

            changeToContent(contentId)
        }
    }

    /**
     * Network type 0 means no connection; the error view's retry button calls this method again.
     */
    override fun onRequestData() {
        if (NetworkChecker.getNetworkType(this) != 0) {

            changeToContent(contentId)

        } else {
            showErrorView(0, "网络未连接，请检查网络设置")
        }
    }

    /**
     * Clearing mCanPlay here makes a pending init response stop instead of playing while the
     * activity is paused.
     */
    override fun onPause() {
        stopMedia()
        mCanPlay = false
        super.onPause()
    }


    /**
     * mCanPlay is set before super.onResume so that any playback started while resuming is
     * allowed.
     */
    override fun onResume() {
        mCanPlay = true
        super.onResume()
        if (albumType == 1) {
            setupVoiceLayout()
        }
        initClickListeners()
    }


    /**
     * Removes the loading overlay whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }


    /**
     * Used by the back paths to hand RESULT_OK to a caller that asked for a result; always returns
     * true.
     */
    override fun doSelfOperate(): Boolean {

        if (needResult) {
            setResult(Activity.RESULT_OK)
        }
        return true
    }

    /**
     * Reads the launch extras, sets up the toolbar, lists and banner, and wires all click
     * handlers. The first lesson request is not made here.
     */
    override fun initView() {
        AppState.isSubjectPageOpen = true
        intent.also {
            albumId = it.getStringExtra("albumId")
            isFreeSee = it.getBooleanExtra("isFreeSee", false)
            // Force-unwrapped, so launching without a contentId extra throws; start always
            // supplies it.
            contentId = it.getStringExtra("contentId")!!
            extras["content_id"] = this.contentId

        }
        screenHeight = DeviceUtil.getScreenSize(this).heightPixels
        // Sizes the filler view to the system status bar height when the dimension exists,
        // although the view is then hidden on the next line.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val statusHeight = resources.getDimensionPixelSize(resourceId)
            findViewById<View>(R.id.view_filling_action_bar).apply {
                layoutParams.height = statusHeight
            }
        }
        findViewById<View>(R.id.view_filling_action_bar).visibility = View.GONE
        findViewById<TopNavigationWidgets>(R.id.toolbar).initStyle()


        findViewById<RecyclerView>(R.id.recycler_psy_list).init(this, psyAdapter)
        findViewById<RecyclerView>(R.id.recycler_school_list).init(this, schoolAdapter)
        findViewById<RecyclerView>(R.id.recycler_consult_list).init(
            this,
            consultationAdapter,
            1,
            true,
            false
        )
        findViewById<RecyclerView>(R.id.recycler_consult_list)
            .setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_black_10,
                    null
                )
            )
        findViewById<Banner>(R.id.bottom_banner).init(
            this,
            bottomBannerAdapter,
            false
        )

        // On a test-item click, type "2" additionally sends a result-view analytics event. Every
        // click stores scaleId and opens the scheme for a result that returns to onActivityResult.
        psyAdapter.setOnTestItemClickListener(object : PlayEventReporter {
            override fun report(scaleId: String, scheme: String?, type: String?, orderSn: String?) {

                if (!type.isNullOrEmpty() && type == "2") {

                    val params = HashMap<String, Any>()
                    params["scale_id"] = scaleId
                    params["order_id"] = if(orderSn.isNullOrEmpty()) "" else orderSn
                    AnalyticsHelper.trackEvent(
                        this@NewSchoolSubjectActivity.mContext,
                        "cp_cpxqy_ckcsjg",
                        params
                    )
                }
                this@NewSchoolSubjectActivity.scaleId = scaleId
                SchemeRouter.getInstance()
                    .navigate(this@NewSchoolSubjectActivity, scheme, REQUEST_CODE_SCALE_TEST)

            }
        })
        // All four like widgets (two for video lessons, two for course lessons) share the same
        // toggle. After a login check, the cached hasDig flag decides between unlike and like, and
        // a lesson that is not cached counts as not liked.
        findViewById<Button>(R.id.tv_zan_number).setOnClickListener(ClickProxy({
            if (checkLogin(0)) {

                if (cacheMap[contentId]?.hasDig == true) {
                    unlikeContent()
                } else {
                    likeContent()
                }
            }
        }))
        findViewById<ImageButton>(R.id.iv_zan_head).setOnClickListener(ClickProxy({
            if (checkLogin(0)) {

                if (cacheMap[contentId]?.hasDig == true) {
                    unlikeContent()
                } else {
                    likeContent()
                }
            }
        }))

        findViewById<AppCompatImageView>(R.id.iv_course_zan).setOnClickListener(ClickProxy({
            if (checkLogin(0)) {

                if (cacheMap[contentId]?.hasDig == true) {
                    unlikeContent()
                } else {
                    likeContent()
                }
            }
        }))
        findViewById<AppCompatTextView>(R.id.tv_course_zan_number).setOnClickListener(ClickProxy({
            if (checkLogin(0)) {

                if (cacheMap[contentId]?.hasDig == true) {
                    unlikeContent()
                } else {
                    likeContent()
                }
            }
        }))

        findViewById<ConstraintLayout>(R.id.cl_evaluation)
            .setOnClickListener {
               openScheme()
            }
        // The back button sets the result before finishing, in the same way as the error view's
        // back handler.
        findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton()?.setOnClickListener {
            doSelfOperate()
            this@NewSchoolSubjectActivity.finish()
        }

        findViewById<ImageButton>(R.id.iv_more).setOnClickListener {
            showPopWindow()
        }

        // Requires login, sends two analytics events and then opens payment only for a usable
        // albumId.
        findViewById<Button>(R.id.btn_goto_pay).setOnClickListener {
            if (this@NewSchoolSubjectActivity.checkLogin(0)) {
                val map = HashMap<String, Any>()
                if ( albumId.isNullOrEmpty())
                    map["albumId"] = ""
                else
                    map["albumId"] = albumId!!
                AnalyticsHelper.trackEvent(
                    this@NewSchoolSubjectActivity,
                    "kc_kcxqy_ljbm",
                    map
                )

                val paramss = HashMap<String, Any?>()
                paramss["course_id"] = albumId
                paramss["course_name"] = albumTitle
                // Reports a price of 0 for payType 0 or a free lesson; otherwise it reports
                // originPrice, which may still be null before details load.
                paramss["price"] = if (payType == 0 || isFree) 0 else originPrice
                AnalyticsHelper.reportEventMap("CourseBuyNowClick", paramss)
                val payAlbumId = albumId
                if (!payAlbumId.isNullOrEmpty() && payAlbumId != "null") {
                    PayActivity.launchPay(
                        this@NewSchoolSubjectActivity,
                        payAlbumId,
                        Constant.TYPE_SCHOOL
                    )
                }

            }
        }
    }

    private fun setupVoiceLayout() {
    }

    /**
     * Skips the report when either value is 0 or negative. Durations are sent in whole seconds,
     * for example 600000 becomes 600.
     */
    private fun reportLessonPlay(subjectId: String, position: Long, maxDuration: Long) {

        if (position <= 0 || maxDuration <= 0) {
            return
        }
        val map = HashMap<String, Any?>()
        map["course_id"] = albumId
        map["course_name"] = albumTitle
        map["lesson_id"] = subjectId
        map["lesson_name"] = cacheMap[subjectId]?.title
        map["video_total_duration"] = (maxDuration / 1000).toInt()
        map["video_play_duration"] = (position / 1000).toInt()
        // Counts as finished at 90% or more; for example 540000 / 600000 = 0.9 gives true, and
        // 539000 gives false.
        map["is_play_end"] = (position.toDouble() / maxDuration.toDouble()) >= 0.9
        map["price"] = originPrice
        AnalyticsHelper.reportEventMap("CourseLook", map)
    }

    /**
     * Called when the player is prepared. It switches the highlighted catalog entry, re-renders
     * the header from the cache and reports the lesson that was left.
     */
    fun changTextStatus(subjectId: String) {
        contentId = subjectId
        firstViewList.forEach {
            it.lightTitle(contentId)
        }
        setSubjectView(cacheMap[contentId])
        // Reports the snapshot taken when the catalog switched audio lessons. When no snapshot was
        // taken, the zero values make reportLessonPlay return.
        reportLessonPlay(lastSubjectId, lastPosition, lastMaxDuration)
    }

    /**
     * Each player progress update restarts reporting if no timer is running, so reporting resumes
     * after a cancel or after the timer finishes.
     */
    override fun onProgress(progress: Int) {

        if (countDownTimer == null) {
            createReportCountDown()
        }
        val duration = getMaxProgress()
        // Once the gap between getMaxProgress() and progress drops below 10000, it uploads with
        // status 1, and that upload also cancels the timer.
        if (duration != 0 && duration - progress < 10000) {
            uploadVideoProgress(1)
        }
    }

    /**
     * 视频播放出错
     */
    override fun onPlayError() {
        // Retries by re-fetching the URL with init, and gives up with a toast and stopMedia once
        // three retries have failed.
        Logger.e("CourseService", "mErrorCount-----${errorCount}")
        dismissLoading()
        if (errorCount >= 3) {
            UIToast.show(applicationContext, "播放发生未知错误")
            stopMedia()
        } else {

            errorCount++
            init(false, null)
        }
    }

    /**
     * Header refresh and the pending play report happen here, after the player has the new lesson.
     */
    override fun onPlayPrepare() {
        super.onPlayPrepare()

        changTextStatus(contentId)
    }

    /**
     * An empty URL from the base class triggers a new fetch for the current lesson.
     */
    override fun playEmptyUrl() {
        super.playEmptyUrl()
        init(false, null)
    }

    /**
     * Sends a lesson-play event at start; it is skipped while the position is still 0.
     */
    override fun onPlayStart() {
        super.onPlayStart()
        reportLessonPlay(contentId, getCurrentProgress()?.times(1000L) ?: 0L, getMaxProgress().toLong())
    }

    override fun onPlayerRelease() {
        super.onPlayerRelease()

    }

    /**
     * 上传播放进度
     */
    private fun uploadVideoProgress(status: Int) {
        Log.d("mylog", "定时上传任务")
        // Only uploads while media is playing, reporting is active, albumId is set, the position
        // is non-zero and the user may report; each other case returns, and two of them log the
        // reason.
        if (isPlaying() == true) {
            if (countDownTimer == null) return
            if (albumId.isNullOrEmpty()) return
            val progress = getCurrentProgress()
            if (progress != null && progress != 0) {
                if (!isReportAllowed()) {
                    return
                }
                val progressTask = UploadVideoProgressTask().apply {
                    addParams("albumId", albumId)
                    addParams("contentId", contentId)
                    // Sends the position multiplied by 1000, for example 42 becomes "42000".
                    addParams("position", (progress * 1000).toString())
                    addParams("status", status.toString())
                }
                // The call is fire-and-forget: both callbacks are empty and the call is not added
                // to disposables.
                HttpTool.start(
                    progressTask,
                    object : Response<Any?> {
                        override fun onSuccess(data: Any?) {
                        }

                        override fun onFailure(code: Int, msg: String?) {
                        }
                    })
                // Status 1 marks the end of the lesson, so reporting stops until onProgress starts
                // a new timer.
                if (status == 1) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                return
            }
            Logger.e("mylog", "progress  null or  0 ")
            return
        }
        Logger.e("mylog", "没有正在播放")
    }

    /**
     * Returns at once for a null or empty list; otherwise it clears any views already in ll_music.
     */
    private fun setUpMusic(musicList: List<HomeMusicBean>?) {
        if (musicList.isNullOrEmpty()) return
        findViewById<LinearLayout>(R.id.ll_music).removeAllViews()
    }

    /**
     * Fetches the audio URL for contentId and starts playback. lastPos true clears the player's
     * stored URL first; index is passed on to playMedia as the start point.
     */
    fun init(lastPos: Boolean, index: Int?) {

        Log.e("mylog", "getPlay url mCanPlay is $mCanPlay")
        // Returns without a request while paused. A retry from onPlayError also ends here in that
        // case.
        if (!mCanPlay) {
            return
        }
        showLoadingText("加载中...", false)
        val audioTask = ListenAudioTask().apply {
            addParams("contentId", contentId)
        }
        disposables.add(
            HttpTool.start(
                audioTask,
                object : Response<CourseAudioBean> {
                    override fun onSuccess(data: CourseAudioBean?) {
                        if (data == null) {
                            dismissLoading()
                        }
                        if (data != null) {
                            val playUrl = data.playUrl
                            if (!playUrl.isNullOrEmpty() && playUrl != "null") {
                                // A new lesson resets the failure counter; retries of the same
                                // lesson keep counting toward the limit of 3.
                                if (contentId != getPlayingSubject()) {
                                    errorCount = 0
                                }
                                // The stored URL is cleared when lastPos is set or when something
                                // is already playing, so that the new lesson's URL is used.
                                if (lastPos) {
                                    deletePlayingUrl()
                                }
                                if (isPlaying() == true) {
                                    deletePlayingUrl()
                                }
                                // mCanPlay is checked again because the activity may have been
                                // paused while the request was running.
                                if (mCanPlay) {
                                    playMedia(playUrl, index, contentId)
                                } else {
                                    stopMedia()
                                }
                            }
                            // When the URL is missing or "null", the loading overlay is dismissed
                            // because no playback will start.
                            if (playUrl.isNullOrEmpty() || playUrl == "null") {
                                dismissLoading()
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        dismissLoading()
                    }
                }
            )
        )
    }

    /**
     * Replaces the page content with the error view and hides the scroll view, the video container
     * and the toolbar. The retry button reloads through onRequestData unless code is -1.
     */
    private fun showErrorView(code: Int, msg: String) {
        if (errorView == null) {
            errorView = ErrorView(this)
        }
        val errorInfo = ErrorInfo()
        errorInfo.code = ErrorCode.ERROR_ARTP_STREAM_NOT_FOUND
        errorInfo.msg = msg
        errorView!!.updateTips(msg)
        errorView!!.setOnBackClickListener(object : OnTipsViewBackClickListener {
            override fun onBackClick() {
                if (needResult) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        })
        errorView!!.setOnRetryClickListener {
            if (code != -1) {
                onRequestData()
            }
        }
        findViewById<FrameLayout>(R.id.fl_not_by).removeAllViews()
        findViewById<FrameLayout>(R.id.fl_not_by).addView(errorView)
        findViewById<NestedScrollingView>(R.id.sl_view).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_container).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_not_by).visibility = View.VISIBLE
        findViewById<TopNavigationWidgets>(R.id.toolbar).visibility = View.GONE

    }

    /**
     * Loads the lesson into the video fragment. It creates the fragment the first time and calls
     * changeVideoPlay after that, then passes on the flattened lesson list. isFree is passed as
     * the fragment's testLook flag.
     */
    fun setContentToView(
        bean: SubjectDetailBean,
        isFree: Boolean,
        topicTitle: String?
    ) {
        if (!topicTitle.isNullOrEmpty()) {
            val hasTitle = topicTitle != "null"
        }
        var currentVideoId = ""
        // Keeps only the id of the first video; when the list is null or empty, an empty id is
        // passed on.
        bean.video?.forEachIndexed { index, currentVideoBean ->
            if (index == 0) {
                currentVideoId = currentVideoBean.videoId
            }
        }
        findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_not_by).visibility = View.GONE

        createAnthologyList(bean)

        if (!bean.isPay) {
            bean.payType
        }
        // A missing or non-numeric position starts at 0, for example "abc" becomes 0.
        val position = bean.position?.toIntOrNull() ?: 0
        // commitNowAllowingStateLoss runs the transaction at once, so the non-null cast at the end
        // of the method finds the fragment that was just added.
        val video = supportFragmentManager.findFragmentById(R.id.fl_container) as VideoPlayFragment?
        if (video == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fl_container, VideoPlayFragment.newInstance(
                    "", position, videoId = currentVideoId, subjectId = bean.contentId, testLook = isFree,
                    title = bean.title, albumId = bean.albumId, albumTitle = albumTitle, price = originPrice
                )
            ).commitNowAllowingStateLoss()
        } else {
            // Reuses the existing fragment and passes the current pay status and discountStatus
            // with the new lesson.
            video.changeVideoPlay(bean.contentId, getPayStatus(), bean.discountStatus, isFree, bean.title, position)
        }
        (supportFragmentManager.findFragmentById(R.id.fl_container) as VideoPlayFragment).setAnthologyList(anthologyList)
    }

    /**
     * Flattens the catalog in display order. A top item with children contributes only its
     * children. For example, [A, B{b1, b2}, C] gives A, b1, b2, C, which is the same order
     * updateContentOnly uses to number lessons.
     */
    private fun createAnthologyList(bean: SubjectDetailBean?) {
        bean?.also {

            anthologyList.clear()
            it.cmsContentVoList?.forEach { itemBean ->
                if (itemBean.cmsContentVoList.isNullOrEmpty()) {
                    anthologyList.add(AnthologyBean(itemBean.title, itemBean.contentId))
                } else {
                    itemBean.cmsContentVoList?.forEach { secondBean ->
                        anthologyList.add(AnthologyBean(secondBean.title, secondBean.contentId))
                    }
                }

            }

        }
    }

    /**
     * Before the first render, everything goes through setSubjectView. After that, free-for-all
     * lessons and free preview lessons play at once, according to albumType.
     */
    private fun dealPlay(bean: SubjectDetailBean) {
        if (isFirst) {
            setSubjectView(bean)
        } else {
            // discountStatus 2 plays without any pay check; audio lessons start from the parsed
            // position, and an empty position gives null.
            if (bean.discountStatus == 2) {
                if (albumType == 1) {
                    setContentToView(bean, false, bean.title)
                } else {
                    init(false, bean.position?.let { pos ->
                        if (pos.isNotEmpty()) {
                            pos.toInt()
                        } else null
                    })
                }
            } else if (albumType == 1) {
                // For video lessons, the free flag comes from the matching top item, or, for a
                // matching child, from its top item. The video is loaded even when the flag is
                // false, with testLook false.
                var isFreeSee = false
                bean.cmsContentVoList?.forEach { itemBean ->
                    if (bean.contentId == itemBean.contentId) {
                        isFreeSee = itemBean.isFree == 1
                    } else {
                        itemBean.cmsContentVoList?.forEach { chapterVo ->
                            if (bean.contentId == chapterVo.contentId) {
                                isFreeSee = itemBean.isFree == 1
                            }
                        }
                    }
                }
                setContentToView(bean, isFreeSee, bean.title)
            } else {
                // Audio lessons that are not fully free update the cover and play with no
                // free-preview check here.
                schoolLogic.dealAudioCover(bean.covers)
                init(false, bean.position?.let { pos ->
                    if (pos.isNotEmpty()) {
                        pos.toInt()
                    } else null
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSubjectView(subjectBean: SubjectDetailBean?) {
        subjectBean?.also {
            isPay = it.isPay
            payType = it.payType
            originPrice = when (it.discountStatus) {
                1 -> {
                    it.discountPrice
                }
                2 -> {
                    0.0
                }
                else -> {
                    it.price
                }
            }
            // payType 0 or isPay hides the pay bar. discountStatus 2 hides it and marks the lesson
            // free. Status 1 shows the discount price, and any other status shows the full price.
            if (payType == 0) {
                findViewById<View>(R.id.ll_pay).visibility = View.GONE
            } else {
                if (isPay) {
                    findViewById<View>(R.id.ll_pay).visibility = View.GONE
                } else {
                    if (it.discountStatus == 2) {
                        findViewById<View>(R.id.ll_pay).visibility = View.GONE
                        isFree = true
                    } else if (it.discountStatus == 1) {
                        findViewById<View>(R.id.ll_pay).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_goto_pay).text =
                            "¥ ${toStringPrice(it.discountPrice)} 立即购买"
                    } else {
                        findViewById<View>(R.id.ll_pay).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_goto_pay).text =
                            "¥ ${toStringPrice(it.price)} 立即购买"
                    }

                }


            }

            // The price row and title divider are always hidden, and the author row is always
            // shown.
            findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
            findViewById<View>(R.id.view_title).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_author_class).visibility = View.VISIBLE
            if (albumType == 1) {
                findViewById<TextView>(R.id.tv_author_name).text =
                    "主讲：${it.authorList?.joinToString(",")}"
                findViewById<View>(R.id.iv_share).visibility = if (it.shareInfo != null) View.VISIBLE else View.GONE
                findViewById<ImageButton>(R.id.iv_share).setOnClickListener { _ ->
                    ShareDialog(
                        this@NewSchoolSubjectActivity,
                        this@NewSchoolSubjectActivity,
                        R.style.DialogBottom,
                        it.shareInfo,
                        "2",
                        "课节详情",
                        albumId,
                        albumTitle
                    ).show()
                }
            }
            // Needs this lesson in cacheMap with a non-null catalog; changeToContent stores it
            // before dealPlay reaches this point.
            updateContentOnly(it.contentId)
            // Every top-level catalog item is flagged as changed whenever the header is rendered.
            it.cmsContentVoList?.forEach { bean ->

                bean.isChange = true
            }
            findViewById<View>(R.id.bottom_banner).setVisibility(it.focusList)
            findViewById<View>(R.id.view_banner_top).setVisibility(it.focusList)
            findViewById<View>(R.id.view_banner_bottom).setVisibility(it.focusList)
            bottomBannerAdapter.setData(true, it.focusList)
            // Runs once. The catalog views are built with the pay state that was just copied, and
            // isFirst is cleared before the playback decision.
            if (isFirst) {
                if (albumType == 2) {
                    showVoiceCourseView(it)
                }

                firstViewList.clear()
                firstViewList.addAll(
                    schoolLogic.addSchoolCatalog(
                        albumType,
                        isPay,
                        isFree,
                        payType,
                        contentId,
                        findViewById(R.id.ll_subject),
                        it.cmsContentVoList,
                        { actionSecondBean ->
                            val actionContentId = actionSecondBean.contentId
                            if (albumType == 1) {
                                changeToContent(actionContentId)
                            } else {
                                // Clicking the lesson already playing does nothing. Otherwise the
                                // current position is snapshotted for reporting and playback is
                                // stopped before the new lesson loads.
                                if (actionContentId != contentId) {
                                    lastPosition = getCurrentProgress()?.times(1000L) ?: 0L
                                    lastMaxDuration = getMaxProgress().toLong()
                                    lastSubjectId = contentId
                                    cancelReportCountDown()
                                    changeToContent(actionContentId)

                                }

                            }


                        },
                        { childActionBean ->
                            val childContentId = childActionBean.contentId
                            if (albumType == 1) {
                                changeToContent(childContentId)
                            } else {
                                if (childContentId != contentId) {
                                    lastPosition = getCurrentProgress()?.times(1000L) ?: 0L
                                    lastMaxDuration = getMaxProgress().toLong()
                                    lastSubjectId = contentId
                                    cancelReportCountDown()
                                    changeToContent(childContentId)

                                }
                            }
                        })
                )
                isFirst = false
                // Order matters: a paid album is checked first, then a free-for-all discount, then
                // the per-lesson free flag.
                when {
                    getPayStatus() -> {
                        if (albumType == 1) {
                            setContentToView(it, false, it.title)
                        } else {
                            init(true, it.position?.let { pos ->
                                if (pos.isNotEmpty()) {
                                    pos.toInt()
                                } else null
                            })
                        }

                    }
                    it.discountStatus == 2 -> {
                        if (albumType == 1) {
                            setContentToView(it, false, it.title)
                        } else {
                            init(true, it.position?.let { pos ->
                                if (pos.isNotEmpty()) {
                                    pos.toInt()
                                } else null
                            })
                        }

                    }
                    else -> {
                        // Unlike dealPlay, a matching child supplies its own free flag here, not
                        // its top item's flag.
                        var isFreeSee = false

                        it.cmsContentVoList?.forEach { bean ->
                            if (it.contentId == bean.contentId) {
                                isFreeSee = bean.isFree == 1
                            } else {
                                bean.cmsContentVoList?.forEach { chapterVo ->
                                    if (it.contentId == chapterVo.contentId) {
                                        isFreeSee = chapterVo.isFree == 1
                                    }
                                }
                            }
                        }


                        if (isFreeSee) {
                            if (albumType == 1) {
                                setContentToView(it, true, it.title)
                            } else {
                                init(true, it.position?.let { pos ->
                                    if (pos.isNotEmpty()) {
                                        pos.toInt()
                                    } else null
                                })
                            }
                        } else {
                            // A locked video lesson shows fl_not_by with the first video's cover
                            // instead of the player.
                            if (albumType == 1) {

                                findViewById<FrameLayout>(R.id.fl_container).visibility =
                                    View.GONE
                                findViewById<FrameLayout>(R.id.fl_not_by).visibility =
                                    View.VISIBLE

                                it.video?.also { videoList ->
                                    videoList.forEachIndexed { index, currentVideoBean ->
                                        if (index == 0) {
                                            findViewById<SimpleDraweeView>(R.id.iv_video_image)
                                                .setImageURI(currentVideoBean.videoCover)
                                        }
                                    }
                                }
                            }

                            // The play button on the locked view re-checks access at click time
                            // through PlayClickListener, for both album types.
                            findViewById<AppCompatImageView>(R.id.iv_play).setOnClickListener(
                                PlayClickListener(it, this, it)
                            )
                        }


                    }
                }
            }
        }
    }

    /**
     * Decides on a click whether the locked lesson may play. provider supplies the pay and free
     * fields, detail supplies the lesson to load, and setSubjectView passes the same bean as both.
     */
    class PlayClickListener(
        private val provider: SubjectDetailBean,
        private val context: NewSchoolSubjectActivity,
        private val detail: SubjectDetailBean
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (context.checkLogin(0)) {
                // A free-for-all discount still requires isPaid() here; otherwise a toast asks the
                // user to buy.
                if (provider.discountStatus == 2) {
                    if (context.isPaid()) {
                        if (context.albumType == 1) {
                            context.setContentToView(detail, false, detail.title)
                        } else {
                            context.init(true, detail.position?.let {
                                if (it.isNotEmpty()) {
                                    it.toInt()
                                } else null
                            })
                        }

                    } else {
                        UIToast.show(context, "需要购买才能进行播放")
                    }
                } else if (context.payType == 0) {
                    if (context.albumType == 1) {
                        context.setContentToView(detail, false, detail.title)
                    } else {
                        context.init(true, detail.position?.let {
                            if (it.isNotEmpty()) {
                                it.toInt()
                            } else null
                        })
                    }

                } else {
                    // The free flag is taken from the matching top item, or from the top item of a
                    // matching child; false shows the buy toast.
                    var isFreeSee = false
                    provider.cmsContentVoList?.forEach { bean ->
                        if (provider.contentId == bean.contentId) {
                            isFreeSee = bean.isFree == 1
                        } else {
                            bean.cmsContentVoList?.forEach { chapterVo ->
                                if (provider.contentId == chapterVo.contentId) {
                                    isFreeSee = bean.isFree == 1
                                }
                            }
                        }
                    }
                    if (isFreeSee) {
                        if (context.albumType == 1) {
                            context.setContentToView(detail, true, detail.title)
                        } else {
                            context.init(true, detail.position?.let {
                                if (it.isNotEmpty()) {
                                    it.toInt()
                                } else null
                            })
                        }
                    } else {
                        UIToast.show(context, "需要购买才能进行播放")

                    }
                }
            }
        }

    }


    /**
     * Loads one lesson's details, caches them and hands them to dealPlay. The loading overlay is
     * dismissed in both callbacks, and a null body leaves all state unchanged.
     */
    private fun changeToContent(pContentId: String) {
        showLoadingText("加载中...", false)
        val detailTask = CmsAlbumTask<SubjectDetailBean>(
            "/cms/album/getAlbumContentInfo",
            object : TypeToken<ResponseBean<SubjectDetailBean>>() {}.type
        )
        if (!albumId.isNullOrEmpty() && albumId != "null") {
            detailTask.addParams("albumId", albumId)
        }
        detailTask.addParams("contentId", pContentId)
        disposables.add(
            HttpTool.start(
                detailTask,
                object : Response<SubjectDetailBean> {
                    override fun onSuccess(data: SubjectDetailBean?) {
                        dismissLoading()
                        // Uses albumType from the previous response, so the first response never
                        // takes this branch because the field starts at 1 only by default...
                        if (albumType == 1) {
                            findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.fl_not_by).visibility = View.GONE
                            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                findViewById<TopNavigationWidgets>(R.id.toolbar).visibility = View.VISIBLE
                            }
                        }
                        findViewById<NestedScrollingView>(R.id.sl_view).visibility = View.VISIBLE
                        // Album fields and contentId change only on a non-null response, so a
                        // failed switch keeps the previous lesson current.
                        if (data != null) {
                            albumId = data.albumId
                            albumTitle = data.albumTitle
                            albumType = data.albumType
                            contentId = pContentId
                            Log.d("mylog", "title is ------------------- $albumTitle")
                            // The recommendations request is sent only for the first rendered
                            // lesson, after albumId has been filled from the response.
                            if (isFirst) {
                                loadRecommend()
                            }
                            cacheMap[pContentId] = data
                            dealPlay(data)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        dismissLoading()
                    }
                }
            )
        )
    }


    /**
     * Switches the page to the voice-course layout and starts the player service when required.
     * Tabs, share, cover and summary are filled from the lesson, and the album title goes to the
     * voice toolbar.
     */
    private fun showVoiceCourseView(it: SubjectDetailBean) {
        findViewById<LinearLayout>(R.id.ll_voice_wrapper).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_course_video_title).visibility =
            View.GONE
        findViewById<FrameLayout>(R.id.fl_container_wrapper).visibility = View.GONE
        findViewById<TopNavigationWidgets>(R.id.toolbar).visibility = View.GONE
        if (needInitService()) {
            initService()
        }
        schoolLogic.dealVoiceTab(it.content, albumId)
        schoolLogic.dealShare(
            it.shareInfo,
            albumId,
            albumTitle
        )
        schoolLogic.dealAudioCover(it.covers)

        findViewById<TextView>(R.id.tv_course_subject_num).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.tv_course_zan_number).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_course_zan).visibility = View.VISIBLE


        // The summary is written only when it is present and is not the text "null", so an earlier
        // summary can remain.
        if (!it.summary.isNullOrEmpty() && it.summary != "null") {
            findViewById<TextView>(R.id.tv_course_introduce).text =  it.summary
        }
        Log.d("mylog", "showVoiceCourse-------")
        findViewById<TopNavigationWidgets>(R.id.toolbar_voice).initStyle()
        albumTitle.also { title ->
            if (title.isNotEmpty() && title != "null") {
                findViewById<TopNavigationWidgets>(R.id.toolbar_voice).setTitle(title)
            }
        }
    }

    /**
     * Public entry for reloading a lesson by id through the normal detail path.
     */
    fun reloadContent(contentId: String) {
        changeToContent(contentId)
    }


    /**
     * Numbers the lesson 1-based in the same flattened order as createAnthologyList, then writes
     * the title, the position over classesNum and the like state into the widgets for the album
     * type.
     */
    @SuppressLint("SetTextI18n")
    private fun updateContentOnly(contentId: String) {
        val contentList = cacheMap[contentId]?.cmsContentVoList!!
        // 计算当前课节在全部课节中的序号（从 1 开始）
        var sectionIndex = 1
        var matchedIndex = 1
        var matchedTop = false
        // Example: [A, B{b1, b2}, C] with b2 as the target. A moves the index to 2, b1 to 3, b2
        // matches and records 3, and C then moves it to 4. Because no top item matched, the result
        // is 3, shown as "3/N节". With C as the target, the result is 4.
        for (itemBean in contentList) {
            if (contentId == itemBean.contentId) {
                matchedTop = true
                break
            }
            if (!itemBean.cmsContentVoList.isNullOrEmpty()) {
                for (secondBean in itemBean.cmsContentVoList!!) {
                    if (contentId == secondBean.contentId) {
                        matchedIndex = sectionIndex
                        break
                    }
                    sectionIndex++
                }
                continue
            }
            sectionIndex++
        }
        // A child match, or no match at all, uses matchedIndex, which stays 1 when nothing
        // matched.
        if (!matchedTop) {
            sectionIndex = matchedIndex
        }
        // Only the course layout shows the ordinal in Chinese; video lessons show the plain title.
        if (albumType == 2) {
            val cacheTitle = cacheMap[contentId]?.title
            if (!cacheTitle.isNullOrEmpty() && cacheTitle != "null") {
                findViewById<AppCompatTextView>(R.id.tv_course_title).text =
                    "第${getChinaName(sectionIndex)}节：$cacheTitle"
            }
            findViewById<AppCompatTextView>(R.id.tv_course_subject_num).text =
                "$sectionIndex/${cacheMap[contentId]?.classesNum}节"
            findViewById<AppCompatTextView>(R.id.tv_course_zan_number).text =
                cacheMap[contentId]?.digCount.toString()
            if (cacheMap[contentId]?.hasDig == true) {
                findViewById<AppCompatImageView>(R.id.iv_course_zan).setImageResource(R.drawable.head_icon_yes)
            } else {
                findViewById<AppCompatImageView>(R.id.iv_course_zan).setImageResource(R.drawable.app_course_amazing)
            }
        } else {
            val cacheTitle = cacheMap[contentId]?.title
            if (!cacheTitle.isNullOrEmpty() && cacheTitle != "null") {
                findViewById<TextView>(R.id.tv_title).text = cacheTitle
            }
            findViewById<TextView>(R.id.tv_class_num).text =
                "$sectionIndex/${cacheMap[contentId]?.classesNum}节"
            findViewById<Button>(R.id.tv_zan_number).text = cacheMap[contentId]?.digCount.toString()
            if (cacheMap[contentId]?.hasDig == true) {
                findViewById<ImageButton>(R.id.iv_zan_head).setImageResource(R.drawable.head_icon_yes)
            } else {
                findViewById<ImageButton>(R.id.iv_zan_head).setImageResource(R.drawable.head_icon_no)
            }
        }
    }

    /**
     * Converts 1 to 10 to the Chinese numerals; any other value, such as 11 or 0, falls back to
     * "一".
     */
    private fun getChinaName(secondNumber: Int): String {
        when (secondNumber) {
            1 -> {
                return "一"
            }
            2 -> {
                return "二"
            }
            3 -> {
                return "三"
            }
            4 -> {
                return "四"
            }
            5 -> {
                return "五"
            }
            6 -> {

                return "六"
            }
            7 -> {
                return "七"

            }
            8 -> {

                return "八"
            }
            9 -> {

                return "九"
            }
            10 -> {

                return "十"
            }
        }
        return "一"
    }


}
