package com.lc.lc_484.utils

import android.content.Context
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.CameraController
import androidx.core.content.ContextCompat
import java.io.File
import timber.log.Timber

/**
 * 相机拍照工具类
 *
 * 提供统一的相机拍照功能，使用 Android CameraX API 实现。
 *
 * 功能特性：
 * - 照片保存到缓存目录的临时文件
 * - 提供成功/失败回调
 *
 * 使用方式：
 * ```kotlin
 * val helper = PhotoCaptureHelper(
 *     context = context,
 *     cameraController = cameraController,
 *     onSuccess = { uri -> Timber.d("拍照成功: $uri") },
 *     onError = { errorMsg -> Timber.e("拍照失败: $errorMsg") }
 * )
 * helper.takePhoto()
 * ```
 *
 * 注意：
 * - 需要先初始化 CameraController
 */
class PhotoCaptureHelper(
  private val context: Context,
  private val cameraController: CameraController,
  private val onSuccess: (Uri) -> Unit = {},
  private val onError: (String) -> Unit = {}
) {

  /**
   * 执行拍照操作
   *
   * 拍照完成后会通过 onSuccess 或 onError 回调返回结果。
   *
   * @param fileNamePrefix 文件名前缀（默认 IMG_）
   * @param fileExtension 文件扩展名（默认 .jpg）
   */
  fun takePhoto(
    fileNamePrefix: String = "IMG_",
    fileExtension: String = ".jpg"
  ) {
    Timber.d("开始拍照采集")

    try {
      // The main executor makes both capture callbacks run on the main thread.
      val executor = ContextCompat.getMainExecutor(context)

      // 创建临时文件用于存储照片
      val photoFile = File.createTempFile(
        fileNamePrefix + System.currentTimeMillis(),
        fileExtension,
        context.cacheDir
      )

      // createTempFile appends its own random suffix to prefix+millis, so names stay unique within
      // the same millisecond.
      val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

      cameraController.takePicture(
        outputOptions,
        executor,
        object : ImageCapture.OnImageSavedCallback {
          override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            // savedUri can be null when saving to a File, so fall back to the file's own Uri.
            val uri = outputFileResults.savedUri ?: Uri.fromFile(photoFile)
            Timber.d("照片保存成功: $uri")
            onSuccess(uri)
          }

          override fun onError(exception: ImageCaptureException) {
            val errorMsg = "拍照失败: ${exception.message}"
            Timber.e(exception, errorMsg)
            // Qualified to call the constructor lambda rather than this override of the same name.
            this@PhotoCaptureHelper.onError(errorMsg)
          }
        }
      )
    } catch (e: Exception) {
      // Reached when file creation or takePicture throws synchronously. Capture failures arrive
      // through onError above instead.
      val errorMsg = "创建临时文件失败: ${e.message}"
      Timber.e(e, errorMsg)
      onError(errorMsg)
      return
    }
  }
}
