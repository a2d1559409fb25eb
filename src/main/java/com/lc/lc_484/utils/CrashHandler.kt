package com.lc.lc_484.utils

import android.content.Context
import android.os.Build
import timber.log.Timber

/**
 * 全局未捕获异常处理
 *
 * init 后，任何线程的未捕获异常先通过 Timber 记录（含应用版本与设备信息），
 * 再交给原来的默认处理器（系统的处理器会结束进程并弹出崩溃提示）。
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var appInfo: String = ""

    fun init(context: Context) {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init must not make this handler its own predecessor, which would loop.
        if (current === this) return
        previousHandler = current
        appInfo = describeApp(context.applicationContext ?: context)
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            Timber.e(throwable, "Uncaught exception in thread \"${thread.name}\" ($appInfo)")
        } catch (_: Throwable) {
            // Logging must never keep the exception from reaching the previous handler.
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    private fun describeApp(context: Context): String {
        val version = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "${context.packageName} ${version.orEmpty()}, Android ${Build.VERSION.RELEASE} " +
            "(API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}"
    }
}
