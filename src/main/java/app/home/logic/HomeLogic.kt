/*
 * Builds the main screen's bottom tab bar and its paged fragments, and runs the startup dialogs:
 * privacy agreement, notification permission and home advert. The constructor restores the
 * selected index from saved state, then initTab builds the tab infos, picks the tab set from
 * remote config, and wires bottomTabView selections to tabFragmentView through a listener that
 * gates some tabs on login. currentItemIndex is shared state: init reads it, the listener updates
 * it, and onSaveInstanceState writes it back. Accepting the privacy dialog requests permissions
 * and then leads either to the notification dialog or straight to
 * context.showImNotificationPrompt.
 */
package app.home.logic

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.internal.Sid
import com.ixrorel.basic.log.Log
import com.norvino.sopan.R
import com.norvino.sopan.ui.MainActivity
import com.norvino.sopan.ui.WebActivity
import com.norvino.sopan.ui.home.HomeFrontFragment
import com.norvino.sopan.ui.home.consultation.ConsultationChatTalkFragment
import com.norvino.sopan.ui.home.psychological.PsychologicalTestHomeFragment
import com.norvino.sopan.ui.me.MeFragment
import com.norvino.sopan.ui.message.MessageFragment
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout
import com.zendemex.health.health_ui.tab.common.RainTabFragmentView
import app.consult.dialog.HomeAdvDialog
import app.consult.dialog.NotificationDialog
import app.consult.dialog.PrivacyDialog
import com.norvino.sopan.dialog.DialogFactory
import app.school.view.ActivityProvider
import app.util.SchemeRouter
import com.zendemex.base.chat.ChatModeState
import lib.ui.tab.common.TabFragmentAdapter
import lib.ui.tab.common.TabLayoutContract
import org.json.JSONObject

/**
 * savedInstanceState is read only during init and is not kept; provider must already hold the
 * inflated tab views, because the properties below look them up at construction time.
 */
