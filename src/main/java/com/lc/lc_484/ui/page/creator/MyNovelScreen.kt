/*
 * Shows the creator's own novels under a profile header, in a list that can be refreshed and
 * paged, with a bottom button that opens the create-novel screen. CreatorMyNovelScreen collects
 * user info from MineViewModel and the novel list from CreatorViewModel as lifecycle-aware state.
 * It requests the first page when it enters composition and passes the view model's refresh and
 * load-more callbacks to ZRefreshLoadMoreColumn. Each entry is drawn by CreatorNovelItemView,
 * which reports taps through its callback so the screen can open that novel's data page.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun CreatorMyNovelScreen(
    modifier: Modifier = Modifier,
    mineViewModel: MineViewModel = hiltViewModel(),
    creatorViewModel: CreatorViewModel = hiltViewModel(),
) {
    val controller = localNavController.current
    val userInfo by mineViewModel.userInfo.collectAsStateWithLifecycle()
    val novelList by creatorViewModel.novelListWithCreator.collectAsStateWithLifecycle()
    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition; returning to the screen after it has left composition fetches again.
    LaunchedEffect(Unit) {
        creatorViewModel.getNovelList()
    }
    AppScaffold(
        title = stringResource(R.string.title_my_novels),
        actions = {},
        bottomBar = {
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp, bottom = 16.dp),
                text = stringResource(R.string.action_create_novel),
                onClick = {
                    NavControllerUtils.navigateReplaceSingleTop(
                        navController = controller,
                        targetRoute = Screen.CreatorCreateNovel.createRoute(""),
                    )
                }
            )
        }
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 0.dp)
        ) {
            Column {
                CreatorUserHeaderSection(userInfo)
                Spacer(modifier = Modifier.height(16.dp))
                // Loading and end-of-list flags are read straight from view model properties,
                // while the items come from the collected flow, so the list re-renders whenever
                // novelListWithCreator emits.
                ZRefreshLoadMoreColumn(
                    modifier = Modifier.fillMaxSize(),
                    loading = creatorViewModel.novelDataLoading,
                    noMore = creatorViewModel.novelNoMore,
                    list = novelList,
                    onRefresh = creatorViewModel::refreshNovelCb,
                    onLoadMore = creatorViewModel::loadMoreNovelCb
                ) { _, item ->
                    CreatorNovelItemView(item = item) { _ ->
                        controller.navigate(Screen.CreatorNovelData.createRoute(item.id!!))
                    }
                }
            }
        }
    }
}

/**
 * Draws one fixed-height novel row: cover, title, a chapter/word summary and a trailing arrow.
 * With enabled false the row ignores taps, and the default onClick does nothing.
 */
@Composable
fun CreatorNovelItemView(
    item: NovelInfo,
    enabled: Boolean = true,
    onClick: ((NovelInfo) -> Unit) = {}
) {

    Row(
        modifier = Modifier
            .height(104.dp)
            .fillMaxWidth()
            .clickable(enabled = enabled) {
                onClick(item)
            }
            .roundedBackground()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NovelAsyncImage(
            modifier = Modifier
                .width(60.dp)
                .aspectRatio(3f / 4f),
            imageUrl = item.coverUrl
        )
        Column(
            modifier = Modifier.padding(start = 12.dp, top = 4.dp),
        ) {
            Text(text = item.safeTitle, style = AppTypography.black3TextStyle.copy(fontSize = 16.sp))
            Spacer(modifier = Modifier.height(8.dp))
            // A null chapterCount counts as 0, so novels with a missing or zero count show the
            // no-chapters text instead of the totals.
            if ((item.chapterCount ?: 0) > 0) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = stringResource(
                            R.string.format_total_chapters,
                            item.safeChapterCount
                        ),
                        style = AppTypography.redTextStyle.copy(fontSize = 12.sp)
                    )
                    // Sits right after the chapter total in the same row, so the two strings read
                    // as one line.
                    Text(
                        text = stringResource(R.string.format_slash_word_count, item.safeWordCount),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.text_no_chapters_created),
                    style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                )
            }
        }
        // Takes all remaining width, which pushes the arrow to the row's end whatever the title
        // length.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(R.mipmap.ic_arrow_right_gray),
            contentDescription = "",
            modifier = Modifier.size(16.dp)
        )
    }
}
