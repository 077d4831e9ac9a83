package com.norvino.sopan.api

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import kotlin.coroutines.cancellation.CancellationException

/** Runs one API call; a thrown error comes back as a ResponseBean carrying its code and message. */
suspend fun <T> apiCall(call: suspend () -> ResponseBean<T>?): ResponseBean<T>? {
    return try {
        call()
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        Log.e("HealthRequest", "request error", e)
        ApiException.fromThrowable(e).toResponse()
    }
}
