package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.StarHalf
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.gray_9

/**
 * 레이팅 바 컴포넌트 (0.0 ~ 5.0 표시, 값은 0.0 ~ 10.0 변환)
 *
 * @param rating 현재 평점 (0.0 ~ 10.0)
 * @param count 표시할 별 개수 (기본 5개)
 * @param starSize 별 크기
 * @param activeColor 활성 별 색상
 * @param inactiveColor 비활성 별 색상
 * @param enabled false면 읽기 전용
 * @param onRatingChange 평점 변경 콜백 (0.0 ~ 10.0)
 */
@Composable
fun CustomRatingBar(
    rating: Float,
    count: Int = 5,
    starSize: Dp = 12.dp,
    activeColor: Color = Color(0xFFFFBC38),
    inactiveColor: Color = gray_9,
    enabled: Boolean = false,
    onRatingChange: (Float) -> Unit = {}
) {
    // The 0–10 value is halved into star units, so 7.0 becomes 3.5, which shows three full stars
    // and a half. If count is above 5, stars beyond the fifth can only fill when the rating is
    // over 10.
    val displayRating = rating / 2f

    if (enabled) {
        EnabledRatingBar(
            rating = displayRating,
            count = count,
            starSize = starSize,
            activeColor = activeColor,
            inactiveColor = inactiveColor,
            onRatingChange = onRatingChange
        )
    } else {
        DisabledRatingBar(
            rating = displayRating,
            count = count,
            starSize = starSize,
            activeColor = activeColor,
            inactiveColor = inactiveColor
        )
    }
}

/**
 * 편집 가능한 레이팅 바
 */
@Composable
private fun EnabledRatingBar(
    rating: Float,              // 0.0 ~ 5.0
    count: Int,
    starSize: Dp,
    activeColor: Color,
    inactiveColor: Color,
    onRatingChange: (Float) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(count) { index ->
            val starPosition = (index + 1).toFloat()

            // A tap always sends a whole-star value on the 0–10 scale. Half values and zero can't
            // be set by tapping, and tapping the current star sends the same value again.
            NoRippleIconButton(
                onClick = {
                    // 클릭 시 해당 별의 끝 지점 값으로 설정 (ex. 3번째 별 -> 3.0점 -> 내부적으로 6.0점)
                    onRatingChange(starPosition * 2f)
                },
                modifier = Modifier.size(starSize)
            ) {
                RatingIcon(
                    rating = rating,
                    starPosition = starPosition,
                    activeColor = activeColor,
                    inactiveColor = inactiveColor
                )
            }
        }
    }
}

/**
 * 읽기 전용 레이팅 바
 */
@Composable
private fun DisabledRatingBar(
    rating: Float,              // 0.0 ~ 5.0
    count: Int,
    starSize: Dp,
    activeColor: Color,
    inactiveColor: Color
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(count) { index ->
            val starPosition = (index + 1).toFloat()

            RatingIcon(
                rating = rating,
                starPosition = starPosition,
                activeColor = activeColor,
                inactiveColor = inactiveColor,
                modifier = Modifier.size(starSize)
            )
        }
    }
}

/**
 * 레이팅 아이콘 렌더링
 *
 * @param rating 현재 평점 (0.0 ~ 5.0)
 * @param starPosition 현재 별의 위치
 */
@Composable
private fun RatingIcon(
    rating: Float,
    starPosition: Float,
    activeColor: Color,
    inactiveColor: Color,
    modifier: Modifier = Modifier
) {
    // 현재 별 위치 이상이면 채운 별, '현재 별 - 0.5' 이상이면 반 별, 그 외는 빈 별
    val icon = when {
        rating >= starPosition -> Icons.Filled.Star
        // The full-star check must come first, because any rating that passes it also passes this
        // one. A star is half when the rating is at most 0.5 below its position, with no rounding
        // up: at 2.5 the third star is half, and at 2.3 it is outline.
        rating >= (starPosition - 0.5f) -> Icons.AutoMirrored.Filled.StarHalf
        else -> Icons.Filled.StarOutline
    }

    // 별의 색상 설정 (채워진 별(Full), Half Star는 활성 색상, 빈 별만 비활성 색상)
    val tint = if (rating >= (starPosition - 0.5f)) activeColor else inactiveColor

    // 접근성 라벨은 10점 만점 기준 값
    val description = stringResource(R.string.desc_rating_format, starPosition * 2f)

    // Each star's label is its own position on the 10-point scale, so the third star reads 6.0
    // whatever the rating is.
    Icon(
        imageVector = icon,
        contentDescription = description,
        modifier = modifier,
        tint = tint
    )
}
