/*
 * Takes the per-URL outcome of one widget's picture batch and turns it into the final widget view.
 * It sorts URLs into loaded, failed and missed for a single analytics event, then builds the
 * content layout with its click intents. Each grid slot is filled in game order, reading loaded
 * pictures back from storage through PictureLoader and using the placeholder otherwise. Unused
 * slots are hidden, the view is pushed, and the PendingResult from goAsync, which may be null, is
 * finished.
 */
package ru.yandex.games.mygameswidget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews

import ru.yandex.genregames.match3.R

import widget.GamesRepository
import widget.PictureLoadingResult
import widget.PicturesLoadingTask
import widget.WidgetGrid

/**
 * Implements a function type so it can serve as the completion callback; every field is captured
 * from the updateWidget call that created it.
 */
class PicturesLoadedHandler(
    private val widget: MyGamesWidget,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetId: Int,
    private val context: Context,
    private val sizeMode: (RemoteViews) -> Unit,
    private val gameItems: List<GamesRepository.GameItem>,
    private val picturesLoader: PicturesLoadingTask,
    private val pendingResult: BroadcastReceiver.PendingResult?
) : (Map<String, PictureLoadingResult>) -> Unit {

    override fun invoke(picturesLoadingResult: Map<String, PictureLoadingResult>) {
        val loadedPictures = mutableListOf<String>()
        val notLoadedPictures = mutableListOf<String>()
        val loadingPictures = mutableListOf<String>()

        // Keys are the URLs given to the loader; Missed entries go to the list reported as missed.
        picturesLoadingResult.forEach { (picturePath, state) ->

            when (state) {
                PictureLoadingResult.Loaded -> loadedPictures.add(picturePath)

                is PictureLoadingResult.Failed -> notLoadedPictures.add(picturePath)

                PictureLoadingResult.Missed -> loadingPictures.add(picturePath)
            }
        }

        // The cast to Failed holds because only Failed results were put into notLoadedPictures.
        widget.component.analytics.reportEvent(
            "MyGamesWidgetPicturesLoadingFinished",
            mapOf(
                "loaded_count" to loadedPictures.size,
                "loaded_pics" to loadedPictures,

                "failed_count" to notLoadedPictures.size,
                "failed_pics" to notLoadedPictures.map {
                    "$it (${(picturesLoadingResult[it] as PictureLoadingResult.Failed).throwable})"
                },

                "missed_count" to loadingPictures.size,
                "missed_pics" to loadingPictures
            )
        )

        val appWidgetMinimalView = RemoteViews(context.packageName, R.layout.my_games_widget)
        appWidgetMinimalView.setViewVisibility(R.id.my_games_widget_content, View.VISIBLE)
        appWidgetMinimalView.setViewVisibility(R.id.my_games_widget_message_state, View.GONE)
        // The size mode is applied to the fresh view before any click intents or slots are set.
        sizeMode(appWidgetMinimalView)
        val openPlayingPageActionIntent = widget.pinner.openPlayingPage(context)
        appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget, openPlayingPageActionIntent)
        appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_message_state, openPlayingPageActionIntent)
        appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_message_state_button, openPlayingPageActionIntent)
        appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_header_logo, openPlayingPageActionIntent)
        appWidgetMinimalView.setOnClickPendingIntent(R.id.my_games_widget_header_button, openPlayingPageActionIntent)
        // This second handler for the message state button is recorded after the playing-page one,
        // so the button ends up with openMessageButtonAction.
        appWidgetMinimalView.setOnClickPendingIntent(
            R.id.my_games_widget_message_state_button,
            widget.pinner.openMessageButtonAction(context)
        )
        fun setupWidgetItemViews(
            appWidgetMinimalView: RemoteViews, index: Int, icon: Bitmap?, data: GamesRepository.GameItem
        ) {
            // mainGridSlots pairs an icon view id with a title view id, and game n fills slot n.
            val (iconId, titleId) = WidgetGrid.mainGridSlots[index]
            val title = data.title

            appWidgetMinimalView.setViewVisibility(iconId, View.VISIBLE)
            appWidgetMinimalView.setViewVisibility(titleId, View.VISIBLE)

            appWidgetMinimalView.setTextViewText(titleId, title)

            if (icon == null) {
                widget.setPlaceholderIcon(appWidgetMinimalView, context, iconId)
            } else {
                appWidgetMinimalView.setImageViewBitmap(iconId, icon)
            }
            val openGameActionIntent = widget.pinner.openGame(context, data.id, title)
            appWidgetMinimalView.setOnClickPendingIntent(iconId, openGameActionIntent)
            appWidgetMinimalView.setOnClickPendingIntent(titleId, openGameActionIntent)
        }
        // A URL missing from the result map is treated as Failed, so its slot gets the
        // placeholder.
        gameItems.forEachIndexed { gameIndex, item ->
            val result = picturesLoadingResult[item.pictureUrl] ?: PictureLoadingResult.Failed(
                Exception("There isn't a picture with url=${item.pictureUrl}")
            )
            // only pictures reported as loaded are read back from storage
            val picture = if (result == PictureLoadingResult.Loaded) {
                // Reading from storage can still fail; the failure is logged and null sends the
                // slot to the placeholder.
                PictureLoader(picturesLoader).invoke(item.pictureUrl).onFailure {
                    widget.component.analytics.error(
                        "MyGamesWidgetPicturesNotLoaded",
                        "error during loading picture with url=${item.pictureUrl} from storage\n",
                        it
                    )
                }.getOrNull()
            } else {
                null
            }
            setupWidgetItemViews(appWidgetMinimalView, gameIndex, picture, item)
        }
        // Slots after the last game become INVISIBLE, not GONE, so they keep their space; for
        // example, 3 games in an 8-slot grid hide slots 3 to 7.
        for (freeSlotIndex in gameItems.size until WidgetGrid.mainGridSlots.size) {
            val (iconId, titleId) = WidgetGrid.mainGridSlots[freeSlotIndex]
            appWidgetMinimalView.setViewVisibility(iconId, View.INVISIBLE)
            appWidgetMinimalView.setViewVisibility(titleId, View.INVISIBLE)
        }

        // The widget is updated once, after every slot has been filled, and then the broadcast
        // that went async is finished.
        appWidgetManager.updateAppWidget(appWidgetId, appWidgetMinimalView)
        pendingResult?.finish()
    }
}
