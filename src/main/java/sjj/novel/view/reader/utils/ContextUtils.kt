package sjj.novel.view.reader.utils

import android.annotation.SuppressLint
import android.content.Context

/**
 * 阅读器模块的全局上下文（MyApp.onCreate 中 initialize），供资源扩展与 MMKVUtils 使用
 */
@SuppressLint("StaticFieldLeak")
object ContextUtils {

    // Always the application context, so holding it statically leaks no Activity.
    @Volatile
    private var appContext: Context? = null

    fun initialize(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** 应用上下文；initialize 之前调用会抛出 IllegalStateException */
    fun getApplicationContext(): Context =
        appContext ?: throw IllegalStateException("sjj ContextUtils.initialize() has not been called")
}
