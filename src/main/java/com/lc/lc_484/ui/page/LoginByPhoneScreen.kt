/*
 * Builds the phone-number login screen: a phone field, a verification-code field with a send
 * button that turns into a resend countdown, and a login button that checks its inputs before
 * calling the view model. All input state lives in remembered variables local to the composable.
 * The AuthViewModel's loginResult is collected with lifecycle awareness, and an effect turns a
 * non-null result into a success toast and navigation to the main route. A private bottom-sheet
 * composable pairs country names with codes and hands the tapped code back through a callback.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.lc.lc_484.ui.page

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.PrivacyComponent
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.SocialLoginButtons
import com.lc.lc_484.ui.component.login.LoginPrimaryButton
import com.lc.lc_484.ui.component.login.LoginPageLayout
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.utils.InputType
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AuthViewModel
import kotlinx.coroutines.delay
import timber.log.Timber

@Composable
fun LoginByPhoneScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    model: AuthViewModel = hiltViewModel()
) {
    // The context is read during composition so that click handlers and effects, which run outside
    // composition, can still resolve string resources.
    val context = LocalContext.current
    // Starts false. PrivacyComponent's callback writes it, it gates the login click, and it is
    // also passed to SocialLoginButtons.
    var isAgree by remember { mutableStateOf(false) }
    var countryCode by remember { mutableStateOf("+86") }
    var phone by remember { mutableStateOf("") }
    var verificationCode by remember { mutableStateOf("") }
    // Null until the view model publishes a result. Collection pauses while the lifecycle is below
    // STARTED.
    val loginResult by model.loginResult.collectAsStateWithLifecycle()

    var showCountryDialog by remember { mutableStateOf(false) }
    // Zero means idle and shows the send button. Any positive value shows the remaining seconds
    // instead.
    var countdown by remember { mutableIntStateOf(0) }
    
    val phoneFocusRequester = remember { FocusRequester() }
    val codeFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once when the screen enters composition. requestFocus throws if
    // the requester is not yet attached to a focusable node, so that failure is only logged.
    LaunchedEffect(Unit) {
        try {
            phoneFocusRequester.requestFocus()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // The effect relaunches every time countdown changes. Each run waits one second and
    // decrements, which changes the key and schedules the next run. Starting from 60, it reaches 0
    // after about 60 seconds and then stops. If the value is reset while waiting, the pending run
    // is cancelled.
    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000L)
            countdown--
        }
    }

    // Runs whenever loginResult changes. Null is ignored; any non-null result counts as success
    // here.
    LaunchedEffect(loginResult) {
        loginResult?.let {
            ToastUtils.showToast(context.getString(R.string.toast_login_success))
            navController.navigate(Screen.Main.route)
        }
    }

    // The two fields and the login button form the main content. The privacy agreement and social
    // buttons go in the layout's bottom slot.
    LoginPageLayout(
        modifier = modifier,
        showBackButton = true,
        bottomContent = {
            PrivacyComponent(isAgree, 0.dp) { isAgree = it }
            Spacer(Modifier.height(50.dp))
            SocialLoginButtons(agreed = isAgree, viewModel = model)
        }
    ) {
        // Phone Input
        SimpleTextField(
            value = phone,
            onValueChange = { phone = it },
            placeholder = stringResource(R.string.hint_input_phone),
            focusRequester = phoneFocusRequester,
            textStyle = TextStyle(color = black_3, fontSize = 16.sp),
            maxLength = 11
        )

        Spacer(Modifier.height(12.dp))

        // Verification Code Input
        SimpleTextField(
            value = verificationCode,
            onValueChange = { verificationCode = it },
            placeholder = stringResource(R.string.hint_input_verify_code),
            focusRequester = codeFocusRequester,
            textStyle = TextStyle(color = black_3, fontSize = 16.sp),
            maxLength = 6,
            inputType = InputType.NUMBER,
            trailingIcon = {
                if (countdown > 0) {
                    // While counting down, this label replaces the button, so another code cannot
                    // be requested until it hits 0.
                    Text(text = "${countdown}s", color = gray_9, fontSize = 14.sp)
                } else {
                    TextButton(
                        onClick = {
                            if (phone.isNotEmpty()) {
                                // The view model reports the outcome through this callback. Only
                                // on success is the old code cleared, focus moved to the code
                                // field and the countdown started. On failure, the button stays
                                // available.
                                model.sendVerificationCode(phone) { isSuccess ->
                                    if (isSuccess) {
                                        verificationCode = ""
                                        try {
                                            codeFocusRequester.requestFocus()
                                        } catch (e: Exception) {
                                            Timber.e(e)
                                        }
                                        // Setting 60 triggers the countdown effect declared above,
                                        // for example 60 → 59 after one second.
                                        countdown = 60
                                    }
                                }
                            }
                        },
                        enabled = phone.isNotEmpty(),
                        colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF007AFF))
                    ) {
                        Text("获取验证码")
                    }
                }
            }
        )

        Spacer(Modifier.height(32.dp))

        // Login Button
        LoginPrimaryButton(
            text = stringResource(R.string.login_now),
            onClick = {
                if (phone.isEmpty()) {
                    // Checks run in order: phone, then code, then agreement. The first failure
                    // shows a toast and returns, so loginByPhone is reached only when all three
                    // pass.
                    ToastUtils.showToast(context.getString(R.string.toast_phone_empty))
                    return@LoginPrimaryButton
                }
                if (verificationCode.isEmpty()) {
                    // The code-field hint string doubles as the toast message here.
                    ToastUtils.showToast(context.getString(R.string.hint_input_verify_code))
                    return@LoginPrimaryButton
                }
                if (!isAgree) {
                    // Lines up with the isAgree flag set by PrivacyComponent in the bottom
                    // content.
                    ToastUtils.showToast(context.getString(R.string.login_agree_policy_toast))
                    return@LoginPrimaryButton
                }
                model.loginByPhone(phone, verificationCode)
            }
        )
    }

    // Selecting a country stores its code in countryCode and closes the sheet. Dismissing only
    // closes it.
    if (showCountryDialog) {
        CountryCodeDialog(
            onDismiss = { showCountryDialog = false },
            onSelect = { 
                countryCode = it
                showCountryDialog = false
            }
        )
    }
}

/**
 * Shows a bottom sheet listing countries. It does not hide itself; the caller removes it from
 * composition through onDismiss or onSelect.
 */
@Composable
private fun CountryCodeDialog(
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val countryNames = stringArrayResource(R.array.country_names)
    // Names and codes are paired by index. zip stops at the shorter array, so extra entries in
    // either resource are dropped. The pairing is remembered against both arrays.
    val countryCodes = stringArrayResource(R.array.country_codes)
    
    // Combine names and codes for display
    val countries = remember(countryNames, countryCodes) { countryNames.zip(countryCodes.toList()) }

    // A swipe down or a tap outside the sheet calls onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = white
    ) {
        // A fixed 450 dp height. The list scrolls within whatever space remains below the title
        // and divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(450.dp)
        ) {
            // Title
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.title_select_country_code),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W600
                    )
                )
            }

            // Divider
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFEEEEEE))
            )

            // List
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Each pair is destructured into name and code, but only the code is passed to
                // onSelect. Padding comes after clickable, so the padded area is also tappable.
                items(countries) { (name, code) ->
                    Text(
                        text = "$name $code",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(code) }
                            .padding(16.dp)
                    )
                }
            }
        }
    }
}
