/*
 * The top-level String extensions use the receiver as the key and forward to MMKVUtils. MMKVUtils
 * keeps every value in one private SharedPreferences file, looked up through
 * ContextUtils.getApplicationContext(). Each put commits synchronously and returns the commit
 * result. Each typed get goes through read, so a key holding another type yields the default
 * instead of throwing. Doubles are stored as the long with the same bits, and objects as JSON
 * strings from GsonUtils, so getObject reads back through getString.
 */
package sjj.novel.view.reader.utils

import android.content.Context
import android.content.SharedPreferences
import timber.log.Timber

/**
 * MMKV 扩展函数 - 类型安全的键值存取
 *
 * 提供对 String/Int/Long/Boolean/Float/Double 以及自定义对象的扩展方法，
 * 同时提供对象的快捷存取与判断存在、删除等便捷能力。
 */
// String类型扩展
fun String.putString(value: String): Boolean = MMKVUtils.putString(this, value)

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

inline fun <reified T> String.getObject(): T? = MMKVUtils.getObject(this, T::class.java)

// 通用操作扩展
fun String.remove() = MMKVUtils.remove(this)

/**
 * Takes no argument, so it asks whether the receiver is a stored key; it is not a substring test.
 */
fun String.contains(): Boolean = MMKVUtils.contains(this)

/**
 * 键值存储（MMKV 风格的同步读写接口）
 *
 * 数据保存在 SharedPreferences 文件 "mmkv_default" 中，对象以 Gson JSON 字符串保存。
 * 写入用 commit，返回时数据已落盘，与 MMKV 的同步语义一致。
 * 读取类型与写入类型不符时返回默认值。
 */
object MMKVUtils {

    private const val FILE_NAME = "mmkv_default"

    // A getter with no backing field, so the file is looked up again through the application
    // context on every access.
    private val prefs: SharedPreferences
        get() = ContextUtils.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    // Inline, so block runs with prefs as its receiver. If the key was written with another type,
    // e.g. putInt then getString, the platform getter throws ClassCastException, which is logged
    // and replaced by defaultValue; other exceptions propagate.
    private inline fun <T> read(key: String, defaultValue: T, block: SharedPreferences.() -> T): T =
        try {
            prefs.block()
        } catch (e: ClassCastException) {
            Timber.w("MMKVUtils: key $key holds another type")
            defaultValue
        }

    fun putString(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

    // The platform getter's result is nullable to Kotlin, so the elvis keeps the return non-null.
    fun getString(key: String, defaultValue: String = ""): String =
        read(key, defaultValue) { getString(key, defaultValue) } ?: defaultValue

    fun putInt(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun getInt(key: String, defaultValue: Int = 0): Int = read(key, defaultValue) { getInt(key, defaultValue) }

    fun putLong(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun getLong(key: String, defaultValue: Long = 0L): Long = read(key, defaultValue) { getLong(key, defaultValue) }

    fun putBoolean(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        read(key, defaultValue) { getBoolean(key, defaultValue) }

    fun putFloat(key: String, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()

    fun getFloat(key: String, defaultValue: Float = 0f): Float =
        read(key, defaultValue) { getFloat(key, defaultValue) }

    /** SharedPreferences has no double: stored as the long with the same bits, so no precision is lost. */
    fun putDouble(key: String, value: Double): Boolean =
        prefs.edit().putLong(key, value.toRawBits()).commit()

    // contains is checked first because every long is a valid double, so no sentinel can mark
    // absence; e.g. putDouble(1.5) stores 4609434218613702656, which fromBits turns back into 1.5,
    // and a key written by putLong is read as its bits.
    fun getDouble(key: String, defaultValue: Double = 0.0): Double =
        read(key, defaultValue) { if (contains(key)) Double.fromBits(getLong(key, 0L)) else defaultValue }

    /** 以 JSON 保存对象；value 为 null 时删除该键 */
    fun <T> putObject(key: String, value: T): Boolean {
        // A null value removes the key and reports true whatever the removal's commit returned.
        if (value == null) {
            remove(key)
            return true
        }
        return putString(key, GsonUtils.toJson(value))
    }

    /** 读取对象；不存在或无法解析时返回 null */
    fun <T> getObject(key: String, clazz: Class<T>): T? = GsonUtils.fromJson(getString(key), clazz)

    fun remove(key: String) {
        prefs.edit().remove(key).commit()
    }

    // True for a key of any type, including doubles stored as longs.
    fun contains(key: String): Boolean = prefs.contains(key)
}
