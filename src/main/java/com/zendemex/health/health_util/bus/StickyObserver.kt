/*
 * Wraps an observer so that values set before it subscribed are skipped, by comparing a version
 * snapshot with the LiveData's counter.
 */
package com.zendemex.health.health_util.bus

import androidx.lifecycle.Observer

class StickyObserver<T>(
    private val stickyLiveData: RainDataBus.StickyLiveData<T>,
    private val sticky: Boolean, private val observer: Observer<in T>
) : Observer<T> {
    private var lastVersion: Int = stickyLiveData.mVersion

    override fun onChanged(t: T) {
        // Equal versions mean no new set since the last delivery, such as the replay when the
        // owner becomes active.
        if (lastVersion >= stickyLiveData.mVersion) {
            if (sticky && stickyLiveData.mStickyLiveData != null) {
                observer.onChanged(t)
            }
            return
        }
        lastVersion = stickyLiveData.mVersion
        observer.onChanged(t)
    }
}
