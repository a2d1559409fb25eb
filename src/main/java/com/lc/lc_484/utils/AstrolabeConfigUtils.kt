/*
 * Keeps one AstrolabeConfigData as a JSON string in MMKV under a single key and reads it back. It
 * also has helpers that work on birth-date strings. Reads and writes catch and log exceptions, so
 * an unparsable entry comes back as null instead of throwing. clearPlanetConfig removes the key,
 * after which hasPlanetConfig returns false. The date helpers take the text before the first space
 * and read it as year-month-day.
 */
package com.lc.lc_484.utils

import com.lc.lc_484.model.response.astrolabe.AstrolabeConfigData

import sjj.novel.view.reader.utils.GsonUtils
import sjj.novel.view.reader.utils.MMKVUtils

import timber.log.Timber

/**
 * Utility object for managing planet configuration data
 */
object AstrolabeConfigUtils {
    private const val KEY_PLANET_CONFIG = "planetConfigKey"

    /**
     * Get planet configuration from local storage
     */
    fun getPlanetConfig(): AstrolabeConfigData? {
        return try {
            val configJson = MMKVUtils.getString(KEY_PLANET_CONFIG)
            // An empty stored string is treated as no config, and Gson is not called on it.
            if (configJson.isNotEmpty()) {
                GsonUtils.fromJson(configJson, AstrolabeConfigData::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "Error getting planet config from local storage")
            null
        }
    }

    /**
     * Save planet configuration to local storage
     */
    fun savePlanetConfig(data: AstrolabeConfigData?) {
        try {
            // A null argument leaves the stored value in place rather than clearing it;
            // clearPlanetConfig is the way to remove it.
            data?.let {
                val configJson = GsonUtils.toJson(it)
                MMKVUtils.putString(KEY_PLANET_CONFIG, configJson)
                Timber.d("Planet config saved to local storage")
            }
        } catch (e: Exception) {
            Timber.e(e, "Error saving planet config to local storage")
        }
    }

    /**
     * Check if planet configuration exists in local storage
     */
    fun hasPlanetConfig(): Boolean {
        // Both checks are needed so that a key stored with an empty value still counts as having
        // no config.
        return MMKVUtils.contains(KEY_PLANET_CONFIG) &&
                MMKVUtils.getString(KEY_PLANET_CONFIG).isNotEmpty()
    }

    /**
     * Clear planet configuration from local storage
     */
    fun clearPlanetConfig() {
        MMKVUtils.remove(KEY_PLANET_CONFIG)
        Timber.d("Planet config cleared from local storage")
    }

    /**
     * Get constellation name from date
     * @param dateStr date string in format like "1989-05-15" or "1989-05-15 00:00"
     * @return constellation name in Chinese
     */
    fun getConstellationFromDate(dateStr: String?): String? {
        if (dateStr.isNullOrBlank()) return null
        return try {
            // 只取日期部分
            val datePart = dateStr.split(" ").firstOrNull() ?: return null
            val parts = datePart.split("-")
            // The year is counted as a part but never read. For example, "05-15" splits into only
            // two parts and returns null.
            if (parts.size != 3) return null
            val month = parts[1].toIntOrNull() ?: return null
            val day = parts[2].toIntOrNull() ?: return null
            // Each branch tests only month and day numbers, so the day is not checked against the
            // month's length. For example, 5/15 gives 金牛 because 15 <= 20, 3/21 gives 白羊, and
            // month 13 matches no branch and returns null.
            when {
                (month == 3 && day >= 21) || (month == 4 && day <= 19) -> "白羊"
                (month == 4 && day >= 20) || (month == 5 && day <= 20) -> "金牛"
                (month == 5 && day >= 21) || (month == 6 && day <= 21) -> "双子"
                (month == 6 && day >= 22) || (month == 7 && day <= 22) -> "巨蟹"
                (month == 7 && day >= 23) || (month == 8 && day <= 22) -> "狮子"
                (month == 8 && day >= 23) || (month == 9 && day <= 22) -> "处女"
                (month == 9 && day >= 23) || (month == 10 && day <= 23) -> "天秤"
                (month == 10 && day >= 24) || (month == 11 && day <= 22) -> "天蝎"
                (month == 11 && day >= 23) || (month == 12 && day <= 21) -> "射手"
                (month == 12 && day >= 22) || (month == 1 && day <= 19) -> "摩羯"
                (month == 1 && day >= 20) || (month == 2 && day <= 18) -> "水瓶"
                (month == 2 && day >= 19) || (month == 3 && day <= 20) -> "双鱼"
                else -> null
            }
        } catch (e: Exception) {
            Timber.e(e, "Error calculating constellation from date: $dateStr")
            null
        }
    }

    /**
     * Format date for display
     * @param dateStr date string like "1989-05-15" or "1989-05-15 00:00"
     * @return formatted date string like "1989-05-15" (yyyy-MM-dd)
     */
    fun formatDateToYyyyMmDd(dateStr: String?): String? {
        if (dateStr.isNullOrBlank()) return null
        return try {
            // 只取日期部分，例如 2025-02-24 00:00 取 2025-02-24
            dateStr.split(" ").firstOrNull() ?: dateStr
        } catch (e: Exception) {
            Timber.e(e, "Error formatting date: $dateStr")
            dateStr
        }
    }

    /**
     * @deprecated 新数据格式中不再包含houseLife字段
     */
    @Deprecated("新数据格式中不再包含houseLife字段", ReplaceWith("null"))
    fun getHouseLifeName(index: Int): String? {
        // 新数据格式中没有houseLife字段，返回null
        return null
    }

    /**
     * @deprecated 新数据格式中不再包含signChinese字段
     */
    @Deprecated("新数据格式中不再包含signChinese字段", ReplaceWith("null"))
    fun getSignChineseName(index: Int): String? {
        // 新数据格式中没有signChinese字段，返回null
        return null
    }
}
