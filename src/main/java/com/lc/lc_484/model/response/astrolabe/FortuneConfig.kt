/*
 * Holds one parsed fortune reading: integer scores per life area plus an average, lucky sign,
 * number and color, optional title and description, and a list of planet-in-sign entries. Gson
 * maps the snake_case JSON keys through SerializedName, and Parcelize lets the object travel in a
 * Bundle. When title or desc is null or empty, the getters build fallback text from the average
 * score.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FortuneConfig(
    val love: Int? = 0,
    val wealth: Int? = 0,
    val average: Int? = 0,
    val career: Int? = 0,
    val study: Int? = 0,
    val mood: Int? = 0,
    @SerializedName("lucky_sign")
    val luckySign: String? = "",
    @SerializedName("lucky_number")
    val luckyNumber: Int? = 0,
    @SerializedName("lucky_color_str")
    val luckyColorStr: String? = "",
    val healthy: Int? = 0,
    @SerializedName("lucky_color")
    val luckyColor: String? = "",
    val communication: Int? = 0,
    val family: Int? = 0,
    val travel: Int? = 0,
    @SerializedName("life_title")
    val lifeTitle: List<LifeTitle?>? = emptyList(),
    val title: String? = "",
    val desc: String? = ""
) : Parcelable {
    /**
     * Looks up luckySign through StarSignsType.fromCnName again on every read; the result is not
     * cached.
     */
    val safeStarSignsType
        get() = StarSignsType.fromCnName(luckySign)

    val safeTitle: String
        get() {
            // A non-empty server title always wins; the elvis only satisfies the non-null return
            // type.
            if (title.isNullOrEmpty().not()) return title ?: ""
            val avg = average ?: 0
            // Bands are checked top-down, so 80 lands in the first, 50 to 79 in the second, and
            // anything lower, including a null average read as 0, in the last.
            return when {
                avg >= 80 -> "哇！幸运爆棚!"
                avg >= 50 -> "不错哦，小幸运常伴！"
                else -> "低调积累，好运在酝酿～"
            }
        }

    val safeDesc: String
        get() {
            if (desc.isNullOrEmpty().not()) return desc ?: ""
            val avg = average ?: 0
            return when {
                // random() picks again on each read, so two reads of the same object may return
                // different sentences.
                avg >= 80 -> listOf(
                    "请记住，这不是运气，这是你与生俱来的光芒，在这一天毫无保留地绽放了。好好庆祝吧！",
                    "今天你和宇宙的频率达到了美妙的共鸣！仿佛整个世界都在悄悄为你铺路。",
                    "今天，你不仅可能在物质上有所收获，更能深刻地感受到精神与体验上的丰盛。一杯咖啡的香醇，天空的澄澈，都会让你感到无比富足。"
                ).random()

                avg >= 50 -> listOf(
                    "今天的能量场有些许紊乱，像是信号不太稳定的电台。这并非坏事，它只是在提醒你，是时候放慢脚步，整理一下内心的“收件箱”了。",
                    "宇宙今天给你安排了一个“缓冲期”。事情进展可能不如预期迅速，但这恰好给了你观察、反思和微调的机会。",
                    "今天的运势像一场细雨，虽然不那么明媚，却也在默默滋养着土壤。适合处理一些未完成的琐事，整理旧物或思绪。"
                ).random()

                else -> listOf(
                    "今天宇宙为你调暗了四周的灯光，不是因为它暗淡，而是想让你更清晰地看见自己内心闪烁的微光。今天不适合追赶，适合温柔地陪伴自己。",
                    "宇宙检测到你的心灵电量进入了“节能模式”。这并非故障，而是一个善意的提醒：是时候连接自己的电源，好好补充能量了。今天，你的核心运势就是“好好休息”。",
                    "如果感到思维像沾了露水的翅膀，暂时飞不高，那就允许它停靠一会儿。整理思绪，也是很好的前进。"
                ).random()
            }
        }

    /**
     * One planet-in-sign pairing, giving both ids and Chinese names; entries in lifeTitle may be
     * null.
     */
    @Parcelize
    data class LifeTitle(
        @SerializedName("sign_chinese")
        val signChinese: String? = "",
        @SerializedName("planet_id")
        val planetId: Int? = 0,
        @SerializedName("sign_id")
        val signId: Int? = 0,
        @SerializedName("planet_chinese")
        val planetChinese: String? = ""
    ) : Parcelable
}
