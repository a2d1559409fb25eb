/*
 * Builds a wallet screen with two tabs: one for withdrawing a preset amount and one for exchanging
 * a typed amount. WithdrawScreen holds the tab index and the selections for both forms, asks
 * WalletViewModel for wallet info and the amount list once on entry, and passes the chosen values
 * to the view model's withdraw and exchange handlers. The tab look comes from three layers: a
 * tinted strip, then a white panel clipped by withdrawTabPanelShape so its raised part sits under
 * the selected tab, then a transparent clickable tab row drawn on top. WithdrawContent,
 * ExchangeContent and PaymentMethodSelector hold no state of their own and report every change
 * through callbacks.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.WalletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.WalletInfoCard
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.viewmodel.WalletViewModel

/**
 * Fill of the strip behind the panel; it shows only where the panel outline drops to its lower
 * edge, so it tints the unselected tab.
 */
private val WithdrawTabInactiveBg = Color(0xFFFFEEEB)
/**
 * Shared by the strip, the tab row and the panel's top spacer; withdrawTabPanelShape draws its
 * step at 44 dp, so changing this value alone would misalign the tabs with the step.
 */
private val WithdrawTabHeaderHeight = 44.dp

/**
 * Keeps all form state here rather than in the tab contents, so typed or selected values survive
 * switching between tabs.
 */
@Composable
fun WithdrawScreen(
    modifier: Modifier = Modifier,
    model: WalletViewModel = hiltViewModel(),
) {
    // Null until the view model publishes wallet data; the card and the balance text both handle
    // that case.
    val walletInfo by model.walletInfo.collectAsStateWithLifecycle()
    val withdrawAmounts by model.withdrawAmounts.collectAsStateWithLifecycle()
    // 0 shows the withdraw form and 1 the exchange form, matching the title order in
    // WithdrawExchangeTabRow.
    var tabIndex by remember { mutableIntStateOf(0) }
    // Index into withdrawAmounts rather than the amount text; the view model receives this index.
    var selectedMethod by remember { mutableIntStateOf(0) }
    // Index into PaymentMethodSelector's list: 1 is the second of the two-entry list and matches
    // no row in the one-entry list.
    var selectedPayment by remember { mutableIntStateOf(1) }
    var exchangeAmount by remember { mutableStateOf("") }

    // Keyed on Unit, so both requests are issued once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.getWalletInfo()
        model.getWithdrawTemplate()
    }

    AppScaffold(
        title = stringResource(R.string.title_withdraw),
        containerColor = white_f7,
        topBarColor = Color.Transparent,
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // The card is left out entirely while walletInfo is null, so the layout below shifts
            // up until data arrives.
            walletInfo?.let {
                WalletInfoCard(
                    info = it,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            val density = LocalDensity.current.density
            // Rebuilt only when the tab or screen density changes; tabIndex 0 keeps the design
            // orientation with the raised part on the left, under the withdraw tab.
            val panelShape = remember(tabIndex, density) { withdrawTabPanelShape(tabIndex == 0, density) }
            Box(modifier = Modifier.fillMaxWidth()) {
                // Tinted strip with rounded top corners, drawn first so the panel covers it except
                // above the lowered side of the outline.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(WithdrawTabHeaderHeight)
                        .background(
                            color = WithdrawTabInactiveBg,
                            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                        )
                )
                // Clip comes before background so the white fill takes the tab outline instead of
                // a plain rectangle.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(panelShape)
                        .background(white)
                ) {
                    // Reserves the tab row's height so form content starts below the tabs that
                    // overlay this area.
                    Spacer(modifier = Modifier.height(WithdrawTabHeaderHeight))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 16.dp, vertical = 20.dp),
                    ) {
                        // Any tabIndex other than 0 or 1 renders an empty panel.
                        when (tabIndex) {
                            0 -> WithdrawContent(
                                selectedMethod = selectedMethod,
                                onMethodSelected = { selectedMethod = it },
                                items = withdrawAmounts,
                                selectedPayment = selectedPayment,
                                onPaymentSelected = { selectedPayment = it },
                                walletInfo = walletInfo,
                                onWithdraw = {
                                    model.handleWithdraw(
                                        selectedMethod,
                                        selectedPayment,
                                        { selectedMethod = 0 })
                                }
                            )

                            // Sends the raw text as typed; the lambda argument clears the field
                            // when the view model invokes it.
                            1 -> ExchangeContent(
                                exchangeAmount = exchangeAmount,
                                onExchangeAmountChange = { exchangeAmount = it },
                                onClearAmount = { exchangeAmount = "" },
                                walletInfo = walletInfo,
                                onExchange = {
                                    model.handleExchange(
                                        exchangeAmount,
                                        { exchangeAmount = "" })
                                }
                            )
                        }
                    }
                }
                // Declared last in the Box so it is drawn above the panel and receives taps; the
                // row has no background, so the panel outline shows through it.
                WithdrawExchangeTabRow(
                    selectedIndex = tabIndex,
                    onSelectedIndexChange = { tabIndex = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopStart)
                )
            }
        }
    }
}

