/*
 * Runs the blocking getVideoThumbnail call on whichever thread invokes it, then posts the Compose
 * state writes to the main looper.
 */
package com.lc.lc_484.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import timber.log.Timber

// Loads the thumbnail and posts the result back to the main thread
internal fun loadVideoThumbnail(
    context: Context,
    imageUrl: String,
    videoThumbnail: MutableState<Bitmap?>,
    isThumbnailLoading: MutableState<Boolean>
) {
    try {
        val thumbnailBitmap = getVideoThumbnail(context, imageUrl)
        // Both writes share one main-thread runnable, so observers see the bitmap and loading flag
        // change together.
        Handler(Looper.getMainLooper()).post {
            videoThumbnail.value = thumbnailBitmap
            isThumbnailLoading.value = false
        }
    } catch (e: Exception) {
        // On any exception the bitmap state keeps its previous value and only the loading flag is
        // cleared.
        Timber.e("Error getting thumbnail: ${e.message}")
        Handler(Looper.getMainLooper()).post {
            isThumbnailLoading.value = false
        }
    }
}
