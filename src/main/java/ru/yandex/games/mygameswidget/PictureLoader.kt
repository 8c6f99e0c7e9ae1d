/*
 * Decodes the task's cache file for a URL, returning failure instead of throwing. A missing or
 * unreadable file makes decodeFile return null, which becomes an IOException inside runCatching.
 */
package ru.yandex.games.mygameswidget

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.IOException

import widget.PicturesLoadingTask

/** Reads back the bitmap that the task saved for a URL. */
class PictureLoader(private val task: PicturesLoadingTask) : (String) -> Result<Bitmap> {
    override fun invoke(url: String): Result<Bitmap> = runCatching {
        val file = task.pictureFile(url)
        BitmapFactory.decodeFile(file.path) ?: throw IOException("can't read the picture from $file")
    }
}
