/*
 * Draws a home-screen widget listing the user's games. On each update or resize it picks a Wide or
 * Narrow mode from the reported minimum width, saves it per widget id in SharedPreferences, then
 * asks GamesRepository for the games. An empty list gets a message state at once. Otherwise every
 * picture URL is fetched through Picasso into PictureTarget objects that share one
 * PicturesLoadingTask and one PicturesLoadedHandler, which builds and pushes the final view. An
 * ACTION_PLAYING_HISTORY_CHANGED broadcast restores each instance's saved mode and redraws it.
 */
package ru.yandex.games.mygameswidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.edit

import appwidget.ResizableAppWidgetProvider

import bundles.formatBundle

import com.squareup.picasso.Picasso
import com.yandex.metrica.YandexMetrica

import di.Injector

import dimens.dp

import events.EventBus

import ru.yandex.games.libs.core.data.history.createBroadcastSender
import ru.yandex.genregames.match3.R

import widget.DefaultSizeModeApplier
import widget.GamesRepository
import widget.IconTransformation
import widget.PictureTarget
import widget.PicturesLoadingTask
import widget.SizeMode
import widget.SizeModeApplier
import widget.WidgetComponent
import widget.WidgetIntents

/**
 * The starting cell width and height come from integer resources handed to the base provider.
 */
