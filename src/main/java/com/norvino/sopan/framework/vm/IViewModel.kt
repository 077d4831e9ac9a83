package com.norvino.sopan.framework.vm

import androidx.lifecycle.ViewModel
import com.ixrorel.basic.bean.ResponseBean

/** Base of the app's view models. */
abstract class IViewModel : ViewModel() {

    /** A missing answer becomes a failed one (result -1), so callers read result and data only. */
    fun <T> dealDataBeforeUse(response: ResponseBean<T>?): ResponseBean<T> {
        return response ?: ResponseBean<T>().also { it.result = -1 }
    }
}
