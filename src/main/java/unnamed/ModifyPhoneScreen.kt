/*
 * Renders a two-step form for changing the bound phone number, or a single step for binding one
 * when the account has none. Phone and code text for both steps, plus two independent resend
 * countdowns, live in remembered state. The bottom confirm button validates the current step's
 * fields and calls mineViewModel.bindPhone with true for the old number and false for the new one.
 * Success on the old step shows the new-number step, and success on the new step shows a toast and
 * pops the screen. Codes are requested through authViewModel.sendVerificationCode, which starts a
 * 60-second countdown only on success.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CancelButton
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AuthViewModel
import com.lc.lc_484.viewmodel.MineViewModel
import kotlinx.coroutines.delay

@Composable
fun ModifyPhoneScreen(
    modifier: Modifier = Modifier,
    mineViewModel: MineViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel()
) {
    // The nav controller is used for the back-stack pop after binding and for the context that
    // builds toast strings inside click callbacks, where the composable stringResource cannot be
    // called.
    val controller = LocalNavController.current
    // userInfo is lifecycle-aware state, and while it is null, hasPhone below evaluates to false.
    val userInfo by mineViewModel.userInfo.collectAsStateWithLifecycle()

    // Each step keeps its own phone and code, so the new-number step starts empty even after the
    // old number has been verified.
    var oldPhone by remember { mutableStateOf("") }
    var oldCode by remember { mutableStateOf("") }
    var newPhone by remember { mutableStateOf("") }
    var newCode by remember { mutableStateOf("") }

    // Seconds left before another code may be requested for each number, where 0 means the
    // get-code button is shown.
    var oldCountdown by remember { mutableIntStateOf(0) }
    var newCountdown by remember { mutableIntStateOf(0) }

    // isNullOrEmpty treats a null userInfo, a null phoneNum and an empty string alike, all as no
    // bound phone.
    val hasPhone = !userInfo?.phoneNum.isNullOrEmpty()
    // 已绑定手机号时先验证原手机号，否则直接绑定新手机号
    var verifyingOld by remember { mutableStateOf(hasPhone) }

    val focusManager = LocalFocusManager.current

    // The countdown ticks by relaunching itself. The effect is keyed on oldCountdown, so each
    // decrement cancels this run and starts a new one that waits another second. Starting from 60,
    // it reaches 0 after about 60 relaunches and then stops because the guard fails. Setting it to
    // 60 again mid-count cancels the pending delay and restarts the count.
    LaunchedEffect(oldCountdown) {
        if (oldCountdown > 0) {
            delay(1000)
            oldCountdown--
        }
    }
    // This is the same self-relaunching tick for the new number, kept separate so the two resend
    // timers never block each other.
    LaunchedEffect(newCountdown) {
        if (newCountdown > 0) {
            delay(1000)
            newCountdown--
        }
    }

    AppScaffold(
        title = stringResource(R.string.modify_phone_title),
        showBack = true,
        bottomBar = {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp, horizontal = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The previous-step button only exists when there is an old number to return to,
                // and with no bound phone the screen is a single step. Going back keeps both
                // steps' typed values because they are remembered state.
                if (!verifyingOld && hasPhone) {
                    CancelButton(modifier=Modifier
                        .fillMaxWidth()
                        .height(44.dp), text = stringResource(R.string.action_previous_step) ,onClick = { verifyingOld = true })
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // One button serves both steps, and both its label and its action branch on
                // verifyingOld.
                ConfirmButton(modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp), text = stringResource(if (verifyingOld) R.string.action_next_step else R.string.action_confirm_change) ,onClick = {
                    if (verifyingOld) {
                        // return@ConfirmButton leaves only this click lambda, so an empty field
                        // shows a toast and no request is sent. The phone is checked before the
                        // code, so only one toast appears per tap.
                        if (oldPhone.isEmpty()) { ToastUtils.showToast(controller.context.getString(R.string.hint_input_phone)); return@ConfirmButton }
                        if (oldCode.isEmpty()) { ToastUtils.showToast(controller.context.getString(R.string.hint_input_verify_code)); return@ConfirmButton }
                        // The first argument true marks this as the old-number verification. The
                        // step advances only when the callback reports success; otherwise the user
                        // stays on step 1 with the fields intact.
                        mineViewModel.bindPhone(true, oldPhone, oldCode) { success ->
                            if (success) { verifyingOld = false }
                        }
                    } else {
                        if (newPhone.isEmpty()) { ToastUtils.showToast(controller.context.getString(R.string.hint_input_phone)); return@ConfirmButton }
                        if (newCode.isEmpty()) { ToastUtils.showToast(controller.context.getString(R.string.hint_input_verify_code)); return@ConfirmButton }
                        // The argument false marks the new-number bind. On success the toast is
                        // shown before popping back, and on failure the screen stays open with its
                        // fields unchanged.
                        mineViewModel.bindPhone(false, newPhone, newCode) { success ->
                            if (success) {
                                ToastUtils.showToast(controller.context.getString(R.string.modify_phone_bind_success))
                                NavControllerUtils.popBackStack(controller)
                            }
                        }
                    }
                })
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 12.dp)
        ) {
            Text(
                text = stringResource(R.string.modify_phone_change_bind_title),
                color = Color(0xFF00193B),
                fontSize = 20.sp,
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.modify_phone_change_bind_desc),
                style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
            )
            Spacer(modifier = Modifier.height(24.dp))

            // Only one step's fields are composed at a time, and the other step's values survive
            // in the remembered state above.
            if (verifyingOld) {
                // Step 1: 原手机号验证
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .roundedBackground()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = stringResource(R.string.modify_phone_old_phone_label), style = AppTypography.black3TextStyle)
                    Spacer(modifier = Modifier.height(8.dp))
                    // Old-number input, whose text also enables the get-code button below and is
                    // what bindPhone(true, ...) submits.
                    SimpleTextField(
                        value = oldPhone,
                        onValueChange = { oldPhone = it },
                        placeholder = stringResource(R.string.hint_input_old_phone),
                        inputType = InputType.PHONE,
                        keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) })
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    Text(text = stringResource(R.string.modify_phone_verify_code_label), style = AppTypography.black3TextStyle)
                    Spacer(modifier = Modifier.height(8.dp))
                    // The code field accepts at most 6 characters of numeric input.
                    SimpleTextField(
                        value = oldCode,
                        onValueChange = { oldCode = it },
                        placeholder = stringResource(R.string.hint_input_verify_code),
                        inputType = InputType.NUMBER,
                        maxLength = 6,
                        trailingIcon = {
                            if (oldCountdown > 0) {
                                // While counting, the remaining seconds (for example "42s")
                                // replace the button, so no resend is possible until the count
                                // reaches 0.
                                Text(text = "${oldCountdown}s", color = Color(0xFF999999), fontSize = 14.sp)
                            } else {
                                // The button is disabled while the phone field is empty, and
                                // onClick checks again before calling the view model. The
                                // countdown is set to 60 only in the success callback, so a failed
                                // send leaves the button available for a retry.
                                TextButton(
                                    onClick = {
                                        if (oldPhone.isNotEmpty()) {
                                            authViewModel.sendVerificationCode(oldPhone) { success ->
                                                if (success) oldCountdown = 60
                                            }
                                        }
                                    },
                                    enabled = oldPhone.isNotEmpty(),
                                    colors = ButtonDefaults.textButtonColors(
                                        contentColor = Color(0xFF007AFF)
                                    )
                                ) {
                                    Text(text = stringResource(R.string.action_get_verify_code))
                                }
                            }
                        }
                    )
                }
            } else {
                // Step 2: 新手机号验证
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .roundedBackground()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = stringResource(R.string.modify_phone_new_phone_label), style = AppTypography.black3TextStyle)
                    Spacer(modifier = Modifier.height(8.dp))
                    // Step-two phone input, whose text gates the get-code button and is what
                    // bindPhone(false, ...) submits.
                    SimpleTextField(
                        value = newPhone,
                        onValueChange = { newPhone = it },
                        placeholder = stringResource(R.string.hint_input_new_phone),
                        inputType = InputType.PHONE,
                        keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) })
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    Text(text = stringResource(R.string.modify_phone_verify_code_label), style = AppTypography.black3TextStyle)
                    Spacer(modifier = Modifier.height(8.dp))
                    // This field has the same 6-character numeric limit as the old-number code
                    // field.
                    SimpleTextField(
                        value = newCode,
                        onValueChange = { newCode = it },
                        placeholder = stringResource(R.string.hint_input_verify_code),
                        inputType = InputType.NUMBER,
                        maxLength = 6,
                        trailingIcon = {
                            if (newCountdown > 0) {
                                // Countdown for the new number, driven by newCountdown
                                // independently of the old-number timer.
                                Text(text = "${newCountdown}s", color = Color(0xFF999999), fontSize = 14.sp)
                            } else {
                                TextButton(
                                    onClick = {
                                        if (newPhone.isNotEmpty()) {
                                            // A code sent here starts only newCountdown and leaves
                                            // any running old-number timer untouched.
                                            authViewModel.sendVerificationCode(newPhone) { success ->
                                                if (success) newCountdown = 60
                                            }
                                        }
                                    },
                                    enabled = newPhone.isNotEmpty(),
                                    colors = ButtonDefaults.textButtonColors(
                                        contentColor = Color(0xFF007AFF)
                                    )
                                ) {
                                    Text(text = stringResource(R.string.action_get_verify_code))
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
