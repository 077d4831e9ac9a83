package com.norvino.sopan.base

import android.app.Dialog
import android.os.Bundle
import lib.app.base.dialog.LoadingDialog

/**
 * 带音频播放的课程页：音频准备时的加载框 mLoginOutDialog，用户取消它时回调 onLoadingDialogCancel
 */
abstract class MusicObserverActivity : IActivity() {

    val mLoginOutDialog: Dialog? by lazy {
        LoadingDialog(this).apply {
            setOnCancelListener { onLoadingDialogCancel() }
        }
    }

    open fun onLoadingDialogCancel() {
    }

    /** Runs once the screen is created, for the helpers that work on its views. */
    open fun doSomethingAfterOnCreate() {
    }

    /** The screen's own status bar look, on top of the default one. */
    open fun setupStatusBar() {
    }

    /** Course media started: anything else playing on the screen stops. */
    open fun stopWhatYouWant() {
    }

    open fun onPlayStart() {
    }

    /** The course media player is let go, with the screen. */
    open fun onPlayerRelease() {
    }

    override fun setStatusBar() {
        super.setStatusBar()
        setupStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doSomethingAfterOnCreate()
    }

    fun showLoadingDialog(text: String, cancelable: Boolean) {
        (mLoginOutDialog as LoadingDialog).run {
            setMessage(text)
            setCancelable(cancelable)
            show()
        }
    }

    fun dismissLoadingDialog() {
        if (mLoginOutDialog?.isShowing == true) {
            mLoginOutDialog?.dismiss()
        }
    }
}
