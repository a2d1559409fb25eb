/*
 * Uploads an image through the repository, from either a bitmap or a Uri, inside
 * launchWithLoading(false). Both variants build a multipart part, call repository.uploadFile, and
 * pass result.message to the callback only when parseResponse accepts the result.
 */
package com.lc.lc_484.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.lc.lc_484.R
import com.lc.lc_484.repository.RemoteRepository
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.FileUtils
import com.lc.lc_484.utils.ToastUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FileViewModel@Inject constructor(private val repository: RemoteRepository) :
    BaseViewModel(repository) {
    fun uploadImg(context: Context,bitmap: Bitmap, callback: (String) -> Unit) {
        launchWithLoading(false) {
            val multipart = FileUtils.createMultipartFromBitmap(context,bitmap)
            val result = repository.uploadFile(multipart)
            if (parseResponse(result)) {
                // A null message reaches the callback as an empty string, and a rejected response
                // never invokes the callback.
                callback(result.message ?: "")
            }
        }
    }

    /**
     * This variant uses the application context. If genRequestPart yields null, it shows a toast
     * and returns before any upload.
     */
    fun uploadImg(imgUri: Uri, callback: (String) -> Unit) {
        launchWithLoading(false) {
            val app = ContextUtils.getAppContext()
            val part = FileUtils.genRequestPart(app, imgUri)
            if (part == null) {
                ToastUtils.showToast(app.getString(R.string.error_get_image_failed))
                return@launchWithLoading
            }
            val result = repository.uploadFile(part)
            if (parseResponse(result)) {
                callback(result.message ?: "")
            }
        }
    }
}
