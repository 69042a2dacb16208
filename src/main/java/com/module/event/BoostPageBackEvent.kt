package com.module.event

import com.module.BoostFunction

/** Posted when a function's result page closes; type is the function it showed. */
class BoostPageBackEvent(val type: BoostFunction)
