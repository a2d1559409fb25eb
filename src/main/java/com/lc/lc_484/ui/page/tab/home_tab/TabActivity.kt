/*
 * Renders a scrollable list of activity cards that supports pull-to-refresh and load-more, with
 * data coming from ActivityViewModel. The list is collected from the view model's activityList
 * flow, and the view model's refresh and load-more callbacks are passed into
 * ZRefreshLoadMoreColumn together with its loading and noMore flags. Tapping a card calls the
 * NavController extension navigateToActivity. That extension picks the web view route when the
 * activity needs an external link, and otherwise picks the native detail route.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.ActivityInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.page.activity.ActivityCoverImage
import com.lc.lc_484.ui.page.activity.activityListCoverAspectRatio
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.viewmodel.ActivityViewModel

/** 活动列表：支持下拉刷新与加载更多的卡片列表 */
@Composable
fun TabActivity(
    modifier: Modifier = Modifier,
    /** 使用 hiltViewModel() 获取 ActivityViewModel */
    model: ActivityViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // list stops updating in the background and resumes with the latest value.
    val activityListState = model.activityList.collectAsStateWithLifecycle()
    // The Unit key runs onInit once each time this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.onInit() }
    val dataloading = model.dataLoading
    val noMore = model.noMore
    val list = activityListState.value
    // Keying remember on model keeps the same lambda instance across recompositions, so
    // ZRefreshLoadMoreColumn does not see a new callback each time; both callbacks are recreated
    // only when a different view model is supplied.
    val onRefresh = remember(model) { { model.refreshCb() } }
    val onLoadMore = remember(model) { { model.loadMoreCb() } }

    // emptyContent is an empty lambda, so this screen supplies no placeholder of its own when the
    // list is empty.
    ZRefreshLoadMoreColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 12.dp),
        loading = dataloading,
        noMore = noMore,
        list = list,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        onRefresh = onRefresh,
        onLoadMore = onLoadMore,
        emptyContent = {}
    ) { _, activity ->
        val onCardClick = remember(navController, activity) { { navController.navigateToActivity(activity) } }
        // The click lambda is remembered per navController and activity pair, so each card keeps a
        // stable callback while its item stays the same.
        ActivityCard(info = activity, onClick = onCardClick)
    }
}

/**
 * Draws one activity as a rounded card with a cover image, a title, a date range and a status pill
 * button; the card and the button share the same onClick.
 */
@Composable
private fun ActivityCard(info: ActivityInfo, onClick: () -> Unit) {
    // This one flag drives the button's label, its enabled state and its style together, so all
    // three always agree.
    val isOngoing = info.isOngoing
    // The modifier is built inside with(ClickableModifiers) because onClickNoRipple is an
    // extension scoped to that object and cannot be called outside it.
    Column(
        modifier = with(ClickableModifiers) {
            Modifier
                .fillMaxWidth()
                .roundedBackground(radius = 8.dp)
                .onClickNoRipple(onClick = onClick)
        },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Only the top corners are rounded, matching the card's 8.dp background radius so the
        // image sits flush with the card top; Crop fills the fixed aspect ratio and trims any
        // overflow.
        ActivityCoverImage(
            url = info.safeCoverUrl,
            modifier = Modifier.aspectRatio(activityListCoverAspectRatio()),
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
            scale = ContentScale.Crop
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column whatever width remains after the spacer and button,
            // so long titles ellipsize on one line instead of pushing the button out of the row.
            Column(modifier = Modifier.weight(1f),horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                Text(
                    text = info.safeTitle,
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = info.safeDateRange,
                    style = AppTypography.gray9TextStyle.copy(
                        fontSize = 12.sp
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

            }

            Spacer(modifier = Modifier.width(12.dp))
            // The button is disabled when the activity is not ongoing, and then it shows the ended
            // label and uses the recommendSave style.
            GradientPillButton(
                text = stringResource(if (isOngoing) R.string.activity_join_now else R.string.activity_ended),
                onClick = onClick,
                enabled = isOngoing,
                style = if (isOngoing) PillButtonStyles.signIn else PillButtonStyles.recommendSave,
                fontSize = 12.sp,
                horizontalPadding = 8.dp,
                singleLine = true,
                modifier = Modifier
                    .wrapContentWidth()
                    .height(28.dp)
            )
        }
    }
}

/**
 * 去活动详情：需要外链时打开 WebView，否则进入原生详情路由；无 `id` 则忽略。
 */
fun NavController.navigateToActivity(activity: ActivityInfo) {
    // The external-link check runs before the id check, so an activity that opens a link goes to
    // the web view even when it also has an id.
    if (activity.opensExternalLink()) {
        navigate(Screen.WebView.createRoute(activity.safeJumpUrl, activity.safeTitle))
        return
    }
    val id = activity.safeId
    // An empty safeId ends the call without navigating, so the tap does nothing.
    if (id.isNotEmpty()) {
        navigate(Screen.ActivityDetail.createRoute(id))
    }
}
