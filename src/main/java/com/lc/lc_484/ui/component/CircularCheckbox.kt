/*
 * Draws a round checkbox as an image that swaps between focused and normal icons. A tap without
 * ripple reports the negated state, and the parent owns and stores the checked value.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers

/**
 * 自定义圆形勾选框
 * 使用圆形勾选图片实现，点击时切换选中状态
 */
@Composable
fun CustomCircularCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier.size(20.dp)
) {
    Box(
        modifier = with(ClickableModifiers) {
            // The tap only reports !checked through onCheckedChange; nothing changes on screen
            // until the caller passes the new value back in.
            modifier.onClickNoRipple(
                onClick = { onCheckedChange(!checked) }
            )
        },
        contentAlignment = Alignment.TopStart
    ) {
        // The image fills the Box, so the caller's modifier sets the icon size, which is 20dp by
        // default.
        Image(
            painter = painterResource(
                if (checked) R.mipmap.ic_check_focus
                else R.mipmap.ic_check_normal
            ),
            contentDescription = stringResource(
            if (checked) R.string.desc_selected else R.string.desc_unselected
        ),
            modifier = Modifier.fillMaxSize()
        )
    }
}
