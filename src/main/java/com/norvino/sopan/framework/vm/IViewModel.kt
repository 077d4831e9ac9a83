package com.norvino.sopan.framework.vm

import androidx.lifecycle.ViewModel
import com.ixrorel.basic.bean.ResponseBean
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Base of the app's view models. Requests added to getDisposables() end with the model. */
open class IViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    fun getDisposables(): CompositeDisposable = disposables

    override fun onCleared() {
        disposables.clear()
    }

    /** A missing answer becomes a failed one (result -1), so callers read result and data only. */
    fun <T> dealDataBeforeUse(response: ResponseBean<T>?): ResponseBean<T> {
        return response ?: ResponseBean<T>().also { it.result = -1 }
    }
}
