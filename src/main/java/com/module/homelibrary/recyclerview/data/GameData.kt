package com.module.homelibrary.recyclerview.data

/**
 * A game list row: type 1 shows [image], type 2 shows [icon].
 */
data class GameData(val type: Int, val image: String?, val icon: String?, val title: String?, val subTitle: String?)
