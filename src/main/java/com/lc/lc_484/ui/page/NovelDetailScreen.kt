/*
 * Shows a novel's detail page: cover, title, author, three statistics, an introduction preview, a
 * catalog entry with a short row of chapter numbers, and a bottom bar with a bookshelf action and
 * a reading button. NovelDetailScreen starts the loads on NovelDetailViewModel and
 * DownloadViewModel on first composition, then draws from their state flows. Until the novel is
 * non-null, only an error text is shown. Tapping a locked chapter opens an unlock dialog; on
 * success the chapter is written back as unlocked before the reader opens, while unlocked chapters
 * go straight to the reader. Private helpers turn the raw score, reader count and status code into
 * display text.
 */
package com.lc.lc_484.ui.page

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ChapterUnlockDialog
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.MenuTitleComponent
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.dialog.SimpleBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7
import com.lc.lc_484.utils.CountFormatUtils
import com.lc.lc_484.utils.LanguageUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import java.util.Locale

/**
 * Entry composable for the detail route; id is the novel id used for every fetch here and for the
 * catalog route. The three view models default to Hilt instances from the surrounding
 * ViewModelStoreOwner.
 */
@Composable
fun NovelDetailScreen(
    id: String,
    modifier: Modifier = Modifier,
    viewModel: NovelDetailViewModel = hiltViewModel(),
    homeViewModel: HomeViewModel = hiltViewModel(),
    downloadViewModel: DownloadViewModel = hiltViewModel(),
) {
    val navController = localNavController.current
    // Dialog flags live in remember, so they reset whenever the screen leaves composition and
    // comes back.
    var isShowUnlockChapterDialog by remember { mutableStateOf(false) }
    var isShowIntroDialog by remember { mutableStateOf(false) }
    // The chapter the unlock dialog acts on; it is set together with the flag on a locked-chapter
    // tap and cleared in the dialog's onDismiss.
    var currentUnlockChapter by remember { mutableStateOf<ChapterInfo?>(null) }
    // These are State objects rather than delegated values, so every read goes through .value.
    // Collection stops while the lifecycle is below STARTED.
    val novelInfo = viewModel.currentNovelItem.collectAsStateWithLifecycle()
    val readTime = viewModel.readRecordTime.collectAsStateWithLifecycle()
    // Used here only for the catalog header text; ChapterTitle collects the same flow itself for
    // the chapter row.
    val chapterList = downloadViewModel.chapterList.collectAsStateWithLifecycle()

    // Keyed on Unit, so this runs once when the screen enters composition and not on
    // recomposition. In order, it asks for the novel, refreshes cached chapters, then requests the
    // chapter list with the arguments 1 and 20. ChapterTitle shows at most 10 of those chapters.
    LaunchedEffect(Unit) {
        viewModel.fetchData(id)
        downloadViewModel.cacheService.checkAndUpdateChapters(id)
        downloadViewModel.getChapterList(id, 1, 20)
    }

    // Restarts each time the novel value changes, so the category and creator lists are requested
    // only once a non-null novel has arrived.
    LaunchedEffect(novelInfo.value) {
        if (novelInfo.value == null) return@LaunchedEffect
        homeViewModel.getNovelCategoryList()
        homeViewModel.getCreatorList()
    }

    // Each new positive read time is passed to recordReadTime; zero or a negative value is
    // skipped.
    LaunchedEffect(readTime.value) {
        if (readTime.value > 0) {
            viewModel.recordReadTime(readTime.value) {

            }
        }
    }

    AppScaffold(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 0.dp),
        title = "",
        showBack = true,
    ) { innerPadding ->
        if (novelInfo.value == null) {
            // Shown while the novel is still null and also when no novel ever arrives.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = stringResource(R.string.novel_detail_fetch_error))
            }
            // Leaving the content lambda here skips the detail layout, which is why the !! reads
            // below only run on a non-null novel.
            return@AppScaffold
        }
        // The Box stacks the scrolling column under the bottom bar, which is aligned to
        // BottomCenter and drawn on top.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NovelHeroSection(
                    novelInfo.value!!
                )

                Spacer(modifier = Modifier.height(20.dp))

                StatisticsSection(novelInfo.value!!)

                Spacer(modifier = Modifier.height(20.dp))

                // A null description is previewed as an empty string.
                IntroSection(novelInfo.value!!.description ?: "") {
                    isShowIntroDialog = true
                }

                Spacer(modifier = Modifier.height(16.dp))

                // The right-hand text combines the status with the first chapter's number; tapping
                // opens the full chapter list for this id.
                MenuTitleComponent(
                    title = stringResource(R.string.novel_detail_catalog),
                    rightText = buildCatalogRightText(
                        novelInfo.value!!,
                        chapterList.value
                    ),
                    onClick = {
                        navController.navigate(Screen.ChapterList.createRoute(id))
                    }
                )

                Spacer(modifier = Modifier.height(4.dp))

                // Locked chapters are stored and open the unlock dialog. Unlocked ones open the
                // reader at their novelId and chapterNo, both asserted non-null.
                ChapterTitle(downloadViewModel) { chapter ->
                    if (!chapter.isUnlocked) {
                        currentUnlockChapter = chapter
                        isShowUnlockChapterDialog = true
                    } else {
                        navController.navigate(
                            Screen.Reader.createRoute(
                                chapter.novelId!!,
                                chapter.chapterNo!!
                            )
                        )
                    }
                }

                // The 88dp tail is taller than the 72dp bottom bar, so the last rows can scroll
                // out from under it.
                Spacer(modifier = Modifier.height(88.dp))
            }
            // The start-reading button opens the reader with the novel id only and no chapter
            // number.
            BottomInputComponent(
                novelInfo.value!!,
                viewModel,
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            ) {
                navController.navigate(
                    Screen.Reader.createRoute(
                        novelInfo.value!!.id
                    )
                )
            }
        }
    }

    // The intro sheet becomes visible when the preview is tapped and is closed by the down-arrow
    // icon below. Its height is fixed at 418dp.
    SimpleBottomDialog(
        visible = isShowIntroDialog,
        onDismiss = { },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(418.dp)
                    .padding(24.dp, 8.dp, 24.dp, 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A 44dp header with the title centered and the close icon pinned to the end.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.novel_detail_intro_title),
                        modifier = Modifier.align(Alignment.Center),
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp
                        )
                    )
                    Icon(
                        painter = painterResource(R.mipmap.ic_arrow_down),
                        contentDescription = stringResource(R.string.desc_close_intro),
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterEnd)
                            .onClickNoRipple {
                                isShowIntroDialog = false
                            },
                        tint = Color.Unspecified
                    )
                }

                // The text area is capped at 260dp and scrolls on its own, so long descriptions do
                // not grow the sheet.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp)
                        .padding(vertical = 12.dp)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Shows the full description via safeDescription, unlike the five-line preview
                    // on the page.
                    Text(
                        novelInfo.value!!.safeDescription,
                        modifier = Modifier.fillMaxWidth(),
                        style = AppTypography.gray6TextStyle.copy(
                            fontSize = 15.sp
                        )
                    )
                }

                // Uses the same novel-only reader route as the bottom bar button.
                ConfirmButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .padding(horizontal = 20.dp),
                    text = stringResource(R.string.novel_detail_read_original),
                    onClick = {
                        navController.navigate(
                            Screen.Reader.createRoute(
                                novelInfo.value!!.id
                            )
                        )
                    }
                )
            }
        }
    )

    // Visible only when the flag is set and a chapter is stored, so a null chapter never opens the
    // dialog.
    ChapterUnlockDialog(
        visible = isShowUnlockChapterDialog && currentUnlockChapter != null,
        info = currentUnlockChapter,
        onDismiss = {
            isShowUnlockChapterDialog = false
            currentUnlockChapter = null
        },
        onConfirm = { chapter ->
            viewModel.unlockChapter(chapter) { success ->
                if (success) {
                    // Only on success: the dialog flag is cleared and an unlocked copy of the
                    // chapter is passed to DownloadViewModel. On failure nothing changes and the
                    // dialog stays visible.
                    isShowUnlockChapterDialog = false
                    downloadViewModel.updateChapter(
                        chapter.copy(unlocked = true)
                    ) {
                        // Navigation runs inside updateChapter's callback, so the reader opens
                        // only after that call reports back.
                        navController.navigate(
                            Screen.Reader.createRoute(
                                chapter.novelId!!,
                                chapter.chapterNo!!
                            )
                        )
                    }
                }
            }
        }
    )
}