class MyGamesWidget : ResizableAppWidgetProvider(
    R.integer.initial_my_games_widget_cells_width,
    R.integer.initial_my_games_widget_cells_height
) {

    /**
     * Posted to the EventBus when an ACTION_WIDGET_SUCCESSFUL_PINNED broadcast arrives.
     */
    object PinnedSuccessAction : EventBus.Event

    /**
     * Rounded placeholder built on the first setPlaceholderIcon call and reused for every later
     * empty icon slot handled by this provider object.
     */
    private var cachedPlaceholder: Bitmap? = null

    /**
     * Each dependency is a lazy from Injector, and the getters near the end read its value, so
     * nothing is resolved until first use.
     */
    private val gamesRepositoryLazy = Injector.inject(GamesRepository::class.java)
    private val pinnerLazy = Injector.inject(WidgetIntents::class.java)
    private val componentLazy = Injector.inject(WidgetComponent::class.java)
    private val preferencesLazy = Injector.inject(android.content.SharedPreferences::class.java)
    private val eventsLazy = Injector.inject(EventBus::class.java)

    override fun onWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    ) {
        // Only the minimum width decides the mode: 280 dp stays Narrow and 281 dp becomes Wide.
        val sizeInDips = Size(
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        )
        component.analytics.reportEvent(
            "MyGamesWidget size changed by user",
            mapOf("size in dips" to sizeInDips)
        )
        // Widgets wider than 280dp get the wide layout mode
        val sizeMode = if (sizeInDips.width > 280) SizeMode.Wide else SizeMode.Narrow
        // The mode is stored as its ordinal under the prefix plus the widget id, so id 42 writes
        // MY_GAMES_WIDGET_SAVED_SIZE_MODE42. onReceive restores it by the same key, so reordering
        // SizeMode entries would change what stored values mean.
        preferences.edit {
            putInt(MY_GAMES_WIDGET_SAVED_SIZE_MODE + appWidgetId, sizeMode.ordinal)
            component.analytics.log(
                AF_EVENT_WIDGET_SAVE_SIZE_MODE,
                "on resize save size mode for id=$appWidgetId"
            )
        }
        // The mode is applied to the views only on the grid path, by PicturesLoadedHandler; the
        // empty state ignores it.
        updateWidget(appWidgetId, appWidgetManager, context, SizeModeApplier(sizeMode))
    }

    /**
     * Runs for a widget id on update: it first records whether the id is new, then saves and
     * applies the size mode the same way a resize does.
     */
    override fun onWidgetUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, bundle: Bundle?
    ) {
        preferences.run {
            val knownInstances = getStringSet(MY_GAMES_WIDGET_KNOWN_INSTANCES_KEY, null)
            val isNew = knownInstances == null || !knownInstances.contains(appWidgetId.toString())
            if (isNew) {
                // remember the instance so its pinning is reported only once
                val newInstances = knownInstances?.let(::HashSet) ?: HashSet()
                newInstances.add(appWidgetId.toString())
                edit {
                    putStringSet(MY_GAMES_WIDGET_KNOWN_INSTANCES_KEY, newInstances)
                }
                component.analytics.reportEvent(
                    "MyGamesWidget new instance pinning to HS started",
                    mapOf("appWidgetId" to appWidgetId)
                )
            }
        }
        val sizeInDips = Size(
            bundle!!.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        )
        // Widgets wider than 280dp get the wide layout mode
        val sizeMode = if (sizeInDips.width > 280) SizeMode.Wide else SizeMode.Narrow
        preferences.edit {
            putInt(MY_GAMES_WIDGET_SAVED_SIZE_MODE + appWidgetId, sizeMode.ordinal)
            component.analytics.log(
                AF_EVENT_WIDGET_SAVE_SIZE_MODE,
                "on update save size mode for id=$appWidgetId"
            )
        }
        updateWidget(appWidgetId, appWidgetManager, context, SizeModeApplier(sizeMode))
    }

    /**
     * Loads the game list, then either draws the empty message state at once or starts picture
     * loading, which ends in PicturesLoadedHandler drawing the grid.
     */
    fun updateWidget(
        appWidgetId: Int, appWidgetManager: AppWidgetManager, context: Context,
        sizeMode: (RemoteViews) -> Unit
    ) {
        gamesRepository.loadGameItems { gameItems ->
            component.analytics.reportEvent("MyGamesWidgetGamesObtained", mapOf("games_count" to gameItems.size))
            // With no games, the message state replaces the content and both its area and its
            // button open the playing page; no pictures load and goAsync is not called.
            if (gameItems.isEmpty()) {
                val appWidgetMinimalView = RemoteViews(context.packageName, R.layout.my_games_widget)
                appWidgetMinimalView.setViewVisibility(R.id.my_games_widget_message_state, View.VISIBLE)
                appWidgetMinimalView.setViewVisibility(R.id.my_games_widget_content, View.GONE)
                appWidgetMinimalView.setImageViewResource(R.id.my_games_widget_message_state_icon, R.drawable.empty_widget_icon)
                appWidgetMinimalView.setTextViewText(
                    R.id.my_games_widget_message_state_text,
                    context.getText(R.string.my_games_widget_empty_state_text)
                )
                val buttonText = context.getText(R.string.my_games_widget_empty_state_button)
                appWidgetMinimalView.setTextViewText(R.id.my_games_widget_message_state_button, buttonText)
                val openGameActionIntent = pinner.openPlayingPage(context)
                appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_message_state, openGameActionIntent)
                appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_message_state_button, openGameActionIntent)
                appWidgetManager.updateAppWidget(appWidgetId, appWidgetMinimalView)
            } else {
                // One URL per game, in game order and with duplicates kept; the handler later
                // looks up each game's result by this URL.
                val picturesUrls = gameItems.map { it.pictureUrl }
                val picturesLoader = PicturesLoadingTask(picturesUrls, context, IconTransformation())
                // goAsync is called before the Picasso requests start, so the broadcast is not
                // treated as finished when onReceive returns; PicturesLoadedHandler finishes it.
                // Only the first update of a broadcast gets the result, later ones get null.
                val pendingResult = goAsync()
                val onPicturesLoaded = PicturesLoadedHandler(
                    this, appWidgetManager, appWidgetId, context, sizeMode, gameItems, picturesLoader,
                    pendingResult
                )
                // Each request is tagged with the loader's hash code and the URL, and each
                // PictureTarget gets the loader, its URL and the shared handler.
                for (url in picturesLoader.picturesIds) {
                    var requestCreator = Picasso.get().load(url).tag("${picturesLoader.hashCode()}_$url")
                    // The transformation is added only when the loader has one; if transform
                    // returns null, the untransformed request is kept.
                    picturesLoader.transformer?.let {
                        requestCreator = requestCreator.transform(it) ?: requestCreator
                    }
                    requestCreator.into(PictureTarget(picturesLoader, url, onPicturesLoaded))
                }
            }
        }
    }

    /**
     * Puts the rounded placeholder into the given image view, decoding and drawing it only when no
     * cached bitmap exists yet.
     */
    fun setPlaceholderIcon(appWidgetMinimalView: RemoteViews, context: Context, iconId: Int) {
        val cachedPlaceholder = cachedPlaceholder ?: run {
            val iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.game_icon_placeholder)
            val cornerRadius = 8.dp.toFloat()
            // draw the placeholder clipped to a rounded rectangle
            val roundedIcon = Bitmap.createBitmap(iconBitmap.width, iconBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(roundedIcon)
            val paint = Paint()
            val rect = Rect(0, 0, iconBitmap.width, iconBitmap.height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -12434878
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            // SRC_IN keeps icon pixels only where the rounded rectangle was painted, so the
            // corners of the transparent bitmap stay clear.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(iconBitmap, rect, rect, paint)
            cachedPlaceholder = roundedIcon
            roundedIcon
        }
        appWidgetMinimalView.setImageViewBitmap(iconId, cachedPlaceholder)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            component.analytics.reportEvent("MyGamesWidget unpinned from HS", mapOf("appWidgetId" to id))
        }
    }

    /**
     * Clears the on-home-screen flag when the last instance is removed; onEnabled sets it again
     * when the first one is added.
     */
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        component.analytics.reportPlainEvent("MyGamesWidget all instances unpinned from HS")
        MyGamesWidgetPreferences.setOnHomeScreen(preferences, false)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MyGamesWidgetPreferences.setOnHomeScreen(preferences, true)
    }

    /**
     * Logs each non-null intent, then handles the two custom actions. The history-changed branch
     * returns early, so the base provider never sees that intent; the pinned branch falls through
     * to super.onReceive.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            component.run {
                analytics.log(
                    "MyGamesWidgetIntentReceived",
                    "action=${it.action}, data=${it.data}, extras=${it.extras?.let(::formatBundle)}"
                )
            }
        }
        when (intent?.action) {
            ACTION_PLAYING_HISTORY_CHANGED -> {
                if (context != null) {
                    val widgetManager = AppWidgetManager.getInstance(context)
                    val ids = widgetManager.getAppWidgetIds(ComponentName(context, MyGamesWidget::class.java))
                    ids.forEach { appWidgetId ->
                        val savedSizeModeIndex = preferences.getInt(MY_GAMES_WIDGET_SAVED_SIZE_MODE + appWidgetId, -1)
                        // A missing key (-1) gives null, and so does an index past the last
                        // SizeMode entry, which throws and is caught. Either case warns and falls
                        // back to DefaultSizeModeApplier.
                        val sizeMode = if (savedSizeModeIndex != -1) {
                            try {
                                SizeMode.values()[savedSizeModeIndex]
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        if (sizeMode != null) {
                            component.analytics.log(
                                "MyGamesWidgetUpdateOnDataChanged",
                                "data for widget id=$appWidgetId updated"
                            )
                            updateWidget(appWidgetId, widgetManager, context, SizeModeApplier(sizeMode))
                        } else {
                            component.analytics.warn(
                                AF_EVENT_WIDGET_SIZE_MODE_UNDEFINED,
                                "can't restore size mode for id=$appWidgetId"
                            )
                            updateWidget(appWidgetId, widgetManager, context, DefaultSizeModeApplier)
                        }
                    }
                }
                return
            }
            // The confirmed pinning is reported both through the metrics client directly and
            // through the component's analytics, then PinnedSuccessAction is posted.
            ACTION_WIDGET_SUCCESSFUL_PINNED -> {
                component.analytics.run {
                    YandexMetrica.reportEvent("MyGamesWidget new instance actually pinned to HS")
                    sendEvent("MyGamesWidget new instance actually pinned to HS", emptyMap())
                    eventsLazy.value.post(PinnedSuccessAction)
                }
            }
        }
        super.onReceive(context, intent)
    }

    /**
     * PicturesLoadedHandler reaches pinner and component through these getters.
     */
    val pinner get() = pinnerLazy.value

    val gamesRepository get() = gamesRepositoryLazy.value

    val preferences get() = preferencesLazy.value

    val component get() = componentLazy.value

    companion object {
        private const val MY_GAMES_WIDGET_KNOWN_INSTANCES_KEY = "MY_GAMES_WIDGET_KNOWN_INSTANCES_KEY"
        /**
         * Prefix only: the widget id is appended to make one key per instance.
         */
        private const val MY_GAMES_WIDGET_SAVED_SIZE_MODE = "MY_GAMES_WIDGET_SAVED_SIZE_MODE"
        private const val AF_EVENT_WIDGET_SAVE_SIZE_MODE = "MyGamesWidgetSaveSizeMode"
        private const val AF_EVENT_WIDGET_SIZE_MODE_UNDEFINED = "MyGamesWidgetSizeModeUndefined"
        private const val ACTION_PLAYING_HISTORY_CHANGED =
            "ru.yandex.games.mygameswidget.ACTION_PLAYING_HISTORY_CHANGED"
        private const val ACTION_WIDGET_SUCCESSFUL_PINNED =
            "ru.yandex.games.mygameswidget.ACTION_WIDGET_SUCCESSFUL_PINNED"

        /**
         * Builds the intent that makes this provider redraw all its instances; broadcastSender is
         * derived from it through createBroadcastSender.
         */
        val contextProvider = { context: Context ->
            Intent(context, MyGamesWidget::class.java).setAction(ACTION_PLAYING_HISTORY_CHANGED)
        }

        val broadcastSender = contextProvider.createBroadcastSender()
    }
}
