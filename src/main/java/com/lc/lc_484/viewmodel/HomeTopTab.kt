package com.lc.lc_484.viewmodel

// 首页顶部栏：小说 / 影视 / 活动
enum class HomeTopTab { Novel, Drama, Activity }
