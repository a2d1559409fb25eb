package com.lc.lc_484.ui.component

import androidx.annotation.DrawableRes
import com.lc.lc_484.R

/** 网络图片占位图（加载中/失败） */
@DrawableRes
fun getNetworkLoadingImageRes(): Int = networkLoadingImageRes

/** 「我的」页默认头像 */
@DrawableRes
fun getDefaultAvatarMineRes(): Int = defaultAvatarMineRes

/** 广场/他人主页默认头像 */
@DrawableRes
fun getDefaultAvatarSquareRes(): Int = R.mipmap.ic_default_avatar_square