/**
 * Centered header. The cover is 148dp wide at ratio 0.75, so 148 / 0.75 ≈ 197dp tall. The title
 * ellipsizes after two lines and the author after one.
 */
@Composable
private fun NovelHeroSection(novelInfo: NovelInfo) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NovelAsyncImage(
            modifier = Modifier
                .width(148.dp)
                .aspectRatio(0.75f),
            imageUrl = novelInfo.coverUrl,
            shape = RoundedCornerShape(10.dp),
            contentDescription = novelInfo.title
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            novelInfo.safeTitle,
            modifier = Modifier.fillMaxWidth(),
            color = black_3,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            novelInfo.safeAuthorName,
            color = gray_9,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * Five-line, ellipsized preview of the description; tapping it calls function, which the screen
 * uses to open the full-text sheet.
 */
@Composable
private fun IntroSection(description: String, function: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.novel_detail_intro_label),
            style = AppTypography.black3TextStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The padding comes after onClickNoRipple, so the 12dp inner margin is still part of the
        // rounded click area.
        Text(
            description,
            modifier = Modifier
                .fillMaxWidth()
                .roundedBackground(
                    color = white_f7,
                    radius = 10.dp
                )
                .onClickNoRipple {
                    function.invoke()
                }
                .padding(12.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 5,
            style = AppTypography.gray6TextStyle.copy(
                fontSize = 14.sp,
                lineHeight = 22.sp
            )
        )
    }
}

