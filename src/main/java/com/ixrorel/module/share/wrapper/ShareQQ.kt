package com.ixrorel.module.share.wrapper

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Shares a picture to the QQ app (type 2 is an image) by handing the file to it.
 */
class ShareQQ {

    fun sharePicture(context: Context, type: Int, path: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage("com.tencent.mobileqq")
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
