package com.zendemex.ws.ui.me

import com.ixrorel.basic.log.Log
import io.reactivex.rxjava3.functions.Consumer

/** Logs an upload that failed before it reached the server. */
object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("MeFragment", t)
    }
}
