/*
 * Maps each zodiac sign to a Chinese short name, a mipmap icon and an ARGB colour, with None as
 * the fallback.
 */
package com.lc.lc_484.model.response.astrolabe

import com.lc.lc_484.R

enum class StarSignsType(
    val cnName: String,
    val resId: Int,
    /** 星座主题色（ARGB）。*/
    val color: Long,
) {
    Aries("白羊",    R.mipmap.ic_signs_aries,       0xFFE93A36),
    Taurus("金牛",   R.mipmap.ic_signs_taurus,      0xFF4CAF50),
    Gemini("双子",   R.mipmap.ic_signs_gemini,      0xFFFFC107),
    Cancer("巨蟹",   R.mipmap.ic_signs_cancer,      0xFF2196F3),
    Leo("狮子",      R.mipmap.ic_signs_leo,         0xFFFF9800),
    Virgo("处女",    R.mipmap.ic_signs_virgo,       0xFF795548),
    Libra("天秤",    R.mipmap.ic_signs_libra,       0xFFE91E63),
    Scorpio("天蝎",  R.mipmap.ic_signs_scorpio,     0xFF673AB7),
    Sagittarius("射手", R.mipmap.ic_signs_sagittarius, 0xFF3F51B5),
    Capricorn("摩羯",   R.mipmap.ic_signs_capricorn,   0xFF607D8B),
    Aquarius("水瓶",    R.mipmap.ic_signs_aquarius,    0xFF00BCD4),
    Pisces("双鱼",      R.mipmap.ic_signs_pisces,      0xFF03A9F4),

    None("", 0, 0xFF999999);

    companion object {
        /**
         * Scans the entries in declaration order, so "白羊座" yields Aries. Text that names no sign
         * reaches None, whose empty name is contained in every string.
         */
        fun fromCnName(name: String?): StarSignsType =
            if (name.isNullOrBlank()) None
            else entries.firstOrNull { name.contains(it.cnName) } ?: None
    }
}
