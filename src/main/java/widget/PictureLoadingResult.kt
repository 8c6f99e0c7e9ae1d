/*
 * Loaded carries no bitmap. The bitmap stays in the file the task saved for that URL.
 */
package widget

/** What became of one picture of a loading task. */
sealed class PictureLoadingResult {
    object Loaded : PictureLoadingResult()

    class Failed(val throwable: Throwable) : PictureLoadingResult()

    /** Still loading when the task gave up waiting. */
    object Missed : PictureLoadingResult()
}
