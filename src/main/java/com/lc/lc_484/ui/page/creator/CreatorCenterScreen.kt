/*
 * Renders a form for applying as a creator, where the user enters a real name, an ID card number
 * and a phone number and submits them through CreatorViewModel. The three inputs are local Compose
 * state owned by this screen. The submit button's click handler reads them and runs checks in a
 * fixed order. Only when all checks pass does it build an ApplyCreatorParam and call applyCreator,
 * whose callback shows a toast and pops the back stack on a true result. A mascot image is pulled
 * upward by a negative offset computed from the card's padding and title height, so it overlaps
 * the card from above.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.ApplyCreatorParam
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CreatorCenterHeader
import com.lc.lc_484.ui.component.GradientPillButton
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.PillButtonStyles
import com.lc.lc_484.utils.IDCardUtils
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.PhoneUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CreatorViewModel

// 吉祥物宽度与宽高比
private val CreatorMascotWidth = 120.dp
/**
 * The ratio is width divided by height, so with a 120 dp width the mascot is drawn 133.5 dp tall.
 */
private val CreatorMascotAspect = 120f / 133.5f
// 创作者卡片顶部内间距与标题高度
private val CreatorCardPaddingTop = 20.dp
/**
 * The card uses these same values for its vertical padding and its title's fixed height, so
 * changing them here moves both the card content and the mascot's alignment together.
 */
private val CreatorCardTitleHeight = 22.dp

/**
 * The view model defaults to the instance hiltViewModel() provides from the current
 * ViewModelStoreOwner, and callers may pass one explicitly instead.
 */
