/*
 * Activity result contract for the system camera. createIntent sends ACTION_IMAGE_CAPTURE without
 * an output location, so the camera returns a small bitmap in the "data" extra. parseResult writes
 * that bitmap as a JPEG into the app cache directory and returns the file's Uri. A cancel, a
 * missing bitmap or a failed write all give an unsuccessful result with no Uri.
 */
package com.lc.lc_484.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import timber.log.Timber
import java.io.File

/**
 * 拍照协定：打开系统相机，结果为照片的本地 Uri。
 * 相机回传的图片存入 cacheDir（无需 FileProvider），失败或取消时 isSuccess 为 false、uri 为 null。
 */
class TakePhoto : ActivityResultContract<Unit, PictureResult>() {

    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    override fun parseResult(resultCode: Int, intent: Intent?): PictureResult {
        if (resultCode != Activity.RESULT_OK || intent == null) return PictureResult(null, false)
        val bitmap = IntentCompat.getParcelableExtra(intent, "data", Bitmap::class.java)
            ?: return PictureResult(null, false)
        return try {
            // The millisecond timestamp in the file name keeps photos saved at different times
            // from overwriting each other.
            val file = File(ContextUtils.getAppContext().cacheDir, "photo_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            PictureResult(Uri.fromFile(file), true)
        } catch (e: Exception) {
            Timber.e(e, "save camera photo failed")
            PictureResult(null, false)
        }
    }

    companion object {
        /**
         * A single lazily created contract that callers can share.
         */
        val instance: TakePhoto by lazy { TakePhoto() }
    }
}
