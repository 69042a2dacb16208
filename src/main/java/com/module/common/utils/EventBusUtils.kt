/*
 * Wraps the default EventBus so that registering twice is harmless: register skips a subscriber
 * that is already registered, while unregister always delegates.
 */
package com.module.common.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
