package com.module.event

/** The number of notifications the listener sees now. */
class NotificationCountEvent(val count: Int)