// Panel outline with a raised tab on the selected side, scaled from a 343-unit-wide design;
// when the right tab is selected the outline is mirrored horizontally.
private fun withdrawTabPanelShape(swapStartEnd: Boolean, density: Float): GenericShape = GenericShape { size, _ ->
    val ow = 343f
    // One design unit becomes sx pixels horizontally. For example, a 686 px wide panel gives
    // sx = 2.
    val sx = size.width / ow
    // For example, with sx = 2 on a 686 px panel, mx(165.581f) is 331.162 when swapStartEnd is
    // true and 686 - 331.162 = 354.838 when it is false.
    fun mx(x: Float): Float = if (swapStartEnd) x * sx else size.width - x * sx
    // Vertical units are dp, so the 44-unit step sits at WithdrawTabHeaderHeight at any panel
    // width.
    fun py(y: Float): Float = y * density
    // Starts at the end of the top-left corner curve; the top edge stays at y = 0 across roughly
    // the first half of the width.
    moveTo(mx(12f), 0f)
    lineTo(mx(165.581f), 0f)
    cubicTo(
        mx(169.312f), 0f,
        mx(172.831f), py(1.73581f),
        mx(175.102f), py(4.69655f),
    )
    // Diagonal step from the raised edge down to 44 dp, with the curves on either side softening
    // both bends; at density 3, py(39.3035f) is about 117.9 px.
    lineTo(mx(201.648f), py(39.3035f))
    cubicTo(
        mx(203.919f), py(42.2642f),
        mx(207.438f), py(44f),
        mx(211.169f), py(44f),
    )
    // Lowered top edge at 44 dp across the other half, ending in a 12-unit corner at the far side.
    lineTo(mx(331f), py(44f))
    cubicTo(
        mx(337.627f), py(44f),
        mx(343f), py(49.3726f),
        mx(343f), py(56f),
    )
    // Both sides run to the panel's measured height, so the outline stretches with however tall
    // the content wraps.
    lineTo(mx(343f), size.height)
    lineTo(mx(0f), size.height)
    // Left side rises to 12 dp, then curves to the start point; the corner is 12 sx wide and 12 dp
    // tall, so it is circular only when sx equals density.
    lineTo(mx(0f), py(12f))
    cubicTo(
        mx(0f), py(5.37258f),
        mx(5.37258f), 0f,
        mx(12f), 0f,
    )
    // Closes the outline into a single region that the panel clips to.
    close()
}

/**
 * Two equal tap areas over the panel's header; it only reports the tapped index and relies on the
 * caller to store it.
 */
