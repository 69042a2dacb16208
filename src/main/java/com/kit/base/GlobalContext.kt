/*
 * Keeps one application Context for code that has none; init must run before get, which otherwise
 * throws as the field is lateinit.
 */
package com.kit.base

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context, set once by the Application (or a receiver started before it).
 */
@SuppressLint("StaticFieldLeak")
object GlobalContext {
    private lateinit var context: Context

    fun init(context: Context) {
        // Falls back to the given context when applicationContext is null; calling init again
        // replaces the stored one.
        this.context = context.applicationContext ?: context
    }

    fun get(): Context = context
}
