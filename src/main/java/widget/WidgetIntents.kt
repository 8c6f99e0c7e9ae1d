package widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The app's pages that the widget opens, as view intents to this app.
 */
class WidgetIntents {
    fun openPlayingPage(context: Context) = openPage(context, Uri.parse("$PAGES_URI/playing"))

    fun openMessageButtonAction(context: Context) = openPage(context, Uri.parse("$PAGES_URI/catalog"))

    fun openGame(context: Context, id: String, title: String) =
        openPage(context, Uri.parse("$PAGES_URI/game/${Uri.encode(id)}"), title)

    private fun openPage(context: Context, page: Uri, title: String? = null): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, page).setPackage(context.packageName)
        title?.let { intent.putExtra(EXTRA_TITLE, it) }
        // Two game intents are told apart by their data URI and not by extras, so UPDATE_CURRENT
        // only refreshes the title for the same id.
        return PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        const val PAGES_URI = "match3://pages"
        const val EXTRA_TITLE = "title"
    }
}
