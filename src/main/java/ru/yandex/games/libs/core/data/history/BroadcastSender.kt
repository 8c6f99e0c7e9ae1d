package ru.yandex.games.libs.core.data.history

import android.content.Context
import android.content.Intent

/** Sends the intent that this builds as a broadcast. */
fun ((Context) -> Intent).createBroadcastSender(): (Context) -> Unit =
    { context -> context.sendBroadcast(this(context)) }
