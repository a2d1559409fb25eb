/*
 * Gson deserializer that picks a JsonElement accessor by the raw class of the requested type and
 * returns the converted scalar. Any exception from the accessor becomes null rather than failing
 * the parse.
 */
package sjj.novel.view.reader.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * 将 JSON 标量按目标类型反序列化。
 * 支持 String / Boolean / Byte / Char / Double / Float / Int / Long / Short。
 * 若无法识别或发生异常，返回 null。
 */
internal object ScalarsJsonDeserializer: JsonDeserializer<Any> {

    /**
     * Holds String and the primitive classes, not the boxed ones, matching the when branches.
     */
    val types = arrayOf<Type>(
        String::class.java,
        Boolean::class.javaPrimitiveType!!,
        Byte::class.javaPrimitiveType!!,
        Char::class.javaPrimitiveType!!,
        Double::class.javaPrimitiveType!!,
        Float::class.javaPrimitiveType!!,
        Int::class.javaPrimitiveType!!,
        Long::class.javaPrimitiveType!!,
        Short::class.javaPrimitiveType!!
    )


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): Any? = try {
        // rawType drops type arguments; a boxed type such as java.lang.Integer falls to else and
        // gives null.
        when (TypeToken.get(typeOfT).rawType) {
            String::class.java -> json?.asString
            Boolean::class.javaPrimitiveType -> json?.asBoolean
            Byte::class.javaPrimitiveType -> json?.asByte
            Char::class.javaPrimitiveType -> json?.asCharacter
            Double::class.javaPrimitiveType -> json?.asDouble
            Float::class.javaPrimitiveType -> json?.asFloat
            Int::class.javaPrimitiveType -> json?.asInt
            Long::class.javaPrimitiveType -> json?.asLong
            Short::class.javaPrimitiveType -> json?.asShort
            else -> null
        }
    } catch (_: Exception) {
        // E.g. the string "abc" requested as Int throws NumberFormatException and ends here, while
        // "12" converts to 12.
        null
    }

}
