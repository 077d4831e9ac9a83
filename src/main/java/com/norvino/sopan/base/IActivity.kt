package com.norvino.sopan.base

import android.app.Activity
import android.view.View
import com.norvino.sopan.dialog.MusicListDialog2
import com.zendemex.base.BaseActivity
import playbar.ui.MusicCache
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The user app's screens: BaseActivity's life cycle and hooks (initLayout, initView,
 * initViewModelAction). Requests bound to requestBinder end with the screen.
 */
abstract class IActivity : BaseActivity() {

    /** The same CompositeDisposable as disposables (a field, for the Java screens). */
    @JvmField
    val requestBinder: CompositeDisposable = disposables

    /** This screen, for the Java screens that pass it where an Activity or a Context is needed. */
    @JvmField
    val context: Activity = this

    /** The screen's own work when back closes it (a result to hand back, media to stop). */
    open fun doSelfOperate(): Boolean = false

    /** Opens the playing music list (the floating play bar's list button). */
    open fun showPlayList() {
        MusicListDialog2(this, MusicCache.currentId, true).apply {
            setData(MusicCache.songsList)
            show()
        }
    }

    /** Loads the screen's data, once its views and observers are set up. */
    open fun loadData() {
    }

    override fun initParams() {
        super.initParams()
        loadData()
        setupFont()
        onInitRequest()
    }

    /** Hooks of the user app's screens; the defaults change nothing. */
    open fun getNavigationType(): Int = 0

    open fun getTopBarStyle(): Int = 0

    open fun getHeaderHeight(): Int = 0

    open fun getPageTitle(): String = ""

    open fun isFullScreen(): Boolean = false

    open fun onInitConfig() {
    }

    open fun getThemeMode(): Int = 0

    open fun onPrepareView() {
    }

    open fun enableOptionalFeature(): Boolean = true

    open fun setupFont() {
    }

    /** Runs once the screen is set up, for a request or check it makes on opening. */
    open fun onInitRequest() {
    }

    open fun checkPhonePermission() {
    }

    open fun getViewById(id: Int): View? = findViewById(id)

    open fun clearViewCache() {
    }

    /** Hooks of the interest-circle screens; the defaults change nothing. */
    open fun onPostInit() {
    }

    open fun initExtras() {
    }

    open fun onSetupData() {
    }

    open fun onPrepare() {
    }

    open fun onPageLoaded() {
    }

    open fun refreshData() {
    }

    open fun getTitleBarMode(): Int = 0

    open fun getDefaultStatus(): Int = 0

    open fun getPageType(): Int = 0

    open fun getStatusBarStyle(): Int = 0

    open fun getTabIndex(): Int = 0

    /** True when the screen handled back itself. */
    open fun onBackPressedSupport(): Boolean = false

    override fun onBackPressed() {
        if (!onBackPressedSupport()) {
            doSelfOperate()
            super.onBackPressed()
        }
    }
}
