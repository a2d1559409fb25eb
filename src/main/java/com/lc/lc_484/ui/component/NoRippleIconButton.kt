/*
 * Draws a square clickable Box whose side is given in dp, with no press indication and its content
 * centred; enabled switches click handling on or off.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun NoRippleIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    contentDescription: String = "",
    size: Int = 48,
    enabled: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    // Remembering the source keeps one instance across recompositions, so interaction state is not
    // reset on every recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    
    // The caller's modifier comes first, then the size, so the clickable area is the full square;
    // with the default 48, that is 48.dp by 48.dp.
    Box(
        modifier = modifier
            .size(size.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // 无水波效果
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center,
        content = content
    )
}
