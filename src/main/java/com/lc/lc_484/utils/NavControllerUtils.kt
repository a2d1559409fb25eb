package com.lc.lc_484.utils

import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation Controller的工具类
 * 提供更便捷的路由跳转方式
 */
object NavControllerUtils {

    /**
     * 通过路由字符串进行导航的基本方法
     * @param navController NavController实例
     * @param route 目标路由
     * @param inclusive 是否包含起始目标，默认false
     */
    fun navigate(
        navController: NavController,
        route: String,
        inclusive: Boolean = false
    ) {
        // Pops back to the graph's start destination before navigating. With inclusive = true, the
        // start destination is removed as well.
        navController.navigate(route, NavOptions.Builder()
            .setPopUpTo(navController.graph.startDestinationId, inclusive)
            .build())
    }

    /**
     * 以栈顶单例方式导航
     * @param navController NavController实例
     * @param targetRoute 目标路由
     * @param builder NavOptionsBuilder的扩展函数，用于自定义导航选项
     */
    fun navigateReplaceSingleTop(
        navController: NavController,
        targetRoute: String,
        builder: NavOptionsBuilder.() -> Unit = {}
    ) {
        getCurrentRoute(navController)
        // The caller's builder runs last, so it can override launchSingleTop and restoreState.
        navController.navigate(targetRoute) {
            launchSingleTop = true // 启动新页面前检查是否已存在相同页面
            restoreState = true // 恢复之前保存的返回栈状态
            builder() // 调用自定义配置
        }
    }

    /**
     * 带参数的路由跳转
     * @param navController NavController实例
     * @param route 目标路由
     * @param params 路由参数
     * @param inclusive 是否包含起始目标，默认false
     */
    fun navigateWithParams(
        navController: NavController,
        route: String,
        params: Map<String, Any>,
        inclusive: Boolean = false
    ) {
        // 处理路由参数
        var finalRoute = route
        // Each "{key}" placeholder is replaced with the URI-encoded value.toString(). For example,
        // "detail/{id}" with id = 7 gives "detail/7". Placeholders with no matching key stay in
        // the route.
        params.forEach { (key, value) ->
            finalRoute = finalRoute.replace("{$key}", Uri.encode(value.toString()))
        }
        
        // 执行导航
        navController.navigate(finalRoute, NavOptions.Builder()
            .setPopUpTo(navController.graph.startDestinationId, inclusive)
            .build())
    }

    /**
     * 跳转到某个路由并清除返回栈
     * @param navController NavController实例
     * @param route 目标路由
     */
    fun navigateAndClearStack(
        navController: NavController,
        route: String
    ) {
        navController.navigate(route, NavOptions.Builder()
            .setPopUpTo(0, true)
            .build())
    }

    /**
     * 通过NavDeepLinkRequest进行导航
     * @param navController NavController实例
     * @param deepLinkRequest 深度链接请求
     * @param navOptions 导航选项，可选
     */
    fun navigateByDeepLink(
        navController: NavController,
        deepLinkRequest: NavDeepLinkRequest,
        navOptions: NavOptions? = null
    ) {
        navController.navigate(deepLinkRequest, navOptions)
    }

    /**
     * 返回上一页
     * @param navController NavController实例
     * @return Boolean 是否成功
     */
    fun popBackStack(
        navController: NavController
    ): Boolean {
        // Returns false when nothing could be popped.
        return navController.popBackStack()
    }

    /**
     * 返回到指定路由
     * @param navController NavController实例
     * @param route 目标路由
     * @param inclusive 是否同时弹出目标路由，默认false
     */
    fun popBackStackTo(
        navController: NavController,
        route: String,
        inclusive: Boolean = false
    ): Boolean {
        // Returns false when the route is not on the back stack and nothing was popped.
        return navController.popBackStack(route, inclusive)
    }

    /**
     * 获取当前路由
     * @param navController NavController实例
     * @return String? 当前路由
     */
    fun getCurrentRoute(
        navController: NavController
    ): String? {
        // Null when the back stack is empty or the destination has no route.
        return navController.currentBackStackEntry?.destination?.route
    }

    /**
     * 获取当前路由参数
     * @param navController NavController实例
     * @param paramName 参数名
     * @return String? 参数值
     */
    fun getParamFromCurrentRoute(
        navController: NavController,
        paramName: String
    ): String? {
        // Only String arguments are read. A missing key or a non-String value gives null.
        return navController.currentBackStackEntry?.arguments?.getString(paramName)
    }

    /**
     * 注册目的地变更监听器
     * @param navController NavController实例
     * @param onRouteChanged 路由变更回调
     */
    fun addRouteChangeListener(
        navController: NavController,
        onRouteChanged: (route: String?) -> Unit
    ) {
        // Each call adds another listener, and no handle is returned to remove it. The callback
        // receives the new destination's route, which may be null.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            onRouteChanged(destination.route)
        }
    }
}
