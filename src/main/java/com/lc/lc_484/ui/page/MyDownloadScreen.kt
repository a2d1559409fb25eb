/*
 * Lists the user's downloaded novels under two tabs, one for finished downloads and one for
 * downloads in progress. MyDownloadScreen holds the selected tab index and passes it to
 * SubTabContentContainer. That composable collects the view model's myDownloadNovelList, keeps
 * only the rows whose status matches the tab, and draws each one as a NovelItem. Tapping a row
 * stores the novel on the view model and opens the reader. The delete icon calls
 * removeDownloadItem with a flag that depends on the tab.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ext.wordsToSize
import com.lc.lc_484.model.database.CacheStatus
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.viewmodel.DownloadViewModel

// ==================== 主页面 ====================

@Composable
fun MyDownloadScreen(
    modifier: Modifier = Modifier,
    model: DownloadViewModel = hiltViewModel()
) {
    val controller = LocalNavController.current
    // Tab order matters: index 0 is the downloaded tab and index 1 the downloading tab, matching
    // the tabIndex check in SubTabContentContainer.
    val tabList = listOf(
        stringResource(R.string.status_downloaded),
        stringResource(R.string.tab_downloading),
    )
    // The selected index is held with remember, so it survives recomposition but restarts at 0
    // whenever the screen enters composition anew.
    val currentLabelIndex = remember { mutableIntStateOf(0) }

    LaunchedEffect(Unit) {}

    AppScaffold(title = stringResource(R.string.mine_my_download), showBack = true) {
        Column {

            HorizontalTabBar(
                tabs = tabList,
                selectedIndex = currentLabelIndex.intValue,
                fillWidth = true,
                onTabSelected = { currentLabelIndex.intValue = it },
            )
            Spacer(Modifier.height(12.dp))
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = Color(0xFFEBEBEB)
            )

            Spacer(Modifier.height(12.dp))

            // Only the index changes between tabs, so switching tabs filters the same collected
            // list again rather than loading new data.
            SubTabContentContainer(
                model = model,
                tabIndex = currentLabelIndex.intValue,
                list = null
            ) {
                // The selected novel is stored on the view model before navigating. The route
                // itself carries only the id, chapterNo 0 and the downloaded flag.
                model.setCurrentNovelInfo(it)
                controller.navigate(Screen.Reader.createRoute(id = it.id, chapterNo = 0, isDownloaded = true))
            }
        }
    }
}

// ==================== 内容路由 ====================

@Composable
private fun SubTabContentContainer(
    model: DownloadViewModel,
    tabIndex: Int,
    list: List<String>?,
    modifier: Modifier = Modifier,
    onItemClick: (NovelInfo) -> Unit
) {

    // The list is collected with the lifecycle, so it only updates while the screen is at least
    // started; each new emission recomposes and filters again.
    val state = model.myDownloadNovelList.collectAsStateWithLifecycle()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Any index other than 0 falls through to the downloading branch.
        if (tabIndex == 0) {
            // downloadStatus is compared with the enum's ordinal, so the stored status is a
            // position in CacheStatus; reordering its constants would change which rows each tab
            // shows. Every matching item is composed at once in a plain Column, not lazily.
            state.value.filter {
                it.downloadStatus == CacheStatus.COMPLETED.ordinal
            }.forEach { item ->
                NovelItem(
                    novelInfo = item,
                    onClick = onItemClick,
                    onDelete = {
                        model.removeDownloadItem(true, item)
                    })
            }
        }else{
            // Rows here pass false to removeDownloadItem, while completed rows pass true, so the
            // view model can tell a finished download from one still running.
            state.value.filter {
                it.downloadStatus == CacheStatus.DOWNLOADING.ordinal
            }.forEach { item ->
                NovelItem(
                    novelInfo = item,
                    onClick = onItemClick,
                    onDelete = {
                        model.removeDownloadItem(false, item)
                    })
            }

        }
    }
}

@Composable
private fun NovelItem(
    novelInfo: NovelInfo,
    onClick: (NovelInfo) -> Unit,
    onDelete: (NovelInfo) -> Unit,
) {
    // with(ClickableModifiers) brings onClickNoRipple into scope as a Modifier extension for the
    // row below.
    with(ClickableModifiers) {
        Row(
            modifier = Modifier
                .height(116.dp)
                .fillMaxWidth()
                .roundedBackground()
                .onClickNoRipple {
                    onClick(novelInfo)
                }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row is 116dp tall with 12dp padding on each side, leaving 92dp, so the cover
            // fills that height and at a 0.75 ratio is 69dp wide.
            NovelAsyncImage(
                modifier = Modifier
                    .height(92.dp)
                    .aspectRatio(0.75f),
                imageUrl = novelInfo.coverUrl,
            )
            Column(modifier = Modifier.padding(start = 12.dp, top = 4.dp)) {
                // A null title is shown as an empty string.
                Text(text = novelInfo.title.orEmpty(), style = AppTypography.black3TextStyle.copy(fontSize = 13.sp))
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.downloaded_chapter_count_format, novelInfo.downloadCount),
                    style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp),
                )
                Spacer(Modifier.height(18.dp))
                // A null wordCount yields empty text; otherwise the result of wordsToSize is shown
                // through toString.
                Text(
                    text = novelInfo.wordCount?.wordsToSize()?.toString().orEmpty(),
                    style = AppTypography.redTextStyle.copy(fontSize = 14.sp)
                )
            }
            // The weighted spacer takes all leftover width, pushing the delete icon to the row's
            // end.
            Spacer(Modifier.weight(1f))
            // The icon has its own clickable for delete, separate from the row's ripple-free click
            // that opens the novel.
            Icon(
                painter = painterResource(R.mipmap.ic_delete_1),
                contentDescription = stringResource(R.string.desc_delete),
                modifier = Modifier.clickable {
                    onDelete(novelInfo)
                }.size(20.dp),
                tint = gray_9
            )
        }
    }
}
