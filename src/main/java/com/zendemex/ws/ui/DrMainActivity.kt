/*
 * Runs the main screen with a bottom navigation bar that switches between four tab fragments
 * inside fl_body. changeBottomStyle creates each tab's fragment on its first visit and adds it.
 * Later visits swap tabs by show and hide, and mSelectFragmentType records the current tab so the
 * next switch knows what to hide. initView starts services, opens the work tab and routes any link
 * in the launch intent. onRequestData refreshes messages and remote configuration, and EventBus
 * events registered in onStart switch tabs.
 */
package com.zendemex.ws.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.AnalysisUtil
import com.norvino.sopan.bean.MainAcStateEvent
import com.norvino.sopan.service.LocalService
import com.norvino.sopan.service.RemoteService
import com.norvino.sopan.ui.WebActivity
import com.norvino.sopan.ui.base.BaseMainActivity
import com.norvino.sopan.ui.login.LoginActivity
import com.norvino.sopan.ui.message.MessageFragment
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.net.NetWorkState
import com.zendemex.ws.ui.me.MeFragment
import com.zendemex.ws.ui.order.NewOrderFragment
import com.zendemex.ws.ui.order.OrderFragment
import com.zendemex.ws.ui.work.NewConsultWorkFragment
import com.zendemex.ws.widget.BottomNavigationWidgetDr
import app.advert.AdvConfig
import com.app.common.util.AppCommon
import com.norvino.sopan.dialog.DialogFactory
import app.consult.dialog.NotificationDialog
import app.task.IndexRequest
import app.util.SchemeRouter
import com.app.common.event.EventBusHelper
import kotlinx.android.synthetic.main.dr_activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URL

class DrMainActivity: BaseMainActivity() {
    /**
     * Each tab fragment stays null until its tab is first selected, then is reused for the
     * activity's lifetime instead of being recreated.
     */
    private var workFragment: BaseFragment? = null
    private var orderFragment: BaseFragment? = null
    private var messageFragment: MessageFragment? = null
    private var meFragment: MeFragment? = null

    private var mNotificationDialog: NotificationDialog? = null

    companion object{
        /**
         * These values are stored in mSelectFragmentType and differ from the tab ids 1–4 that
         * changeBottomStyle takes: for example, tab id 2 ends with mSelectFragmentType = pageOrder
         * (292).
         */
        const val pageWork = 291
        const val pageOrder = 292
        const val pageMessage = 293
        const val pageMe = 294
    }
    /**
     * Starting at pageWork means the first changeBottomStyle(1) adds the work fragment without
     * having anything to hide.
     */
    private var mSelectFragmentType = pageWork

    /**
     * Returns the fragment of the tab recorded as current. Every branch of changeBottomStyle calls
     * this before updating mSelectFragmentType, so it still names the previous tab to hide.
     * Returns null for an unknown value or a tab whose fragment was never created.
     */
    private fun getLastFragment(): Fragment? {

        return when (mSelectFragmentType) {
            pageWork -> {
                this.workFragment
            }
            pageOrder -> {
                this.orderFragment
            }
            pageMessage -> {
                this.messageFragment
            }
            pageMe -> {
                this.meFragment
            }
            else -> {
                null
            }
        }
    }

    private fun initFragments() {
        // workFragment is not yet added here, so this call takes the add branch and puts the work
        // tab on screen first.
        changeBottomStyle(1)
    }

