/*
 * Stores the help-closed flag in AppConfig, then posts EventBusBean(10016) on the default EventBus
 * for subscribers.
 */
package com.norvino.sopan.ui.home.widget

import android.view.View
import com.norvino.sopan.bean.EventBusBean
import app.common.AppConfig
import org.greenrobot.eventbus.EventBus

object CloseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AppConfig.getInstance().helpClosed = true
        EventBus.getDefault()
            .post(EventBusBean(10016))
    }
}
