package com.ixrorel.module.share.wrapper

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares a picture to the QQ app (type 2 is an image) by handing the file to it.
 */
class ShareQQ {

    fun sharePicture(context: Context, type: Int, path: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage("com.tencent.mobileqq")
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".file.provider", File(path)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
