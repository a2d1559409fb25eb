package com.lc.lc_484.ui.component

import com.lc.lc_484.R

/** 网络图片加载中/失败时的占位图 */
val networkLoadingImageRes: Int = R.drawable.img_network_loading

/** 「我的」页默认头像 */
val defaultAvatarMineRes: Int = R.mipmap.ic_default_avatar_mine
