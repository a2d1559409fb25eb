/*
 * Holds one image entry: an add flag, an optional uri and a url.
 */
package com.lc.lc_484.ui.page

import android.net.Uri

data class ImageInfo(val isAddImg: Boolean,val imageURI: Uri? = null, val imageUrl : String = "")
