/*
 * Draws one playlet as a tappable vertical card: a cover image, its title and its tag description
 * stacked top to bottom. The whole card reports the playlet it was built with to the caller's
 * onClick handler.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9

@Composable
fun VideoSmallVerticalCard(
   playlet: PlayletInfo,
    onClick:(PlayletInfo)->Unit

) {
    // The card takes the full width its parent gives it, and its height follows its content, so
    // the caller's layout sets the card size.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onClickNoRipple{
                // The same playlet passed in is handed back, so the caller can tell which card was
                // tapped.
                onClick(playlet)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // aspectRatio(0.75f) makes the height equal to the width divided by 0.75, so a 120dp-wide
        // cover is 160dp tall (3:4 portrait).
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f),
            imageUrl = playlet.safeCoverUrl,
            contentDescription = playlet.safeTitle
        )
        Spacer(modifier= Modifier.height(6.dp))
        // The title and the tag line are each capped at one line and end in an ellipsis, so cards
        // of equal width line up at the same height.
        Text(playlet.safeTitle, color = black_3, fontSize = 12.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1)
        Spacer(modifier= Modifier.height(8.dp))
        Text(playlet.safeTagDesc, color = gray_9, fontSize = 11.sp, fontWeight = FontWeight.W400, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

}
