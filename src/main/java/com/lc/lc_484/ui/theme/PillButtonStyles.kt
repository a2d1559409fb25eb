package com.lc.lc_484.ui.theme

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.graphics.Color

/**
 * These colors are literals rather than the Color.kt vals. signIn matches
 * gradient_FF6E59/gradient_FF2D00 and walletSecondary's text matches red_E40000, so change both
 * places together.
 */
object PillButtonStyles {

	// 登录按钮，饱和红橙渐变
	val signIn = PillButtonStyle(
		backgroundColors = listOf(
			Color(0xFFFF6E59),
			Color(0xFFFF2D00)
		),
		textColor = Color.White,
		gradientOrientation = Orientation.Horizontal
	)

	// 钱包次要按钮，白底红字
	val walletSecondary = PillButtonStyle(
		backgroundColors = listOf(
			Color(0xFFFFFFFF),
			Color(0xFFFFF0F0)
		),
		textColor = Color(0xFFE40000)
	)

	// 推荐，浅紫渐变
	val recommendSave = PillButtonStyle(
		backgroundColors = listOf(
			Color(0xFFD4B5FF),
			Color(0xFFEFE7F6)
		),
		textColor = Color.White,
		gradientOrientation = Orientation.Horizontal
	)

	val recommendInvite = PillButtonStyle(
		backgroundColors = listOf(
			Color(0xFF7DAFF7),
			Color(0xFFB9D6FE)
		),
		textColor = Color.White,
		gradientOrientation = Orientation.Horizontal
	)

	// 答案之书开始按钮，紫蓝色
	val answerBookStart = PillButtonStyle(
		backgroundColors = listOf(Color(0xFF8E9CFF)),
		textColor = Color.White,
	)

	/**
	 * Single-color list like answerBookStart, with the default orientation.
	 */
	val answerBookAgain = PillButtonStyle(
		backgroundColors = listOf(Color(0xFFFF4D8D)),
		textColor = Color.White,
	)

	//书架任务去完成渐变色
	val bookshelfTask =
		PillButtonStyle(
			backgroundColors = listOf(
				Color(0xFFFF7070),
				Color(0xFFFF4D4D)
			),
			textColor = Color.White,
			gradientOrientation = Orientation.Horizontal
		)
}
