/*
 * Shows one image full screen from the "url" extra, and tapping the image closes the screen.
 * start() launches it for a result, and "isEdit" decides whether the toolbar shows. When both
 * permissions are granted, the permission callback goes on to selectImage(). The upload path sends
 * a file, shows the returned link and sets RESULT_UPLOADED with "linkUrl" in the result intent.
 * The image view is released when the activity is destroyed.
 */
package com.norvino.sopan.ui.me

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.common.Logger
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_bigpic.*
import java.io.File

class BigPicActivity : IActivity() {


    override fun initLayout(): Int {
        return R.layout.activity_bigpic
    }

    companion object {
        /**
         * start() passes REQUEST_CODE_EDIT, so the caller matches it in its own onActivityResult.
         * RESULT_UPLOADED is the result code set after a successful upload.
         */
        const val REQUEST_CODE_EDIT = 1
        const val RESULT_UPLOADED = 2;
        /**
         * Uses startActivityForResult, so mActivity must be an Activity. Both extras are always
         * written, even when url is empty.
         */
        fun start(mActivity: Activity, url: String, isEdit: Boolean) {
            val intent = Intent(mActivity, BigPicActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("isEdit", isEdit)
            mActivity.startActivityForResult(intent, REQUEST_CODE_EDIT)
        }

        const val REQUEST_CODE_PERMISSION = 5

    }


    override fun initView() {
        val url = intent.getStringExtra("url")
        // A missing "isEdit" extra defaults to false, so the toolbar is hidden unless the caller
        // asked for edit mode.
        if (intent.getBooleanExtra("isEdit", false)) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }
        // A null or empty url leaves the image view unloaded instead of calling setImageUrl.
        if (!url.isNullOrEmpty())
            image_view.setImageUrl(url)
        image_view.setOnClickListener {
            finish()
        }
    }

    private fun selectImage() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        image_view.release()
    }

    override fun onRequestData() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only REQUEST_CODE_PERMISSION is handled. Exactly two results are expected, one per
        // permission requested together. Any other count shows the prompt toast, including the
        // empty arrays Android returns when the request is cancelled.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.size != 2) {
                UIToast.show(
                    this, "请授权"
                )
            } else {
                // Both entries must be granted. If either one is denied, the same prompt toast is
                // shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    selectImage()
                } else {
                    UIToast.show(
                        this, "请授权"
                    )
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun upLoadFile(path: String?) {
        // The loading indicator is dismissed in both Response callbacks, onSuccess and onFailure.
        showLoading()
        // The upload task wraps File(path), and the results are observed on the main thread so the
        // callbacks can touch views. ResultSubscribe routes parsed results to the Response, while
        // the Consumer only prints raw stream errors.
        CompositeDisposable().add(
            HttpTool.just(
                null,
                InternalUploadTask("40000", File(path)),
                null
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean> {
                    override fun onSuccess(data: OssBean) {
                        // The link goes into this activity's own intent, which is then handed to
                        // setResult, so the caller reads "linkUrl" from the returned data. It is
                        // stored even when it is null.
                        intent.putExtra("linkUrl", data.linkUrl)
                        if (!data.linkUrl.isNullOrEmpty()) {
                            image_view.setImageUrl(data.linkUrl)
                        }
                        dismissLoading()
                        // The result is set but the activity is not finished. The caller receives
                        // it once the screen closes, for example on the image tap.
                        setResult(RESULT_UPLOADED, intent)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        dismissLoading()
                        Logger.e("upLoadImage--", "error $msg")
                    }

                }), object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                })
        )
    }
}
