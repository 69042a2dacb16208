/*
 * Turns every posted or removed notification into a NotificationCountEvent that carries the
 * current active count. The connected service is exposed through a static reference, which is set
 * on connect and cleared on disconnect, so it is null whenever the listener is unbound.
 */
package com.module.cleannotification

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.module.event.NotificationCountEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts NotificationCountEvent whenever the notifications change; while connected it is held in
 * [instance] so that BoostListActivity can read and clear them.
 */
class NotificationListener : NotificationListenerService() {

    companion object {
        /**
         * Process-wide, and non-null only between onListenerConnected and onListenerDisconnected,
         * so every reader must null-check it.
         */
        var instance: NotificationListener? = null
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        instance = this
    }

    override fun onListenerDisconnected() {
        instance = null
        super.onListenerDisconnected()
    }

    /**
     * The count is read from activeNotifications after the change, so it is the new total rather
     * than a delta; sbn is never used.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        EventBus.getDefault().post(NotificationCountEvent(activeNotifications.size))
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        EventBus.getDefault().post(NotificationCountEvent(activeNotifications.size))
    }
}
