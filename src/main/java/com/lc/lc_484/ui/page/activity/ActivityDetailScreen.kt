/*
 * Shows one activity's details: the screen collects the view model's activityDetail state, asks
 * the view model to load it when the id is non-empty, and leaves the scaffold body empty while
 * that state is null. Once a value arrives, a scrolling column shows an optional cover image, the
 * title with an ongoing or ended chip, an optional date range and an optional rich-text
 * introduction card. Private helpers build the date text from the raw start and end times. The
 * public cover image and aspect-ratio helpers size the cover from the screen width.
 */
package com.lc.lc_484.ui.page.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lc.lc_484.R
import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.RichTextWithImages
import com.lc.lc_484.ui.theme.black_17
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.viewmodel.ActivityViewModel
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * Fixed cover height in dp, used as the divisor of the cover aspect ratio, with the inset below
 * taken off each side of the screen width.
 */
private const val ACTIVITY_LIST_COVER_HEIGHT_DP = 120f
private const val ACTIVITY_LIST_HORIZONTAL_INSET_DP = 16f

@Composable
fun ActivityDetailScreen(
    activityId: String,
    viewModel: ActivityViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so updates pause while the screen is below STARTED; the
    // value is read as nullable below.
    val activityDetail by viewModel.activityDetail.collectAsStateWithLifecycle()

    // Keyed on activityId, so the load runs again only when the id changes; an empty id loads
    // nothing and the body shows whatever detail the view model already holds.
    LaunchedEffect(activityId) {
        if (activityId.isNotEmpty()) {
            viewModel.loadActivityDetail(activityId)
        }
    }
    AppScaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        title = stringResource(R.string.activity_detail_title),
        showBack = true,
        actions = {}
    ){
        // Returning from the content lambda renders an empty body until the detail is non-null, so
        // no placeholder is drawn while loading.
        val info = activityDetail ?: return@AppScaffold
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The cover is skipped entirely for an empty URL; its height follows from the full
            // width and the computed aspect ratio.
            if (info.safeCoverUrl.isNotEmpty()) {
                ActivityCoverImage(
                    url = info.safeCoverUrl,
                    modifier = Modifier.aspectRatio(activityListCoverAspectRatio()),
                    shape = RoundedCornerShape(0.dp),
                    scale = ContentScale.Crop,
                )
            }

            // 标题区
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // Weight 1f gives the title only the width left after the chip, so a long title
                // ellipsizes after two lines instead of pushing the chip off screen.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = info.safeTitle,
                        color = black_17,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 26.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    ActivityStatusChip(ongoing = info.isOngoing)
                }

                // An empty range means neither time formatted to anything, and then the spacer and
                // date text are both left out.
                val dateRange = info.getDetailDateRange()
                if (dateRange.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = dateRange,
                        color = gray_9,
                        fontSize = 12.sp,
                        lineHeight = 18.sp
                    )
                }
            }

            // 活动介绍（无内容时不占位）
            if (info.safeContent.isNotBlank()) {
                // Blank content hides the whole card. Modifier order matters: the outer padding
                // insets the card, then clip and the white background shape it, and the last
                // padding insets the text inside the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(white)
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ActivitySectionTitle(title = stringResource(R.string.activity_detail_title))
                    Spacer(modifier = Modifier.height(12.dp))
                    RichTextWithImages(
                        html = info.safeContent,
                        modifier = Modifier.fillMaxWidth(),
                        copyPlainOnLongClick = false,
                    )
                }
            }
        }
    }
}

@Composable
private fun ActivityStatusChip(ongoing: Boolean) {
    // The ongoing flag picks the background, text colour and label together, so the three always
    // match.
    val bg = if (ongoing) red_E93A36 else Color(0xFFE8E8E8)
    val textColor = if (ongoing) white else gray_6
    val text = stringResource(
        if (ongoing) R.string.activity_ongoing else R.string.activity_ended
    )

    Text(
        text = text,
        color = textColor,
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 11.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 3.dp)
    )
}

@Composable
private fun ActivitySectionTitle(title: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A 3 by 14 dp red bar drawn before the title as an accent.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(14.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(red_E93A36)
        )
        Text(
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = black_17,
            lineHeight = 16.sp
        )
    }
}

/**
 * Joins both formatted dates with a dash, or shows whichever single one exists. For example, start
 * "YYYY.MM.DD" with an empty end gives just the start. If both are missing it returns an empty
 * string, which the caller treats as no date line.
 */
private fun ActivityInfo.getDetailDateRange(): String {
    val start = formatDetailDate(startTime)
    val end = formatDetailDate(endTime)
    return when {
        start.isNotEmpty() && end.isNotEmpty() -> "$start — $end"
        start.isNotEmpty() -> start
        end.isNotEmpty() -> end
        else -> ""
    }
}

private fun formatDetailDate(raw: String?): String {
    // Null or blank gives an empty result. Otherwise it keeps the first 10 characters, so a value
    // beginning "YYYY-MM-DD" followed by a time becomes "YYYY.MM.DD". A shorter string is kept
    // whole, with its dashes replaced.
    if (raw.isNullOrBlank()) return ""
    return raw.take(10).replace("-", ".")
}

// 封面宽高比：屏幕宽度减去左右边距后，按固定封面高度计算
@Composable
fun activityListCoverAspectRatio(): Float {
    // screenWidthDp is an Int; subtracting the Float inset makes the whole expression Float.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Example: a 360 dp screen gives (360 − 32) / 120 ≈ 2.73. The floor of 1 keeps the ratio
    // positive on screens narrower than 32 dp, which aspectRatio requires.
    return (screenWidthDp - ACTIVITY_LIST_HORIZONTAL_INSET_DP * 2).coerceAtLeast(1f) / ACTIVITY_LIST_COVER_HEIGHT_DP
}

@Composable
fun ActivityCoverImage(
    url: String,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(8.dp),
    scale: ContentScale = ContentScale.FillWidth,
) {
    // A blank URL draws nothing and makes no request.
    if (url.isBlank()) return

    // With Crop, the height must come from the caller's modifier, such as aspectRatio. Other
    // scales use wrapContentHeight so the loaded image sets its own height.
    val imageModifier = if (scale == ContentScale.Crop) {
        modifier.fillMaxWidth()
    } else {
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
    }
    val context = LocalContext.current
    // Clipping comes after sizing so the shape cuts the drawn image's corners, and crossfade fades
    // the image in once it loads.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(url)
            .crossfade(true)
            .build(),
        contentDescription = stringResource(R.string.desc_activity_cover),
        modifier = imageModifier.clip(shape),
        alignment = Alignment.Center,
        contentScale = scale,
    )
}

/** 活动详情页顶部渐变背景 */
private val activityDetailGradientBackground: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
