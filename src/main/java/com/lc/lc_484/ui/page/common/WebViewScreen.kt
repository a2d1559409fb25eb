/*
 * Shows a URL inside an Android WebView placed in a Compose scaffold, with a progress bar at the
 * top and a back key that steps through page history first. Remembered state holders are written
 * by the WebView's chrome and page client callbacks and read during composition, so each callback
 * redraws the progress bar or re-enables the back handler. The WebView is built once in the
 * AndroidView factory, which also stores it for the back handler, and it is destroyed when the
 * view is released.
 */
package com.lc.lc_484.ui.page.common

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.utils.ContextUtils
import com.lc.lc_484.utils.LanguageUtils

/**
 * 通用 WebView 页面
 * @param url 要加载的 URL
 * @param title 页面标题
 */
@Composable
fun WebViewScreen(
    url: String,
    title: String,
    modifier: Modifier = Modifier
) {
    // 记录 WebView 实例
    val webViewState = remember {
        // Null until the factory runs, so a back press before then does nothing because of the
        // safe call.
        mutableStateOf<WebView?>(null)
    }
    // 记录页面加载进度
    val progressState = remember {
        // Holds a fraction from 0 to 1, converted from the 0 to 100 value the WebView reports.
        mutableFloatStateOf(0f)
    }
    // 记录是否正在加载页面
    val isLoadingState = remember {
        // Starts true so the bar is visible before the first callback arrives.
        mutableStateOf(true)
    }
    
    // 处理系统返回键：优先让 WebView 回退历史，再退出页面
    val canGoBackState = remember {
        // Starts false, so the first back press leaves the screen until a history update says
        // otherwise.
        mutableStateOf(false)
    }
    val canGoBack = canGoBackState.value
    // canGoBack is observed state that the WebView client refreshes on each history change. While
    // it is false the handler is disabled and the system back leaves
    // the page.
    BackHandler(enabled = canGoBack) {
        webViewState.value?.goBack()
    }
    
    AppScaffold(
        modifier = modifier.fillMaxSize(),
        title = title,
        containerColor = Color.White
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // WebView 组件
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context: Context ->
                    WebView(context).apply {
                        // JavaScript and DOM storage are enabled for pages that rely on scripts
                        // and local storage.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        
                        // 设置进度监听
                        webChromeClient = object : WebChromeClient() {
                            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                                // Dividing by 100f gives the bar's fraction, for example 45
                                // becomes 0.45.
                                progressState.floatValue = newProgress / 100f
                                // The bar hides only once progress reaches 100.
                                isLoadingState.value = newProgress < 100
                            }
                            
                            // Only calls the base method, so the received title is never shown and
                            // the scaffold keeps the title parameter.
                            override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
                                super.onReceivedTitle(view, receivedTitle)
                            }
                        }
                        
                        // 设置页面客户端
                        webViewClient = object : WebViewClient() {
                            // Returning the base result keeps link navigation inside this WebView
                            // instead of handing it to another app.
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                // 在 WebView 内部加载链接，不打开外部浏览器
                                return super.shouldOverrideUrlLoading(view, request)
                            }
                            
                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                super.onPageStarted(view, url, favicon)
                                // Together with onProgressChanged this can show the bar again for
                                // each new page load.
                                isLoadingState.value = true
                            }
                            
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // This can hide the bar even if the last progress report was below
                                // 100.
                                isLoadingState.value = false
                            }

                            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                                super.doUpdateVisitedHistory(view, url, isReload)
                                // Runs on every history change, reloads included; a null view
                                // counts as no history.
                                canGoBackState.value = view?.canGoBack() == true
                            }
                        }
                        
                        // The URL is loaded only here and update is empty, so a new url value
                        // after the first composition does not reload the page.
                        loadUrl(url)

                        // Reads the saved language once and applies it to both the view's context
                        // and the app-wide context.
                        val currentLang = LanguageUtils.getCurrentLanguage(context)
                        LanguageUtils.applyLanguage(context, currentLang)
                        // 确保 ContextUtils.appContext 也应用当前语言
                        LanguageUtils.applyLanguage(ContextUtils.appContext, currentLang)
                        // Stored last, after the clients are attached and loading has started.
                        webViewState.value = this
                    }
                },
                update = { },
                onRelease = { it.destroy() }
            )
            
            // 加载进度条
            if (isLoadingState.value) {
                // The progress lambda reads the value when drawing, so progress changes do not
                // recompose this screen.
                LinearProgressIndicator(
                    progress = { progressState.floatValue },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter),
                    color = Color(0xFF1677FF),
                    trackColor = Color.Transparent,
                )
            }
        }
    }
}
