/*
 * Gives capitalised aliases to the lowercase theme colours so that pages can use either spelling,
 * and adds a few colours defined only here.
 */
package com.lc.lc_484.ui.theme

import androidx.compose.ui.graphics.Color

// 页面里按首字母大写的名字引用的颜色；值取自名字（与 Color.kt 里同名小写的一组一致）

// === 白色系 ===
val White = white
val White_f5 = white_f5
val White_f7 = white_f7
val White_f9 = white_f9
/**
 * whiteF6, gray_66 and gray_d9 hold their own literal values rather than aliasing a lowercase
 * colour.
 */
val whiteF6 = Color(0xFFF6F6F6)

// === 黑色系 ===
val Black = black
val Black_3 = black_3
val Black_4 = black_4
val Black_17 = black_17

// === 灰色系 ===
val Gray_6 = gray_6
val Gray_9 = gray_9
val Gray_c = gray_c
val Gray_EBEBEB = gray_EBEBEB
val gray_66 = Color(0xFF666666)
val gray_d9 = Color(0xFFD9D9D9)

// === 主题色彩 ===
val Red_E93A36 = Color(0xFFE93A36)
val Green_18CB00 = green_18CB00

// === 登录/页面背景 ===
val Page_bg_peach = page_bg_peach
val Page_bg_mint = page_bg_mint
val Page_bg_red = page_bg_red

// === 棕色系 ===
val Brown_A03905 = brown_A03905
val Brown_BFAA91 = brown_BFAA91

// === 阅读色彩主题 ===
val Read_sun_focus_352808 = read_sun_focus_352808
