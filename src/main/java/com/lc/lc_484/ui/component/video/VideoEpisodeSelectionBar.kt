/*
 * Draws a dark, full-width bar for choosing video episodes, with a wide selector button on the
 * left and a 24dp toggle icon on the right. Tapping the selector calls onClick. Tapping the toggle
 * flips a remembered expand flag, which swaps the icon and its description, and then calls
 * onRightIconClick. The flag lives only inside this composable, so the caller gets the callback
 * but never the new value.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.white

@Composable
fun VideoEpisodeSelectionBar(
    modifier: Modifier = Modifier,
    episode: Int,
    onClick: () -> Unit,
    onRightIconClick: () -> Unit
) {
    // Starts false and survives recomposition, but resets if this bar leaves the composition.
    var isExpand by remember { mutableStateOf(false) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF010101))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = with(ClickableModifiers) {
                // weight(1f) gives the selector all width left after the 16dp spacer and 24dp
                // toggle; paint comes before padding, so the stretched background fills the whole
                // 38dp box while only the content is inset.
                Modifier
                    .weight(1f)
                    .height(38.dp)
                    .paint(
                        painter = painterResource(id = R.mipmap.bg_episode_election),
                        contentScale = ContentScale.FillBounds
                    )
                    .onClickNoRipple { onClick() }
                    .padding(horizontal = 16.dp)
            },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The episode number is the format argument of episode_bar_format.
            Text(
                text = stringResource(R.string.episode_bar_format, episode),
                color = white,
                fontSize = 14.sp
            )
            // Color.Unspecified keeps the drawable's own colors; the empty description leaves the
            // arrow unlabeled for accessibility.
            Icon(painter = painterResource(id = R.mipmap.ic_arrow_up), "", tint = Color.Unspecified, modifier = Modifier.size(12.dp))
        }

        Spacer(modifier = Modifier.width(16.dp))

        Image(
            painter = painterResource(
                id = if (isExpand)
                    R.mipmap.ic_video_detail_close else R.mipmap.ic_video_detail_open
            ),
            contentDescription = if (isExpand) "Collapse" else "Expand",
            modifier = with(ClickableModifiers) {
                Modifier
                    .size(24.dp)
                    .onClickNoRipple {
                        // The flag flips before the callback runs, so the icon shows the new state
                        // on the next recomposition.
                        isExpand = !isExpand
                        onRightIconClick()
                    }
            }
        )
    }
}
