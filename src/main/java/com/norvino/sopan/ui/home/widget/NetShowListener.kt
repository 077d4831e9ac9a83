/*
 * Singleton used by HomeHolderView; its show callback does nothing.
 */
package com.norvino.sopan.ui.home.widget

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView

object NetShowListener :
    AliyunVodPlayerView.OnNetViewShowListener {
    override fun show() {
    }
}
