/*
 * Shares one Gson that has ScalarsJsonDeserializer registered for each type in its list. The
 * fromJson variants turn blank input or a JsonParseException into null instead of throwing.
 * fromJsonList builds a parameterized List type and uses the Type variant.
 */
package sjj.novel.view.reader.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import java.lang.reflect.Type

/**
 * Gson 工具
 *
 * 基本类型字段经 ScalarsJsonDeserializer 宽松解析：类型不符（如 int 字段收到 "abc"）时保留默认值，
 * 不让整个对象解析失败。
 */
object GsonUtils {

    /**
     * Built on first use; Kotlin's default lazy is synchronized, so concurrent first calls create
     * a single instance.
     */
    val gson: Gson by lazy {
        GsonBuilder().apply {
            ScalarsJsonDeserializer.types.forEach { registerTypeAdapter(it, ScalarsJsonDeserializer) }
        }.create()
    }

    fun toJson(any: Any?): String = gson.toJson(any)

    /** 解析为 clazz；json 为空或格式错误时返回 null */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        // Null, empty or whitespace-only input returns null without reaching Gson.
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            Timber.e(e, "fromJson ${clazz.simpleName} failed")
            null
        }
    }

    /** 解析为带泛型的 type（如 TypeToken<List<X>>().type）；json 为空或格式错误时返回 null */
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: JsonParseException) {
            Timber.e(e, "fromJson $type failed")
            null
        }
    }

    /** 解析 JSON 数组为 List<clazz>；json 为空或格式错误时返回 null */
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? =
        fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
