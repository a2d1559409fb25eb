/*
 * Gets the app-wide AppStateRepository from the application's Hilt entry point and reads its
 * hidePayment flow as Compose state. That flag gates payment screens: while it is true the guard
 * pops the current destination and draws nothing, otherwise it renders the wrapped content.
 */
package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.di.AppSingletonEntryPoint
import com.lc.lc_484.repository.AppStateRepository
import dagger.hilt.android.EntryPointAccessors

/**
 * 通过 Hilt EntryPoint 获取 AppStateRepository，并在组合中记住该实例。
 */
@Composable
fun rememberAppStateRepository(): AppStateRepository {
    val context = LocalContext.current
    // The block has no keys, so the entry point lookup runs once and the same repository is reused
    // on recomposition.
    return remember {
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(
            appContext, AppSingletonEntryPoint::class.java
        )
        entryPoint.appStateRepository()
    }
}

/**
 * 监听隐藏支付配置流，返回当前是否隐藏支付。
 */
@Composable
fun collectHidePayment(): Boolean {
    return rememberAppStateRepository().hidePayment.collectAsStateWithLifecycle().value
}

@Composable
fun PaymentRouteGuard(content: @Composable () -> Unit) {
    val hidePayment = collectHidePayment()
    val navController = LocalNavController.current

    if (hidePayment) {
        // Keyed on Unit, so the pop runs once for as long as this branch stays composed, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
    } else {
        content()
    }
}
