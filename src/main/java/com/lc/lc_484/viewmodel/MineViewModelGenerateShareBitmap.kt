/*
 * Renders composable content into a Bitmap without showing it on screen. The content is wrapped in
 * the app theme inside a ComposeView, which goes into an invisible FrameLayout attached to the
 * activity's root view. A posted task measures the view at the root's width with unbounded height
 * and lays it out. 300 ms later, drawShareBitmap draws it. The container is detached from the root
 * once measuring fails or drawing finishes.
 */
package com.lc.lc_484.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.drawToBitmap
import com.lc.lc_484.ui.theme.LcTeamTheme
import timber.log.Timber

/**
 * 将 Compose 内容挂到不可见容器中测量、布局后延迟绘制为 Bitmap。
 */
@Suppress("TooGenericExceptionCaught")
internal fun generateShareBitmapInBackground(
    activity: Activity,
    onFailed: () -> Unit,
    content: @Composable () -> Unit,
    onGenerated: (Bitmap) -> Unit
) {
    val composeView = ComposeView(activity).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setContent {
            LcTeamTheme {
                Box(
                    modifier = Modifier.wrapContentSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    content()
                }
            }
        }
    }
    val container = FrameLayout(activity).apply {
        addView(composeView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        // INVISIBLE hides the container but still lets it take part in layout, unlike GONE.
        visibility = View.INVISIBLE
    }
    // If the decor root is not a ViewGroup, there is nowhere to attach the view, so failure is
    // reported before anything is added.
    val rootView = activity.window.decorView.rootView as? ViewGroup ?: run {
        Timber.e("generateShareBitmapInBackground: rootView is null")
        onFailed()
        return
    }
    rootView.addView(
        container,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    )
    composeView.post {
        try {
            // A root width of 0 or less, for example before the root is laid out, falls back to
            // 1080 px.
            val width = rootView.width.takeIf { it > 0 } ?: 1080
            // Width is forced with EXACTLY, while height is UNSPECIFIED so the content reports its
            // full height; a root 720 wide gives sWidth 720.
            composeView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(
                    width,
                    android.view.View.MeasureSpec.EXACTLY
                ),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            val sWidth = composeView.measuredWidth
            val sHeight = composeView.measuredHeight
            composeView.layout(0, 0, sWidth, sHeight)
            // The container gets the same exact size so its bounds match the ComposeView being
            // drawn.
            container.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(sWidth, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(sHeight, android.view.View.MeasureSpec.EXACTLY)
            )
            container.layout(0, 0, sWidth, sHeight)
            // The measured size captured here is passed along rather than read again at draw time.
            composeView.postDelayed({
                drawShareBitmap(sWidth, sHeight, onFailed, composeView, onGenerated, rootView, container)
            }, 300)
        } catch (e: Exception) {
            Timber.e(e, "measure/layout failed")
            rootView.removeView(container)
            onFailed()
        }
    }
}

/** 完成 bitmap 绘制与 rootView 清理 */
private fun drawShareBitmap(
    sWidth: Int,
    sHeight: Int,
    onFailed: () -> Unit,
    composeView: ComposeView,
    onGenerated: (Bitmap) -> Unit,
    rootView: ViewGroup,
    container: FrameLayout
) {
    try {
        // A zero dimension is reported through onFailed instead of being drawn.
        if (sWidth > 0 && sHeight > 0) {
            val bitmap = composeView.drawToBitmap()
            onGenerated(bitmap)
        } else {
            Timber.e("generateShareBitmapInBackground: invalid size %dx%d", sWidth, sHeight)
            onFailed()
        }
    } catch (e: Exception) {
        Timber.e(e, "drawToBitmap failed")
        onFailed()
    } finally {
        // Runs after success, a size failure or an exception, so the container never stays
        // attached after drawing.
        rootView.removeView(container)
    }
}
