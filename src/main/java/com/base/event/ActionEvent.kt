package com.base.event

/**
 * Posted on EventBus for a notification action handled while MainActivity is on top
 * (4 screen locked, 7 screen unlocked).
 */
class ActionEvent(val action: Int)
