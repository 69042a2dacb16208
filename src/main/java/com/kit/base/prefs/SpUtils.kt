/*
 * Wraps a single SharedPreferences file behind typed get and put calls, all going through one
 * lazily made instance.
 */
package com.kit.base.prefs

import android.content.Context
import android.content.SharedPreferences
import com.kit.base.GlobalContext

/**
 * The app's one key-value store: a single SharedPreferences file.
 */
class SpUtils private constructor() {
    /**
     * Looked up on each call; Android caches preferences by name, so the same object comes back,
     * and GlobalContext must already be set.
     */
    private val prefs: SharedPreferences
        get() = GlobalContext.get().getSharedPreferences("sp_utils", Context.MODE_PRIVATE)

    /**
     * Reading a key stored as another type throws ClassCastException.
     */
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    /**
     * Every put uses apply: the value is readable at once, the disk write happens later.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    /**
     * The elvis covers the nullable platform return, so callers always get a String.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        // lazy is synchronized by default, so concurrent first calls share one instance.
        private val sInstance by lazy { SpUtils() }
        fun getInstance(): SpUtils = sInstance
    }
}
