/*
 * Builds a WeChat image message from the file at path and sends it through the WeChat SDK. The
 * result is whether sendReq accepted the request.
 */
package com.ixrorel.module.share.wrapper

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a picture to WeChat (scene: session or timeline) through the WeChat SDK.
 */
class ShareWeChat {

    fun sharePicture(context: Context, scene: Int, bitmap: Bitmap, path: String): Boolean {
        val message = WXMediaMessage(WXImageObject().apply { imagePath = path })
        val req = SendMessageToWX.Req()
        // The current time gives each request its own transaction string.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        return WXAPIFactory.createWXAPI(context, null).sendReq(req)
    }
}
