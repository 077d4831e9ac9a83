/*
 * Drives a floating help widget; initView must run first to bind its views. The widget then shows
 * a header image and prompt text that depend on the chat mode. Tapping the image runs a
 * caller-supplied block or the default path, which tracks an analytics event tagged with this
 * instance's tag and then calls checkLoginFor. Tapping the close area stores a closed flag and
 * posts an EventBus event.
 */
package app.help.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendemex.base.chat.ChatModeState
import app.common.AppConfig
import app.common.Logger
import com.zendemex.base.network.NetworkChecker
import app.util.AnalyticsHelper
import com.ixrorel.basic.cache.SystemDefaults
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.MyApplication
import com.norvino.sopan.bean.EventBusBean
import com.zendemex.base.BaseActivity
import com.zendemex.health.health_ui.R
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class ConnectHelpView(private val tag: String) : View.OnClickListener {

    /**
     * All views are lateinit, so calling hideView, showView, closeView or onClick before initView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var activity: Activity
    private lateinit var iv_img: ImageView
    private lateinit var iv_close_view: ImageView
    private lateinit var tv_content: TextView
    private lateinit var rl_help_close: RelativeLayout
    private lateinit var rl_play: RelativeLayout
    /**
     * Page-title strings; nothing in this class reads them.
     */
    companion object{
        const val TITLE_HOME = "首页" //首页
        const val CONSULT_HOME_TITLE = "咨询首页"
        const val CONSULT_DETAIL_TITLE = "咨询详情列表（带筛选页面）"
    }
    fun hideView() {
        if (rl_play.visibility != View.GONE) {
            rl_play.visibility = View.GONE
        }
    }

    fun showView() {
        if (rl_play.visibility != View.VISIBLE) {
            rl_play.visibility = View.VISIBLE
        }
    }

    /**
     * Passing block replaces the default image click, which skips the network check, the analytics
     * event and the login call in onClick.
     */
    fun initView(rootView: View, activity: Activity, block: (() -> Unit)? = null) {
        this.rootView = rootView
        this.activity = activity
        iv_img = rootView.findViewById(R.id.iv_img)
        iv_close_view = rootView.findViewById(com.norvino.sopan.R.id.iv_close_view)
        tv_content = rootView.findViewById(com.zendemex.base.R.id.tv_content)
        rl_help_close = rootView.findViewById(R.id.rl_help_close)
        rl_play = rootView.findViewById(R.id.rl_play)
        // Mode 1 picks the robot header and the AI-assistant prompt. Any other mode picks the
        // other header and the consultant prompt.
        if(ChatModeState.getMode()==1){
            iv_img.setImageResource(com.norvino.sopan.R.drawable.robot_header)
            tv_content.text = "联系AI助手\n帮您了解更好的自己"
        }else{
            iv_img.setImageResource(com.norvino.sopan.R.drawable.kefu_header)
            tv_content.text ="联系咨询顾问\n帮您推荐咨询师"
        }
        if (block != null) {
            iv_img.setOnClickListener {
                block.invoke()
            }
        } else {
            iv_img.setOnClickListener(this)
        }
        // The long-click consumer is attached only when the stored host, which defaults to
        // DEFAULT_HOST, equals this exact string.
        if (SystemDefaults.getInstance().getValue(ConfigConstant.KEY_HOST, ConfigConstant.DEFAULT_HOST) == "test.api.app.example") {
            iv_img.setOnLongClickListener(LongClickConsumer)
        }
        rl_help_close.setOnClickListener(this)
        // Restores the closed state that an earlier close tap saved.
        if (AppConfig.getInstance().helpClosed)
            closeView()
    }

    fun closeView() {
        rl_help_close.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_img -> {
                val isNetworkConnected  = NetworkChecker.getNetworkType(activity)
                // A network type of 0 stops here, so no analytics event is sent and no login check
                // runs while offline.
                if (isNetworkConnected == 0) {
                    UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
                    return
                }
                val readGro2 = HashMap<String, Any>()
                readGro2["buttom_name"] ="联系顾问"
                readGro2["from_page"] =tag
                readGro2["from_pageposition"] ="右下角"
                AnalyticsHelper.trackEvent(activity, "yz_lxgw", readGro2)

                BaseActivity.checkLoginFor(activity, 0)
            }
            // This branch hides nothing itself. The saved flag takes effect on the next initView
            // call.
            R.id.rl_help_close -> {
                //点击关闭页面，记录关闭状态并发一个事件
                Logger.e("somao--", "   关闭页面")
                AppConfig.getInstance().helpClosed = true
                EventBus.getDefault().post(EventBusBean(10016))

            }
            R.id.rl_play -> {
                Logger.e("somao--", "   ")
            }
        }


    }

    /**
     * Returning true consumes the long press, so no further long-click handling runs for the
     * image.
     */
    object LongClickConsumer : View.OnLongClickListener {
        override fun onLongClick(p0: View?): Boolean {
            return true
        }

    }
}