@Composable
private fun WithdrawExchangeTabRow(
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // List order defines the index sent back: 0 for withdraw, 1 for exchange.
    val tabs = listOf(
        stringResource(R.string.title_withdraw),
        stringResource(R.string.title_exchange),
    )
    // Removes extra font padding so the text centres in the 44 dp row on the true glyph bounds.
    val tabTextStyle = TextStyle(
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(WithdrawTabHeaderHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEachIndexed { index, title ->
            val isSelected = selectedIndex == index
            // Each tab takes weight 1f, so each covers half the width, about 171.5 design units,
            // which roughly matches where the outline step begins.
            Box(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .onClickNoRipple { onSelectedIndexChange(index) }
                },
                contentAlignment = Alignment.Center
            ) {
                // Only the font weight marks the selected tab; the white raised panel behind it
                // does the rest.
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    color = com.lc.lc_484.ui.theme.black_3,
                    style = tabTextStyle,
                )
            }
        }
    }
}

/**
 * Withdraw form: amount header with balance, a three-column grid of preset amounts, payment method
 * choice and a confirm button.
 */
@Composable
private fun WithdrawContent(
    selectedMethod: Int,
    onMethodSelected: (Int) -> Unit,
    items: List<String>,
    selectedPayment: Int,
    onPaymentSelected: (Int) -> Unit,
    walletInfo: WalletInfo?,
    onWithdraw: () -> Unit,
) {
    Column(modifier = Modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.label_withdraw_amount),
                style = AppTypography.black3TextStyle.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
            // Falls back to 0f while walletInfo is null, so the formatted string always gets a
            // number.
            Text(
                text = stringResource(
                    R.string.label_withdrawable_amount_format,
                    walletInfo?.cashBalance ?: 0f,
                ),
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Three fixed columns with 12 dp gaps; for example, 7 amounts fill two full rows and one
        // entry on a third.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A tile is highlighted when its index equals selectedMethod; with an empty list, or
            // an index past its end, no tile is highlighted.
            itemsIndexed(items) { index, item ->
                RmbButton(
                    modifier = Modifier,
                    title = item,
                    isSelected = selectedMethod == index,
                    onClick = {
                        onMethodSelected(index)
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(32.dp))
        // Payment choice is independent of the amount choice; both indices reach the withdraw
        // handler together.
        PaymentMethodSelector(
            selectedMethod = selectedPayment,
            onMethodSelected = onPaymentSelected
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Does not check whether an amount or method is chosen; it simply calls onWithdraw.
        ConfirmButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            text = stringResource(R.string.action_withdraw_now),
            onClick = onWithdraw
        )
    }
}

/**
 * Exchange form: a numeric text field with a currency prefix and placeholder, a clear icon, a rate
 * note and a confirm button.
 */
@Composable
private fun ExchangeContent(
    exchangeAmount: String,
    onExchangeAmountChange: (String) -> Unit,
    onClearAmount: () -> Unit,
    walletInfo: WalletInfo?,
    onExchange: () -> Unit,
) {
    Column(modifier = Modifier) {
        Text(
            text = stringResource(R.string.label_manual_exchange_amount),
            style = AppTypography.black3TextStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
        Spacer(modifier = Modifier.height(32.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Trace of the filter: input "1.2.3a" becomes "1.2.3", splits into three parts and
                // is rebuilt as "1.23"; "12" or ".5" pass through unchanged, and the number of
                // decimal places is not limited.
                BasicTextField(
                    value = exchangeAmount,
                    onValueChange = { newValue ->
                        // Keep only digits and dots, collapsing any extra dots after the first
                        val filtered = newValue.filter { it.isDigit() || it == '.' }
                        val parts = filtered.split('.')
                        val sanitized =
                            if (parts.size > 2) parts[0] + "." + parts.drop(1).joinToString("") else filtered
                        onExchangeAmountChange(sanitized)
                    },
                    textStyle = AppTypography.black3TextStyle.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Currency unit drawn before the text inside the decoration, so it
                            // stays fixed while the field's text changes.
                            Text(
                                text = stringResource(R.string.unit_money),
                                style = AppTypography.black3TextStyle.copy(
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                modifier = Modifier.padding(end = 4.dp)
                            )
                            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                                // Placeholder sits in the same Box as the field, so it overlaps
                                // the cursor position and disappears as soon as one character is
                                // kept.
                                if (exchangeAmount.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.hint_input_amount),
                                        style = AppTypography.gray9TextStyle.copy(
                                            fontSize = 20.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                }
                                innerTextField()
                            }
                        }
                    }
                )
            }
            // The clear icon appears only once there is text, and tapping it hands an empty string
            // back through onClearAmount.
            if (exchangeAmount.isNotEmpty()) {
                androidx.compose.material3.Icon(
                    imageVector = androidx.compose.material.icons.Icons.Default.Close,
                    contentDescription = stringResource(R.string.desc_clear),
                    modifier = with(ClickableModifiers) {
                        Modifier
                            .size(20.dp)
                            .onClickNoRipple(onClick = onClearAmount)
                    },
                    tint = com.lc.lc_484.ui.theme.gray_9
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Static rate text with no format arguments, so it does not change with the entered
        // amount.
        Text(
            text = stringResource(
                R.string.label_exchange_rate,
            ),
            style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
        )

        Spacer(modifier = Modifier.height(12.dp))
        // Sends whatever text is in the field, even an empty string or a lone dot; any parsing is
        // left to the handler.
        ConfirmButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            text = stringResource(R.string.action_exchange_now),
            onClick = onExchange
        )
    }
}

/**
 * Lists payment methods as radio rows; the selected index is owned by the caller and is not
 * clamped to the list size.
 */
@Composable
private fun PaymentMethodSelector(
    selectedMethod: Int,
    onMethodSelected: (Int) -> Unit,
) {
    // The channel check picks the list: one bank card entry, or WeChat followed by Alipay.
    val isGoogle = AppChannel.isGoogle()
    val methods: List<Pair<String, Color>> = if (isGoogle) {
        listOf(stringResource(R.string.payment_bank_card) to Color(0xFF666666))
    } else {
        listOf(
            stringResource(R.string.payment_wechat) to Color(0xFF07C160),
            stringResource(R.string.payment_alipay) to Color(0xFF1677FF),
        )
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Only the label of each pair is used; the colour is not read when drawing.
        methods.forEachIndexed { index, (label, _) ->
            val isSelected = selectedMethod == index
            // The click modifier comes before the padding, so the whole padded row, not only its
            // content, responds to taps.
            Row(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .fillMaxWidth()
                        .onClickNoRipple { onMethodSelected(index) }
                }.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The bank card row draws a grey badge with text; the other list maps icons by
                    // position, so index 0 must stay WeChat and index 1 Alipay.
                    if (isGoogle) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .background(Color(0xFFEEEEEE), RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("Card", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                        }
                    } else {
                        if (index == 0) {
                            Image(
                                painter = painterResource(R.drawable.ic_wechat),
                                contentDescription = stringResource(R.string.payment_wechat),
                                modifier = Modifier.size(32.dp)
                            )
                        } else if (index == 1) {
                            Image(
                                painter = painterResource(R.drawable.ic_alipay),
                                contentDescription = stringResource(R.string.payment_alipay),
                                modifier = Modifier.size(32.dp)
                            )
                        }
                    }
                    Text(
                        text = label,
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
                // The radio image and its content description both follow isSelected, so screen
                // readers hear the same state that is shown.
                Image(
                    painter = painterResource(id = if (isSelected) R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected),
                    contentDescription = stringResource(if (isSelected) R.string.status_selected else R.string.status_unselected),
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        // Only the bank card list gets a link that navigates to the bank card screen through the
        // nav controller from composition.
        if (isGoogle) {
            val navController = LocalNavController.current
            Row(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .fillMaxWidth()
                        .onClickNoRipple { navController.navigate(Screen.MyBankCard.route) }
                }.padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.action_modify_bank_card) + " >",
                    color = Color(0xFF1677FF),
                    style = AppTypography.gray9TextStyle.copy(
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}
