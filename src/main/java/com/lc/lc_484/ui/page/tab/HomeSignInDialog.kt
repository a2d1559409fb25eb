/*
 * Shows a sign-in reminder dialog at most once per day to logged-in users who have not signed in
 * today. The token and the last-shown date come from SPUtil, and the view model loads the sign-in
 * list. The dialog opens only after that list arrives non-empty and today is still unsigned.
 * Opening or closing the dialog stores today's date, so it stays hidden for the rest of the day.
 * Tapping the artwork closes the dialog and opens the welfare center, while the close icon only
 * closes it.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.viewmodel.WelfareCenterViewModel

import unnamed.DateTimeUtils

@Composable
fun HomeSignInDialog(
    model: WelfareCenterViewModel = hiltViewModel()
){
    val  navController = LocalNavController.current
    // A blank token blocks both the fetch and the dialog.
    val token = SPUtil.getInstance().get("tokenKey", "") ?: ""
    val currentDate = DateTimeUtils.timestampToDate(DateTimeUtils.currentTimestampMillis())
    // Visibility is checked by plain string equality between this stored value and currentDate, so
    // both must come from the same DateTimeUtils formatting.
    val dialogShowDate = SPUtil.getInstance().get("signInDialogDate", "") ?: ""
    val isDialogVisible = remember { mutableStateOf(false) }
    // Kept apart from visibility so that, once closed, the second effect cannot reopen the dialog
    // when the list or signed state emits again.
    val isDialogDismissedThisSession = remember { mutableStateOf(false) }

    val signInDataList by model.signInDataList.collectAsStateWithLifecycle()
    val isTodaySigned by model.isTodaySigned.collectAsStateWithLifecycle()

    val closeDialog: () -> Unit = {
        isDialogVisible.value = false
        isDialogDismissedThisSession.value = true
        SPUtil.getInstance().put("signInDialogDate", currentDate)
    }

    // Keyed only on token, so the list is fetched on first composition and again whenever the
    // token changes, for example after login.
    LaunchedEffect(key1 = token) {
        if (token.isNotBlank() && dialogShowDate != currentDate && !isDialogDismissedThisSession.value) {
            model.getSignInList()
        }
    }

    // Rerun on every input change; the dialog waits until the fetch fills signInDataList.
    LaunchedEffect(signInDataList, isTodaySigned, token, isDialogDismissedThisSession.value) {
        if (!isDialogDismissedThisSession.value && token.isNotBlank() && dialogShowDate != currentDate && signInDataList.isNotEmpty() && !isTodaySigned) {
            isDialogVisible.value = true
            // Saving the date at show time means a restart later the same day skips the dialog
            // even if it was never closed.
            SPUtil.getInstance().put("signInDialogDate", currentDate)
        }
    }

    SimpleCenterDialog(
        visible = isDialogVisible.value,
        onDismiss = closeDialog,
        config = DialogConfig(
            Color.Transparent,
            0.dp,
            0.dp,
            32.dp,
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Image(
                painter = painterResource(id = R.drawable.bg_sign_in_dialog),
                contentDescription = stringResource(R.string.sign_in_dialog_title),
                modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f)
                    .onClickNoRipple { closeDialog();navController.navigate(Screen.WelfareCenter.route) },
                contentScale = ContentScale.FillWidth
            )

            Spacer(modifier = Modifier.height(12.dp))

            Image(
                modifier = Modifier
                    .size(30.dp)
                    .onClickNoRipple { closeDialog() },
                painter = painterResource(id = R.mipmap.ic_close_circle),
                contentDescription = stringResource(R.string.desc_close),
                colorFilter = ColorFilter.tint(Color.White),
            )
        }
    }
}
