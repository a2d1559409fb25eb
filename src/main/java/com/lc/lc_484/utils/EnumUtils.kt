/*
 * Looks up constants of a reified enum type by name, ordinal index or a value taken from each
 * constant; every helper scans enumValues, so each lookup walks the constants one by one.
 */
package com.lc.lc_484.utils

object EnumUtils {
    /**
     * 将字符串转换为枚举值
     * @param name 枚举值名称字符串
     * @return 对应的枚举值，如果未找到返回null
     */
    inline fun <reified T : Enum<T>> fromName(name: String): T? {
        // Matching is exact and case-sensitive: "red" does not find RED.
        return enumValues<T>().find { it.name == name }
    }

    /**
     * 将索引转换为枚举值
     * @param index 枚举值索引
     * @return 对应的枚举值，如果索引无效返回null
     */
    inline fun <reified T : Enum<T>> fromIndex(index: Int): T? {
        val values = enumValues<T>()
        // For an enum with three constants, index 3 or -1 returns null instead of throwing.
        return if (index in values.indices) values[index] else null
    }

    /**
     * 将自定义值转换为枚举值
     * @param value 自定义值
     * @param selector 从枚举值中获取自定义值的函数
     * @return 对应的枚举值，如果未找到返回null
     */
    inline fun <reified T : Enum<T>, V> fromValue(value: V, selector: (T) -> V): T? {
        // The selector runs on each constant in declaration order, so when two constants share a
        // value the earlier one is returned.
        return enumValues<T>().find { selector(it) == value }
    }

    /**
     * 将自定义值转换为枚举值，如果未找到返回默认值
     * @param value 自定义值
     * @param default 默认枚举值
     * @param selector 从枚举值中获取自定义值的函数
     * @return 对应的枚举值，如果未找到返回默认值
     */
    inline fun <reified T : Enum<T>, V> fromValue(value: V, default: T, selector: (T) -> V): T {
        return enumValues<T>().find { selector(it) == value } ?: default
    }

    /**
     * 获取枚举类的所有值
     * @return 枚举值数组
     */
    inline fun <reified T : Enum<T>> values(): Array<T> {
        return enumValues<T>()
    }

    /**
     * 获取枚举值数量
     * @return 枚举值数量
     */
    inline fun <reified T : Enum<T>> size(): Int {
        return enumValues<T>().size
    }
}