/**
 * A 72dp white bar: the bookshelf item sits at the start, and the reading button takes the
 * remaining width through weight(1f).
 */
@Composable
private fun BottomInputComponent(
    novelInfo: NovelInfo,
    detailViewModel: NovelDetailViewModel,
    modifier: Modifier = Modifier,
    function: () -> Unit
) {
    val navController = localNavController.current
    // A null onBookshelf counts as not on the shelf; this flag picks the icon, the description and
    // the label.
    val isExist = novelInfo.onBookshelf ?: false
    Row(
        modifier = modifier
            .height(72.dp)
            .background(white)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The clickable modifier is built first and handed to the Column through let. An empty
        // novel id shows a toast and skips addBookshelf. The toast text is read from
        // navController.context because this lambda cannot call stringResource.
        Modifier.padding(end = 16.dp).onClickNoRipple {
            if (novelInfo.id.isEmpty()) {
                ToastUtils.showToast(navController.context.getString(R.string.toast_novel_info_error))
                return@onClickNoRipple
            }
            detailViewModel.addBookshelf(novelInfo)
        }.let { mb ->
            Column(
                modifier = mb,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(if (isExist) R.mipmap.ic_add_bookshelf_focus else R.mipmap.ic_add_bookshelf),
                    contentDescription = if (isExist) stringResource(R.string.action_remove_from_bookshelf) else stringResource(
                        R.string.action_add_to_bookshelf
                    ),
                    modifier = Modifier
                        .size(24.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = if (isExist) stringResource(R.string.action_remove_from_bookshelf) else stringResource(
                        R.string.action_add_to_bookshelf
                    ),
                    color = gray_6,
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
        ConfirmButton(
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            text = stringResource(R.string.action_start_reading),
            onClick = function
        )
    }
}

// Horizontal list of the first ten chapters
@Composable
fun ChapterTitle(
    viewModel: DownloadViewModel,
    onItemClick: (ChapterInfo) -> Unit
) {
    // Collects the same flow the screen reads for its catalog text.
    val chapterList = viewModel.chapterList.collectAsStateWithLifecycle()
    // Nothing is drawn at all while the list is empty.
    if (chapterList.value.isEmpty()) return

    val displayList = chapterList.value.take(10)
    if (displayList.isEmpty()) return

    // The index is a position within displayList and starts at 0, so the first chapter is
    // highlighted before any tap. It is set before onItemClick, so a tapped locked chapter stays
    // highlighted even if its dialog is dismissed.
    var selectedIndex by remember { mutableIntStateOf(0) }

    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each entry is labeled with its safeChapterNo number only.
        itemsIndexed(displayList) { index, chapter ->
            Text(
                text = chapter.safeChapterNo.toString(),
                modifier = Modifier.onClickNoRipple {
                    selectedIndex = index
                    onItemClick(chapter)
                },
                style = if (selectedIndex == index) AppTypography.black3TextStyle else AppTypography.gray6TextStyle
            )
        }
    }
}

@Composable
private fun StatisticsSection(novelInfo: NovelInfo) {
    // For the reading count below, readUserCount null, collectNum 0 and viewsNum 532 give 532; if
    // viewsNum is also null the result is 0.
    val scoreText = formatScoreText(novelInfo.score)
    // Falls back from readers to collections to views when a count is missing or zero
    val readingCount = (novelInfo.readUserCount ?: 0).takeIf { it > 0 }
        ?: (novelInfo.collectNum ?: 0).takeIf { it > 0 }
        ?: (novelInfo.viewsNum ?: 0)
    // A pair in which first is the number shown and second is the unit drawn beside it.
    val wordCountAndUnit = novelInfo.safeWordCountAndUnit

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        StatisticsItem(
            modifier = Modifier.weight(1f),
            value = scoreText,
            unit = stringResource(R.string.unit_score),
            label = stringResource(R.string.novel_detail_score)
        )
        // The empty unit makes StatisticsItem leave out the unit text for this column.
        StatisticsItem(
            modifier = Modifier.weight(1f),
            value = formatReadingCount(readingCount),
            unit = "",
            label = stringResource(R.string.novel_detail_reading_now)
        )
        // The label inserts safeChapterCount into its format string.
        StatisticsItem(
            modifier = Modifier.weight(1f),
            value = wordCountAndUnit.first,
            unit = wordCountAndUnit.second,
            label = stringResource(
                R.string.novel_detail_total_chapters_short,
                novelInfo.safeChapterCount
            )
        )
    }
}

/**
 * A value row over a gray label. The row aligns to the bottom so the smaller unit sits at the foot
 * of the value, and its 2dp bottom padding lifts it slightly.
 */
@Composable
private fun StatisticsItem(
    modifier: Modifier = Modifier,
    value: String,
    unit: String,
    label: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = value,
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                ),
            )
            // An empty unit adds no Text, so the value stays alone in the row.
            if (unit.isNotEmpty()) {
                Text(
                    text = unit,
                    modifier = Modifier.padding(bottom = 2.dp),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            style = AppTypography.gray9TextStyle.copy(
                fontSize = 12.sp
            )
        )
    }
}

