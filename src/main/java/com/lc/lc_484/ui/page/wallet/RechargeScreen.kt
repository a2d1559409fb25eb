/*
 * Builds a wallet top-up screen. On first composition it asks WalletViewModel for wallet info and
 * for recharge templates of a region picked from the app channel. It then shows a wallet card, a
 * three-column template grid, a payment method list and a confirm button. The selected template
 * index and payment method index are remembered state in RechargeScreen; they flow down into the
 * stateless RechargeContent and PaymentMethodSelector, whose callbacks write them back. The button
 * hands both indexes and the current Activity to handleRecharge, so each index must follow the
 * order of its list.
 */
package com.lc.lc_484.ui.page.wallet

import android.app.Activity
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.RechargeTemplate
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.WalletInfoCard
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.viewmodel.WalletViewModel

/**
 * Entry composable for the recharge page; the view model comes from Hilt unless a caller passes
 * one, and it owns all data loading and the payment call.
 */
@Composable
fun RechargeScreen(
    modifier: Modifier = Modifier, model: WalletViewModel = hiltViewModel()
) {
    // The recharge callback casts this context to Activity, so the screen must run with an
    // Activity as its composition context or the cast throws when the button is pressed.
    val context = LocalContext.current
    // Both flows are collected only while the lifecycle is at least started, so updates from the
    // view model stop while the screen is in the background.
    val walletInfo by model.walletInfo.collectAsStateWithLifecycle()
    val availableTemplates by model.availableRechargeTemplates.collectAsStateWithLifecycle()

    // 选择的充值模板索引
    var selectedTemplate by remember { mutableIntStateOf(0) }
    // The value is a position in PaymentMethodSelector's list, so on the Google channel index 0
    // means Google Play rather than WeChat; it starts at 0, so the first method is preselected.
    var selectedPaymentMethod by remember { mutableIntStateOf(0) } // 0: 微信, 1: 支付宝

    // Keyed on Unit, these loads run once when the screen enters composition and are not repeated
    // on recomposition; the Google channel asks for "OVERSEAS" templates and every other channel
    // asks for "CN".
    LaunchedEffect(Unit) {
        model.getWalletInfo()
        model.getRechargeTemplate(if (AppChannel.isGoogle()) "OVERSEAS" else "CN")
    }

    AppScaffold(
        title = stringResource(R.string.title_recharge),
        showBack = true,
        backgroundColor = white_f7,
        topBarColor = Color.Transparent,
        actions = {}
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            // 内容区域
            Spacer(modifier = Modifier.height(16.dp))

            // The card is skipped while walletInfo is null, for example before getWalletInfo has
            // delivered a value, and only the spacers show.
            walletInfo?.let { info ->
                // 钱包信息卡片
                WalletInfoCard(info)
            }
            Spacer(modifier = Modifier.height(16.dp))

            // 充值模块
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(white, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp, vertical = 20.dp)
            ) {
                // The selection state stays up here so that handleRecharge receives the same
                // indexes the user sees highlighted.
                RechargeContent(
                    selectedTemplate = selectedTemplate,
                    onTemplateSelect = { selectedTemplate = it },
                    availableTemplates = availableTemplates,
                    selectedPaymentMethod = selectedPaymentMethod,
                    onPaymentMethodSelect = { selectedPaymentMethod = it },
                    onRecharge = {
                        model.handleRecharge(
                            context as Activity,
                            selectedTemplate,
                            selectedPaymentMethod
                        ) {
                            // When handleRecharge invokes this trailing lambda, the grid selection
                            // goes back to the first template.
                            selectedTemplate = 0
                        }
                    })
            }
        }
    }
}