    private fun showOpenNotificationDialog() {
        // The prompt appears only when notifications are disabled for the app; its confirm action
        // opens the system settings.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            mNotificationDialog = DialogFactory.showNotificationDialog(this, {
                //跳转到系统设置权限页面，或者直接跳转到对重点页面
                val intent = Intent()
                // On API 26 and above this opens the app details settings for this package. Older
                // versions use the notification settings action with app_package and app_uid
                // extras.
                if (android.os.Build.VERSION.SDK_INT >= 26) { // android 8.0引导
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                startActivity(intent)
                mNotificationDialog?.dismiss()
            }, null)
            // Dismissal stores notificationNotice = 1, and initView prompts only while that value
            // is 0, so after the first dismissal the prompt is not shown again.
            mNotificationDialog?.setOnDismissListener(NotificationDismissListener)
        }
    }

    /**
     * A singleton object holds no reference to the activity, so the listener does not keep it
     * alive.
     */
    private object NotificationDismissListener : DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface) {
            UserDefaults.getInstance().setValue("notificationNotice", 1)
        }

    }

    /**
     * The role is read once on first use, with 0 when nothing is stored; later changes to roletype
     * are not seen by this activity instance.
     */
    private val mRoleType: Int by lazy { UserDefaults.getInstance().getValue("roletype", 0) }

    /**
     * Takes tab ids 1–4, and any other value does nothing. Transactions use
     * commitAllowingStateLoss, so they do not throw after state is saved, but such a change may be
     * lost.
     */
    fun changeBottomStyle(pageId: Int) {
        when(pageId) {
            1 -> {
                // Every role has the workbench: role 2 (listener) and role 0 (the default) too.
                if (workFragment == null) {
                    workFragment = NewConsultWorkFragment()
                }
                if (workFragment != null && !workFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().add(R.id.fl_body, workFragment!!).commitAllowingStateLoss()
                } else {
                    // If the work tab is already current, no transaction is made.
                    if (getLastFragment() !is NewConsultWorkFragment) {
                        val hideFragment = getLastFragment()
                        if (hideFragment != null) {
                            supportFragmentManager.beginTransaction().show(workFragment!!).hide(hideFragment).commitAllowingStateLoss()
                        }
                    }
                }
                mSelectFragmentType = pageWork
            }
            2 -> {
                // Role 1 gets NewOrderFragment and every other role gets OrderFragment. The choice
                // is made only when the fragment is first created and is kept afterwards.
                if (mRoleType == 1) {
                    if (orderFragment == null) {
                        orderFragment = NewOrderFragment()
                    }
                } else {
                    if (orderFragment == null) {
                        orderFragment = OrderFragment()
                    }
                }
                val showFragment = orderFragment
                val hideFragment: Fragment? = getLastFragment()
                // On a first visit the new fragment is added and the previous one hidden in one
                // transaction; on later visits the two are swapped with show and hide.
                if (showFragment != null && !showFragment.isAdded) {
                    if (hideFragment != null) {
                        supportFragmentManager.beginTransaction().add(R.id.fl_body, showFragment).hide(hideFragment).commitAllowingStateLoss()
                    }
                } else if (showFragment != null && hideFragment != null) {
                    supportFragmentManager.beginTransaction().show(showFragment).hide(hideFragment).commitAllowingStateLoss()
                }
                mSelectFragmentType = pageOrder
            }

            3 -> {
                if (messageFragment == null) {
                    messageFragment = MessageFragment()
                }
                val showFragment = messageFragment
                val hideFragment: Fragment? = getLastFragment()
                if (showFragment != null && !showFragment.isAdded) {
                    if (hideFragment != null) {
                        supportFragmentManager.beginTransaction().add(R.id.fl_body, showFragment).hide(hideFragment).commitAllowingStateLoss()
                    }
                } else if (hideFragment != null) {
                    supportFragmentManager.beginTransaction().show(showFragment!!).hide(hideFragment).commitAllowingStateLoss()
                }
                mSelectFragmentType = pageMessage
                // Unread messages are queried again every time the message tab is selected.
                queryNewMessages()
            }

            4 -> {
                if (meFragment == null) {
                    meFragment = MeFragment()
                }

                val showFragment = meFragment
                val hideFragment = getLastFragment()
                if (showFragment != null && !showFragment.isAdded) {
                    if (hideFragment != null) {
                        supportFragmentManager.beginTransaction().add(R.id.fl_body, showFragment).hide(hideFragment).commitAllowingStateLoss()
                    }
                } else if (showFragment != null && hideFragment != null) {
                    supportFragmentManager.beginTransaction().show(showFragment).hide(hideFragment).commitAllowingStateLoss()
                }
                mSelectFragmentType = pageMe
            }
        }

    }

    override fun initView() {
        startService(Intent(this, LocalService::class.java))
        startService(Intent(this, RemoteService::class.java))
        // The work tab is shown before the navigation listener is set, so the body is never empty.
        initFragments()
        AppCommon.attach(this)
        AppCommon.init(this)
        bottom_navig.setOnItemClickListener(object : BottomNavigationWidgetDr.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                changeBottomStyle(position)
            }

            override fun onItemReselected(v: View?, position: Int) {
            }
        })
        //检测通知状态
        if (UserDefaults.getInstance().getValue("notificationNotice", 0) == 0) {
            showOpenNotificationDialog()
        }

        // A point extra of 3 selects bar index 2, the same index onReceivedEvent uses for
        // showPosition 3.
        if (intent.getIntExtra("point", 0) == 3) {
            bottom_navig.setClickShowPersion(2)
        }

        queryNewMessages()

        //外部链接跳转
        var url: String? = intent.getStringExtra(AdvConfig.ADV_TO_URL)
        // ADV_TO_URL takes precedence. Values starting with "http" open in WebActivity, and
        // anything else goes to SchemeRouter.
        if (!url.isNullOrEmpty() && url.isNotEmpty() && url != "null") {
            //先跳转
            if (url.startsWith("http")) {
                WebActivity.start2(this, url, "", true)
            } else {
                SchemeRouter.getInstance().openScheme(this, url)
            }
        }
        // extra_info is read only when ADV_TO_URL is null, empty or the literal "null", and it is
        // routed the same way.
        if (url.isNullOrEmpty() || url == "null") {
            url = intent.getStringExtra("extra_info")
            if (!url.isNullOrEmpty() && url != "null") {
                if (url.startsWith("http")) {
                    WebActivity.start2(this, url, "", true)
                } else {
                    SchemeRouter.getInstance().openScheme(this, url)
                }
            }

            //是否需要登录
            val needLogin = intent.getBooleanExtra("openLogin", false)
            // Login opens only when no link was found in either extra. For example, openLogin =
            // true with no link starts LoginActivity with type 0, but with a link present the
            // login screen is not opened.
            if (url.isNullOrEmpty() || url == "null") {
                if (needLogin) {
                    LoginActivity.startWithType(mContext, 0)
                }
            }
        }
    }

    override fun initLayout(): Int = R.layout.dr_activity_main

    override fun onBackPressed() {
        // super is not called, so pressing back selects bar index 0 instead of running the default
        // back handling.
        bottom_navig.setClickShowPersion(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register call in onStart.
        EventBusHelper.get().unregister(this)

        // The dialog is dismissed only while it is showing, and the field is then cleared.
        if (null != mNotificationDialog && mNotificationDialog!!.isShowing) {
            mNotificationDialog?.dismiss()
            mNotificationDialog = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MainAcStateEvent) {
        // showPosition 1, 3 and 4 map to bar indices 1, 2 and 3; any other value is ignored.
        when (event.showPosition) {
            1-> bottom_navig.setClickShowPersion(1)
            3-> bottom_navig.setClickShowPersion(2)
            4-> bottom_navig.setClickShowPersion(3)
        }
    }

    override fun onRequestData() {
        super.onRequestData()

        // The message query runs only for a logged-in user, while the index request below runs
        // either way.
        if (CurrentData.user().isLogin()) {
            queryNewMessages()
        }

        val request = IndexRequest()
        // The request is added to requestBinder, which ties the call to this screen's request
        // bookkeeping.
        requestBinder.add(HttpTool.start(request, object : Response<RemoteEntity> {

            override fun onSuccess(data: RemoteEntity) {
                //本地存储服务端数据
                CurrentData.remoteConfig().set(data)
                //后台强制升级处理
                val parseUrl: URL = SchemeRouter.getInstance().parseUrl(data.setting.areaDict)
                val query = parseUrl.query
                if (AnalysisUtil.get().checkUpVersion(query)) {
                    doAnalysisUtil(query)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                UIToast.show(applicationContext, "main    $msg")

                // On failure, imShowWorkTimeMsg is cleared on the cached config.
                val remoteEntity = CurrentData.remoteConfig().get()
                remoteEntity.imShowWorkTimeMsg = null
            }
        }))

        // These two calls run right after the request starts and do not wait for its result.
        fetchInstallParams()
        buildPlatformInfo()
    }

    override fun onSetListener() {
        super.onSetListener()
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.get().register(this)
    }

    /**
     * Updates the badge on bar item 2. Type 0 sets it to num and type 1 adds num. Type 2 subtracts
     * num but stops at zero: a badge of 5 minus 3 gives 2, and 5 minus 7 gives 0. Other types are
     * ignored.
     */
    override fun setPoint(num: Int, type: Int, refresh: Boolean) {
        when(type) {
            0 -> {
                bottom_navig.setRedPointNumber(2, num)
            }
            1 -> {
                bottom_navig.addRedPointNumber(2, num)
            }
            2 -> {
                val showNum = bottom_navig.getRedPointNumber(2)
                val dealNum = showNum - num
                if (dealNum <= 0) {
                    bottom_navig.setRedPointNumber(2, 0)
                } else {
                    bottom_navig.setRedPointNumber(2, dealNum)
                }
            }
        }
    }

    fun onNetWorkStateChange(netWorkState: NetWorkState) {

        // States are compared by name. WIFI sets the default player quality to "LD", and any other
        // state sets it to "FD".
        if (netWorkState.name == NetWorkState.WIFI.name) {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD"
        } else {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD"
        }
        CurrentData.user().isLogin()
    }
}
