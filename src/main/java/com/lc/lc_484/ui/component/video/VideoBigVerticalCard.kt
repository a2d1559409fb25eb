/*
 * Renders a tappable vertical card for one playlet: a cover image with an optional corner badge
 * and an optional selection checkbox, then the title and one line of secondary text. The whole
 * card reports taps through onClick without a ripple. The checkbox state is hoisted: the card
 * shows the checked value passed in and reports toggles through onCheckedChange. tagType decides
 * what the secondary line shows.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.CustomCircularCheckbox
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.white

@Composable
fun VideoBigVerticalCard(
    item: PlayletInfo,
    modifier: Modifier = Modifier.width(166.dp),
    showCheckbox: Boolean = false,
    checked: Boolean = false,
    tagType: Int = 0,
    onCheckedChange: (Boolean) -> Unit = {},
    onClick: (PlayletInfo) -> Unit,
) {
    // recommended is 1 when item.isRecommended() holds and 0 otherwise, so tag becomes the first
    // label for a recommended item and the empty string for all others.
    val recommended = if (item.isRecommended()) 1 else 0
    val tag = when (recommended) {
        1 -> "热度值"
        2 -> "新作"
        3 -> "精选"
        else -> ""
    }

    Column(
        modifier = with(ClickableModifiers) {
            // The caller's modifier comes first, so its width sets the card width (166dp by
            // default), and the rounded white background and click handling are added after it.
            modifier
                .wrapContentHeight()
                .roundedBackground(Color.White)
                .onClickNoRipple {
                    onClick(item)
                }
        }
    ) {
        // The cover height follows from the width through the 0.75 ratio, so the default 166dp
        // width gives a cover about 221dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
        ) {
            NovelAsyncImage(
                modifier = Modifier.fillMaxSize(),
                imageUrl = item.safeCoverUrl,
                contentDescription = item.safeTitle
            )
            // 推荐类型角标（左上角）
            if (recommended > 0) {
                // Inside the cover Box the badge sits at the top-left corner, inset 12dp from the
                // top and start edges.
                Box(modifier = Modifier.padding(start = 12.dp, top = 12.dp)) {
                    when (recommended) {
                        // Each badge case uses the same text style and padding and differs only in
                        // its two-color gradient background.
                        1 -> Text(
                            text = tag,
                            modifier = Modifier
                                .roundedBackground(listOf(Color(0xFFFF8E4A), Color(0xFFFF692B)))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            color = white,
                            fontSize = 11.sp
                        )

                        2 -> Text(
                            text = tag,
                            modifier = Modifier
                                .roundedBackground(listOf(Color(0xFF05BF72), Color(0xFF14D795)))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            color = white,
                            fontSize = 11.sp
                        )

                        3 -> Text(
                            text = tag,
                            modifier = Modifier
                                .roundedBackground(listOf(Color(0xFFFBAB29), Color(0xFFFFC853)))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            color = white,
                            fontSize = 11.sp
                        )
                    }
                }
            }
            // The checkbox is declared after the image and badge, so it is drawn on top of them,
            // 6dp in from the bottom-end corner.
            if (showCheckbox) {
                CustomCircularCheckbox(
                    modifier = Modifier
                        .padding(end = 6.dp, bottom = 6.dp)
                        .size(20.dp)
                        .align(Alignment.BottomEnd),
                    checked = checked,
                    onCheckedChange = onCheckedChange
                )
            }
        }
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.spacedBy((-4).dp)
        ) {
            // With tagType 1 the line shows progress: the last episode's serial number over the
            // total count, for example "3集/20集", with 0 in place of the serial when lastEpisode is
            // null. tagType 2 formats the episode count through a string resource, and any other
            // value shows the item's tag description.
            val tagText = when (tagType) {
                1 -> "${(item.lastEpisode?.safeSerialNo ?: 0)}集/${item.safeEpisodeCount}集"
                2 -> stringResource(
                    R.string.playlet_total_episodes,
                    item.safeEpisodeCount
                )

                else -> item.safeTagDesc
            }
            // The title is capped at two lines and ends in an ellipsis when it is longer, while
            // the line below it is capped at one line.
            Text(
                text = item.safeTitle,
                color = black_3,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.W500,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = tagText,
                color = gray_6,
                fontSize = 11.sp,
                lineHeight = 11.sp,
                maxLines = 1
            )
        }
    }
}
