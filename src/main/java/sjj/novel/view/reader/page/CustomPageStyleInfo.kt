/*
 * Mutable color set for the reader page; by default the background is white and titles are black.
 * PageLoader.applyStyle copies these colors into its paints whenever the style is assigned.
 */
package sjj.novel.view.reader.page

import android.graphics.Color

/**
 * 阅读页面样式的颜色配置（ARGB）。
 *  [labelColor] 页眉页脚（章节名、进度、时间、电量）的颜色；
 *  [chapterTitleColor] 章节标题颜色；
 *  [chapterContentColor] 正文颜色；
 *  [backgroundColor] 背景色；
 *  [dark] 是否为夜间样式；
 *  [builtin] 是否为内置样式。
 */
class CustomPageStyleInfo {
    var labelColor: Int = 0xFF999999.toInt()
    var chapterTitleColor: Int = Color.BLACK
    var chapterContentColor: Int = 0xFF333333.toInt()
    var backgroundColor: Int = Color.WHITE
    var dark: Boolean = false
    var builtin: Boolean = true

    /**
     * Hex output drops leading zeros; for example, a value of 0 prints as "0".
     */
    override fun toString(): String =
        "CustomPageStyleInfo(labelColor=${Integer.toHexString(labelColor)}, chapterTitleColor=${Integer.toHexString(chapterTitleColor)}, " +
            "chapterContentColor=${Integer.toHexString(chapterContentColor)}, backgroundColor=${Integer.toHexString(backgroundColor)}, " +
            "dark=$dark, builtin=$builtin)"
}
