/*
 * Keeps one StickyLiveData per event name in a concurrent map, created on the first with() call
 * for that name and reused after. Each setValue or postValue bumps a version counter. Every
 * lifecycle observer is wrapped in a StickyObserver that snapshots this counter, so a value that
 * existed before subscribing is skipped unless the caller asked for sticky delivery. A wrapper map
 * lets removeObserver find the registered wrapper, and owner destruction clears that mapping.
 */
package com.zendemex.health.health_util.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

object RainDataBus {

    private val eventMap = ConcurrentHashMap<String, StickyLiveData<*>>()

    fun <T> with(eventName: String): StickyLiveData<T> {
        // The cast is unchecked, so the caller's T is taken as given for whatever instance is
        // stored under the name.
        var liveData: StickyLiveData<T>? = eventMap[eventName] as StickyLiveData<T>?
        if (liveData == null) {
            liveData = StickyLiveData(eventName)
            eventMap[eventName] = liveData
        }
        return liveData
    }

    class StickyLiveData<T>(private val eventName: String) : LiveData<T>() {
        var mStickyLiveData: T? = null
        /**
         * Incremented on each set or post; for posts this happens at call time, before delivery on
         * the main thread. Example: an observer created at version 3 receives the next set, which
         * makes it 4.
         */
        var mVersion = 0
        /** The wrapper registered for each caller's observer, so removeObserver finds it. */
        private val wrappers = ConcurrentHashMap<Observer<in T>, Observer<in T>>()

        /**
         * The sticky copy is stored before setValue so sticky observers can tell a value exists.
         */
        fun setStickyData(stickyData: T) {
            mStickyLiveData = stickyData
            setValue(stickyData)
        }

        public override fun setValue(value: T?) {
            mVersion++
            super.setValue(value)
        }

        public override fun postValue(value: T?) {
            mVersion++
            super.postValue(value)
        }

        fun postStickyData(stickyData: T) {
            mStickyLiveData = stickyData
            postValue(stickyData)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            observeSticky(owner, false, observer)
        }

        fun observeSticky(owner: LifecycleOwner, sticky: Boolean, observer: Observer<in T>) {
            // When the last owner observing this name is destroyed, the bus entry is dropped, so a
            // later with() creates a fresh instance.
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // Drops the caller-to-wrapper mapping once the owner is gone.
                    if (event == Lifecycle.Event.ON_DESTROY) wrappers.remove(observer)
                    if (event == Lifecycle.Event.ON_DESTROY && !hasObservers()) {
                        eventMap.remove(eventName)
                    }
                }
            })
            // Calls super so this class's observe override is not re-entered; the wrapper is
            // stored under the caller's observer.
            super.observe(owner, StickyObserver(this, sticky, observer).also { wrappers[observer] = it })
        }

        override fun removeObserver(observer: Observer<in T>) {
            // Falls back to the given observer when it was never wrapped, such as one added with
            // observeForever.
            val registered: Observer<in T> = wrappers.remove(observer) ?: observer
            super.removeObserver(registered)
        }
    }
}
