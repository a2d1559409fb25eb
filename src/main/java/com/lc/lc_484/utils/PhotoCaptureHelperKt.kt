/*
 * Gives Compose code one PhotoCaptureHelper that survives recomposition, paired with a stable
 * lambda that calls takePhoto with its default prefix and extension.
 */
@file:JvmName("PhotoCaptureHelperKt")

package com.lc.lc_484.utils

import android.net.Uri
import androidx.camera.view.CameraController
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * PhotoCaptureHelper 的 Compose 辅助函数
 */
@Composable
fun rememberPhotoCapture(
  cameraController: CameraController,
  onSuccess: (Uri) -> Unit = {},
  onError: (String) -> Unit = {}
): Pair<PhotoCaptureHelper, () -> Unit> {
  val context = LocalContext.current
  // remember has no keys, so the helper keeps the first cameraController, onSuccess and onError;
  // values passed in later recompositions are ignored.
  val photoCaptureHelper = remember {
    PhotoCaptureHelper(context, cameraController, onSuccess, onError)
  }

  // Keyed on the helper, so the lambda's identity stays the same across recompositions.
  val takePhoto = remember(photoCaptureHelper) {
    {
      photoCaptureHelper.takePhoto()
    }
  }

  return photoCaptureHelper to takePhoto
}
