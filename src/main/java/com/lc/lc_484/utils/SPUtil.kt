/*
 * Wraps one SharedPreferences file as a process-wide singleton that stores primitives and string
 * sets and also backs Kotlin delegated properties. Every write path ends in notifyDataChanged,
 * which bumps a StateFlow counter. observeKey turns each bump into a fresh read of its key. The
 * typed factories return SpProperty objects, which read through get with their default and write
 * through put.
 */
package com.lc.lc_484.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPUtil private constructor(
    context: Context,
    private val spName: String
) {
    companion object {
        @Volatile
        private var instance: SPUtil? = null

        /**
         * Double-checked locking: the first successful call fixes the context and spName, and
         * later calls return that instance whatever spName they pass.
         */
        fun getInstance(
            context: Context = ContextUtils.getAppContext(),
            spName: String = "default_sp"
        ): SPUtil {
            return instance ?: synchronized(this) {
                instance ?: SPUtil(context.applicationContext, spName).also { instance = it }
            }
        }
    }
    private val sharedPreferences by lazy {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }
    private val _dataChangeFlow = MutableStateFlow(0) // 用整数作为版本号，每次数据变化 +1

    fun put(key: String, value: Any?) {
        // The runtime type of value picks the typed setter; an unsupported type throws before any
        // change notification.
        when (value) {
            is String -> sharedPreferences.edit { putString(key, value) }
            is Int -> sharedPreferences.edit { putInt(key, value) }
            is Long -> sharedPreferences.edit { putLong(key, value) }
            is Float -> sharedPreferences.edit { putFloat(key, value) }
            is Boolean -> sharedPreferences.edit { putBoolean(key, value) }
            is Set<*> -> sharedPreferences.edit { putStringSet(key, value as Set<String>) }
            // If the key exists, remove already notifies, so the counter rises by two on this
            // path.
            null -> remove(key)
            else -> throw IllegalArgumentException("Unsupported type: ${value::class.java.name}")
        }
        notifyDataChanged(key)
    }

    /**
     * The runtime type of defaultValue picks the typed getter, e.g. get("global_scale", 1.0f) goes
     * to getFloat; with no default the stored value comes back through toString.
     */
    fun <T : Any> get(key: String, defaultValue: T? = null): T? {
        return when (defaultValue) {
            is String -> sharedPreferences.getString(key, defaultValue) as? T
            is Int -> sharedPreferences.getInt(key, defaultValue) as? T
            is Long -> sharedPreferences.getLong(key, defaultValue) as? T
            is Float -> sharedPreferences.getFloat(key, defaultValue) as? T
            is Boolean -> sharedPreferences.getBoolean(key, defaultValue) as? T
            is Set<*> -> sharedPreferences.getStringSet(
                key,
                defaultValue as Set<String>
            ) as? T

            // Because T is erased, the cast checks nothing here: a stored Int 5 comes back as the
            // String "5", which is what observeKey emits.
            null -> {
                if (sharedPreferences.contains(key)) {
                    sharedPreferences.all[key]?.toString() as? T  // 类型未知时按字符串读取
                } else {
                    null
                }
            }

            else -> throw IllegalArgumentException("Unsupported type: ${defaultValue::class.java.name}")
        }
    }

    fun remove(key: String) {
        // Notifies only when the key was present, so removing an absent key emits nothing.
        if (sharedPreferences.contains(key)) {
            sharedPreferences.edit { remove(key) }
            notifyDataChanged(key)
        }
    }

    fun clear() {
        sharedPreferences.edit { clear() }
        notifyDataChanged(null) // 通知所有监听
    }

    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    /**
     * StateFlow emits only on a new value, so incrementing makes each change distinct from the
     * last.
     */
    private fun notifyDataChanged(key: String?) {
        // 通知数据变化
        _dataChangeFlow.value = _dataChangeFlow.value + 1
    }

    /**
     * Emits the key's current value, as a string or null, on collection and after a change to any
     * key; StateFlow conflation can merge rapid changes into one read.
     */
    fun observeKey(key: String): Flow<Any?> {
        return _dataChangeFlow.map {
            get(key, null)
        }
    }

    fun int_(key: String, defaultValue: Int = 0): SpProperty<Int> {
        return SpProperty(key, defaultValue)
    }

    fun long_(key: String, defaultValue: Long = 0): SpProperty<Long> {
        return SpProperty(key, defaultValue)
    }

    fun float_(key: String, defaultValue: Float = 0f): SpProperty<Float> {
        return SpProperty(key, defaultValue)
    }

    fun boolean_(key: String, defaultValue: Boolean = false): SpProperty<Boolean> {
        return SpProperty(key, defaultValue)
    }

    fun string(key: String, default: String = ""): SpProperty<String> {
        return SpProperty(key, default)
    }

    fun stringSet(key: String, default: Set<String> = emptySet()): SpProperty<Set<String>> {
        return SpProperty(key, default)
    }

    /**
     * Backs a delegated var, e.g. var count by sp.int_("count") reads 0 until set, and assigning 3
     * stores it through put and notifies observers.
     */
    inner class SpProperty<T : Any>(
        private val key: String,
        private val defaultValue: T
    ) : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return get(key, defaultValue) ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            put(key, value)
        }
    }
}
