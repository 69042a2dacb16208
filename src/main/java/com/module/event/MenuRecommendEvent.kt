package com.module.event

import com.module.BoostFunction

/** Asks the home page to open the entry of function, as if it were clicked. */
class MenuRecommendEvent(val function: BoostFunction)
