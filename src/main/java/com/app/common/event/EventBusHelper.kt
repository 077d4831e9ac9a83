package com.app.common.event

import org.greenrobot.eventbus.EventBus

/** Registers a subscriber with the default EventBus at most once, and unregisters it if it is. */
class EventBusHelper private constructor() {

    companion object {
        private val instance = EventBusHelper()

        fun get(): EventBusHelper = instance
    }

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
