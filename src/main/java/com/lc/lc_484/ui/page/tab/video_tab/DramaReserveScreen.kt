/*
 * Renders the drama reservation page, which has a "new" grid of upcoming playlets and a "mine"
 * list of the user's reservations, all backed by DramaReserveViewModel. DramaReserveScreen holds
 * two local selections: tab, where 0 is new and 1 is mine, and launchTab, where 1 is launched and
 * 0 is pending. It collects the view model's login flag and both lists as lifecycle-aware state.
 * User actions go back to the view model as refresh, load-more, status-switch, reserve and cancel
 * calls. The private composables below only draw rows, cards and chips, and pass clicks back
 * through the callbacks they are given.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.HomeTopGradientBackground
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZEmptyView
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.ZRefreshLoadMoreGrid
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyle
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.ui.theme.black_17
import com.lc.lc_484.ui.theme.capsule_tab_selected
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7
import com.lc.lc_484.utils.CountFormatUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.DramaReserveViewModel

/**
 * Palette used only by the "mine" rows and their chips; the Status pair styles filled status
 * chips, and the Meta trio styles bordered metadata chips.
 */
private val MineTitleColor = Color(0xFF2D3142)
private val MineSubtitleColor = Color(0xFF6B7280)
private val MineDescColor = Color(0xCC2D3142)
private val StatusChipBg = Color(0xFFE8F6F4)
private val StatusChipText = Color(0xFF2AA996)
private val MetaChipBg = Color(0xFFFCF8F3)
private val MetaChipBorder = Color(0xFFF1DDC3)
private val MetaChipText = Color(0xFFC28C56)

/**
 * Style used by DramaReserveCard's button once an item counts as reserved. It has a single-entry
 * color list, so the pill draws one flat color instead of a gradient, with white text.
 */
private val ReservedButtonStyle = PillButtonStyle(
    listOf(Color(0x7DE93A35)),
    white
)

/**
 * Keeps the first ten characters and turns dashes into dots, so an input shaped like "yyyy-MM-dd
 * HH:mm" becomes "yyyy.MM.dd". A null or blank input gives "", which DramaReserveMineRow treats as
 * "no launch-date chip".
 */
private fun formatReserveLaunchDate(raw: String?): String {
    if (raw.isNullOrBlank()) return ""
    return raw.take(10).replace("-", ".")
}

