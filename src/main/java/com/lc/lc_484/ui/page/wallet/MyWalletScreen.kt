/*
 * Shows the wallet page: a balance card with a recharge button, and below it a two-tab list of
 * wallet records with pull-to-refresh and load-more. MyWalletScreen collects three flows from
 * WalletViewModel, loads the wallet info and the first record page on entry, and loads the list
 * again whenever the selected tab changes. The tab index picks the list, its loading and no-more
 * flags, and the type code ("1" or "2") passed to the refresh and load-more callbacks. The order
 * of the filter titles, the index branches and these codes must therefore stay in step.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.model.response.WalletRecordListInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.WalletBalanceValueRow
import com.lc.lc_484.ui.component.WalletCashBalanceDisplay
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.walletAmountMaxFontSize
import com.lc.lc_484.ui.component.walletAmountSymbolFontSize
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_66
import com.lc.lc_484.ui.theme.gray_d9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7
import com.lc.lc_484.viewmodel.WalletViewModel

/**
 * Used for both the border and the text of the selected filter chip; internal, so other files in
 * the module can share it.
 */
internal val WalletFilterSelected = Color(0xFFE93A35)
/**
 * Fixed height of the whole info card; the background image is stretched to it, and the action row
 * is pinned to its bottom edge.
 */
private val WalletCardHeight = 166.dp
private val WalletActionButtonWidth = 88.dp
/**
 * Height of the bottom action row; the recharge button fills it through fillMaxHeight.
 */
private val WalletActionButtonHeight = 28.dp

/** 页签标题资源 id；顺序与页签下标一致 */
fun walletDetailFilterStringResources(): List<Int> =
    listOf(R.string.filter_all, R.string.filter_income)

/** 操作按钮文案资源 id */
fun walletActionStringResources(): List<Int> =
    listOf(R.string.action_recharge)

/**
 * Entry composable for the wallet page; it gets its view model from Hilt unless a caller passes
 * one in.
 */
@Composable
fun MyWalletScreen(modifier: Modifier = Modifier, model: WalletViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // Titles are resolved once and kept for as long as this composable stays in composition. Their
    // position in the list is the tab index that the effect and the list switch below branch on.
    val list = remember { walletDetailFilterStringResources().map { context.getString(it) } }
    // Starts on the "all" tab (index 0). It is plain remember state, so it resets when the screen
    // is recreated.
    var selectedIndex by remember { mutableIntStateOf(0) }

    // Nullable, because the card below is drawn only after this has a value.
    val walletInfo by model.walletInfo.collectAsStateWithLifecycle()
    val recordListAll by model.walletRecordListAll.collectAsStateWithLifecycle()
    val recordListIncome by model.walletRecordListIncome.collectAsStateWithLifecycle()

    val controller = LocalNavController.current

    // Keyed on Unit, so it runs once when the screen enters composition: it fetches the balances
    // and the first page of type "1".
    LaunchedEffect(Unit) {
        model.getWalletInfo()
        model.initWalletRecordList("1")
    }

    // Also runs on entry with index 0, and then again on each tab change, reloading that tab's
    // first page. An index other than 0 or 1 starts no load.
    LaunchedEffect(selectedIndex) {
        when (selectedIndex) {
            0 -> model.initWalletRecordList("1")
            // The income tab maps to type code "2"; the same code is used by its refresh and
            // load-more callbacks below.
            1 -> model.initWalletRecordList("2")  // 流入
        }
    }

    AppScaffold(
        title = stringResource(R.string.mine_my_wallet),
        containerColor = white_f7,
        topBarColor = Color.Transparent,
        showBack = true,
        actions = {}
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(top = 8.dp)
        ) {
            // Until the wallet info arrives, the card and its gap are skipped, so the details
            // panel starts at the top. The !! is needed because a delegated property cannot be
            // smart-cast after the null check.
            if (walletInfo != null) {
                WalletInfoCard(
                    info = walletInfo!!,
                    onRecharge = {
                        controller.navigate(Screen.Recharge.route)
                    }
                )

                Spacer(Modifier.height(12.dp))
            }


            // weight(1f) gives this white panel all the height left under the card, so the record
            // list scrolls inside it rather than growing the page.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                    .background(white)
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.title_wallet_details),
                    color = black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(top = 12.dp),
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )

                Spacer(Modifier.height(16.dp))

                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    itemsIndexed(list) { idx, item ->
                        val isSelected = idx == selectedIndex
                        // Selected chips get a tinted fill; unselected ones stay transparent and
                        // show only the grey outline.
                        val bg =
                            if (isSelected) Color(0x12FC8A05) else Color.Transparent
                        val borderColor =
                            if (isSelected) WalletFilterSelected else gray_d9
                        val textColor =
                            if (isSelected) WalletFilterSelected else gray_66

                        Box(
                            modifier = Modifier
                                .border(1.dp, borderColor, CircleShape)
                                .background(bg, CircleShape)
                                .clickable { selectedIndex = idx }
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                        ) {
                            Text(
                                text = item,
                                color = textColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                Box(modifier = Modifier.fillMaxSize()) {
                    // Each branch wires one tab's own list, its flag states and its type code, so
                    // the two tabs keep separate paging state in the view model.
                    when (selectedIndex) {
                        0 -> RecordListContent(
                            list = recordListAll,
                            loading = model.dataLoadingAll,
                            noMore = model.dataNoMoreAll,
                            refresh = { model.refreshWalletRecordList("1") },
                            loadMore = { model.loadMoreWalletRecordList("1") }
                        )
                        1 -> RecordListContent(
                            list = recordListIncome,
                            loading = model.dataLoadingIncome,
                            noMore = model.dataNoMoreIncome,
                            refresh = { model.refreshWalletRecordList("2") },
                            loadMore = { model.loadMoreWalletRecordList("2") }
                        )
                    }
                }
            }
        }
    }
}
/**
 * Chooses between the empty placeholder and the paged list. It passes the flag state objects
 * themselves rather than their values, so the column reads the current loading and no-more state
 * directly.
 */
