/*
 * Inflates a help-entry layout and wires its controls: the header image either runs a
 * caller-supplied block or, through ClickProxy, checks connectivity, tracks an analytics event
 * with the page name and calls BaseActivity.checkLoginFor. addAction calls updateView first, so
 * the image and text follow the current ChatModeState mode. It reads AppConfig.helpClosed last, so
 * a close row dismissed earlier stays hidden. The close button uses the shared CloseClickListener,
 * which sets that same flag, while showView and hideView toggle the rl_play container separately.
 */
package com.norvino.sopan.ui.home.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.ixrorel.basic.cache.SystemDefaults
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.zendemex.base.BaseActivity

import com.norvino.sopan.common.app.holder.ApplicationHolder
import app.util.AnalyticsHelper
import app.util.ClickProxy
import com.zendemex.base.network.NetworkChecker
import app.route.ConsultRouter
import app.common.AppConfig
import com.zendemex.base.chat.ChatModeState

import kotlinx.android.synthetic.main.item_connect_help.view.*

class AssistantView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_connect_help, this)
    }

    // Hides only the rl_help_close row; nothing in this class shows it again.
    fun closeView() {
        rl_help_close.visibility = View.GONE
    }

    // Visibility is written only when it differs, so repeated calls leave the view untouched.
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

    // Mode 1 picks the robot_header branch; every other value, including unexpected ones, falls to
    // the kefu_header branch.
    fun updateView() {
        if (ChatModeState.getMode() == 1) {
            iv_img.setImageResource(R.drawable.robot_header)
            tv_content.text = "联系AI助手\n帮您了解更好的自己"
        } else {
            iv_img.setImageResource(R.drawable.kefu_header)
            tv_content.text = "联系咨询顾问\n帮您推荐咨询师"
        }
    }

    // Each call replaces the earlier click listeners, because a view keeps only one click
    // listener.
    @SuppressLint("SetTextI18n")
    fun addAction(fromPage: String, block: (() -> Unit)? = null) {
        updateView()
        // A supplied block skips the network check, analytics and login check, and is attached
        // without ClickProxy.
        if (block != null) {
            iv_img.setOnClickListener {
                block.invoke()
            }
        } else {
            iv_img.setOnClickListener(ClickProxy(View.OnClickListener {
                // A network type of 0 shows a toast, only when the application is non-null, and
                // returns before tracking or login.
                if (NetworkChecker.getNetworkType(context) == 0) {
                    ApplicationHolder.instance.getApplication()?.let {
                        UIToast.show(
                            it,
                            "网络连接失败，请检查您的网络设置"
                        )
                    }
                    return@OnClickListener
                }
                val map = HashMap<String, Any>()
                map["buttom_name"] = "联系顾问"
                map["from_page"] = fromPage
                map["from_pageposition"] = "右下角"
                AnalyticsHelper.trackEvent(context, "yz_lxgw", map)

                BaseActivity.checkLoginFor(context, 0)
            })
        )
        }
        // All instances share this singleton, so closing any one of them sets the global flag.
        rl_help_close.setOnClickListener(ClickProxy(CloseClickListener))
        // Test environment only: a long press opens the course home page
        if (SystemDefaults.getInstance().getValue(ConfigConstant.KEY_HOST, ConfigConstant.DEFAULT_HOST) =="test.api.sample-app.example"){
            iv_img.setOnLongClickListener {
                ConsultRouter.instance.open(context,"zdhealth://course/home?containerId=20103&pageType=1001&appBusinessId=101")
                // Returning true consumes the long press, so no click follows it.
                return@setOnLongClickListener true
            }
        }
        // This runs after the listeners are wired, so a dismissed row is hidden again on every
        // setup.
        if (AppConfig.getInstance().helpClosed) {
            closeView()
        }
    }

}
