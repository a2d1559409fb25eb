/*
 * Shows the user's bank cards and lets them unbind one or add a new one. MyBankCardScreen requests
 * the list on entering composition and observes the view model's bankCardList flow only while the
 * lifecycle is active. It renders each entry through BankCardItem. Unbinding calls deleteBankCard
 * and reloads the list from that call's completion callback. A button overlaid at the bottom of
 * the box navigates to the bind-card route.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.BankCardInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * 我的银行卡页面
 */
@Composable
fun MyBankCardScreen(modifier: Modifier = Modifier, model: MineViewModel = hiltViewModel()) {
	val controller = localNavController.current
	// 银行卡列表
	val bankCardList by model.bankCardList.collectAsStateWithLifecycle()

	// 加载银行卡列表
	LaunchedEffect(Unit) {
		// Keyed on Unit, this effect runs once when the screen enters composition, not on every
		// recomposition. Later updates arrive only through the reload passed to deleteBankCard.
		model.getBankCardList()
	}

	// 导航到绑定银行卡页面
	fun navigateToBindBankCard() {
		controller.navigate(Screen.BindBankCard.route)
	}

	AppScaffold(title = stringResource(R.string.bank_card_title), showBack = true) { innerPadding ->
		Box(modifier = Modifier.fillMaxSize().padding(vertical = 12.dp)) {
			// The 44dp bottom content padding equals the overlaid button's height, so the last
			// card can scroll clear of the button.
			LazyColumn(
				modifier = Modifier.fillMaxWidth().wrapContentHeight(),
				contentPadding = PaddingValues(bottom = 44.dp)
			) {
				item { }
				// The unbind callback asserts the card's id is non-null, so a card must carry an
				// id before it can be unbound.
				items(bankCardList) { bankCard ->
					BankCardItem(
						bankCard = bankCard,
						onUnbindClick = { 
							// 删除后重新加载银行卡列表
							model.deleteBankCard(it.id!!) { model.getBankCardList() } 
						}
					)
					Spacer(modifier = Modifier.height(10.dp))
				}
			}

			// Declared after the list inside the same Box and aligned to the bottom, so it draws
			// over the list instead of pushing it up.
			ConfirmButton(
				Modifier
					.fillMaxWidth()
					.height(44.dp)
					.align(Alignment.BottomCenter),
				stringResource(R.string.bank_card_add_new)
			) {
				navigateToBindBankCard()
			}
		}
	}
}

/**
 * 银行卡项组件
 */
@Composable
fun BankCardItem(
	modifier: Modifier = Modifier,
	bankCard: BankCardInfo,
	onClick: (BankCardInfo) -> Unit = {},
	onUnbindClick: (BankCardInfo) -> Unit
) {
	// Start padding is applied only on the left, so the unbind button sits at the right edge. No
	// onClick is passed from MyBankCardScreen, so taps on the row itself use the default empty
	// handler.
	Row(
		modifier = with(ClickableModifiers) {
			modifier
				.fillMaxWidth()
				.height(76.dp)
				.roundedBackground()
				.padding(start = 16.dp)
				.onClickNoRipple { onClick(bankCard) }
		},
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Column(
			verticalArrangement = Arrangement.SpaceAround,
			horizontalAlignment = Alignment.Start
		) {
			Text(text = bankCard.displayName, style = AppTypography.black3TextStyle.copy(fontSize = 16.sp))
			Spacer(modifier = Modifier.height(4.dp))
			Text(text = bankCard.formattedCardNumber, style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp))
		}
		// The button handles its own tap, so unbinding does not also trigger the row's click
		// handler.
		TextButton(
			onClick = { onUnbindClick(bankCard) }
		) {
			Text(text = stringResource(R.string.bank_card_unbind))
		}
	}
}
