/*
 * Reads the playing history synchronously and calls back on the caller's thread.
 */
package widget

import android.content.SharedPreferences

import org.json.JSONArray

/**
 * The user's playing history, kept by the app in preferences as a JSON array, newest first.
 */
class GamesRepository(private val preferences: SharedPreferences) {

    class GameItem(val id: String, val title: String, val pictureUrl: String)

    /** Calls back at once with the newest games, at most one per widget slot. */
    fun loadGameItems(callback: (List<GameItem>) -> Unit) {
        /**
         * A missing key reads as an empty array. Malformed JSON, or an entry lacking id, title or
         * pictureUrl, throws JSONException out of loadGameItems before the callback runs.
         */
        val history = JSONArray(preferences.getString(PLAYING_HISTORY_KEY, null) ?: "[]")
        /**
         * Takes the first entries up to the slot count. For example, seven history entries with
         * four slots give indices 0 to 3, and two entries give only 0 and 1.
         */
        val gameItems = (0 until minOf(history.length(), WidgetGrid.mainGridSlots.size)).map { index ->
            history.getJSONObject(index).run {
                GameItem(getString("id"), getString("title"), getString("pictureUrl"))
            }
        }
        callback(gameItems)
    }

    companion object {
        const val PLAYING_HISTORY_KEY = "PLAYING_HISTORY"
    }
}