@Composable
fun DramaReserveScreen(
    modifier: Modifier = Modifier,
    model: DramaReserveViewModel = hiltViewModel()
) {
    // Provides the back action, the login redirect and navigation to the video detail page.
    val controller = LocalNavController.current
    // Sub-tab index: 0 shows the "new" grid and 1 shows the "mine" list. It is held in remember,
    // so it survives recomposition but not leaving the screen.
    var tab by remember { mutableIntStateOf(0) }
    val isMineTab = tab == 1

    val isLoggedIn by model.isLoggedIn.collectAsStateWithLifecycle()
    val newList by model.newList.collectAsStateWithLifecycle()
    val mineList by model.mineList.collectAsStateWithLifecycle()
    // Mine-list filter: 1 means launched and 0 means pending. It starts at 0, so the pending chip
    // is highlighted first. It is only changed together with a matching switchMineLaunchStatus
    // call.
    var launchTab by remember { mutableIntStateOf(0) }

    // Handed to reservePlaylet and cancelReservation, which decide when to invoke it. When
    // invoked, it shows the please-login toast and opens the login route.
    val onNeedLogin = {
        ToastUtils.showToast(resId = R.string.status_please_login)
        controller.navigate(Screen.Login.route)
    }

    // The Unit key runs onInit once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.onInit() }

    // Keyed on both values, so the effect restarts when the user switches tabs and also when the
    // login state flips. Logging in while "mine" is open therefore calls onMineTabVisible again.
    // Switching back to "new" restarts the effect without making any call.
    LaunchedEffect(isMineTab, isLoggedIn) {
        if (isMineTab) {
            model.onMineTabVisible()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(white_f7)
    ) {
        HomeTopGradientBackground()
        Column(modifier = Modifier.fillMaxSize()) {
            // statusBarsPadding comes before height, so the bar is the status-bar inset plus 48dp
            // of content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(48.dp)
            ) {
                IconButton(
                    onClick = { controller.popBackStack() },
                    modifier = Modifier.align(Alignment.CenterStart)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
                Text(
                    text = stringResource(R.string.video_tab_reserve),
                    modifier = Modifier.align(Alignment.Center),
                    color = black_17,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.Top
            ) {
                DramaReserveSubTab(
                    text = stringResource(R.string.drama_reserve_new),
                    selected = !isMineTab
                ) { tab = 0 }
                DramaReserveSubTab(
                    text = stringResource(R.string.drama_reserve_mine),
                    selected = isMineTab
                ) { tab = 1 }
            }
            // The launched/pending chips exist only on the mine tab, and each chip updates the
            // local highlight and the view model's filter together.
            if (isMineTab) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    MineStatusChip(
                        text = stringResource(R.string.drama_reserve_launched),
                        selected = launchTab == 1
                    ) {
                        launchTab = 1
                        model.switchMineLaunchStatus("launched")
                    }
                    MineStatusChip(
                        text = stringResource(R.string.drama_reserve_pending),
                        selected = launchTab == 0
                    ) {
                        launchTab = 0
                        model.switchMineLaunchStatus("pending")
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 12.dp)
            ) {
                when {
                    // Branch order matters. A logged-out user on the mine tab gets only a login
                    // prompt and no list, so refresh and load-more for mine cannot fire until
                    // isLoggedIn becomes true.
                    isMineTab && !isLoggedIn -> {
                        ZEmptyView(
                            modifier = Modifier.fillMaxSize(),
                            message = stringResource(R.string.status_please_login)
                        )
                    }
                    isMineTab -> {
                        // Read from launchTab at composition time, so every row in this pass shows
                        // the same launched or pending layout.
                        val isLaunched = launchTab == 1
                        ZRefreshLoadMoreColumn(
                            modifier = Modifier.fillMaxSize(),
                            loading = model.mineLoading,
                            noMore = model.mineNoMore,
                            list = mineList,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            onRefresh = { model.refreshMine() },
                            onLoadMore = { model.loadMoreMine() },
                            emptyContent = { ZEmptyView(modifier = Modifier.fillMaxSize()) }
                        ) { _, item ->
                            DramaReserveMineRow(
                                info = item,
                                isLaunched = isLaunched,
                                onWatch = {
                                    if (isLaunched) {
                                        // Only launched rows navigate, and they use the item's
                                        // safeId. For a pending row the whole-row tap does
                                        // nothing, and the cancel text is its only action.
                                        controller.navigate(Screen.ShortVideoDetail.createRoute(item.safeId))
                                    }
                                },
                                onCancel = { model.cancelReservation(item, onNeedLogin) }
                            )
                        }
                    }
                    else -> {
                        // The new tab lays out cards three per row, spaced 8dp apart horizontally
                        // and 12dp vertically.
                        val cells = GridCells.Fixed(3)
                        ZRefreshLoadMoreGrid(
                            modifier = Modifier.fillMaxSize(),
                            dataLoading = model.newLoading,
                            noMore = model.newNoMore,
                            list = newList,
                            columns = cells,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            onRefresh = { model.refreshNew() },
                            onLoadMore = { model.loadMoreNew() },
                            emptyContent = { ZEmptyView(modifier = Modifier.fillMaxSize()) }
                        ) { _, item ->
                            DramaReserveCard(
                                info = item,
                                watch = false,
                                reserved = false,
                                onClick = { },
                                onReserve = {
                                    if (!item.isReserved()) {
                                        // This call is made only for items that are not yet
                                        // reserved, so a tap on an already-reserved card never
                                        // reaches the view model.
                                        model.reservePlaylet(item, onNeedLogin)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * statusStyle true draws the chip with the fill-only status colors, and false draws it with the
 * bordered meta colors.
 */
private data class MineChipSpec(
    val text: String,
    val statusStyle: Boolean
)

/**
 * Draws one reservation as a 106dp-tall row: a 3:4 cover on the left, then title, optional
 * subtitle, optional description and a bottom chip strip.
 */
@Composable
private fun DramaReserveMineRow(
    info: PlayletInfo,
    isLaunched: Boolean,
    onWatch: () -> Unit,
    onCancel: () -> Unit
) {
    /**
     * Joins the category, kept only if non-blank, with the first tag. For example "Romance" and
     * ["Sweet"] give "Romance · Sweet", and a blank category with no tags gives "".
     */
    val subtitle = listOfNotNull(
        info.safeCategory.takeIf { it.isNotBlank() },
        info.safeTagList.firstOrNull()
    ).joinToString(" · ")
    val safeDescription = info.safeDescription
    val episodeText = stringResource(
        R.string.drama_reserve_episode_count,
        info.safeEpisodeCount
    )
    /**
     * Launched rows get three chips: the episode count in status style, then views and likes,
     * where null counts format as 0. Pending rows get a "pending" status chip and the episode
     * count, plus a launch-on chip only when formatReserveLaunchDate returns a non-empty date, so
     * they get two or three chips.
     */
    val chips = when {
        isLaunched -> listOf(
            MineChipSpec(
                text = episodeText,
                statusStyle = true
            ),
            MineChipSpec(
                text = stringResource(
                    R.string.drama_reserve_views,
                    CountFormatUtils.format(info.views ?: 0)
                ),
                statusStyle = false
            ),
            MineChipSpec(
                text = stringResource(
                    R.string.drama_reserve_likes,
                    CountFormatUtils.format(info.likeCnt ?: 0)
                ),
                statusStyle = false
            )
        )
        else -> buildList {
            add(
                MineChipSpec(
                    text = stringResource(R.string.drama_reserve_pending),
                    statusStyle = true
                )
            )
            add(
                MineChipSpec(
                    text = episodeText,
                    statusStyle = false
                )
            )
            val launchDate = formatReserveLaunchDate(info.launchTime)
            if (launchDate.isNotEmpty()) {
                add(
                    MineChipSpec(
                        text = stringResource(R.string.drama_reserve_launch_on, launchDate),
                        statusStyle = false
                    )
                )
            }
        }
    }

    /**
     * The whole row is clickable via onWatch; the screen makes that a no-op for pending items.
     */
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(106.dp)
            .onClickNoRipple(onClick = onWatch),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxHeight with a 0.75 aspect ratio gives a cover about 79.5dp wide at the 106dp row
        // height.
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.75f),
            imageUrl = info.safeCoverUrl,
            shape = RoundedCornerShape(10.dp),
            contentDescription = info.safeTitle
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title take the leftover width and ellipsize, so the cancel
                // text next to it is never pushed off the row.
                Text(
                    text = info.safeTitle,
                    modifier = Modifier.weight(1f),
                    color = MineTitleColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Cancel is offered only for pending reservations; launched rows show no cancel
                // action.
                if (!isLaunched) {
                    Text(
                        text = stringResource(R.string.drama_reserve_cancel),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .onClickNoRipple(onClick = onCancel),
                        color = capsule_tab_selected,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // The subtitle and description each bring their own 4dp spacer, so a missing one
            // leaves no empty gap.
            if (subtitle.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = subtitle,
                    color = MineSubtitleColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (safeDescription.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = safeDescription,
                    color = MineDescColor,
                    fontSize = 12.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // This weighted spacer takes the remaining height, which pins the chip strip to the
            // bottom of the row whatever text sits above it.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                chips.forEach { spec ->
                    if (spec.statusStyle) {
                        MineMetaChip(
                            text = spec.text,
                            bg = StatusChipBg,
                            textColor = StatusChipText
                        )
                    } else {
                        MineMetaChip(
                            text = spec.text,
                            bg = MetaChipBg,
                            textColor = MetaChipText,
                            border = MetaChipBorder
                        )
                    }
                }
            }
        }
    }
}

/**
 * Small non-clickable label. The border is drawn only when a color is passed, so status chips are
 * fill-only and meta chips are filled and outlined.
 */
@Composable
private fun MineMetaChip(
    text: String,
    bg: Color,
    textColor: Color,
    border: Color? = null
) {
    // One shape is shared by clip, background and border, so all three follow the same 4dp
    // corners.
    val shape = RoundedCornerShape(4.dp)
    Text(
        text = text,
        modifier = Modifier
            .clip(shape)
            .background(bg, shape)
            .let { base ->
                if (border != null) base.border(1.dp, border, shape) else base
            }
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = textColor,
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Launched/pending filter chip. When selected it has a solid capsule_tab_selected fill with white
 * text; otherwise it has an outline and text in that color.
 */
@Composable
private fun MineStatusChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(6.dp)
    val textColor = if (selected) white else capsule_tab_selected
    Text(
        text = text,
        modifier = Modifier
            .clip(shape)
            .let { base ->
                if (selected) {
                    base.background(capsule_tab_selected, shape)
                } else {
                    base.border(1.dp, capsule_tab_selected, shape)
                }
            }
            .onClickNoRipple(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Grid card for the new tab. The screen passes watch and reserved as false, so its state comes
 * from info.isReserved(). In that case clickable equals not reserved, and the label is either the
 * reserved or the reserve text.
 */
@Composable
private fun DramaReserveCard(
    info: PlayletInfo,
    watch: Boolean,
    reserved: Boolean,
    onClick: () -> Unit,
    onReserve: () -> Unit
) {
    // An item counts as reserved if the server data says so or the caller forces it.
    val showReserved = info.isReserved() || reserved
    // When watch or reserved is forced the button stays actionable. Otherwise it acts only while
    // the item is still unreserved.
    val clickable = watch || reserved || !showReserved
    // Label priority is watch first, then reserved, then reserve.
    val label = when {
        watch -> stringResource(R.string.drama_reserve_watch)
        showReserved -> stringResource(R.string.status_reserved)
        else -> stringResource(R.string.video_tab_reserve)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .onClickNoRipple(onClick = onClick),
            imageUrl = info.safeCoverUrl,
            contentDescription = info.safeTitle
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = info.safeTitle,
            style = AppTypography.black3TextStyle.copy(
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(6.dp))
        // enabled is always true, so the reserved look comes from ReservedButtonStyle. Taps on a
        // reserved card are dropped by the clickable check instead of by disabling the button.
        GradientPillButton(
            text = label,
            onClick = { if (clickable) onReserve() },
            modifier = Modifier
                .fillMaxWidth()
                .height(28.dp),
            enabled = true,
            style = when {
                watch -> PillButtonStyles.signIn
                showReserved -> ReservedButtonStyle
                else -> PillButtonStyles.signIn
            },
            fontSize = 12.sp
        )
    }
}

/**
 * Top-level tab label: the selected tab is bold and black_17, and the unselected one is medium
 * weight and gray_9.
 */
@Composable
private fun DramaReserveSubTab(text: String, selected: Boolean, onClick: () -> Unit) {
    val color = if (selected) black_17 else gray_9
    val weight = if (selected) FontWeight.Bold else FontWeight.Medium
    Text(
        text = text,
        modifier = Modifier.onClickNoRipple(onClick = onClick),
        color = color,
        fontSize = 16.sp,
        fontWeight = weight
    )
}
