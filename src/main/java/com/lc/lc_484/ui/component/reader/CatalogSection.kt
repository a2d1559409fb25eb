/*
 * Renders the reader's catalog sheet: a drag handle, a header with the novel's cover, title and
 * author, a sort toggle, and a paged chapter list whose rows open unlocked chapters or start the
 * unlock flow for locked ones. CatalogSection collects the reading record, sort order, chapter
 * total and paged chapters from downloadViewModel, and it scrolls the list to the current chapter
 * on first show and after each order change. One Animatable offset moves the whole sheet down. It
 * is driven both by the drag handle and by a nested scroll connection that catches scrolls the
 * list leaves over. When a drag or fling ends, the sheet either calls onHideMenu or slides back to
 * zero.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClick
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.ChapterInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.component.AuthorInfoView
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.PagedChapterList
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.read_sun_normal_EFE0BF
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun CatalogSection(
    readPageConfig: ReadPageConfig,
    viewModel: ReaderViewModel,
    novelInfo: NovelInfo,
    onBackClick: () -> Unit,
    onHideMenu: () -> Unit,
    onItemClick: (chapter: ChapterInfo) -> Unit,
    onUnlockClick: (chapter: ChapterInfo) -> Unit,
    modifier: Modifier = Modifier,
    novelDetailViewModel: NovelDetailViewModel = hiltViewModel(),
    downloadViewModel: DownloadViewModel = hiltViewModel()
) {
    val isDarkMode = readPageConfig.isDarkMode
    val backgroundColor = Color(readPageConfig.backgroundColor)
    val textColor = Color(readPageConfig.textColor)
    val readingRecord by downloadViewModel.readingRecord.collectAsStateWithLifecycle()
    // These paged items feed PagedChapterList below. The reading record's chapterIndex serves both
    // as the list position for the auto-scroll and as the value compared against chapterNo for
    // highlighting.
    val pagingItems = downloadViewModel.getLocalChapterPagingData(novelInfo.id).collectAsLazyPagingItems()

    // Downward translation of the sheet in pixels. Every writer clamps it with coerceAtLeast(0f),
    // so 0 means fully open and it never moves above its resting place.
    val offsetY = remember { Animatable(0f, Float.VectorConverter) }
    val scope = rememberCoroutineScope()
    // Measured sheet height in pixels, set by onSizeChanged. It is 0 until the first layout, and
    // all dismiss thresholds use half of it.
    var contentHeight by remember { mutableFloatStateOf(0f) }
    val lazyState = rememberLazyListState()

    val isReverseOrder by downloadViewModel.isReverseOrder.collectAsStateWithLifecycle()

    val totalChapterCount by downloadViewModel.totalChapterCount.collectAsStateWithLifecycle()

    // 根据当前阅读进度自动滚动，并响应正序/倒序切换
    LaunchedEffect(isReverseOrder) {
        // The effect is keyed only on isReverseOrder, so it runs once on entry and again on each
        // toggle, using whatever record and total exist at that moment. With no record it targets
        // index 0. In reverse order the index is mirrored, for example total 100 and currentIndex
        // 10 give targetIndex 89.
        val currentIndex = readingRecord?.chapterIndex ?: 0
        val total = totalChapterCount

        if (total > 0) {
            val targetIndex = if (isReverseOrder) (total - 1 - currentIndex) else currentIndex
            // Skips any index outside the list, for example currentIndex 120 with total 100 gives
            // 120 forward or -21 reversed, and neither scrolls.
            if (targetIndex in 0 until total) {
                try {
                    lazyState.scrollToItem(targetIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Rebuilt whenever contentHeight changes, so the fling handlers compare against the current
    // height rather than the 0 seen before layout.
    val nestedScrollConnection = remember(contentHeight) {
        object : NestedScrollConnection {
            /**
             * Once the sheet is already pulled down, it takes the whole scroll delta before the
             * list sees it, so an upward drag first closes the gap. For example, offset 50 and
             * available.y -80 clamp to 0 with everything consumed. At offset 0 it consumes nothing
             * and the list scrolls normally.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                return if (offsetY.value > 0) {
                    val newOffset = (offsetY.value + available.y).coerceAtLeast(0f)
                    scope.launch {
                        offsetY.snapTo(newOffset)
                    }
                    available
                } else {
                    Offset.Zero
                }
            }

            /**
             * A positive available.y here is downward scroll the list could not use, meaning it is
             * already at its top, and that leftover starts pulling the sheet down. snapTo runs in
             * a launched coroutine, so offsetY.value updates after this call returns.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (available.y > 0) {
                    val newOffset = (offsetY.value + available.y).coerceAtLeast(0f)
                    scope.launch {
                        offsetY.snapTo(newOffset)
                    }
                    return available
                }
                return Offset.Zero
            }

            /**
             * When the sheet is displaced, the outcome is settled before the list can fling. It
             * hides if the offset passes half the height or the downward velocity exceeds 2000
             * px/s, and otherwise animates back to 0. For example, with contentHeight 1200, an
             * offset of 700 hides, while an offset of 300 at 500 px/s springs back. All velocity
             * is consumed in both cases.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (offsetY.value > 0) {
                    if (offsetY.value > contentHeight / 2 || available.y > 2000f) {
                        onHideMenu()
                        return available
                    } else {
                        offsetY.animateTo(0f)
                        return available
                    }
                }
                return Velocity.Zero
            }
            /**
             * Applies the same hide-or-return rule to a fling that still leaves the sheet
             * displaced after the list's own fling. Otherwise it defers to the default handling.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return if (offsetY.value > 0) {
                    if (offsetY.value > contentHeight / 2 || (available.y > 2000f)) {
                        onHideMenu()
                        available
                    } else {
                        offsetY.animateTo(0f)
                        available
                    }
                } else {
                    super.onPostFling(consumed, available)
                }
            }
        }
    }

    // onSizeChanged comes before offset, so the measured height ignores the translation. The
    // offset lambda reads offsetY.value during placement, not composition. The background follows
    // the offset, so it moves with the content, and nestedScroll wraps the whole column, so the
    // chapter list's scrolls pass through the connection.
    val contentModifier = modifier
        .onSizeChanged { contentHeight = it.height.toFloat() }
        .offset { IntOffset(0, offsetY.value.roundToInt()) }
        .background(backgroundColor, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        .nestedScroll(nestedScrollConnection)
        .onClickNoRipple {}
        .padding(horizontal = 20.dp)

    Column(modifier = contentModifier) {

        // 顶部拖拽指示条
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .pointerInput(contentHeight) {
                    // The handle moves the sheet directly and consumes each drag change, clamping
                    // at 0. On release only the half-height distance rule applies, with no
                    // velocity check as the flings have. It is keyed on contentHeight so onDragEnd
                    // sees the current height.
                    detectVerticalDragGestures(
                        onVerticalDrag = { change, dragAmount ->
                            change.consume()
                            val newValue = (offsetY.value + dragAmount).coerceAtLeast(0f)
                            scope.launch { offsetY.snapTo(newValue) }
                        },
                        onDragEnd = {
                            if (offsetY.value > contentHeight / 2) {
                                onHideMenu()
                            } else {
                                scope.launch { offsetY.animateTo(0f) }
                            }
                        }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(28.dp)
                    .height(4.dp)
                    .roundedBackground(
                        color = if (isDarkMode) read_sun_normal_EFE0BF else black_3
                    )
            )
        }

        Spacer(modifier = Modifier.height(0.dp))

        // 小说信息
        NovelItem(novelInfo = novelInfo, isDarkMode = isDarkMode, textColor = textColor)
        Spacer(modifier = Modifier.height(20.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.novel_catalog),
                style = AppTypography.readSunTextStyle.copy(
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            )

            // 排序按钮
            Row(
                modifier = Modifier.onClick {
                    // The isReverseOrder value the view model exposes rotates the icon by 180°,
                    // swaps the label, and reruns the scroll effect above.
                    downloadViewModel.reverseChapterList()
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_chapter_sort),
                    contentDescription = stringResource(R.string.desc_sort),
                    modifier = Modifier
                        .size(16.dp)
                        .rotate(if (isReverseOrder) 180f else 0f),
                    tint = textColor
                )
                Text(
                    text = if (isReverseOrder) "正序" else stringResource(R.string.action_reverse_order),
                    color = textColor,
                    fontSize = 12.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = Color(0xFFE7DABA)
        )
        Spacer(modifier = Modifier.height(16.dp))

        // weight(1f) gives the list all height left in the column, so it scrolls inside the sheet.
        // It shares lazyState with the auto-scroll effect.
        PagedChapterList(
            pagingItems = pagingItems,
            textColor = textColor,
            listModifier = Modifier.weight(1f),
            lazyState = lazyState
        ) { index, chapter ->
            val isCurrent = readingRecord?.chapterIndex == chapter.chapterNo
            ChapterItemView(
                record = chapter,
                isCurrent = isCurrent,
                isDarkMode = isDarkMode,
                onItemClick = {
                    if (chapter.isUnlocked) {
                        onItemClick(chapter)
                    } else {
                        onUnlockClick(chapter)
                    }
                },
                textColor = textColor
            )
        }
    }
}

/**
 * Shows a 64dp header row. The cover fills the height at a 0.75 ratio, so it is 48dp wide, and the
 * title and author share the remaining width. A missing title falls back to a string resource and
 * long titles are cut to one line with an ellipsis.
 */
