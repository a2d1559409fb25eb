/*
 * Shows each message twice: a system Toast, plus Compose state that ToastComposable reads to draw
 * its own overlay. The error variants differ only in using the long system duration.
 */
package com.lc.lc_484.utils

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.delay

@SuppressLint("StaticFieldLeak")
object ToastUtils {


    /**
     * Snapshot state, so writes here recompose any ToastComposable that reads it.
     */
    private var show by mutableStateOf(false) // 控制 Toast 显示状态
    private var message by mutableStateOf("") // 存储要显示的 Toast 消息

    fun showToast(msg: String) {
        message = msg
        show = true
        // 显示系统的 Toast
        Toast.makeText(ContextUtils.getAppContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Because context has a default and resId does not, callers who omit context must pass resId
     * by name.
     */
    fun showToast(context: Context = ContextUtils.getAppContext(), @StringRes resId: Int) {
        message = context.getString(resId)
        show = true
        // 显示系统的 Toast
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
    }

    fun showToastError(msg: String) {
        message = msg
        show = true
        // 显示系统的 Toast
        Toast.makeText(ContextUtils.getAppContext(), msg, Toast.LENGTH_LONG).show()
    }

    fun showToastError(context: Context, @StringRes resId: Int) {
        message = context.getString(resId)
        show = true
        // 显示系统的 Toast
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show()
    }


    @Composable
    fun ToastComposable() {
        // 自己绘制 Toast 界面（可选）
        if (show) {
            // Keyed on Unit, the timer starts only when the overlay enters composition. A new
            // showToast while it is visible changes the text but does not restart the timer, so
            // the new text disappears when the first two seconds end.
            LaunchedEffect(Unit) {
                delay(2000) // Toast 显示时间
                show = false
            }
            // Bottom padding of 156dp on a centred box raises the bubble 78dp above the screen
            // centre.
            Box(modifier = Modifier.fillMaxSize().padding(bottom = 156.dp), contentAlignment = Alignment.Center) {
                Text(
                    text = message,
                    modifier = Modifier
                        .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    color = Color.White, fontSize = 12.sp
                )
            }
        }
    }



}
