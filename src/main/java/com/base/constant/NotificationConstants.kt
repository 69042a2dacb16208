/*
 * Action names for the screen locked and unlocked states.
 */
package com.base.constant

object NotificationConstants {
    const val SCREEN_LOCKED = "com.elrivel.action.SCREEN_LOCKED"
    const val SCREEN_UNLOCKED = "com.elrivel.action.SCREEN_UNLOCKED"
}
