/*
 * Collects a bank card number and a bank name in two text fields and submits them through
 * MineViewModel.bindBankCard. The two strings live in composition state owned by
 * BindBankCardScreen. Each keystroke writes back to that state, so the fields and the submitted
 * BankBindParam read the same values. On tap, the confirm button checks the card number first,
 * then the bank name, and calls the view model only when both are non-empty. The view model
 * answers through a Boolean callback; on true the screen shows a success toast, clears both fields
 * and navigates back.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.request.BankBindParam
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * Callers may pass their own MineViewModel; otherwise Hilt supplies one from the current
 * ViewModelStoreOwner.
 */
@Composable
fun BindBankCardScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    // Both inputs start empty and are held with remember. They survive recomposition but come back
    // as empty strings if the composable leaves composition or the activity is recreated.
    var bankCardNumber by remember { mutableStateOf("") }
    var bankName by remember { mutableStateOf("") }
    val navController = localNavController.current
    // These plain floats are turned into dp where they are used. The 20 sets the gap under the
    // description and the top and bottom padding of the input card; the 8 sets the gap between
    // each label and its field.
    val spacer = 20f
    val inputSpacer = 8f


    AppScaffold(
        title = stringResource(R.string.bank_card_title),
        showBack = true,
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题
                    Text(
                        text = stringResource(R.string.bank_card_title),
                        color = Color(0XFF00193B),
                        fontSize = 20.sp,
                        fontWeight = FontWeight(500)
                    )
                    Spacer(Modifier.height(4.dp))
                    // 描述
                    Text(
                        text = stringResource(R.string.bind_bank_card_benefit_desc),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                    Spacer(Modifier.height(spacer.dp))

                    // 输入框区域
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .roundedBackground()
                            .padding(
                                horizontal = 16.dp,
                                vertical = spacer.dp
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.bind_bank_card_number_label),
                            style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W400)
                        )

                        Spacer(modifier = Modifier.height(inputSpacer.dp))
                        // 银行卡号
                        SimpleTextField(
                            value = bankCardNumber,
                            onValueChange = { bankCardNumber = it },
                            placeholder = stringResource(R.string.hint_input_bank_card_number),
                            inputType = InputType.NUMBER
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // 银行名称
                        Text(
                            text = stringResource(R.string.bind_bank_card_name_label),
                            style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.W400)
                        )

                        Spacer(Modifier.height(inputSpacer.dp))
                        SimpleTextField(
                            value = bankName,
                            onValueChange = { bankName = it },
                            placeholder = stringResource(R.string.hint_input_bank_name),
                            inputType = InputType.TEXT
                        )

                        Spacer(Modifier.height(32.dp))
                    }
                }

                // The button is aligned to the bottom of the full-size Box, so it sits apart from
                // the top-aligned column. The Box's 12 dp bottom padding lifts it off the screen
                // edge.
                ConfirmButton(
                    modifier = Modifier
                        .height(44.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    text = stringResource(R.string.action_confirm_add),
                    onClick = {
                        // 添加银行卡
                        if (bankCardNumber.isEmpty()) {
                            // stringResource can only be called during composition, so inside this
                            // click lambda the message is resolved through the navigation
                            // controller's context instead.
                            ToastUtils.showToast(
                                navController.context.getString(R.string.toast_bank_card_number_required)
                            )
                            // Returning at the lambda label ends this click before the bank name
                            // check or the view model call. The test is isEmpty, so a value made
                            // only of spaces passes here.
                            return@ConfirmButton
                        }
                        if (bankName.isEmpty()) {
                            ToastUtils.showToast(
                                navController.context.getString(R.string.toast_bank_name_required)
                            )
                            // The card number has already passed its check at this point, so this
                            // toast appears only when the name alone is missing.
                            return@ConfirmButton
                        }
                        model.bindBankCard(
                            param = BankBindParam(
                                cardNumber = bankCardNumber,
                                bankName = bankName,
                            )
                        ) {
                            // Only a true result is handled. On false this callback does nothing,
                            // so the entered values stay in the fields and the screen remains
                            // open.
                            if (it) {
                                // 绑定成功
                                ToastUtils.showToast(
                                    navController.context.getString(R.string.modify_phone_bind_success)
                                )
                                // Both fields are reset before leaving, so the state holds no card
                                // data once the bind succeeds.
                                bankCardNumber = ""
                                bankName = ""
                                // This pops one entry off the back stack and returns to whichever
                                // screen opened this one.
                                navController.popBackStack()
                            }
                        }
                    }
                )
            }
        }
    )
}
