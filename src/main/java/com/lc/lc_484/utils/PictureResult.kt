package com.lc.lc_484.utils

import android.net.Uri

/**
 * 图片结果
 */
class PictureResult(
  val uri: Uri?,
  val isSuccess: Boolean
)
