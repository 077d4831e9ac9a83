package com.norvino.sopan.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zendemex.base.BaseActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The user app's screens: BaseActivity's life cycle with the hooks initLayout, initView and
 * initViewModelAction. Requests bound to requestBinder end with the screen.
 */
abstract class IActivity : BaseActivity() {

    lateinit var mActivity: Activity
    lateinit var mContext: Context

    val requestBinder: CompositeDisposable
        get() = disposables

    open fun initLayout(): Int = 0

    open fun initView() {}

    open fun initViewModelAction() {}

    override fun getLayoutId(): Int = initLayout()

    override fun initParams() {
        initView()
        initViewModelAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mActivity = this
        mContext = this
        super.onCreate(savedInstanceState)
    }
}