// 充值内容
@Composable
private fun RechargeContent(
    selectedTemplate: Int,
    onTemplateSelect: (Int) -> Unit,
    availableTemplates: List<RechargeTemplate>,
    selectedPaymentMethod: Int,
    onPaymentMethodSelect: (Int) -> Unit,
    onRecharge: () -> Unit
) {
    // 充值金额选择
    Column {
        Text(
            text = stringResource(R.string.label_recharge_amount),
            style = AppTypography.black3TextStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.W600)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 充值金额网格
        if (availableTemplates.isEmpty()) {
            // An empty template list gets a fixed 100 dp placeholder box, which keeps the payment
            // section at a steady offset while templates load or when none exist.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp), contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.text_no_recharge_templates),
                    style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
                )
            }
        } else {
            // With three fixed columns, seven templates lay out as rows of 3, 3 and 1, separated
            // by 12 dp in both directions.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The amount is the template's price (in the currency of its region) and the gift
                // the coins it buys: rechargeAmount 6.0 with productNum 600 shows (6.0, 600.0).
                itemsIndexed(availableTemplates) { index, template ->
                    val (amount, giftAmount) = Pair(template.rechargeAmount, template.productNum.toDouble())

                    // The grid position doubles as the template index sent back through
                    // onTemplateSelect, and a missing price is shown as 0.0.
                    RechargeTemplateItem(
                        selectedTemplate = selectedTemplate, index = index, template = (amount
                            ?: 0.0) to (giftAmount ?: 0.0), onTemplateSelect = onTemplateSelect
                    )
                }
            }
        }

        // The 32 dp gaps here and below the payment selector set off the amount grid, the payment
        // list and the button from each other.
        Spacer(modifier = Modifier.height(32.dp))

        // 支付方式选择
        PaymentMethodSelector(
            selectedMethod = selectedPaymentMethod, onMethodSelect = onPaymentMethodSelect
        )

        Spacer(modifier = Modifier.height(32.dp))

        // 立即充值按钮
        ConfirmButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            text = stringResource(R.string.action_recharge_now),
            onClick = onRecharge,
        )
    }
}

// 支付方式选择器
@Composable
private fun PaymentMethodSelector(
    selectedMethod: Int, onMethodSelect: (Int) -> Unit
) {
    // The channel check decides both the list contents and the icons below, and the resulting
    // positions are the only values that onMethodSelect ever reports.
    val isGoogle = AppChannel.isGoogle()
    // The list is rebuilt on every recomposition because stringResource can only be read inside
    // composition.
    val paymentMethods = mutableListOf<Pair<String, Color>>()
    if (isGoogle) {
        // Google 渠道只显示 Google Play 支付
        paymentMethods.add(stringResource(R.string.payment_google) to Color(0xFF4285F4))
    } else {
        // 其他渠道显示微信和支付宝
        paymentMethods.add(stringResource(R.string.payment_wechat) to Color(0xFF07C160))
        paymentMethods.add(stringResource(R.string.payment_alipay) to Color(0xFF1677FF))
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each row compares its own position with selectedMethod, so exactly one radio shows as
        // selected when selectedMethod is within range.
        paymentMethods.forEachIndexed { index, pair ->
            val isSelected = selectedMethod == index
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .onClickNoRipple{ onMethodSelect(index) }
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // On the Google channel the single row reuses the Google login icon.
                    if (isGoogle) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_login_google),
                            contentDescription = stringResource(R.string.payment_google),
                            modifier = Modifier.size(32.dp)
                        )
                    } else {
                        // This when has no else branch, so a position beyond 1 would show its text
                        // with no icon.
                        when (index) {
                            0 -> Image(
                                painter = painterResource(id = R.drawable.ic_wechat),
                                contentDescription = stringResource(R.string.payment_wechat),
                                modifier = Modifier.size(32.dp)
                            )

                            1 -> {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_alipay),
                                    contentDescription = stringResource(R.string.payment_alipay),
                                    modifier = Modifier.size(32.dp)
                                )
                            }
                        }
                    }


                    // pair.first is the localized method name taken from the list built above.
                    Text(
                        text = pair.first,
                        style = AppTypography.black3TextStyle.copy(
                            fontSize = 16.sp, fontWeight = FontWeight.W500
                        )
                    )
                }
                // The radio image and its content description both follow isSelected, so
                // accessibility services announce the same state that is drawn.
                Image(
                    painter = painterResource(
                        id = if (isSelected) R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected
                    ),
                    contentDescription = stringResource(
                        if (isSelected) R.string.status_selected else R.string.status_unselected
                    ),
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}
