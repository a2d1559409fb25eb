package com.lc.lc_484.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

/**
 * 调用系统相机拍照
 *
 * The photo is written to a temp file in cacheDir (shared with the camera app through the
 * FileProvider `<packageName>.fileprovider`, paths in xml/file_provider_paths); the result carries
 * its Uri when the camera returns RESULT_OK.
 */
class TakePhoto : ActivityResultContract<Unit, PictureResult>() {

    /** The file of the capture in progress; one capture at a time, like the shared PhotoComponent. */
    private var photoUri: Uri? = null

    override fun createIntent(context: Context, input: Unit): Intent {
        val file = File.createTempFile("IMG_", ".jpg", context.cacheDir)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        photoUri = uri
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PictureResult {
        val uri = photoUri
        photoUri = null
        val ok = resultCode == Activity.RESULT_OK && uri != null
        return PictureResult(if (ok) uri else null, ok)
    }

    companion object {
        val instance = TakePhoto()
    }
}
