/*
 * Builds a shareable poster from a consultant's profile and lets the user save it or send it to
 * social apps. setData fills the inflated layout's text, avatar and QR code, and reveals only the
 * share buttons whose platform keys appear in the bean's shareInfo list. Each share handler and
 * the download button render the cl_wrapper view into a bitmap with loadBitmapFromView, save it
 * through FileUtils.saveBitmap under fileName, then hand the saved file to a share wrapper. Every
 * click listener is attached inside setData, so no button responds before setData has run and set
 * fileName.
 */
package com.norvino.sopan.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.ixrorel.basic.view.UIToast
import com.ixrorel.module.share.wrapper.ShareQQ
import com.ixrorel.module.share.wrapper.ShareWeChat
import com.ixrorel.module.share.wrapper.ShareWeibo
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zendemex.base.bean.ShareInfoBean
import com.norvino.sopan.bean.ConsultantHomeBean

import app.web.bridge.scroll.ConsultLevelHelper
import g.r.a.ui.ScreenUtils2
import shared.media.core.utils.QRCodeUtils

import java.io.File

// Consultant business card shared poster
class ShareBusinessCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 创建时间 用作文件名
     */
    private var currentMillis: Long = System.currentTimeMillis()

    /**
     * 文件名
     */
    private var fileName: String = ""
    /**
     * Inflates the poster layout into this FrameLayout itself, so every findViewById below
     * searches that inflated tree.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_business_card_share, this)
    }


    /**
     * 设置分享的平台按钮
     */
    private fun setBottomOperate(list: List<ShareInfoBean>) {
        // Buttons are only ever switched to VISIBLE here, so a platform missing from the list
        // keeps the visibility the layout gives it. Unknown platform keys are ignored, and a
        // duplicate key just sets the same listener again.
        for (it in list) {
            when (it.platform) {
                "qq" -> {
                    findViewById<LinearLayout>(R.id.ll_qq).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
                        shareQQ()
                    }
                }
                "weixin_moment" -> {
                    findViewById<LinearLayout>(R.id.ll_friend).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_friend).setOnClickListener {
                        shareFriend()
                    }
                }
                "weixin" -> {
                    findViewById<LinearLayout>(R.id.ll_weChat).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weChat).setOnClickListener {
                        shareWeChat()
                    }
                }
                "weibo" -> {
                    findViewById<LinearLayout>(R.id.ll_we).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_we).setOnClickListener {
                        shareWeiBo()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: ConsultantHomeBean, doctorId: String) {
        // Joins doctorId and the construction time, e.g. doctorId "42" with currentMillis 12345
        // gives "42-12345". currentMillis is fixed when the view is created, so calling setData
        // again with the same id reuses the same name.
        fileName = "$doctorId-${currentMillis}"   //设置文件名字
        val shareInfo = bean.shareInfo
        var URL = ""
        if (!shareInfo.isNullOrEmpty()) {
            // When several entries carry a linurl, the last non-empty one wins because the loop
            // keeps overwriting URL.
            shareInfo.forEach {
                if (!it.linurl.isNullOrEmpty()) {
                    URL = it.linurl
                }
            }
            //设置分享的平台按钮
            setBottomOperate(bean.shareInfo)
        }
        //二维码链接如果取shareInfo为空就取shareUrl
        if (URL.isNullOrEmpty() || URL == "null") {   //如果value 的值为空需要特殊处理为null字符串
            // Falls back to shareUrl when no linurl was found or the one found was the literal
            // text "null". If shareUrl is also empty or "null", URL keeps its previous value.
            val shareUrl = bean.shareUrl
            if (!shareUrl.isNullOrEmpty() && shareUrl != "null") {
                URL = shareUrl
            }
        }
        //设置等级类型
        val intention = ConsultLevelHelper.getLevelName(bean.intention)
        //如果等级类型为空就不展示了
        if (!intention.isNullOrEmpty() && intention != "null") {
            findViewById<AppCompatTextView>(R.id.tv_type).text = intention
            findViewById<AppCompatTextView>(R.id.tv_type).visibility = View.VISIBLE
        }

        // This check is the exact complement of the one above, so tv_type always ends up either
        // VISIBLE with the level name or GONE.
        if (intention.isNullOrEmpty() || intention == "null") {
            findViewById<AppCompatTextView>(R.id.tv_type).visibility = View.GONE
        }

        //头像
        if (!bean.consultantVo.covers.isNullOrEmpty()) {
            // Only the first cover is used. Here and for the fields below, an empty or "null"
            // value leaves the view with whatever it already shows.
            val image = bean.consultantVo.covers[0].image
            if (!image.isNullOrEmpty() && image != "null") {
                findViewById<SimpleDraweeView>(R.id.sdv_header).setImageURI(image)
            }
        }

        //用户实名
        if (!bean.consultantVo.realName.isNullOrEmpty() && bean.consultantVo.realName != "null") {
            findViewById<AppCompatTextView>(R.id.tv_name).text = bean.consultantVo.realName
        }
        //证书
        val certificates = bean.certificates
        // A null list is skipped. The loop visits every certificate but reads only index 0.
        certificates?.forEachIndexed { index, certificates ->
            if (index == 0) {
                if (!certificates.name.isNullOrEmpty() && certificates.name != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_level).text = certificates.name
                }
            }
        }
        //精通
        var serviceStr = bean.serviceStr
        if (!serviceStr.isNullOrEmpty() && serviceStr != "null") {
            if (serviceStr.endsWith("/")) {
                // Removes a single trailing slash, e.g. "A/B/" becomes "A/B", while "A//" becomes
                // "A/".
                serviceStr = serviceStr.substring(0, serviceStr.length - 1)
            }
            findViewById<AppCompatTextView>(R.id.tv_service).text = serviceStr
        }
        //设置地区
        if (!bean.cityName.isNullOrEmpty() && bean.cityName != "null") {
            findViewById<AppCompatTextView>(R.id.tv_location).text = bean.cityName
        }

        //小时
        findViewById<AppCompatTextView>(R.id.tv_hour).text = "${bean.consultTime}+小时经验"
        //年
        findViewById<AppCompatTextView>(R.id.tv_year).text = "从业${bean.consultantVo.workingYears}年"
        //设置简介文案
        if (!bean.consultationMessage.isNullOrEmpty() && bean.consultationMessage != "null") {
            findViewById<AppCompatTextView>(R.id.tv_introduce).text = bean.consultationMessage
        }

        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            // Only hides the view. Nothing is removed or cleared, so making it VISIBLE again shows
            // the same poster.
            this@ShareBusinessCardView.visibility = View.GONE
        }
        //设置年标志
        if (bean.yearCheck == 0) {   //是否展示年标志
            // A yearCheck of 0 uses INVISIBLE rather than GONE, so the badge still takes up its
            // space. Any other value shows it.
            findViewById<AppCompatImageView>(R.id.tv_throw_year).visibility = View.INVISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.tv_throw_year).visibility = View.VISIBLE
        }

        //设置二维码
        val bitmap = QRCodeUtils.createQRCode(URL, ScreenUtils2.dp2px(50f), ScreenUtils2.dp2px(50f))
        // The QR code is requested at 50dp square in pixels. When createQRCode returns null,
        // iv_qr_code keeps its current image.
        if (bitmap != null) {
            findViewById<AppCompatImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
        }

        //点击事件
        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener {
            // The poster is rendered from cl_wrapper at its current size on each tap, and every
            // save reuses the same fileName.
            val cl_wrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
            val saveImageToGallery = FileUtils.saveBitmap(loadBitmapFromView(cl_wrapper), fileName, context)
            // The toast shows the string saveBitmap returned. Nothing is shown when that string is
            // null or empty.
            if (!saveImageToGallery.isNullOrEmpty() && saveImageToGallery.isNotEmpty()) {   //判断如果为空不展示
                UIToast.show(context, "图片已保存至${saveImageToGallery}")
            }
        }

        // Tapping fl_root hides the view in the same way as tv_cancel.
        findViewById<FrameLayout>(R.id.fl_root).setOnClickListener {
            this@ShareBusinessCardView.visibility = View.GONE
        }
    }

    /**
     * 朋友圈
     */
    private fun shareFriend() {
        // Follows the same steps as shareWeChat, except that it passes WXSceneTimeline instead of
        // WXSceneSession.
        val wrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
        //判断是否安装微信
        if (isWeChatAvailable(context)) {
            //生成bitmap
            val bitmap=loadBitmapFromView(wrapper)
            //保存图片到本地
            val saveImageToGallery = FileUtils.saveBitmap(bitmap, fileName, context)
            //判断后缀是jpg和jpeg
            val fileJPG = File(saveImageToGallery + "$fileName.jpg")
            // The saved file is found by appending "$fileName.jpg", then "$fileName.jpeg", to the
            // string saveBitmap returned. If neither file exists, nothing is shared and no message
            // is shown.
            if (fileJPG.exists()) {
                ShareWeChat().sharePicture(context, SendMessageToWX.Req.WXSceneTimeline, bitmap, fileJPG.absolutePath)
            } else {
                val filePNG = File(saveImageToGallery + "${fileName}.jpeg")
                if (filePNG.exists()) {
                    ShareWeChat().sharePicture(context, SendMessageToWX.Req.WXSceneTimeline, bitmap, filePNG.absolutePath)
                }
            }
        } else {
            UIToast.show(context, "微信没有安装～")
        }
    }

    /**
     * 分享到qq
     */
    private fun shareQQ() {
        //判断是否安装qq
        if (isQQClientAvailable(context)) {
            // No bitmap variable is kept here because ShareQQ.sharePicture takes only the file
            // path. The 2 is passed through as given.
            val wrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
            //保存图片到本地
            val saveImageToGallery = FileUtils.saveBitmap(loadBitmapFromView(wrapper), fileName, context)
            val fileJPG = File(saveImageToGallery + "$fileName.jpg")
            // Uses the same jpg-then-jpeg lookup as the other share methods.
            if (fileJPG.exists()) {
                ShareQQ().sharePicture(context, 2, fileJPG.absolutePath);
            } else {
                val filePNG = File(saveImageToGallery + "${fileName}.jpeg")
                if (filePNG.exists()) {
                    ShareQQ().sharePicture(context, 2, filePNG.absolutePath);
                }
            }
        } else {
            UIToast.show(context, "qq没有安装～")
        }
    }

    /**
     * 分享到微信
     */
    private fun shareWeChat() {
        //判断是否安装微信
        if (isWeChatAvailable(context)) {
            // The bitmap is kept so it can be sent along with the saved file's path.
            val wrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
            //生成bitmap
            val bitmap=loadBitmapFromView(wrapper)
            //保存图片到本地
            val saveImageToGallery = FileUtils.saveBitmap(bitmap, fileName, context)
            //判断后缀是jpg和jpeg
            val fileJPG = File(saveImageToGallery + "$fileName.jpg")
            if (fileJPG.exists()) {
                // WXSceneSession sends the image to a single chat, in contrast to the timeline
                // scene used in shareFriend.
                ShareWeChat().sharePicture(context, SendMessageToWX.Req.WXSceneSession, bitmap, fileJPG.absolutePath)
            } else {
                val filePNG = File(saveImageToGallery + "${fileName}.jpeg")
                if (filePNG.exists()) {
                    ShareWeChat().sharePicture(context, SendMessageToWX.Req.WXSceneSession, bitmap, filePNG.absolutePath)
                }
            }
        } else {
            UIToast.show(context, "微信没有安装～")
        }
    }

    /**
     * 分享到微博
     */
    private fun shareWeiBo() {
        //判断是否安装微博
        if (isWBClientAvailable(context)) {
            val wrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
            //生成bitmap
            val bitmap=loadBitmapFromView(wrapper)
            //保存图片到本地
            val saveImageToGallery = FileUtils.saveBitmap(bitmap, fileName, context)
            //判断后缀是jpg和jpeg
            val fileJPG = File(saveImageToGallery + "$fileName.jpg")
            // A new ShareWeibo is created on every tap, and init(context) must run before
            // shareImage.
            val shareWeibo = ShareWeibo()
            shareWeibo.init(context)
            if (fileJPG.exists()) {
                // context is cast to Activity, so this view must be built with an Activity
                // context, or the cast throws ClassCastException.
                shareWeibo.shareImage(context as Activity, bitmap, fileJPG.absolutePath)
            } else {
                val filePNG = File(saveImageToGallery + "${fileName}.jpeg")
                if (filePNG.exists()) {
                    shareWeibo.shareImage(context as Activity, bitmap,filePNG.absolutePath)
                }
            }
        } else {
            UIToast.show(context, "微博没有安装～")
        }
    }


    /**
     * 传递视图，转换为bitmap
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        // Uses the view's current laid-out size. A view that has not been laid out yet has width
        // or height 0, and Bitmap.createBitmap throws IllegalArgumentException for zero
        // dimensions.
        val w: Int = v.width
        val h: Int = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // layout is called with the view's existing bounds, so its position is unchanged. draw
        // then paints the view onto the ARGB_8888 canvas from its own top-left corner.
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(c)
        return bmp
    }

    /**
     * 是否安装qq
     */
    private fun isQQClientAvailable(context: Context): Boolean {
        val pm = context.packageManager
        // Scans every installed package the app can see and returns true on the first exact name
        // match. On Android 11 and later, this list only holds packages made visible to the app
        // through its manifest.
        val installedPackages = pm.getInstalledPackages(0)
        val size = installedPackages.size
        for (i in 0 until size) {
            val pi = installedPackages[i]
            val pn = pi.packageName
            // Install checks compare the package name only, so any installed package with this
            // name counts.
            if (pn == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    /**
     * 是否安装微信
     */
    private fun isWeChatAvailable(context: Context): Boolean {
        val pm = context.packageManager
        val installedPackages = pm.getInstalledPackages(0)
        val size = installedPackages.size
        for (i in 0 until size) {
            val pi = installedPackages[i]
            val pn = pi.packageName
            // Same scan as isQQClientAvailable with a different package name; shareFriend and
            // shareWeChat both rely on it.
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    /**
     * 是否安装微博
     */
    private fun isWBClientAvailable(context: Context): Boolean {
        val pm = context.packageManager
        val installedPackages = pm.getInstalledPackages(0)
        val size = installedPackages.size
        for (i in 0 until size) {
            val pi = installedPackages[i]
            val pn = pi.packageName
            // Same scan as the other two checks, used only by shareWeiBo.
            if (pn == "com.sina.weibo") {
                return true
            }
        }
        return false
    }
}
