/*
 * Opens the app's preferences once and registers them, a GamesRepository over them, and new
 * WidgetIntents, WidgetComponent and EventBus instances in the Injector. This happens before any
 * Lazy from inject is read, so widget code finds these instances. Then it installs a default
 * Picasso as the process-wide singleton.
 */
package ru.yandex.genregames.match3

import android.app.Application
import android.content.SharedPreferences

import com.squareup.picasso.Picasso

import di.Injector

import events.EventBus

import widget.GamesRepository
import widget.WidgetComponent
import widget.WidgetIntents

/**
 * The app's start: registers what the games widget injects and sets up Picasso.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        val preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        Injector.register(SharedPreferences::class.java, preferences)
        Injector.register(GamesRepository::class.java, GamesRepository(preferences))
        Injector.register(WidgetIntents::class.java, WidgetIntents())
        Injector.register(WidgetComponent::class.java, WidgetComponent())
        Injector.register(EventBus::class.java, EventBus())
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
            // Set by an earlier Application of this process, as in a test host: that one stays.
        }
    }

    companion object {
        const val PREFERENCES_NAME = "match3"
    }
}
