/*
 * Holds the reader's display settings as one mutable data class that can be passed through a
 * Parcel. writeToParcel writes every constructor field in declaration order, and
 * CREATOR.createFromParcel reads them back positionally into the primary constructor, so the two
 * must stay in step. Booleans travel as ints. isDarkMode is derived from theme, so it is not
 * written separately.
 */
package com.lc.lc_484.ui.component.reader

import android.os.Parcel
import android.os.Parcelable

data class ReadPageConfig(
    // 当前阅读模式
    var pageMode: Int = 0,

    // 背景颜色
    var backgroundColor: Long = 0xFFFFFFFF,

    // 章节名称的颜色
    var chapterColor: Long = 0xFF000000,

    // 文字颜色
    var textColor: Long = 0xFF000000,

    // 文字大小
    var fontSize: Int = 20,

    // 行间距
    var lineSpacing: Float = 1f,

    // 是否显示设置弹窗
    var showSetting: Boolean = false,

    // 主题，1 为暗色模式
    var theme: Int = 0,

    // 眼睛保护模式
    var eysMode: Boolean = false,

    // 阅读器本身的屏幕亮度，默认0.5f
    var brightness: Float = 0.5f,

    // 是否自动调节屏幕亮度
    var autoBrightness: Boolean = false

) : Parcelable {

    var isDarkMode: Boolean
        get() = theme == 1
        set(dart) {
            // Setting false always stores 0, so a theme of 2 would become 0.
            theme = if (dart) 1 else 0
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageMode)
        dest.writeLong(backgroundColor)
        dest.writeLong(chapterColor)
        dest.writeLong(textColor)
        dest.writeInt(fontSize)
        dest.writeFloat(lineSpacing)
        // Written as 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (showSetting) 1 else 0)
        dest.writeInt(theme)
        dest.writeInt(if (eysMode) 1 else 0)
        dest.writeFloat(brightness)
        dest.writeInt(if (autoBrightness) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ReadPageConfig> {
        /**
         * Reads must follow the exact order and types of writeToParcel, or later fields shift and
         * decode as the wrong values.
         */
        override fun createFromParcel(source: Parcel): ReadPageConfig {
            return ReadPageConfig(
                source.readInt(),    // pageMode
                source.readLong(),   // backgroundColor
                source.readLong(),   // chapterColor
                source.readLong(),   // textColor
                source.readInt(),    // fontSize
                source.readFloat(),  // lineSpacing
                source.readInt() != 0, // showSetting
                source.readInt(),    // theme
                source.readInt() != 0, // eysMode
                source.readFloat(),  // brightness
                source.readInt() != 0  // autoBrightness
            )
        }

        override fun newArray(size: Int): Array<ReadPageConfig?> {
            return arrayOfNulls(size)
        }
    }
}
