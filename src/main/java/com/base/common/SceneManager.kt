/*
 * Remembers the last scene given to setScene; current stays null until the first call.
 */
package com.base.common

/**
 * Holds the scene the app is in.
 */
object SceneManager {
    enum class Scene { APP_SPLASH }

    var current: Scene? = null
        private set

    fun setScene(scene: Scene) {
        current = scene
    }
}
