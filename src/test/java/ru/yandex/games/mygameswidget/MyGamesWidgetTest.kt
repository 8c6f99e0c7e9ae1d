/*
 * Drives MyGamesWidget through the broadcasts a launcher sends, then reads the resulting
 * RemoteViews through the shadow AppWidgetManager. The playing history is written into the app's
 * shared preferences, and game pictures are served by a LoopbackServer. Picture loading runs on
 * other threads and reports through log lines, so finishedLoads counts those lines. waitFor
 * advances the looper clock in step with real time until the expected count is reached. Saved size
 * modes, known instances, the on-home-screen flag and event-bus posts are checked through the same
 * preferences and logs.
 */
package ru.yandex.games.mygameswidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import di.Injector

import events.EventBus

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

import ru.yandex.genregames.match3.App
import ru.yandex.genregames.match3.R

import testing.LoopbackServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import javax.imageio.ImageIO

import widget.WidgetGrid

/**
 * NATIVE graphics give real bitmaps, so pixel can read icon colors.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyGamesWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val provider = ComponentName(app, MyGamesWidget::class.java)
    private val preferences = app.getSharedPreferences(App.PREFERENCES_NAME, 0)
    /**
     * Holds /stalled.png requests until teardown counts down or 10 s pass, whichever comes first.
     */
    private val stalled = CountDownLatch(1)
    private val server = LoopbackServer { exchange ->
        when (exchange.requestURI.path) {
            "/red.png" -> {
                // A 40 by 40 opaque red PNG. Every other path gets a 404 with no body.
                val png = redPng()
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            }
            "/stalled.png" -> {
                stalled.await(10, TimeUnit.SECONDS)
                exchange.sendResponseHeaders(404, -1)
            }
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    @After
    fun tearDown() {
        // The latch is released first, so a handler still waiting on stalled returns at once
        // instead of delaying the stop.
        stalled.countDown()
        server.close()
    }

    @Test
    fun pinningShowsHistoryGamesWithIconsAndIntents() {
        // g2's picture path is not served, so its load gets a 404.
        history("g1" to "/red.png", "g2" to "/missing.png")
        pin(1)
        waitFor { finishedLoads() == 1 }
        // The update broadcast went async and is finished once the pictures are shown.
        val widget = shadowOf(app).getReceiversForIntent(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)).single()
        assertTrue(shadowOf(shadowOf(widget).originalPendingResult).future.isDone)

        val view = shadowOf(manager).getViewFor(1)
        val (firstIcon, firstTitle) = WidgetGrid.mainGridSlots[0]
        val (secondIcon, secondTitle) = WidgetGrid.mainGridSlots[1]
        assertEquals("Game g1", view.requireViewById<TextView>(firstTitle).text.toString())
        assertEquals("Game g2", view.requireViewById<TextView>(secondTitle).text.toString())
        // Loaded from the server and rounded: red inside, transparent in the corner.
        assertEquals(Color.RED, pixel(view, firstIcon, center = true))
        assertEquals(Color.TRANSPARENT, pixel(view, firstIcon, center = false))
        // The 404 gets the rounded placeholder.
        assertEquals(0xFF8D99AE.toInt(), pixel(view, secondIcon, center = true))
        assertEquals(Color.TRANSPARENT, pixel(view, secondIcon, center = false))
        // Only two games exist, so slots three to six are hidden but keep their space in the
        // layout.
        for ((icon, title) in WidgetGrid.mainGridSlots.drop(2)) {
            assertEquals(View.INVISIBLE, view.requireViewById<View>(icon).visibility)
            assertEquals(View.INVISIBLE, view.requireViewById<View>(title).visibility)
        }
        // With games to show, the message state is removed from the layout.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.my_games_widget_message_state).visibility)

        // The game id goes into the URI, and the title is carried as the title extra.
        val gameIntent = click(view, secondTitle)
        assertEquals("match3://pages/game/g2", gameIntent.dataString)
        assertEquals("Game g2", gameIntent.getStringExtra("title"))
        assertEquals("match3://pages/playing", click(view, R.id.my_games_widget_header_logo).dataString)
        assertEquals("match3://pages/playing", click(view, R.id.my_games_widget).dataString)

        // Pinning records the widget id as a string and saves size mode 0 for the new widget.
        assertEquals(setOf("1"), preferences.getStringSet("MY_GAMES_WIDGET_KNOWN_INSTANCES_KEY", null))
        assertEquals(0, preferences.getInt("MY_GAMES_WIDGET_SAVED_SIZE_MODE1", -1))
        pin(1)
        waitFor { finishedLoads() == 2 }
        // Updating id 1 again reloads its pictures but logs new-instance pinning only once,
        // because the id is already known.
        assertEquals(1, ShadowLog.getLogs().count { "new instance pinning" in it.msg })
    }

    @Test
    fun pinningWithEmptyHistoryShowsMessageState() {
        // An empty history leaves nothing to load, so plain idling is enough.
        pin(1)
        idle()

        val view = shadowOf(manager).getViewFor(1)
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.my_games_widget_message_state).visibility)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.my_games_widget_content).visibility)
        assertTrue(view.requireViewById<ImageView>(R.id.my_games_widget_message_state_icon).drawable != null)
        assertEquals(
            app.getString(R.string.my_games_widget_empty_state_text),
            view.requireViewById<TextView>(R.id.my_games_widget_message_state_text).text.toString()
        )
        assertEquals(
            app.getString(R.string.my_games_widget_empty_state_button),
            view.requireViewById<TextView>(R.id.my_games_widget_message_state_button).text.toString()
        )
        assertEquals("match3://pages/playing", click(view, R.id.my_games_widget_message_state_button).dataString)
    }

    @Test
    fun resizingSavesAndAppliesSizeMode() {
        history("g1" to "/red.png")
        pin(1)
        waitFor { finishedLoads() == 1 }

        // A minimum width of 320 dips saves mode 1 and shows the header button; 280 dips saves
        // mode 0 and hides it.
        resize(1, 320)
        waitFor { finishedLoads() == 2 }
        assertEquals(1, preferences.getInt("MY_GAMES_WIDGET_SAVED_SIZE_MODE1", -1))
        assertEquals(View.VISIBLE, headerButtonVisibility(1))

        resize(1, 280)
        waitFor { finishedLoads() == 3 }
        assertEquals(0, preferences.getInt("MY_GAMES_WIDGET_SAVED_SIZE_MODE1", -1))
        assertEquals(View.GONE, headerButtonVisibility(1))
    }

    @Test
    fun historyChangeUpdatesEveryWidgetWithItsSavedSizeMode() {
        pin(1)
        pin(2)
        idle()
        history("g1" to "/red.png")
        // Written straight into preferences; 7 is outside the modes the widget restores.
        preferences.edit().putInt("MY_GAMES_WIDGET_SAVED_SIZE_MODE1", 1)
            .putInt("MY_GAMES_WIDGET_SAVED_SIZE_MODE2", 7).commit()

        // One broadcast updates both widgets, hence two finished loads.
        MyGamesWidget.broadcastSender(app)
        waitFor { finishedLoads() == 2 }

        for (id in listOf(1, 2)) {
            val title = shadowOf(manager).getViewFor(id).requireViewById<TextView>(WidgetGrid.mainGridSlots[0].second)
            assertEquals("Game g1", title.text.toString())
        }
        assertEquals(View.VISIBLE, headerButtonVisibility(1))
        // An out-of-range saved mode falls back to the default, narrow mode, with a warning.
        assertEquals(View.GONE, headerButtonVisibility(2))
        assertEquals(
            listOf("can't restore size mode for id=2"),
            ShadowLog.getLogsForTag("MyGamesWidgetSizeModeUndefined").map { it.msg }
        )
    }

    @Test
    fun pictureStillLoadingAtTimeoutIsMissedAndGetsPlaceholder() {
        history("g1" to "/stalled.png")
        pin(1)
        // Ten seconds of looper time pass the loading deadline while the server still holds the
        // request. The load therefore finishes with one missed picture and shows the placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

        assertEquals(1, finishedLoads())
        assertTrue(ShadowLog.getLogs().any { "missed_count=1" in it.msg })
        val view = shadowOf(manager).getViewFor(1)
        assertEquals(0xFF8D99AE.toInt(), pixel(view, WidgetGrid.mainGridSlots[0].first, center = true))
    }

    @Test
    fun pinnedSuccessIsPostedToTheEventBus() {
        val events = mutableListOf<EventBus.Event>()
        Injector.inject(EventBus::class.java).value.subscribe { events.add(it) }

        // Setting the component makes the custom action reach only this provider.
        app.sendBroadcast(
            Intent("ru.yandex.games.mygameswidget.ACTION_WIDGET_SUCCESSFUL_PINNED").setComponent(provider)
        )
        idle()

        assertEquals(listOf(MyGamesWidget.PinnedSuccessAction), events)
    }

    @Test
    fun enabledDisabledAndDeletedAreRecorded() {
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
        idle()
        // Enabling the widget sets the on-home-screen flag.
        assertTrue(preferences.getBoolean("MY_GAMES_WIDGET_ON_HOME_SCREEN", false))

        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3)
        )
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider))
        idle()
        // Disabling clears the flag, and the deletion is logged with its id exactly once.
        assertTrue(!preferences.getBoolean("MY_GAMES_WIDGET_ON_HOME_SCREEN", true))
        assertEquals(
            listOf("MyGamesWidget unpinned from HS {appWidgetId=3}"),
            ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("MyGamesWidget unpinned") }
        )
    }

    private fun history(vararg games: Pair<String, String>) {
        val history = JSONArray()
        for ((id, path) in games) {
            // Each title is "Game" plus the id, and pictureUrl is an absolute loopback URL.
            history.put(JSONObject().put("id", id).put("title", "Game $id").put("pictureUrl", server.url(path)))
        }
        // commit is used rather than apply, so the write is finished before any broadcast reads
        // it.
        preferences.edit().putString("PLAYING_HISTORY", history.toString()).commit()
    }

    private fun pin(id: Int) {
        // Binding first lets the shadow manager hold views for this id, and the update then names
        // only that id.
        shadowOf(manager).bindAppWidgetId(id, provider)
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
    }

    private fun resize(id: Int, widthDips: Int) {
        val options = Bundle()
        // Only the minimum width is set, and the size mode is decided from it alone.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDips)
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options)
        )
    }

    private fun headerButtonVisibility(id: Int) =
        shadowOf(manager).getViewFor(id).requireViewById<View>(R.id.my_games_widget_header_button).visibility

    /**
     * ShadowLog is cleared between tests, so the count starts at zero each time.
     */
    private fun finishedLoads() =
        ShadowLog.getLogs().count { it.msg.startsWith("MyGamesWidgetPicturesLoadingFinished") }

    private fun pixel(view: View, iconId: Int, center: Boolean): Int {
        val bitmap = (view.requireViewById<ImageView>(iconId).drawable as BitmapDrawable).bitmap
        // The center pixel lies inside the rounded icon, while (0,0) sits in its corner.
        return if (center) bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) else bitmap.getPixel(0, 0)
    }

    /** Clicks the view and returns the intent of the activity it started. */
    private fun click(root: View, viewId: Int): Intent {
        // The click fires the view's PendingIntent, and idling lets the activity start be
        // recorded.
        root.requireViewById<View>(viewId).performClick()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, with the clock going about as fast as Picasso's own threads. */
    private fun waitFor(condition: () -> Boolean) {
        // Allows seven seconds of real time. Advancing 20 ms of looper time per 20 ms of sleep
        // keeps the widget's own timeouts in line with the picture threads.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(7)
        while (!condition() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    private fun redPng(): ByteArray {
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB)
        // Color.RED is the same opaque ARGB int that setRGB expects.
        for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, Color.RED)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
