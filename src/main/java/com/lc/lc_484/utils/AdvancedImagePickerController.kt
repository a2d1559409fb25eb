package com.lc.lc_484.utils

import android.net.Uri

/**
 * 高级图片选择器控制器
 */
class AdvancedImagePickerController(
    val pickSingleImage: () -> Unit,
    val pickMultipleImages: (Int) -> Unit,
    val takePicture: () -> Unit,
    val getTempPhotoUri: () -> Uri?
)
