/*
 * Share payload: title, text, link and a thumbnail, where a non-null thumbBitmap replaces
 * thumbResId.
 */
package com.lc.lc_484.sdk

import android.graphics.Bitmap
import com.lc.lc_484.R

data class ShareContent(
    val title: String,
    val description: String,
    val url: String,
    val thumbResId: Int = R.mipmap.logo_red_1,
    val thumbBitmap: Bitmap? = null
)
