/*
 * Shows a novel's chapters as a paged list and routes each tap either to the reader or, for a
 * locked chapter, to an unlock dialog. ChapterListScreen holds three pieces of state: the
 * highlighted row index, the last tapped chapter and the dialog flag. ChapterItem draws one row
 * from that state. Each click records the index and chapter before deciding what to do, so the
 * dialog always receives the row the user tapped. Confirming the dialog goes through
 * NovelDetailViewModel.unlockChapter, then DownloadViewModel.updateChapter, and navigates only
 * after both report back.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ChapterUnlockDialog
import com.lc.lc_484.ui.component.PagedChapterList
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel

/**
 * 章节列表页：展示小说章节列表，点击章节进入阅读页
 */
@Composable
fun ChapterListScreen(
    novelId: String,
    modifier: Modifier = Modifier,
    novelViewModel: NovelDetailViewModel = hiltViewModel(),
    viewModel: DownloadViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    // Starts at 0, so the first row is highlighted before any tap; it holds the position in the
    // paged list, not a chapter number.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // Stays null until the first tap and is what ChapterUnlockDialog is given as info.
    val selectedChapterInfo = remember { mutableStateOf<ChapterInfo?>(null) }
    val showUnlockChapterDialog = remember { mutableStateOf(false) }
    // Chapters are read from DownloadViewModel for this novelId and collected into
    // LazyPagingItems, which PagedChapterList renders through itemContent.
    val pagingItem = viewModel.getLocalChapterPagingData(novelId).collectAsLazyPagingItems()
    val lazyListState = rememberLazyListState()
    AppScaffold(
        title = stringResource(R.string.chapter_list_title),
        showBack = true,
    ) { paddingValues ->
        PagedChapterList(
            pagingItems = pagingItem,
            backgroundColor = Black_3,
            horizontalPadding = 8.dp,
            itemContent = { index, item ->
                ChapterItem(
                    index = index,
                    selectedIndex = selectedIndex.intValue,
                    info = item,
                    onClick = { _ ->
                        selectedIndex.intValue = index
                        selectedChapterInfo.value = item
                        if (!item.isUnlocked) {
                            // A locked chapter only opens the dialog; the early return skips
                            // navigation, and selection and selectedChapterInfo were already set
                            // above.
                            showUnlockChapterDialog.value = true
                            return@ChapterItem
                        }
                        //进入阅读页：按 novelId + 章节号导航
                        navController.navigate(
                            Screen.Reader.createRoute(novelId, item.chapterNo!!)
                        )
                    },
                )
            },
        )
    }
    // The dialog sits outside the scaffold and is driven only by the flag; dismissing it clears
    // the flag but leaves the highlight and selectedChapterInfo as they were.
    ChapterUnlockDialog(
        visible = showUnlockChapterDialog.value,
        info = selectedChapterInfo.value,
        onDismiss = {
            showUnlockChapterDialog.value = false
        },
        onConfirm = { chapterInfo ->
            novelViewModel.unlockChapter(
                chapter = chapterInfo,
                onCallback = { success ->
                    if (success) {
                        // The dialog closes only on success; when unlockChapter reports false it
                        // stays open with the same chapter.
                        showUnlockChapterDialog.value = false
                        // The reader opens only in this update's completion callback, after the
                        // copy marked unlocked = true has been handed over. The route uses the
                        // chapter's own novelId, and both !! throw if that field or chapterNo is
                        // null.
                        viewModel.updateChapter(
                            chapterInfo.copy(unlocked = true),
                        ) {
                            //进入阅读页：按 novelId + 章节号导航
                            navController.navigate(
                                Screen.Reader.createRoute(
                                    chapterInfo.novelId!!,
                                    chapterInfo.chapterNo!!,
                                )
                            )
                        }
                    }
                },
            )
        },
    )
}

/**
 * 章节列表 Item：显示章节号、字数、标题、时间等信息
 */
@Composable
private fun ChapterItem(
    index: Int,
    selectedIndex: Int,
    info: ChapterInfo,
    onClick: (chapterInfo: ChapterInfo) -> Unit,
) {
    // Selection is matched by list position: tapping the third row sets selectedIndex to 2, so
    // that row turns Red_E93A36 with white text and every other row is White with Black_3 text.
    val selected = selectedIndex == index
    val backgroundColor = if (selected) Red_E93A36 else White
    val textColor = if (selected) White else Black_3
    // The secondary line colour for the word count and release time is a lighter shade on the
    // selected red row and Gray_9 otherwise.
    val timeLabelTextColor = if (selected) Color(0xFFFFA2A0) else Gray_9
    // roundedBackground comes before padding, so the colour spans the full width. clickable comes
    // after padding, so the 16 dp side strips lie outside the touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .roundedBackground(
                color = backgroundColor,
            )
            .padding(horizontal = 16.dp)
            .clickable { onClick(info) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This column takes only the width its content needs, showing the chapter number and word
        // count through the safe fields of ChapterInfo.
        Column(
            modifier = Modifier.wrapContentSize(),
        ) {
            Text(
                text = stringResource(R.string.chapter_no_format, info.safeChapterNo),
                style = AppTypography.whiteTextStyle.copy(
                    color = textColor,
                    fontWeight = FontWeight.W500,
                ),
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.word_count_format, info.safeWordCount),
                style = AppTypography.gray9TextStyle.copy(
                    color = timeLabelTextColor,
                ),
            )
        }
        Spacer(Modifier.width(12.dp))
        // weight(1F) gives the title column all leftover width, so a long title is ellipsized on
        // one line instead of pushing the trailing lock off the row.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1F),
        ) {
            // A null title falls back to the text_unknown string.
            Text(
                info.title ?: stringResource(R.string.text_unknown),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTypography.whiteTextStyle.copy(
                    color = textColor,
                    fontSize = 12.sp,
                ),
            )
            Spacer(modifier = Modifier.height(6.dp))
            // A null releaseTime shows empty text, so the second line still takes its space and
            // rows keep the same layout.
            Text(
                info.releaseTime ?: "",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTypography.gray9TextStyle.copy(
                    color = timeLabelTextColor,
                    fontSize = 12.sp,
                ),
            )
        }
        // The trailing slot shows a lock for locked chapters and an empty placeholder otherwise.
        Box(
            modifier = Modifier.wrapContentSize(),
        ) {
            // This reads the same isUnlocked flag as the click handler, so exactly the rows
            // showing a lock are the ones that open the unlock dialog.
            if (!info.isUnlocked) {
                Icon(
                    painter = painterResource(R.mipmap.ic_lock_gray),
                    contentDescription = stringResource(R.string.desc_locked),
                    modifier = Modifier.size(14.dp),
                    tint = Color(0xFFD2D2D2),
                )
            } else {
                // The empty Text keeps a 16 sp text line in the trailing box for unlocked rows in
                // place of the icon.
                Text(
                    text = "",
                    style = AppTypography.whiteTextStyle.copy(
                        fontSize = 16.sp,
                    ),
                )
            }
        }
    }
}
