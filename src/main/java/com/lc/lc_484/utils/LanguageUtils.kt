/*
 * Decides the app's UI language and applies it. A saved in-app choice wins; otherwise the channel
 * default from AppChannel is used (English for Google, Chinese otherwise), and the system locale
 * is not followed. The choice is read from SharedPreferences, turned into a Locale and pushed to
 * AppCompatDelegate, Locale.setDefault and a Resources configuration. wrapContextWithSavedLanguage
 * wraps a base context, switchLanguage saves and applies a new choice, and restartApp relaunches
 * the app. Only zh and en are supported, and other codes fall back to the channel default at each
 * mapping step.
 */
package com.lc.lc_484.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import java.util.Locale

import timber.log.Timber

object LanguageUtils {

    private const val SP_NAME = "default_sp"
    private const val KEY_LANGUAGE = "app_language"

    const val LANGUAGE_ZH = "zh"
    const val LANGUAGE_EN = "en"

    /**
     * Falls back to the given context when applicationContext is null, so preferences can still be
     * read from a base context passed in early.
     */
    private fun storageContext(context: Context): Context =
        context.applicationContext ?: context

    private fun sp(context: Context): SharedPreferences =
        storageContext(context).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun readSavedLanguage(context: Context): String {
        // An empty string means "no preference", and orEmpty turns a null result into that same
        // empty string.
        return sp(context).getString(KEY_LANGUAGE, "").orEmpty()
    }

    /** 用户是否在应用内主动选过语言（有本地偏好） */
    fun hasUserLanguagePreference(context: Context = ContextUtils.getAppContext()): Boolean =
        readSavedLanguage(storageContext(context)).isNotEmpty()

    /** 未保存偏好时采用的语言：Google 渠道为英文，其它渠道为中文 */
    fun getDefaultLanguageForChannel(): String =
        if (AppChannel.isGoogle()) LANGUAGE_EN else LANGUAGE_ZH

    /** 当前资源使用的界面语言（应用内选择优先，否则按渠道默认，不跟随系统） */
    fun getCurrentLanguage(context: Context = ContextUtils.getAppContext()): String =
        resolveLanguage(storageContext(context))

    /** 直接由传入的 Context 读取语言，不依赖 ContextUtils */
    fun resolveLanguageEarly(base: Context): String = resolveLanguage(storageContext(base))

    /**
     * A saved value is returned as is, so a stored code other than zh or en passes through here.
     * It is mapped only later, by getAcceptLanguage, applyApplicationLocales or languageToLocale.
     */
    private fun resolveLanguage(context: Context): String {
        val saved = readSavedLanguage(context)
        return saved.ifEmpty { getDefaultLanguageForChannel() }
    }

    /** 跟随系统语言时的语言码 */
    fun resolveLanguageFromSystemLocale(systemLocale: Locale = Locale.getDefault()): String {
        // Only the language part is matched, so zh-TW maps to zh. Locale.ROOT keeps lowercasing
        // independent of the device locale. For example, ja falls through to the channel default.
        val lang = systemLocale.language.lowercase(Locale.ROOT)
        return when {
            lang.startsWith("zh") -> LANGUAGE_ZH
            lang.startsWith("en") -> LANGUAGE_EN
            else -> getDefaultLanguageForUnsupportedSystemLocale()
        }
    }

    /** 仅支持中/英：系统语言不属于这两种时，用当前渠道默认语言（Google 渠道为英文，其它为中文） */
    fun getDefaultLanguageForUnsupportedSystemLocale(): String =
        if (AppChannel.isGoogle()) LANGUAGE_EN else LANGUAGE_ZH

    /** 是否中文 */
    fun isChinese(context: Context = ContextUtils.getAppContext()): Boolean =
        getCurrentLanguage(context) == LANGUAGE_ZH

    /** 是否英文 */
    fun isEnglish(context: Context = ContextUtils.getAppContext()): Boolean =
        getCurrentLanguage(context) == LANGUAGE_EN

    /** 获取接口请求头 Accept-Language（与当前界面语言一致） */
    fun getAcceptLanguage(context: Context = ContextUtils.getAppContext()): String {
        val acceptLanguage = when (getCurrentLanguage(context)) {
            LANGUAGE_EN -> "en-US"
            LANGUAGE_ZH -> "zh-CN"
            else -> {
                // This branch is reached only when a saved code is neither en nor zh.
                if (AppChannel.isGoogle()) "en-US" else "zh-CN"
            }
        }
        Timber.d("getAcceptLanguage: $acceptLanguage")
        return acceptLanguage
    }

    /**
     * 切换语言（保存偏好、设置 AppCompat 应用语言并更新 Resources 配置）
     */
    fun switchLanguage(context: Context, language: String) {
        // Saving comes first so that a later resolveLanguage, for example in
        // wrapContextWithSavedLanguage after a restart, sees the new choice. It is written through
        // SPUtil under the same key that readSavedLanguage reads.
        SPUtil.getInstance(storageContext(context)).put(KEY_LANGUAGE, language)
        applyApplicationLocales(language)
        val locale = languageToLocale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        // The configuration is copied, so the live Resources are changed only through
        // updateConfiguration.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun switchToChinese(context: Context) = switchLanguage(context, LANGUAGE_ZH)

    fun switchToEnglish(context: Context) = switchLanguage(context, LANGUAGE_EN)

    /**
     * 用已保存的语言包装 Context
     */
    fun wrapContextWithSavedLanguage(base: Context): Context {
        // Besides returning a context whose Resources use the resolved locale, this sets the
        // AppCompat application locales, and createLocalizedContext also changes
        // Locale.getDefault.
        val language = resolveLanguageEarly(base)
        applyApplicationLocales(language)
        return createLocalizedContext(base, language)
    }

    /** 应用指定语言（不保存偏好） */
    fun applyLanguage(context: Context, language: String) {
        // These are the same steps as switchLanguage without saving, so resolveLanguage keeps
        // returning the stored preference.
        applyApplicationLocales(language)
        val locale = languageToLocale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun applyApplicationLocales(language: String) {
        val tag = when (language) {
            LANGUAGE_EN -> LANGUAGE_EN
            LANGUAGE_ZH -> LANGUAGE_ZH
            else -> if (AppChannel.isGoogle()) LANGUAGE_EN else LANGUAGE_ZH
        }
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(tag)
        )
    }

    private fun createLocalizedContext(base: Context, language: String): Context {
        val locale = languageToLocale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }

    private fun languageToLocale(language: String): Locale = when (language) {
        LANGUAGE_EN -> Locale.ENGLISH
        LANGUAGE_ZH -> Locale.SIMPLIFIED_CHINESE
        else -> if (AppChannel.isGoogle()) Locale.ENGLISH else Locale.SIMPLIFIED_CHINESE
    }

    /**
     * 重新打开应用的启动 Activity，并结束当前 Activity。
     */
    fun restartApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        // CLEAR_TOP combined with NEW_TASK brings the launch activity up fresh. The current
        // activity is finished after the start call.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
