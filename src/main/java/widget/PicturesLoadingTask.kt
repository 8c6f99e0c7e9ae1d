/*
 * Keeps its state unsynchronized, and its timeout runs on the main looper, as Picasso's target
 * callbacks do. The first keep stores the callback and starts the timeout. report records each
 * URL's result and finishes once every id has one. finish cancels the timeout and clears the
 * callback before calling it, so whichever comes first, the last result or the timeout, the
 * callback runs only once.
 */
package widget

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.squareup.picasso.Target
import com.squareup.picasso.Transformation

import java.io.File

/**
 * Gathers the result of every picture URL, saving each loaded bitmap to the app's cache, and calls
 * onPicturesLoaded once with all of them. Pictures still loading after TIMEOUT_MS are Missed.
 */
class PicturesLoadingTask(
    val picturesIds: List<String>,
    private val context: Context,
    val transformer: Transformation?
) {
    private val results = HashMap<String, PictureLoadingResult>()

    /** Picasso holds its targets weakly; the task keeps them. */
    private val targets = mutableListOf<Target>()
    private var onPicturesLoaded: ((Map<String, PictureLoadingResult>) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { finish() }

    fun keep(target: Target, onPicturesLoaded: (Map<String, PictureLoadingResult>) -> Unit) {
        // Only the first target sets the callback and timeout. Callbacks passed with later targets
        // are ignored.
        if (targets.isEmpty()) {
            this.onPicturesLoaded = onPicturesLoaded
            handler.postDelayed(timeout, TIMEOUT_MS)
        }
        targets.add(target)
    }

    fun onLoaded(url: String, bitmap: Bitmap) {
        // Saves the bitmap as PNG before reporting, so the file exists when the callback or
        // PictureLoader reads it. Quality 100 has no effect for the lossless PNG format.
        pictureFile(url).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report(url, PictureLoadingResult.Loaded)
    }

    fun onFailed(url: String, throwable: Throwable) = report(url, PictureLoadingResult.Failed(throwable))

    /** Where the bitmap loaded from the URL is saved. */
    fun pictureFile(url: String) = File(context.cacheDir, "my_games_widget_picture_${url.hashCode()}.png")

    private fun report(url: String, result: PictureLoadingResult) {
        results[url] = result
        // For example, with ids [a, b], a loaded and then b failed finishes here. Results for URLs
        // outside the list are stored but never complete the set.
        if (results.keys.containsAll(picturesIds)) {
            finish()
        }
    }

    private fun finish() {
        handler.removeCallbacks(timeout)
        val onPicturesLoaded = onPicturesLoaded ?: return
        this.onPicturesLoaded = null
        // Ids with no result by the timeout are reported as Missed. Results that arrive after
        // finish are recorded but reach no callback.
        onPicturesLoaded(picturesIds.associateWith { results[it] ?: PictureLoadingResult.Missed })
    }

    companion object {
        /** Under the 10 s that a broadcast receiver may take. */
        const val TIMEOUT_MS = 8_000L
    }
}
