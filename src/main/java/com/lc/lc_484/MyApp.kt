/*
 * Application entry for the Hilt graph that sets up app-wide state at launch. attachBaseContext
 * first wraps the base context in the saved language, before anything else runs. onCreate then
 * works in this order: it plants logging, stores the app context and hands AppReviewMode the
 * repository fetched through AppSingletonEntryPoint. It then reapplies the language, initialises
 * the reader library's context, starts an asynchronous reader-config load and installs the crash
 * handler. It also acts as Coil's ImageLoaderFactory, supplying the shared image loader.
 */
package com.lc.lc_484

import android.content.Context
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.lc.lc_484.di.AppSingletonEntryPoint
import com.lc.lc_484.ui.component.reader.ReadPageConfig
import com.lc.lc_484.utils.AppReviewMode
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.CrashHandler
import com.lc.lc_484.utils.LanguageUtils
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sjj.novel.view.reader.utils.MMKVUtils
import timber.log.Timber

@HiltAndroidApp
class MyApp : Hilt_MyApp(), ImageLoaderFactory {


    override fun attachBaseContext(base: Context) {
        // 在Application初始化前应用保存的语言设置
        super.attachBaseContext(LanguageUtils.wrapContextWithSavedLanguage(base))
    }

    override fun onCreate() {
        super.onCreate()
        // Planted first so that log calls made later in startup, including the ones in the config
        // load, are printed.
        Timber.plant(Timber.DebugTree())


        // 静态初始化应用上下文（尽早执行）
        ContextUtils.initAppContext(this)

        // 用AppStateRepository初始化AppReview模式
        AppReviewMode.init(EntryPointAccessors.fromApplication(this, AppSingletonEntryPoint::class.java).appStateRepository())
        // 在应用启动时应用保存的语言设置
        applyLanguageOnAppStart()

        sjj.novel.view.reader.utils.ContextUtils.initialize(this)//sjj阅读器初始化context
        // Returns at once, and the config reaches GlobalData later on an IO thread, so code
        // running right after onCreate may still see the previous config.
        getReaderPageConfig()

        CrashHandler.init(this)


    }

    /**
     * 应用启动时应用语言设置
     */
    private fun applyLanguageOnAppStart() {
        // An exception here is logged and startup continues with whatever language was already in
        // effect.
        try {
            // 获取保存的语言设置
            val savedLanguage = LanguageUtils.getCurrentLanguage(this)

            // 应用语言设置，使用应用级别的上下文
            LanguageUtils.applyLanguage(this, savedLanguage)

            Timber.d("Language applied on app start: $savedLanguage")
        } catch (e: Exception) {
            Timber.e(e, "Error applying language on app start")
        }
    }

    /**
     * Coil calls this to build its app-wide loader, which here uses only the builder defaults.
     */
    override fun newImageLoader(): ImageLoader {
        Timber.d("Creating ImageLoader")
        val imageLoader = ImageLoader.Builder(this)
            .build()
        Timber.d("ImageLoader created successfully")
        return imageLoader
    }

    companion object {
        const val DEBUG = true
    }

    /**
     * 从本地存储加载阅读页配置
     * 使用协程在IO线程执行读取操作
     */
    fun getReaderPageConfig() {
        // The MMKV read runs on Dispatchers.IO after launching from Main, and nothing waits for
        // this job to finish.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                try {
                    // 尝试从MMKV获取保存的阅读器配置
                    val config = MMKVUtils.getObject("readerConfig", ReadPageConfig::class.java)
                    // 检查配置是否存在
                    if (config != null) {
                        // GlobalData is only overwritten when a saved config exists, so with no
                        // stored readerConfig it keeps its current value.
                        GlobalData.setReadPageConfig(config)
                    }
                } catch (e: Exception) {
                    // 捕获并打印配置加载过程中的异常
                    Timber.e(e, "Error loading reader config")
                }
            }
        }

    }


}
