/*
 * Holds the app's fixed palette as top-level Compose Color constants, each written as a 0xAARRGGBB
 * literal whose first byte is alpha. Theme.kt builds its dark and light Material schemes from the
 * Purple, PurpleGrey and Pink 80 and 40 values. No other value here is wired into a scheme.
 */
package com.lc.lc_484.ui.theme

import androidx.compose.ui.graphics.Color

// === 基础调色板 ===
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
/**
 * Same ARGB value as white_f7, and Theme.kt's light scheme uses it as secondary, so changing it
 * changes that scheme.
 */
val PurpleGrey40 = Color(0xFFF7F7F7)
val Pink40 = Color(0xFF7D5260)

// === 白色系 ===
val white = Color(0xFFFFFFFF)
val white_f0 = Color(0xFFF0F0F0)
val white_f2 = Color(0xFFF2F2F2)
val white_f5 = Color(0xFFF5F5F5)
val white_f7 = Color(0xFFF7F7F7)
val white_f9 = Color(0xFFF9F9F9)

// === 黑色系 ===
val black = Color(0xFF000000)
val black_1A = Color(0xFF1A1A1A)
val black_17 = Color(0xFF171515)
val black_3 = Color(0xFF333333)
/**
 * Alpha byte 0x99 is 153 of 255, so this is black at 60% opacity.
 */
val black_60 = Color(0x99000000)
val black_4 = Color(0xFF444444)

// === 灰色系 ===
val gray_6 = Color(0xFF666666)
val gray_9 = Color(0xFF999999)
val gray_c = Color(0xFFCCCCCC)
val gray_EBEBEB = Color(0xFFEBEBEB)
val gray_B3B3B3 = Color(0xFFB3B3B3)

// === 主题色彩 ===
// 主警示/互动红色
val red_E40000 = Color(0xFFE40000)
val red_E93A36 = Color(0xFFE93A36)

// 主粉色
val pink_F55A8E = Color(0xFFF55A8E)

// 登录按钮渐变色
val gradient_FF6E59 = Color(0xFFFF6E59)
/**
 * PillButtonStyles.signIn repeats these two values as literals, so editing them here leaves that
 * button unchanged.
 */
val gradient_FF2D00 = Color(0xFFFF2D00)

val pink_F3A5B1 = Color(0xFFF3A5B1)

// === 登录/页面背景 ===
val login_card_gradient_top = Color(0xFFFDE9F2)
val page_bg_peach = Color(0xFFFFEBE3)
val page_bg_mint = Color(0xFFCDEFE0)
/**
 * Same value as red_E93A36, but the two are separate constants, so editing one leaves the other
 * unchanged.
 */
val page_bg_red = Color(0xFFE93A36)

// === 首页 ===
val home_bg_pink = Color(0xFFFFCFCE)
/**
 * Alpha 0x00 makes this fully transparent despite its non-zero color channels.
 */
val home_bg_pink_fade = Color(0x00FEC7C2)
val home_bg_orange = Color(0xFFFF8800)

// === 首页胶囊型 Tab 组件 ===
// region
val capsule_tab_selected = Color(0xFFE93A35)
val capsule_tab_unselected_text = Color(0xFFCBCACA)
// endregion

// === 首页-图书轮播 ===
val banner_indicator_selected = Color(0xFFFFC6C6)

// === 棕色系 ===
// region
val brown_A03905 = Color(0xFFA03905)
val brown_7D5517 = Color(0xFF7D5517)
val brown_664225 = Color(0xFF664225)
val brown_BFAA91 = Color(0xFFBFAA91)
// endregion

// === 状态色 ===
val green_18CB00 = Color(0xFF18CB00)

// === 阅读色彩主题 ===
val read_sun_normal_EFE0BF = Color(0xFFEFE0BF)
val read_sun_focus_352808 = Color(0xFF352808)
