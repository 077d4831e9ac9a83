package com.norvino.sopan.framework.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.dao.CurrentData
import java.lang.reflect.ParameterizedType

/**
 * A fragment that inflates getLayoutId(), then sets up its views in initUi and asks for its data
 * in loadData.
 */
abstract class IFragment<VM : IViewModel> : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun loadData()

    open fun initUi() {}

    /** The view model of the class this fragment names as VM, made on first use. */
    @Suppress("UNCHECKED_CAST")
    private val viewModelOnce: VM by lazy {
        val type = javaClass.genericSuperclass as ParameterizedType
        ViewModelProvider(this).get(type.actualTypeArguments[0] as Class<VM>)
    }

    fun getViewModel(): VM = viewModelOnce

    /** Hooks for the player's events (app.player.listener). */
    open fun onPlayerCompletion() {}

    open fun onPlayerNetUnConnected() {}

    open fun onPlayerReNetConnected() {}

    open fun onPlayerPrepared() {}

    open fun onPlayerRenderingStart() {}

    open fun onPlayerTrackChangedFail() {}

    open fun onPlayerTrackChangedSuccess() {}

    /** The login state now. */
    open fun isLogin(doIt: Boolean): Boolean = CurrentData.getInstance().isLogin

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        loadData()
    }
}
