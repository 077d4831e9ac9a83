package com.norvino.sopan.framework.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norvino.sopan.framework.vm.IViewModel
import com.zendemex.base.dao.CurrentData

/**
 * A fragment that inflates getLayoutId(), then sets up its views in initUi and asks for its data
 * in loadData.
 */
abstract class IFragment<VM : IViewModel> : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun loadData()

    open fun initUi() {}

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
