package com.lc.lc_484

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

/**
 * 根 NavHost 的导航控制器，由 MainActivity 通过 CompositionLocalProvider 提供，
 * 页面里用 LocalNavController.current 取得。
 */
val LocalNavController: ProvidableCompositionLocal<NavHostController> =
    staticCompositionLocalOf { error("LocalNavController: no NavHostController provided") }

/** 同一个 CompositionLocal 的小写别名（部分页面以 localNavController.current 读取） */
// Both names would get the JVM getter getLocalNavController, so this one is renamed there.
@get:JvmName("getLocalNavControllerAlias")
val localNavController: ProvidableCompositionLocal<NavHostController>
    get() = LocalNavController
