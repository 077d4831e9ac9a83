/*
 * Builds the user's profile page: it shows a header, an icon that reflects the application's
 * review status, and a list of function entries, and it uploads files from the app's external
 * "video" folder. onCreate gets the view model before super.onCreate, so the later callbacks can
 * use it. Each onResume for a logged-in user asks the view model for profile data and application
 * status, then starts the file upload. initViewModelAction observes the two LiveData results to
 * fill the header and drive the status icon. initView registers this fragment with EventBus and
 * builds the entry list, and an event of type 10027 refreshes the same data as onResume.
 */
package com.zendemex.ws.ui.me

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.OnItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.bean.EventBusBean
import com.norvino.sopan.service.HealthLogService
import com.norvino.sopan.service.VideoLogService
import com.norvino.sopan.ui.me.ChangeConsultantActivity
import com.norvino.sopan.ui.me.SettingActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import com.zendemex.base.BaseFragment
import app.navigation.NavigationBuilder
import com.zendemex.base.view.PullListView
import com.zendemex.ws.adapter.MeFuncationAdapter
import com.zendemex.ws.bean.MyFuncationEntity
import com.zendemex.ws.ui.applyconsult.MyResumeActivityTwo
import app.consult.dialog.CommitReviewDialog
import app.consult.dialog.ReviewFailDialog
import app.consult.dialog.ReviewingDialog
import app.util.LogReporter
import app.util.TimeUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Calendar
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeFragment : BaseFragment() {

    /**
     * Assigned in initView, so any use before that throws because the property is lateinit.
     */
    private lateinit var myFuncationAdapter: MeFuncationAdapter
    /**
     * Scoped to this fragment through ViewModelProvider(this) and assigned in onCreate.
     */
    private lateinit var mViewModel: UserCenterViewModel
    /**
     * Replaced with a new deque on every scan of an existing folder, then filled and drained on
     * the background coroutine.
     */
    private var mQueue: LinkedBlockingDeque<File>? = null
    /**
     * Loaded from R.anim.scale on first use; requireActivity throws if the fragment is not
     * attached at that moment.
     */
    private val animation by lazy {
        AnimationUtils.loadAnimation(
            requireActivity(),
            R.anim.scale
        )
    }
    /**
     * Item clicks index into this list, so its order must match the data given to the adapter.
     */
    private val myfuns = arrayListOf<MyFuncationEntity>()
    private var roleType: Int = 1

    private fun findLogAndUpload() {
        val logPath = context.getExternalFilesDir("video")
        // Scans the external "video" folder on a background coroutine and starts one upload per
        // regular file. HealthLogService.start and VideoLogService.start run on every path, even
        // when the folder is missing or empty.
        GlobalScope.launch(Dispatchers.Default) {
            if (logPath == null) {
                withContext(Dispatchers.Main) {
                }
            } else if (!logPath.isDirectory) {
                withContext(Dispatchers.Main) {
                }
            } else {
                mQueue = LinkedBlockingDeque()
                // listFiles returns null when the folder cannot be read, and then the queue stays
                // empty.
                logPath.listFiles()?.let { fileList ->
                    fileList.forEach {
                        Log.d("mylog", "file---${it.name}")
                        // Only regular files are queued; subdirectories are skipped.
                        if (it.isFile) {
                            mQueue!!.add(it)
                        }
                    }
                }

                if (mQueue!!.size <= 0) {
                    withContext(Dispatchers.Main) {
                    }

                } else {
                    // Drains the queue from its head until poll returns null, handing each file to
                    // createTaskAndUpload in listing order.
                    var fileItem = mQueue?.poll()
                    while (null != fileItem) {
                        createTaskAndUpload(fileItem)
                        fileItem = mQueue?.poll()
                    }

                    withContext(Dispatchers.Main) {
                    }
                }
            }
            HealthLogService.start(context)
            VideoLogService.start(context)
        }
    }


    /**
     * Creates a CommitReviewDialog on the first call and caches it, so later calls show the same
     * instance again.
     */
    private fun showReviewFailDialog() {
        commitReviewDialog?.let {
            it.show()
        } ?: kotlin.run {
            commitReviewDialog = CommitReviewDialog(requireActivity())
            commitReviewDialog?.show()
        }
    }

    private var commitReviewDialog: CommitReviewDialog? = null
    private var reviewFailDialog: ReviewFailDialog? = null
    private var reviewingDialog: ReviewingDialog? = null
    /**
     * The summary is read from applyStatusParser only when the dialog is first built, so later
     * calls reuse the cached dialog with that first summary; confirming opens MyResumeActivityTwo.
     */
    private fun showCommitReviewDialog() {
        reviewFailDialog?.let {
            it.show()
        } ?: kotlin.run {
            reviewFailDialog =
                ReviewFailDialog(requireActivity(), mViewModel.applyStatusParser.value?.summary)
            reviewFailDialog?.setOnConfirmListener {
                MyResumeActivityTwo.start(requireActivity())
            }
            reviewFailDialog?.show()
        }

    }

    /**
     * Cached like the other dialogs; submitAudit is captured at creation, together with the
     * constant 2.
     */
    private fun showReviewingDialog() {
        reviewingDialog?.let {
            it.show()
        } ?: kotlin.run {
            reviewingDialog = ReviewingDialog(requireActivity(),mViewModel.applyStatusParser.value?.submitAudit,2)
            reviewingDialog?.show()

        }

    }


    override fun initLayout(): Int {
        return R.layout.dr_fragment_me
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestData(initial: Boolean) {

    }

    /**
     * A stored "roletype" of 2 selects getListenerDoctorInfo, and any other value, including the
     * default 0, selects getDrInfo. A logged-out user gets the placeholder image and a login
     * prompt in the header instead.
     */
    override fun onResume() {
        super.onResume()
        if (isLoggedIn()) {
            if (UserDefaults.getInstance().getValue("roletype", 0) == 2) {
                mViewModel.getListenerDoctorInfo()

            } else {
                mViewModel.getDrInfo()
            }
            mViewModel.checkApplyStatus()
            findLogAndUpload()

        } else {
            requireView().findViewById<SimpleDraweeView>(R.id.sv_head)
                .setImageURI("http://wwww.png")
            requireView().findViewById<AppCompatTextView>(R.id.tv_name).also {
                it.text = "点击登录"
            }
        }


    }


    override fun onSetListener(v: View) {
        super.onSetListener(v)
        requireView().findViewById<SimpleDraweeView>(R.id.txt_my_page)
            .setOnClickListener(MyPageClickListener(this))

        // Tapping the name goes through checkLogin(0).
        requireView().findViewById<AppCompatTextView>(R.id.tv_name).setOnClickListener {
            checkLogin(0)
        }
    }

    /**
     *
     * 事件接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {

        // Refreshes status and profile the same way onResume does, then shows the cached
        // commit-review dialog.
        if (eventBusBean.type == 10027) {
            mViewModel.checkApplyStatus()
            if (UserDefaults.getInstance().getValue("roletype", 0) == 2) {
                mViewModel.getListenerDoctorInfo()

            } else {
                mViewModel.getDrInfo()
            }
            showReviewFailDialog()

        }
    }

    override fun initViewModelAction() {

        mViewModel.drInfo.observe(this, Observer {
            // Null emissions are ignored.
            it ?: return@Observer
            // Uses the first cover's image, or null when covers is empty.
            requireView().findViewById<SimpleDraweeView>(R.id.sv_head).setImageURI(it.covers.firstOrNull()?.image)
            requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = it.nickName
        })
        mViewModel.applyStatusParser.observe(this, Observer {
            it ?: return@Observer
            // The icon is visible and animating only for applyStep 1 with status 1; in every other
            // case it is hidden and the animation is cancelled.
            if (it.applyStep == 1 && it.status == 1) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info).also {
                    it.visibility = View.VISIBLE
                }

                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info)
                    .startAnimation(animation)

            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info).also {
                    it.visibility = View.GONE
                }
                animation.cancel()
            }
            // The listener is replaced on every emission and captures that emission's status
            // object; statuses other than -1, 0 and 1 do nothing.
            requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info).setOnClickListener { v ->
                when (it.status) {
                    -1 -> {
                        showCommitReviewDialog()
                    }
                    0 -> {
                        showReviewFailDialog()
                    }
                    1 -> {

                        val currentTimeMillis = Calendar.getInstance().timeInMillis
                        // step 2 reviewed less than 30 days ago: show the review progress
                        if (it.applyStep == 2 && it.updateTime != 0L && TimeUtil.daysBetween(
                                it.updateTime,
                                currentTimeMillis
                            ) < 30
                        ) {
                            showReviewingDialog()
                        } else {
                            MyResumeActivityTwo.start(requireActivity())
                        }

                    }
                }
            }
        })

    }

    override fun initView(v: View) {
        // Registered here, so onSuccess receives events on the main thread from this point on.
        EventBus.getDefault().register(this)
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        myFuncationAdapter = MeFuncationAdapter(context)
        val pullListView = requireView().findViewById<PullListView>(R.id.pull_list)
        pullListView.adapter = myFuncationAdapter
        // The service entry exists only for roletype 1, which shifts the positions of every later
        // entry by one.
        if (UserDefaults.getInstance().getValue("roletype", 0) == 1) {
            myfuns.add(MyFuncationEntity("我的服务", R.drawable.icon_my_service) {
                NavigationBuilder.create()
                    .navigate(MyConsultServiceListActivity::class.java.name, false, activity)
            })
        }
        myfuns.add(MyFuncationEntity("我的个案", R.drawable.iv_mine_case, MyCaseAction(this)))
        myfuns.add(MyFuncationEntity("扫一扫", R.drawable.icon_scan_black, ScanAction(this)))
        myfuns.add(MyFuncationEntity("切换为用户", R.drawable.icon_change_user) {
            NavigationBuilder.create()
                .navigate(ChangeConsultantActivity::class.java.name, false, context)
        })
        myfuns.add(MyFuncationEntity("设置", R.drawable.icon_seting) {
            NavigationBuilder.create().navigate(SettingActivity::class.java.name, false, activity)
        })

        myFuncationAdapter.setData(myfuns)
        myFuncationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i: Int, view: View?, i1: Int) {
                // Uses i1 as the position within myfuns and runs that entry's action.
                myfuns[i1].action()
            }
        })
    }


    /**
     * Subscribes an upload of the file and adds the subscription to disposables, with callbacks
     * delivered on the main thread. On success it sends one log item, serialized as a one-element
     * JSON array, to uploadLog and deletes the local file. On failure it only writes a log line,
     * so the file stays in the folder and is queued again by the next scan.
     */
    private fun createTaskAndUpload(file: File) {
        //创建任务
        val task = InternalUploadTask("50004", File(file.path))
        disposables.add(
            HttpTool.just(null, task, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean> {
                    override fun onSuccess(ossBean: OssBean?) {
                        //上传日志
                        val item = LogReporter.getInstance().createLogItem(
                            1001, null, VideoLogService::class.java.simpleName, "createTaskAndUpload",
                            "483", "上传咨询日志-路径是---" + ossBean?.linkUrl + " -- " + file.name, null, null
                        )
                        val json = Gson().toJson(listOf(item))
                        mViewModel.uploadLog(json)

                        // Deletion happens only after a successful upload, so a file is never
                        // removed before it is sent.
                        val delResult1 = file.delete()
                        Log.d("mylog", "上传路径是---${ossBean?.linkUrl}")
                        Log.d("mylog", " delResult1---$delResult1")

                    }

                    override fun onFailure(code: Int, msg: String) {
                        Log.d("mylog", "msg is $msg")
                    }

                    override fun onWillComplete(code: Int) {

                    }
                }), ErrorConsumer)
        )
    }

    /**
     * Runs block only when checkLogin(0) returns true.
     */
    fun isUserLogin(block: () -> Unit) {
        if (checkLogin(0)) {
            block.invoke()
        }
    }
}
