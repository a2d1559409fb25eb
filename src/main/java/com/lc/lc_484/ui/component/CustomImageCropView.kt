/*
 * Bridges a View-based image cropper into Compose. rememberImageCropperState keeps one
 * ImageCropperState across recompositions and, when given a Uri, loads it and reapplies settings
 * as they change. ImageCropper hosts that state's view, letting the state create, update and
 * release it.
 */
package com.lc.lc_484.ui.component

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

/**
 * 创建并记忆 ImageCropperState
 */
@Composable
fun rememberImageCropperState(
    uri: Uri? = null,
): ImageCropperState {
    // remember has no keys, so a new uri reuses this same state object and only the effects below
    // react to it.
    val state = remember { ImageCropperState() }

    // 如果初始传入了 Uri，则自动加载
    uri?.let {
        // Keyed on the uri, so the load runs again when it changes. The config effect below exists
        // only while uri is non-null.
        LaunchedEffect(it) { state.load(imageUri = it) }
        // 配置变化时自动重新应用配置
        LaunchedEffect(
            state.aspectRatio,
            state.isAutoZoomEnabled,
            state.cropShape,
            state.guidelines
        ) { state.applyConfig() }
    }

    return state
}

/**
 * 手动裁剪图片组件
 *
 * @param state 裁剪器状态（由 rememberImageCropperState 创建）
 */
@Composable
fun ImageCropper(
    state: ImageCropperState,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        // The state owns the view lifecycle: factory builds it, update runs on recomposition,
        // onRelease runs when it leaves composition.
        AndroidView(
            factory = { state.viewFactory(it) },
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            update = state::viewUpdate,
            onRelease = state::viewRelease
        )
    }
}
