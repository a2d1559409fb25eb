/*
 * Runs work on the main thread, on two fixed thread pools, or in coroutines tied to one shared
 * Job. Handler posts go through a map from each block to its wrapping Runnable, so the same lambda
 * can later be cancelled. release cancels the Job and shuts down both pools, after which the
 * executors reject new tasks.
 */
package com.lc.lc_484.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchCoroutine
import kotlinx.coroutines.withContext

object ThreadUtils : CoroutineScope {

    // 主线程Handler
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    // IO线程池（网络、数据库操作）
    private val ioThreadPool by lazy { Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2) }
    // CPU线程池（计算操作）
    private val cpuThreadPool by lazy { Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()) }
    // 协程Job
    private val job = Job()
    // 已投递到主线程的任务，便于按原 block 移除
    private val uiTasks = ConcurrentHashMap<() -> Unit, Runnable>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * 切换到主线程执行（协程方式，优先使用）
     */
    suspend fun <T> switchToMain(block: suspend CoroutineScope.() -> T): T {
        return withContext(Dispatchers.Main) { block() }
    }

    /**
     * 切换到IO线程执行（协程方式，优先使用）
     */
    suspend fun <T> switchToIo(block: suspend CoroutineScope.() -> T): T {
        return withContext(Dispatchers.IO) { block() }
    }

    /**
     * 主线程执行（Handler方式，兼容传统代码）
     */
    fun runOnUiThread(delayMillis: Long = 0, block: () -> Unit) {
        // Delayed tasks always go through the Handler, even on the main thread. An immediate call
        // on the main thread runs inline and is never tracked, so removeUiThreadTask cannot cancel
        // it.
        if (delayMillis > 0) {
            mainHandler.postDelayed(uiTask(block), delayMillis)
        } else if (isOnMainThread()) {
            block()
        } else {
            mainHandler.post(uiTask(block))
        }
    }

    /**
     * Keyed by the block object, so posting the same block again while it is pending reuses one
     * Runnable, and a single removeCallbacks drops every pending post of it. The Runnable removes
     * its own entry before running, so the map holds only pending tasks.
     */
    private fun uiTask(block: () -> Unit): Runnable = uiTasks.getOrPut(block) {
        Runnable {
            uiTasks.remove(block)
            block()
        }
    }

    /**
     * 移除主线程任务
     */
    fun removeUiThreadTask(block: () -> Unit) {
        uiTasks.remove(block)?.let { mainHandler.removeCallbacks(it) }
    }

    /**
     * IO线程执行（线程池方式）
     */
    fun runOnIoThread(block: () -> Unit) {
        ioThreadPool.execute(block)
    }

    /**
     * CPU线程执行（线程池方式）
     */
    fun runOnCpuThread(block: () -> Unit) {
        cpuThreadPool.execute(block)
    }

    /**
     * 启动协程（默认使用主线程调度器）
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): kotlinx.coroutines.Job {
        return launchCoroutine(coroutineContext, block = block)
    }

    /**
     * 启动协程（使用IO调度器）
     */
    fun launchOnIo(block: suspend CoroutineScope.() -> Unit): kotlinx.coroutines.Job {
        // The IO dispatcher is added to this scope's context, so it replaces Main but keeps job as
        // the parent.
        return launchCoroutine(Dispatchers.IO, block = block)
    }
    /**
     * 判断是否在主线程
     */
    fun isOnMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Cancels coroutines from both launch and launchOnIo, since both are children of job.
        job.cancel()
        ioThreadPool.shutdown()
        cpuThreadPool.shutdown()
    }
}