class HomeLogic(
    val provider: ActivityProvider,
    val context: MainActivity, savedInstanceState: Bundle?
) {
    companion object {
        //bundleKey
        private const val CURRENT_INDEX_KEY = "current_index" //current index key
    }

    /**
     * Both views are resolved once, when HomeLogic is constructed, and are reused by every method
     * afterwards.
     */
    private val tabFragmentView = provider.findViewById<RainTabFragmentView>(R.id.tab_fragment_view)
    private val bottomTabView = provider.findViewById<RainTabBottomLayout>(R.id.tab_view)

    //tabInfo
    private val tabInfos = ArrayList<RainTabBottomInfo<*>>()
    /**
     * Kept in a field so that the selection listener can compare against it and setMessageNum can
     * find its tab view; it is set even when the tab is left out of tabInfos.
     */
    private var messagePage: RainTabBottomInfo<Int>? = null

    /**
     * 首页
     */
    private var homePage: RainTabBottomInfo<Int>? = null

    /**
     * 心理
     */
    private var testPage: RainTabBottomInfo<Int>? = null

    /**
     * 我的
     */
    private var minePage: RainTabBottomInfo<Int>? = null


    private var privacyDialog: PrivacyDialog? = null

    private var notificationDialog: NotificationDialog? = null

    /**
     * Index into tabInfos. It changes only when a selection is allowed through, so a login-blocked
     * tap leaves the previous value.
     */
    private var currentItemIndex: Int = 0
    private var homeAdvDialog: HomeAdvDialog? = null
    /**
     * 未读消息
     */
    private var messageNum : Int = 0

    init {
        savedInstanceState?.let {
            // Falls back to 0 when the bundle has no saved index.
            currentItemIndex = it.getInt(CURRENT_INDEX_KEY, 0)
        }
        // Must run after the index is restored, because initTab selects
        // tabInfos[currentItemIndex].
        initTab()
        Log.d("mylog","logic --- $currentItemIndex")
    }
    //init tab layout
    private fun initTab() {
        //init fragments
        homePage = RainTabBottomInfo("", R.mipmap.bottom_home_n, R.mipmap.bottom_home_s, "home").also {
            // The same colour is passed for both states, and the titles are empty strings.
            it.setTextStyle(R.color._ff333333, R.color._ff333333, 12f, 12f)
            it.setFragment(HomeFrontFragment())
        }
        testPage = RainTabBottomInfo("", R.mipmap.bottom_psycholog_n, R.mipmap.bottom_psycholog_s, "test").also {
            it.setTextStyle(R.color._ff333333, R.color._ff333333, 12f, 12f)
            it.setFragment(PsychologicalTestHomeFragment.newInstance(1))
        }
        val consultPage = RainTabBottomInfo("", R.mipmap.bottom_consult_n, R.mipmap.bottom_consult_s, "consult").also {
            it.setTextStyle(R.color._ff333333, R.color._ff333333, 12f, 12f)
            it.setFragment(ConsultationChatTalkFragment.newInstance(0))
        }
        messagePage = RainTabBottomInfo("", R.mipmap.bottom_msg_n, R.mipmap.bottom_msg_s, "message").also {
            it.setTextStyle(R.color._ff333333, R.color._ff333333, 12f, 12f)
            it.setFragment(MessageFragment(1))
        }
        minePage = RainTabBottomInfo("", R.mipmap.bottom_me_n, R.mipmap.bottom_me_s, "mine").also {
            it.setTextStyle(R.color._ff333333, R.color._ff333333, 12f, 12f)

            it.setFragment(MeFragment())
        }
        // Cleared first so that rebuilding never appends a second copy of the tabs.
        tabInfos.clear()
        //获取配置数据
        val value = CurrentData.remoteConfig().get()
        // When the display switch is on, the bar has only two tabs, home and mine; otherwise it
        // has five. For example, an index of 3 (message) saved under five tabs and restored under
        // two is reset to 0 before selection.
        if (value.getDisplaySwitch()) {
            tabInfos.add(homePage!!)
            tabInfos.add(minePage!!)
        } else {
            tabInfos.add(homePage!!)
            tabInfos.add(testPage!!)
            tabInfos.add(consultPage)
            tabInfos.add(messagePage!!)
            tabInfos.add(minePage!!)
        }

        //set tab layout config
        bottomTabView.setBottomTabHeight(82)
        // The value 1f is passed as the tab alpha.
        bottomTabView.setTabAlpha(1.toFloat())
        bottomTabView.setTabBackgroundDrawable(R.drawable.app_tab_bg)
        bottomTabView.setTabInfos(tabInfos)

        //set default tab with index
        if (currentItemIndex >= tabInfos.size) currentItemIndex = 0
        // The clamp just above guarantees this index is below tabInfos.size.
        bottomTabView.selectTab(tabInfos[currentItemIndex])
        bottomTabView.addTabSelectListener(object : TabLayoutContract.TabSelectListener<RainTabBottomInfo<*>> {

            // i indexes tabInfos, and the page fields are the same instances that were added
            // there, so the comparisons below pick out the tab by its info object.
            override fun onTabSelectedChange(i: Int, preInfo: RainTabBottomInfo<*>, nextInfo: RainTabBottomInfo<*>) {
                when {
                    // Mine and message need a logged-in user. Without login the pager does not
                    // move, currentItemIndex keeps its old value, setOutCareSelect(true) is called
                    // and context.checkLogin(0) runs.
                    tabInfos[i] == minePage -> {
                        if (CurrentData.user().isLogin()) {
                            tabFragmentView.setCurrentItem(i)
                            currentItemIndex = i
                            bottomTabView.setOutCareSelect(false)
                            (minePage?.getFragment() as? MeFragment)?.doOnTabClick()
                        } else {
                            bottomTabView.setOutCareSelect(true)
                            context.checkLogin(0)
                        }
                    }
                    tabInfos[i] == messagePage -> {
                        if (CurrentData.user().isLogin()) {
                            tabFragmentView.setCurrentItem(i)
                            currentItemIndex = i
                            bottomTabView.setOutCareSelect(false)
                        } else {
                            bottomTabView.setOutCareSelect(true)
                            context.checkLogin(0)
                        }
                    }
                    // The home fragment's doOnTabClick runs before the pager switches to it.
                    tabInfos[i] == homePage -> {
                        (homePage?.getFragment() as? HomeFrontFragment)?.doOnTabClick()
                        tabFragmentView.setCurrentItem(i)
                        currentItemIndex = i
                        bottomTabView.setOutCareSelect(false)
                    }
                    else -> {
                        tabFragmentView.setCurrentItem(i)
                        currentItemIndex = i
                        bottomTabView.setOutCareSelect(false)
                    }
                }
            }
        })

        //init adapter
        val tabAdapter = TabFragmentAdapter(provider.getSupportFragmentManager(), tabInfos)
        tabFragmentView.setAdapter(tabAdapter)
        // Syncs the pager with the restored or clamped index once the adapter is attached.
        tabFragmentView.setCurrentItem(currentItemIndex)

    }

    /**
     * If notifications are already enabled, no dialog is shown and the prompt is called directly.
     */
    private fun showOpenNotificationDialog() {
        //权限开通
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (!notificationManagerCompat.areNotificationsEnabled()
        ) {
            notificationDialog = DialogFactory.showNotificationDialog(context, {
                val intent = Intent()
                // On API 26 and above, this opens the app details settings page for this package
                // in a new task. Older builds use the app notification settings action with
                // app_package and app_uid extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", context.getPackageName(), null)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", context.getPackageName())
                    intent.putExtra("app_uid", context.getApplicationInfo().uid)
                }
                context.startActivity(intent)
                // Dismissing here also fires the dismiss listener below.
                notificationDialog?.dismiss()
            }) { context.showImNotificationPrompt() }
            // Any dismissal stores notificationNotice=1, so the privacy agree path will not offer
            // this dialog again, and then calls context.fetchDeviceImei.
            notificationDialog?.setOnDismissListener {
                UserDefaults.getInstance().setValue("notificationNotice", 1)
                context.fetchDeviceImei()
            }
        } else context.showImNotificationPrompt()
    }

    /**
     * Returns null until the dialog has been shown, and again after dismissDialog.
     */
    fun getNotificationDialog(): NotificationDialog? = notificationDialog

    fun refreshPsychological(){

        testPage?.run {
        }
    }

    /**
     * 用户协议dialog
     */
    fun showPrivateDialog() {
        // The dialog is built once and reused; later calls only reshow it. After dismissDialog
        // clears the field, a fresh dialog is built.
        if (privacyDialog == null) {
            privacyDialog = DialogFactory.showPrivacyDialog(
                context,
                { //第一的拉起
                    // Uses the remote holdHarmlessUrl when both basic and the URL are non-null,
                    // otherwise ChatModeState.REGISTER_URL. The config is read again on each
                    // click.
                    if (CurrentData.remoteConfig().get().basic != null && CurrentData.remoteConfig().get().basic.holdHarmlessUrl != null) {
                        WebActivity.start2(
                            context,
                            CurrentData.remoteConfig().get().basic.holdHarmlessUrl,
                            "用户注册协议",
                            true
                        )
                    } else {
                        WebActivity.start2(context, ChatModeState.REGISTER_URL, "用户注册协议", true)
                    }
                },
                {//第二的拉起


                    // Same fallback rule as above, here for privacyUrl against
                    // ChatModeState.PRIVACY_URL.
                    if (CurrentData.remoteConfig().get().basic != null && CurrentData.remoteConfig().get().basic.privacyUrl != null) {
                        WebActivity.start2(
                            context,
                            CurrentData.remoteConfig().get().basic.privacyUrl,
                            "用户隐私协议",
                            true
                        )
                    } else {
                        WebActivity.start2(context, ChatModeState.PRIVACY_URL, "用户隐私协议", true)
                    }
                },
                {
                    // This is the agree callback. It stores privateNotice=1, marks
                    // context.mShowPrivacy and requests startup permissions. The notification flow
                    // runs only while notificationNotice is still 0; otherwise the prompt is shown
                    // directly.
                    UserDefaults.getInstance().setValue("privateNotice", 1)
                    context.mShowPrivacy = true
                    context.requestStartupPermissions();
                    //权限开通
                    if (UserDefaults.getInstance().getValue("notificationNotice", 0) == 0) showOpenNotificationDialog()
                    else context.showImNotificationPrompt()
                }
            ) {
            }
        }
        if (privacyDialog != null) {
            // Nothing is done if the dialog is already on screen.
            if (privacyDialog!!.isShowing) {
            } else {
                privacyDialog?.show()
            }
        }
    }


    fun showBottom() = bottomTabView.showBottomTab()

    fun trackAppInstall() {
        // Exceptions thrown by Sid.getSid or JSONObject.put are caught and printed, so this never
        // throws.
        try {
            val properties = JSONObject()
            properties.put("DownloadChannel", Sid.getSid())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当前Tab选中下标
     */
    fun currentSelectPos() =
        if (bottomTabView.getCurrentTabInfo() == null) 0 else tabInfos.indexOf(bottomTabView.getCurrentTabInfo())


    /**
     * Stores the last allowed selection, not a tab that was tapped but blocked by login.
     */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_INDEX_KEY, currentItemIndex)
    }

    /**
     * Null data writes nothing. Otherwise home_show_status becomes -1 when the first advert has an
     * image, 3 when an advert dialog is already showing (no new dialog is made), and 0 when the
     * list or its first imageUrl is empty.
     */
    fun showHomeAdvDialog(data:  RemoteEntity.PopupAdvertStrParser?) {
        if (data!=null){
            if (!data.popupAdvertListArray.isNullOrEmpty()&&!data.popupAdvertListArray[0].imageUrl.isNullOrEmpty()){
                UserDefaults.getInstance().setValue("home_show_status",-1)
                if (homeAdvDialog?.isShowing==true){
                    UserDefaults.getInstance().setValue("home_show_status",3)
                    return
                }
                // Only the first advert and the first element of its imageUrl are used; a click
                // routes its downloadUrl through SchemeRouter.
                homeAdvDialog=DialogFactory.showHomeAdvDialog(context,data.popupAdvertListArray[0].imageUrl[0],data.popupAdvertListArray[0].downloadUrl){
                    SchemeRouter.getInstance().openScheme(context,  data.popupAdvertListArray[0].downloadUrl)
                }
            }else{
                UserDefaults.getInstance().setValue("home_show_status",0)
            }
        }

    }

    /**
     * Each dialog is dismissed and its field is nulled, so the show methods build new instances
     * next time.
     */
    fun dismissDialog() {
        privacyDialog?.run {
            this.dismiss()
            this@HomeLogic.privacyDialog = null
        }
        notificationDialog?.run {
            this.dismiss()
            this@HomeLogic.notificationDialog = null
        }
        homeAdvDialog?.run {
            this.dismiss()
            this@HomeLogic.homeAdvDialog = null
        }
    }

    /**
     * Returns the last value passed to setMessageNum, or 0 if it has never been called.
     */
    fun getMessageNum() = messageNum

    /**
     * 设置首页消息数量
     */
    fun setMessageNum(num: Int) {
        // The count is stored even when no badge can be drawn; the badge update is skipped when
        // findTabView returns null for the message tab.
        this.messageNum = num
        messagePage?.run {
            val tabBottomView = bottomTabView.findTabView(this)
            tabBottomView?.run {
                this.setBadgeNum(num)
            }
        }
    }

    /**
     * 首页
     */
    fun isHomePage(): Boolean{
        // Returns false when no tab is selected; otherwise it checks whether the selected info
        // equals homePage.
        return if (homePage==null){
            false
        }else{
            if (bottomTabView.getCurrentTabInfo()==null){
                false
            }else{
                bottomTabView.getCurrentTabInfo() == homePage
            }
        }
    }

    /**
     * 隐藏bottom
     */
    fun hideBottom(dy: Int) {
        // dy is passed through unchanged to the bar's hide logic.
        bottomTabView.hideBottomTab(dy)
    }

    /**
     * 设置是否监听滚动变化
     */
    fun setListScroll(scroll: Boolean) {
        bottomTabView.setListScroll(scroll)
    }

    fun showTab(currentSelectPos: Int) {
        bottomTabView.showTab(currentSelectPos)
    }

    /**
     * 切换tab
     */
    fun switchTo(pos: Int) {
        when {
            // A pos at or above the tab count is ignored; valid positions go through
            // bottomTabView.selectTab.
            pos < tabInfos.size -> {
                bottomTabView.selectTab(tabInfos[pos])
            }
        }
    }




}
