package com.lc.lc_484.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 全局上下文工具
 *
 * MyApp.onCreate 中调用 initAppContext 后，appContext / getAppContext() 返回 Application 上下文；
 * 同时注册 ActivityLifecycleCallbacks，记录最近创建或回到前台的 Activity，供 getActivity() 使用
 * （例如阅读页的亮度与状态栏控制）。
 */
@SuppressLint("StaticFieldLeak")
object ContextUtils {

    // Always the application context, so holding it statically leaks no Activity.
    @Volatile
    private var context: Context? = null

    // Weak, so a destroyed Activity can still be collected if a callback is ever missed.
    @Volatile
    private var currentActivity: WeakReference<Activity>? = null

    // The Application the callbacks are registered on; a new Application (e.g. in tests) registers
    // again, the same one never twice.
    private var callbacksOwner: Application? = null

    /** 应用上下文；initAppContext 之前访问会抛出 IllegalStateException */
    val appContext: Context
        get() = context
            ?: throw IllegalStateException("ContextUtils.initAppContext() has not been called")

    /**
     * Same value as appContext. The JVM name differs only because the property getter already
     * takes getAppContext.
     */
    @JvmName("requireAppContext")
    fun getAppContext(): Context = appContext

    /** 初始化应用上下文（在 Application.onCreate 中尽早调用） */
    fun initAppContext(context: Context) {
        val app = context.applicationContext ?: context
        this.context = app
        if (app is Application) {
            synchronized(this) {
                if (callbacksOwner !== app) {
                    app.registerActivityLifecycleCallbacks(activityTracker)
                    callbacksOwner = app
                }
            }
        }
    }

    /** 当前（最近创建或恢复的）Activity；没有存活的 Activity 时返回 null */
    fun getActivity(): Activity? =
        currentActivity?.get()?.takeUnless { it.isFinishing || it.isDestroyed }

    private val activityTracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            // The resumed Activity is the one on top, even if another was created after it.
            currentActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Only the tracked Activity is cleared; destroying one below it changes nothing.
            if (currentActivity?.get() === activity) {
                currentActivity = null
            }
        }
    }
}
