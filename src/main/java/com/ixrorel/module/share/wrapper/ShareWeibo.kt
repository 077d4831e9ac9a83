/*
 * Starts an ACTION_SEND to the Weibo app with the image at path as a content URI. startActivity
 * throws ActivityNotFoundException when no Weibo activity takes it.
 */
package com.ixrorel.module.share.wrapper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares a picture to the Weibo app by handing the file to it.
 */
class ShareWeibo {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    fun shareImage(activity: Activity, bitmap: Bitmap, path: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage("com.sina.weibo")
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".file.provider", File(path)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
