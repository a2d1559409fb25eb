package sjj.novel.view.reader.utils

/**
 * MMKV 扩展函数 - 类型安全的键值存取
 *
 * 提供对 String/Int/Long/Boolean/Float/Double 以及自定义对象的扩展方法，
 * 同时提供对象的快捷存取与判断存在、删除等便捷能力。
 */
// String类型扩展
fun String.putString(value: String): Boolean = MMKVUtils.putString(this, value)

/**
 * The receiver string is used as the key by every extension in this file.
 */
fun String.getString(defaultValue: String = ""): String = MMKVUtils.getString(this, defaultValue)

// Int类型扩展
fun String.putInt(value: Int): Boolean = MMKVUtils.putInt(this, value)

fun String.getInt(defaultValue: Int = 0): Int = MMKVUtils.getInt(this, defaultValue)

// Long类型扩展
fun String.putLong(value: Long): Boolean = MMKVUtils.putLong(this, value)

fun String.getLong(defaultValue: Long = 0L): Long = MMKVUtils.getLong(this, defaultValue)

// Boolean类型扩展
fun String.putBoolean(value: Boolean): Boolean = MMKVUtils.putBoolean(this, value)

fun String.getBoolean(defaultValue: Boolean = false): Boolean =
    MMKVUtils.getBoolean(this, defaultValue)

// Float类型扩展
fun String.putFloat(value: Float): Boolean = MMKVUtils.putFloat(this, value)

fun String.getFloat(defaultValue: Float = 0f): Float = MMKVUtils.getFloat(this, defaultValue)

// Double类型扩展
fun String.putDouble(value: Double): Boolean = MMKVUtils.putDouble(this, value)

fun String.getDouble(defaultValue: Double = 0.0): Double =
    MMKVUtils.getDouble(this, defaultValue)

// 对象类型扩展
fun <T> String.putObject(value: T) = MMKVUtils.putObject(this, value)

/**
 * T::class.java carries only the erased class, so type arguments such as List<Foo> are not passed
 * to MMKVUtils.getObject.
 */
inline fun <reified T> String.getObject(): T? = MMKVUtils.getObject(this, T::class.java)

// 通用操作扩展
fun String.remove() = MMKVUtils.remove(this)

/**
 * Takes no argument, so it does not clash with the standard String.contains(CharSequence).
 */
fun String.contains(): Boolean = MMKVUtils.contains(this)
