/*
 * Writes one boolean under a fixed key. The core-ktx edit block applies the change asynchronously,
 * since commit defaults to false.
 */
package ru.yandex.games.mygameswidget

import android.content.SharedPreferences

import androidx.core.content.edit

/**
 * Remembers whether any instance of the games widget is on the home screen.
 */
object MyGamesWidgetPreferences {
    const val MY_GAMES_WIDGET_ON_HOME_SCREEN_KEY = "MY_GAMES_WIDGET_ON_HOME_SCREEN"

    @JvmStatic
    fun setOnHomeScreen(preferences: SharedPreferences, onHomeScreen: Boolean) {
        preferences.edit { putBoolean(MY_GAMES_WIDGET_ON_HOME_SCREEN_KEY, onHomeScreen) }
    }
}