@Composable
private fun NovelItem(novelInfo: NovelInfo, isDarkMode: Boolean, textColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.75f),
            imageUrl = novelInfo.coverUrl,
            contentDescription = novelInfo.title
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = novelInfo.title ?: stringResource(R.string.unknown_title),
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            AuthorInfoView(
                novelInfo = novelInfo,
                isDarkMode = isDarkMode,
                avatarSize = 20,
                textSize = 12.sp,
                textColor = textColor
            )
        }
    }
}

/**
 * Draws one 36dp chapter row whose whole area is clickable. The current chapter uses 16sp W500
 * against 14sp W400 for the others, and a null title shows as empty text.
 */
@Composable
fun ChapterItemView(record: ChapterInfo, isCurrent: Boolean, isDarkMode: Boolean, onItemClick: () -> Unit, textColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .onClick { onItemClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isCurrent) {
            Text(
                text = record.title ?: "",
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                )
            )
        } else {
            Text(
                text = record.title ?: "",
                style = TextStyle(
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            )
        }

        // Locked chapters show a 14dp lock icon on the right. Unlocked ones get an empty Text
        // instead, so the row keeps two children under SpaceBetween.
        if (!record.isUnlocked) {
            Icon(
                painter = painterResource(R.mipmap.ic_lock_gray),
                contentDescription = "",
                modifier = Modifier.size(14.dp),
                tint = textColor
            )
        } else {
            Text(
                text = "",
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400
                )
            )
        }
    }
}