/**
 * A null score becomes 0, shown as "0". Whole numbers drop the decimals, so 8.0 gives "8"; other
 * values keep one decimal, so 7.46 gives "7.5". Locale.US keeps the dot separator whatever the
 * device locale.
 */
private fun formatScoreText(score: Float?): String {
    val value = score ?: 0f
    return if (value % 1f == 0f) {
        value.toInt().toString()
    } else {
        "%.1f".format(Locale.US, value)
    }
}

/**
 * Composable only because it calls stringResource. Below 10000, Chinese shows the count through a
 * format string and other languages show plain digits. Negative counts also take that first
 * branch.
 */
@Composable
private fun formatReadingCount(count: Int): String {
    return when {
        count < 10000 -> if (LanguageUtils.isChinese()) stringResource(
            R.string.novel_detail_readers_count_format,
            count.toString()
        ) else count.toString()

        // Counts of 10000 or more in Chinese are shown in units of ten thousand with trailing
        // zeros and a bare dot trimmed. For example, 25000 becomes "2.5", 30000 becomes "3.0" and
        // then "3", and 12345 becomes "1.2".
        LanguageUtils.isChinese() -> {
            val value = count / 10000f
            val text = "%.1f".format(Locale.US, value).trimEnd('0').trimEnd('.')
            stringResource(R.string.novel_detail_readers_wan_format, text)
        }

        else -> CountFormatUtils.format(count)
    }
}

@Composable
private fun buildCatalogRightText(novelInfo: NovelInfo, chapterList: List<ChapterInfo>): String {
    // Codes "1", "4", "0" and "2" map to string resource ids, and any other code falls back to the
    // trimmed updateStatus text. Because the when yields either an Int or a String, the let
    // resolves only Int values as resources.
    val statusText = when (novelInfo.status) {
        "1" -> R.string.book_status_finished
        "4" -> R.string.book_status_removed
        "0", "2" -> R.string.novel_detail_updating
        else -> novelInfo.updateStatus.trim()
    }.let { stringResForInt ->
        if (stringResForInt is Int) stringResource(stringResForInt) else stringResForInt.toString()
    }
    // The first chapter's number counts as the latest only when it is positive. An empty list or a
    // 0 leaves just the status text. For example, status "1" with a first chapter of 120 formats
    // the finished text together with 120.
    val latestChapterNo = chapterList.firstOrNull()?.safeChapterNo?.takeIf { it > 0 }

    return if (latestChapterNo != null) {
        stringResource(R.string.novel_detail_catalog_right_format, statusText, latestChapterNo)
    } else {
        statusText
    }
}
