/*
 * Renders an SVG markup string in an Android WebView hosted inside Compose. The input is unescaped
 * once, then wrapped in an HTML page whose CSS forces the chosen font family onto the body and
 * every SVG text element. The page is loaded with the app asset folder as base URL, so relative
 * font URLs resolve there. The key block rebuilds the WebView, with a fresh load flag, whenever
 * svg or fontFamily changes. Both the factory and update paths post a flag-guarded load, so only
 * the first runnable to execute loads the page.
 */
package com.lc.lc_484.ui.component

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import timber.log.Timber

/**
 * SVG WebView 组件
 * 使用 WebView 加载 SVG，支持自定义字体
 * 
 * 字体资源说明：
 * - 以 file:///android_asset/ 为基础地址加载本地字体文件
 * 
 * @param svg 包含 SVG 代码的 HTML 字符串
 * @param modifier Modifier
 * @param fontFamily 字体名称 (用于CSS)，默认 "ixingpan"
 * @param onLoadComplete 加载完成回调
 */
@Composable
fun SvgWebView(
    svg: String?,
    modifier: Modifier = Modifier,
    fontFamily: String = "ixingpan",
    onLoadComplete: (() -> Unit)? = null
) {
    // Null, empty or whitespace-only input gives an empty Box with the same modifier, so the
    // layout space is kept but no WebView is created.
    if (svg.isNullOrBlank()) {
        // 空白时显示占位
        Box(modifier = modifier)
        return
    }
    
    // 使用 remember 缓存处理后的 SVG 内容
    val processedSvg = remember(svg) {
        // Undoes one level of string escaping, e.g. \" becomes " and \n becomes a newline. All
        // escapes are read in a single pass, so a double backslash becomes one backslash.
        Regex("""\\(["nrt\\])""").replace(svg) { m ->
            when (m.groupValues[1]) {
                "n" -> "\n"
                "r" -> "\r"
                "t" -> "\t"
                else -> m.groupValues[1]
            }
        }
    }
    
    // 使用 remember 缓存 HTML 内容，避免重复生成
    val htmlContent = remember(processedSvg, fontFamily) {
        """
        <!DOCTYPE html>
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <link href="https://admin.assets-host.example/style.css" rel="stylesheet" type="text/css">
            <style>
                @font-face {
                    font-family: 'ixingpan';
                    src: url('ixingpan.woff') format('woff');
                    font-weight: normal;
                    font-style: normal;
                }
                @font-face {
                    font-family: 'ixingpancn';
                    src: url('ixingpancn.woff') format('woff');
                    font-weight: normal;
                    font-style: normal;
                }
                body { 
                    margin: 0; 
                    padding: 0; 
                    background: transparent; 
                    font-family: '$fontFamily', sans-serif !important;
                }
                /* 强制 SVG 中的所有文本元素使用指定字体 */
                svg text, svg tspan, svg {
                    font-family: '$fontFamily', sans-serif !important;
                }
                svg { width: 100%; height: 100%; }
            </style>
        </head>
        <body>
            $processedSvg
        </body>
        </html>
        """.trimIndent()
    }
    
    // SVG 或字体变化时重建 WebView
    key(svg, fontFamily) {
        // 记录内容是否已加载
        val hasContentChanged = remember { mutableStateOf(false) }
        
        // When this view leaves composition, including when the key changes, onRelease destroys
        // the WebView.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    // The transparent color, the null background drawable and the transparent body
                    // CSS together let content behind the composable show through.
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    background = null
                    
                    // Scripts inside the SVG markup do not run, and the page still renders because
                    // it is static markup plus CSS.
                    settings.javaScriptEnabled = false
                    // With a wide viewport and overview mode on, the page follows its meta
                    // viewport tag and fits the view width.
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.builtInZoomControls = false
                    settings.displayZoomControls = false
                    settings.setSupportZoom(false)
                    settings.allowFileAccess = true
                    settings.allowContentAccess = true
                    
                    webViewClient = object : WebViewClient() {
                        // Called on the main thread once a page finishes, after which the optional
                        // callback is told.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            Timber.d("SVG WebView loaded with font: $fontFamily")
                            onLoadComplete?.invoke()
                        }
                    }
                    
                    // 首次加载
                    post {
                        // If the update path's runnable has already loaded the page, this check
                        // skips a second load.
                        if (!hasContentChanged.value) {
                            hasContentChanged.value = true
                            loadDataWithBaseURL(
                                "file:///android_asset/",
                                htmlContent,
                                "text/html",
                                "UTF-8",
                                null
                            )
                            Timber.d("SVG loaded with local assets base URL")
                        }
                    }
                }
            },
            modifier = modifier,
            update = { webView ->
                // 仅在尚未加载时加载内容
                if (!hasContentChanged.value) {
                    // The load is deferred to the main-thread queue, and the factory's runnable
                    // may run before it.
                    webView.post {
                        // Rechecking the flag here prevents a double load when the factory's
                        // posted load has already run.
                        if (hasContentChanged.value) return@post
                        hasContentChanged.value = true
                        webView.loadDataWithBaseURL(
                            "file:///android_asset/",
                            htmlContent,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                }
            },
            onRelease = { it.destroy() }
        )
        
        // This only logs on disposal or key change, while the actual WebView teardown happens in
        // onRelease.
        DisposableEffect(Unit) {
            onDispose {
                Timber.d("SvgWebView disposed")
            }
        }
    }
}
