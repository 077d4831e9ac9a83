package app.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/** A countdown that ticks once a second on the main thread. */
class RxTimer {

    interface TickListener {
        /** count is the number of ticks so far, from 1. */
        fun onTick(count: Long)
    }

    var disposable: Disposable? = null

    /** Ticks seconds times; a new start replaces the running one. */
    fun start(seconds: Long, listener: TickListener) {
        cancel()
        disposable = Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener.onTick(it) }
    }

    /** Deadlines (epoch ms) of the list rows that count down, by position. */
    val deadlines = HashMap<Int, Long>()

    /** Milliseconds left for the row at position; Long.MAX_VALUE when it has no deadline. */
    fun getRemainingTime(position: Int): Long {
        return deadlines[position]?.let { it - System.currentTimeMillis() } ?: Long.MAX_VALUE
    }

    fun formatRemainingTime(position: Int): String {
        return formatTime(getRemainingTime(position) / 1000)
    }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }

    companion object {
        /** Seconds as HH:mm:ss, or mm:ss under an hour; e.g. 90 gives "01:30". */
        fun formatTime(seconds: Long): String {
            val s = if (seconds < 0) 0 else seconds
            return if (s >= 3600) {
                String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
            } else {
                String.format("%02d:%02d", s / 60, s % 60)
            }
        }
    }
}
