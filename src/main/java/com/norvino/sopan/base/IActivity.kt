package com.norvino.sopan.base

import com.zendemex.base.BaseActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The user app's screens: BaseActivity's life cycle and hooks (initLayout, initView,
 * initViewModelAction). Requests bound to requestBinder end with the screen.
 */
abstract class IActivity : BaseActivity() {

    val requestBinder: CompositeDisposable
        get() = disposables
}