@Composable
private fun RecordListContent(
    list: List<WalletRecordListInfo>,
    loading: MutableState<Boolean>,
    noMore: MutableState<Boolean>,
    refresh: () -> Unit,
    loadMore: () -> Unit
) {
    // The placeholder appears only when there are no records and no load is running. During the
    // first load, the empty list is still handed to the column.
    val safeList = list.filterNotNull()
    if (safeList.isEmpty() && !loading.value) {
        EmptyRecordContent()
    } else {
        ZRefreshLoadMoreColumn(
            modifier = Modifier.fillMaxSize(),
            loading = loading,
            noMore = noMore,
            list = safeList,
            verticalArrangement = Arrangement.spacedBy(0.dp),
            onRefresh = refresh,
            onLoadMore = loadMore,
            contentPadding = 16.dp,
            itemContent = { _, item ->
                RecordItem(info = item)
            }
        )
    }
}

/**
 * Centred "no data" text with 60dp of vertical padding, shown in place of the list.
 */
@Composable
private fun EmptyRecordContent() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 60.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.text_no_data),
            style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
        )
    }
}

/**
 * Public and accepting null; a null record returns before any layout, so nothing is drawn for it.
 */
@Composable
fun RecordItem(info: WalletRecordListInfo?) {
    if (info == null) return

    // A fixed 64dp row: title and time stacked on the left, amount pushed to the right edge by
    // SpaceBetween.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = info.safeTaskTitle,

                style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W600)
            )
            Spacer(Modifier.height(4.dp))
            // A missing time shows as empty text, so the row layout keeps its height.
            Text(
                text = info.createTime ?: "",
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
        // The amount is shown exactly as safeChangeAmount formats it, always in the red style.
        Text(
            text = info.safeChangeAmount,
            style = AppTypography.redTextStyle.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.W700
            )
        )
    }
}

/**
 * Layers a stretched background, a corner decoration, the two balance columns and a bottom action
 * row inside a Box of fixed height.
 */
@Composable
private fun WalletInfoCard(info: WalletInfo, onRecharge: () -> Unit) {
    val textStyle = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(WalletCardHeight)

    ) {
        // FillBounds stretches the image to the card's exact size and may distort it.
        Image(
            painter = painterResource(R.drawable.bg_wallet_info_card),
            contentDescription = stringResource(R.string.desc_bg_image),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Decoration sits in the top-right corner, drawn above the background and beneath the
        // balance row.
        Image(
            painter = painterResource(R.drawable.img_wallet_card_decor),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = 3.dp)
                .width(82.dp)
                .height(69.dp),
            contentScale = ContentScale.Fit
        )


        // The two equal-weight columns split the width around the divider, so each balance is
        // centred in its half, 48dp below the card top.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, end = 18.dp, top = 48.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // --- 左侧块：鲜花币 ---
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.mine_my_flower_coins),
                    color = white,
                    fontSize = 13.sp,
                    style = textStyle
                )
                Spacer(Modifier.height(6.dp))

                WalletBalanceValueRow {
                    // Kept to one line with an ellipsis, so a long coin count cannot push the unit
                    // text out of the column.
                    Text(
                        text = info.safeCoinBalance.toString(),
                        color = white,
                        fontSize = walletAmountMaxFontSize,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyle
                    )
                    // The negative y offset lifts the smaller unit text slightly to line it up
                    // with the larger number.
                    Text(
                        text = stringResource(R.string.unit_quantity),
                        color = white,
                        fontSize = walletAmountSymbolFontSize,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.offset(y = (-1.5).dp),
                        style = textStyle
                    )
                }

            }

            // Short semi-transparent divider between the two halves; its horizontal padding counts
            // against the width the two weighted columns share.
            VerticalDivider(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .height(24.dp),
                thickness = 1.dp,
                color = white.copy(alpha = 0.5f)
            )


            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.label_balance),
                    color = white,
                    fontSize = 13.sp,
                    style = textStyle
                )
                Spacer(Modifier.height(6.dp))


                // format uses the device's default locale and always gives two decimals: 12.5
                // becomes "12.50", and in locales with a decimal comma it becomes "12,50".
                WalletCashBalanceDisplay(
                    amount = "%.2f".format(info.safeCashBalance),
                )

            }
        }

        // Pinned to the bottom of the card, 10dp above its edge and independent of the balance
        // row's height.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 10.dp)
                .height(WalletActionButtonHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted spacer takes the free width, which pushes the fixed-width button to the
            // right end.
            Spacer(Modifier.weight(1f))
            GradientPillButton(
                text = stringResource(walletActionStringResources().single()),
                onClick = onRecharge,
                modifier = Modifier
                    .width(WalletActionButtonWidth)
                    .fillMaxHeight(),
                style = PillButtonStyles.walletSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                horizontalPadding = 0.dp
            )
        }
    }
}
