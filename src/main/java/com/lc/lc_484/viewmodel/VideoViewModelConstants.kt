package com.lc.lc_484.viewmodel

/** 漫剧分类 ID */
private const val PLAYLET_CATEGORY_MANGA = "2"

/** 看剧页「全部」分类 ID */
const val WATCH_DRAMA_ALL_CATEGORY_ID = "__all__"