@Composable
fun CreatorCenterScreen(
    modifier: Modifier = Modifier,
    model: CreatorViewModel = hiltViewModel()
) {
    // The fields start empty and are kept with remember across recompositions. Each text field
    // writes back through its onValueChange lambda, and the submit handler reads the latest
    // values.
    var realName by remember { mutableStateOf("") }
    var idCard by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }

    // Composition locals can only be read during composition, so the nav controller and context
    // are captured here for use inside the onClick lambda.
    val navController = LocalNavController.current
    val context = LocalContext.current

    // 让吉祥物底部与卡片标题底部对齐
    val mascotHeight = CreatorMascotWidth / CreatorMascotAspect
    // Worked example: the mascot height is 120 / (120 / 133.5) = 133.5 dp, so the offset is 20 +
    // 22 - 133.5 = -91.5 dp. The image starts 91.5 dp above the card top, and its bottom lands 42
    // dp down, at the title's bottom edge.
    val cardTopOffset = CreatorCardPaddingTop + CreatorCardTitleHeight - mascotHeight

    // The top bar and container are transparent and the background slot is empty, so whatever lies
    // behind this screen shows through.
    AppScaffold(
        title = stringResource(R.string.title_creator_center),
        titleStyle = AppTypography.whiteTextStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
        showBack = true,
        topBarColor = Color.Transparent,
        containerColor = Color.Transparent,
        background = {}
    ) {
        // imePadding shrinks this box by the keyboard height while the keyboard is shown, so the
        // scrolling column can still bring the lower fields into view.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(top = 12.dp, bottom = 16.dp)
        ) {
            // Vertical scrolling lets the header, card and button exceed the available height, for
            // example when the keyboard takes space.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.height(56.dp))
                CreatorCenterHeader(Modifier.fillMaxWidth())

                // The mascot extends 91.5 dp above the card, so it covers this 24 dp gap and
                // reaches into the area above it.
                Spacer(modifier = Modifier.height(24.dp))
                // The card and the mascot share this box, so the image can be aligned to the
                // card's top-end corner and offset relative to it.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .roundedBackground()
                            .padding(horizontal = 16.dp, vertical = CreatorCardPaddingTop)
                    ) {
                        // The fixed height must equal CreatorCardTitleHeight for the mascot offset
                        // to line up, and the 22 sp line height fits that 22 dp box.
                        Text(
                            text = stringResource(R.string.header_become_creator),
                            modifier = Modifier.height(CreatorCardTitleHeight),
                            style = AppTypography.black3TextStyle.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500,
                                lineHeight = 22.sp
                            )
                        )

                        Spacer(modifier = Modifier.height(24.dp))
                        Spacer(modifier = Modifier.height(24.dp))

                        Text(
                            text = stringResource(R.string.label_real_name),
                            style = AppTypography.black3TextStyle
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        SimpleTextField(
                            value = realName,
                            onValueChange = { realName = it },
                            placeholder = stringResource(R.string.hint_input_real_name),
                            keyboardActions = KeyboardActions(onNext = {})
                        )

                        Spacer(modifier = Modifier.height(24.dp))
                        Spacer(modifier = Modifier.height(24.dp))

                        Text(
                            text = stringResource(R.string.real_name_id_card_label),
                            style = AppTypography.black3TextStyle
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // No inputType is passed here, so the field uses SimpleTextField's
                        // default, and the format is checked only on submit.
                        SimpleTextField(
                            value = idCard,
                            onValueChange = { idCard = it },
                            placeholder = stringResource(R.string.hint_input_id_card)
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        Text(
                            text = stringResource(R.string.label_phone_number),
                            style = AppTypography.black3TextStyle
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The phone format is still verified on submit by PhoneUtils, whatever the
                        // phone input type allows while typing.
                        SimpleTextField(
                            value = phone,
                            onValueChange = { phone = it },
                            placeholder = stringResource(R.string.hint_input_phone),
                            inputType = InputType.PHONE
                        )
                    }

                    // Declared after the card and given zIndex 1 so it draws over the card where
                    // they overlap. The null contentDescription marks it as decorative.
                    Image(
                        painter = painterResource(id = R.drawable.img_creator_center),
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(y = cardTopOffset)
                            .width(CreatorMascotWidth)
                            .aspectRatio(CreatorMascotAspect)
                            .zIndex(1f)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                // All three emptiness checks run before either format check, and the first failure
                // shows a single toast and returns, so each tap yields at most one message.
                GradientPillButton(
                    text = stringResource(R.string.action_apply_now),
                    onClick = {
                        // 1. 真实姓名不能为空
                        if (realName.isEmpty()) {
                            ToastUtils.showToast(context, R.string.toast_real_name_empty)
                            return@GradientPillButton
                        }

                        // 2. 身份证号不能为空
                        if (idCard.isEmpty()) {
                            ToastUtils.showToast(context, R.string.toast_id_card_empty)
                            return@GradientPillButton
                        }

                        // 3. 手机号不能为空
                        if (phone.isEmpty()) {
                            ToastUtils.showToast(context, R.string.toast_phone_empty)
                            return@GradientPillButton
                        }

                        // 4. 身份证号必须真实有效
                        if (!IDCardUtils.isValidIdCard(idCard)) {
                            // Example: with all fields filled but an ID card that IDCardUtils
                            // rejects, this toast appears and the phone format is never examined.
                            ToastUtils.showToast(context, R.string.toast_invalid_id_card)
                            return@GradientPillButton
                        }

                        // 5. 手机号必须真实有效
                        if (!PhoneUtils.isValidChinesePhone(phone)) {
                            ToastUtils.showToast(context, R.string.toast_invalid_phone)
                            return@GradientPillButton
                        }

                        // 所有校验通过，申请成为创作者
                        model.applyCreator(ApplyCreatorParam(realName, idCard, phone)) { success ->
                            if (success) {
                                // Only a true result gives feedback here. On false the screen
                                // stays open with the entered values kept.
                                ToastUtils.showToast(context, R.string.toast_apply_success)
                                // 返回上一页
                                navController.popBackStack()
                            }
                        }
                    },
                    modifier = Modifier
                        .height(44.dp)
                        .fillMaxWidth(),
                    style = PillButtonStyles.signIn,
                    fontSize = 16.sp
                )
            }
        }
    }
}
