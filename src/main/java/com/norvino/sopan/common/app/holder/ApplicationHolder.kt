package com.norvino.sopan.common.app.holder

import android.app.Application
import com.zendemex.base.BaseApplication

/**
 * The running Application, for code that has no Context of its own; null before it starts.
 */
class ApplicationHolder private constructor() {

    fun getApplication(): Application? = BaseApplication.mContext as? Application

    companion object {
        val instance = ApplicationHolder()
    }
}
