/*
 * Holds a CropImageView and its crop settings as Compose state, for a host that calls viewFactory,
 * viewUpdate and viewRelease in turn. viewFactory creates the view inside a FrameLayout and stores
 * it. viewUpdate reloads the remembered uri and pushes the settings onto the view. viewRelease
 * clears the image and drops the reference. load may run before any view exists, since the uri is
 * kept for the next update. crop reads the cropped bitmap on the IO dispatcher and writes it
 * through the content resolver.
 */
package com.lc.lc_484.ui.component

import android.content.Context
import android.graphics.Bitmap.CompressFormat
import android.net.Uri
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageView.CropShape
import com.canhub.cropper.CropImageView.Guidelines
import com.canhub.cropper.CropImageView.RequestSizeOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ─────────────────────────────────────────────────────────────────────────────
// 状态持有者
// ─────────────────────────────────────────────────────────────────────────────

class ImageCropperState {
    /**
     * Snapshot state, so readers recompose when the view is created or released; it is null before
     * viewFactory and after viewRelease, and every cropper?. call is then a no-op.
     */
    internal var cropper: CropImageView? by mutableStateOf(null)
        private set

    /**
     * Kept even without a view so viewUpdate can load it later; Uri.EMPTY means no image has been
     * requested.
     */
    private var uri: Uri = Uri.EMPTY

    // ── 可读写参数（驱动 UI 重组）────────────────────────────────────────────
    var aspectRatio: Pair<Int, Int> by mutableStateOf(1 to 1)
    var isAutoZoomEnabled: Boolean by mutableStateOf(true)
    var isFixAspectRatio: Boolean by mutableStateOf(true)
    var cropShape: CropShape by mutableStateOf(CropShape.RECTANGLE)
    var guidelines: Guidelines by mutableStateOf(Guidelines.ON)

    fun load(imageUri: Uri) {
        uri = imageUri
        // Skips the load when the view already shows this uri, so repeated viewUpdate calls don't
        // restart asynchronous loading.
        if (cropper?.imageUri != imageUri) {
            cropper?.setImageUriAsync(imageUri)
        }
    }

    /**
     * 在 IO 线程获取裁剪结果，并写入 [saveUri]。
     *
     * @param format        PNG（无损）或 JPEG（有损）
     * @param quality       压缩质量 0-100
     */
    suspend fun crop(
        context: Context,
        saveUri: Uri,
        reqWidth: Int = 0,
        reqHeight: Int = 0,
        format: CompressFormat = CompressFormat.PNG,
        quality: Int = 90,
        options: RequestSizeOptions = RequestSizeOptions.RESIZE_INSIDE
    ): Unit = withContext(Dispatchers.IO) {
        // Nothing is written and no error is raised if there is no view, the cropped bitmap is
        // null, or openOutputStream returns null; use closes the stream.
        cropper
            ?.getCroppedImage(reqWidth, reqHeight, options)
            ?.let { bitmap ->
                context.contentResolver.openOutputStream(saveUri)?.use { os ->
                    bitmap.compress(format, quality, os)
                }
            }
    }

    internal fun applyConfig() {
        cropper?.apply {
            // The this@ qualifier is needed because, inside apply, bare names resolve to the
            // view's own properties first.
            setAspectRatio(this@ImageCropperState.aspectRatio.first, this@ImageCropperState.aspectRatio.second)
            setFixedAspectRatio(this@ImageCropperState.isFixAspectRatio)
            isAutoZoomEnabled = this@ImageCropperState.isAutoZoomEnabled
            cropShape = this@ImageCropperState.cropShape
            guidelines = this@ImageCropperState.guidelines
        }
    }

    internal fun viewFactory(context: Context): FrameLayout {
        val container = FrameLayout(context)
        val cv = CropImageView(context)
        container.addView(cv, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        cropper = cv
        return container
    }

    internal fun viewUpdate(view: FrameLayout) {
        if (uri != Uri.EMPTY) load(uri)
        applyConfig()
    }

    internal fun viewRelease(view: FrameLayout) {
        cropper?.clearImage()
        cropper = null
    }

}
