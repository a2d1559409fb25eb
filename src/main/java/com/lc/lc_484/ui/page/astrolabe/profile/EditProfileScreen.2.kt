package com.lc.lc_484.ui.page.astrolabe.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.CancelButton
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel

/**
 * 底部操作栏：已有档案时显示删除按钮，保存按钮用于新建或更新档案。
 */
@Composable
private fun EditProfileActions(
    profile: State<ProfileListData?>,
    model: AstrolabeViewModel,
    context: Context,
    controller: NavHostController,
    gender: MutableState<String>,
    style: MutableState<String>,
    birthday: MutableState<String>,
    birthPlace: MutableState<String>,
    name: MutableState<String>,
    note: MutableState<String>,
    function: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The delete button appears only while a profile is loaded. Its click handler reads the
        // profile again and does nothing if the id is null or empty.
        if (currentProfile(profile) != null) {
            CancelButton(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                text = stringResource(R.string.action_delete),
                onClick = {
                    currentProfile(profile)?.id
                        ?.takeIf { id -> id.isNotEmpty() }
                        ?.let { id ->
                            model.deleteProfiles(listOf(id)) {
                                // On delete success, a forced list reload is requested before the
                                // toast and before this screen is popped.
                                model.loadProfileList(forceRefresh = true)
                                ToastUtils.showToast(context, R.string.toast_delete_success)
                                controller.popBackStack()
                            }
                        }
                }
            )
        }

        // Save stays disabled while the name is empty. At click time, an empty gender falls back
        // to "1" and an empty style to "8". Only a null id creates a profile; any non-null id is
        // sent as an update.
        ConfirmButton(
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            text = stringResource(R.string.action_save),
            enabled = readName(name).isNotEmpty(),
            containerColor = gray_9,
            onClick = {
                val genderanmounthour = readGender(gender).ifEmpty { "1" }
                val birthStyle = readStyle(style).ifEmpty { "8" }
                val birthdaygenderanmounthour = formatBirthday(readBirthday(birthday))
                val birthPlaceStr = formatBirthPlace(readBirthPlace(birthPlace))
                val param = ProfileParam(
                    id = currentProfile(profile)?.id,
                    name = readName(name),
                    birthday = birthdaygenderanmounthour,
                    gender = genderanmounthour,
                    style = birthStyle,
                    styleConfig = null,
                    birthPlace = birthPlaceStr,
                    notes = readNote(note)
                )

                // 通知上一页刷新档案列表
                val onSuccess = { _: ProfileListData ->
                    controller.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("refresh_profiles", true)
                    function()
                }
                if (currentProfile(profile)?.id == null) {
                    // 新建
                    model.createProfile(param, onSuccess)
                } else {
                    // 更新
                    model.updateProfile(param, onSuccess)
                }
            }
        )
    }
}

/**
 * 打开星盘样式配置页；档案尚未保存时提示先保存。
 */
private fun openAstrolabeSettings(
    context: Context,
    model: AstrolabeViewModel,
    controller: NavHostController,
    profile: State<ProfileListData?>
) {
    // The profile is read when the function is called, not captured earlier, so a profile saved
    // since the last composition is used.
    val current = currentProfile(profile)
    // A missing or empty id shows the "save first" toast. The return inside the inline run leaves
    // openAstrolabeSettings itself, so no navigation happens.
    current?.id?.takeIf { it.isNotEmpty() } ?: run {
        ToastUtils.showToast(context, R.string.toast_save_profile_before_astrolabe_settings)
        return
    }
    // The profile is selected on the view model before navigating to the style settings route.
    model.selectProfile(current)
    controller.navigate(Screen.ModernModeSettings.route)
}

/**
 * 格式化生日：长度不超过 16 时补上秒 ":00"
 */
private fun formatBirthday(dateTime: String?): String {
    // Blank or null input gives "". Only the length is checked, not the format. For example,
    // "2000-01-01 08:30" (16 chars) becomes "2000-01-01 08:30:00", and a 19-char value with
    // seconds is kept as is.
    return when {
        dateTime.isNullOrBlank() -> ""
        dateTime.length <= 16 -> "$dateTime:00"
        else -> dateTime
    }
}

/**
 * 将出生地中的全角逗号替换为 "/"。
 */
private fun formatBirthPlace(place: String?): String {
    // Only the full-width comma is replaced, so "北京，朝阳" becomes "北京/朝阳" and ASCII commas stay.
    // Null or blank input gives "".
    return if (!place.isNullOrBlank()) place.replace("，", "/") else ""
}

/**
 * These helpers only read or write the state's value. A read during composition makes this
 * composable recompose when the value changes, while a read inside a click handler gets the value
 * at click time.
 */
private fun currentProfile(state: State<ProfileListData?>): ProfileListData? = state.value
private fun setName(state: MutableState<String>, value: String) { state.value = value }
private fun readName(state: State<String>): String = state.value
private fun setGender(state: MutableState<String>, value: String) { state.value = value }
private fun readGender(state: State<String>): String = state.value
private fun setNote(state: MutableState<String>, value: String) { state.value = value }
private fun readNote(state: State<String>): String = state.value
private fun readExpanded(state: State<Boolean>): Boolean = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setBirthday(state: MutableState<String>, value: String) { state.value = value }
private fun readBirthday(state: State<String>): String = state.value
private fun setStyle(state: MutableState<String>, value: String) { state.value = value }
private fun readStyle(state: State<String>): String = state.value
private fun readChecked(state: State<Boolean>): Boolean = state.value
private fun setChecked(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setBirthPlace(state: MutableState<String>, value: String) { state.value = value }
private fun readBirthPlace(state: State<String>): String = state.value
private fun setNickname(state: MutableState<String>, value: String) { state.value = value }
private fun readNickname(state: State<String>): String = state.value
private fun setPhone(state: MutableState<String>, value: String) { state.value = value }
private fun readPhone(state: State<String>): String = state.value
private fun setHour(state: MutableState<String>, value: String) { state.value = value }
private fun readHour(state: State<String>): String = state.value
private fun setMinute(state: MutableState<String>, value: String) { state.value = value }
private fun readMinute(state: State<String>): String = state.value
private fun setCity(state: MutableState<String>, value: String) { state.value = value }
private fun readCity(state: State<String>): String = state.value
private fun setAddress(state: MutableState<String>, value: String) { state.value = value }
private fun readAddress(state: State<String>): String = state.value
private fun setVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readVisible(state: State<Boolean>): Boolean = state.value
private fun setDialogOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readDialogOpen(state: State<Boolean>): Boolean = state.value
private fun setPickerOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readPickerOpen(state: State<Boolean>): Boolean = state.value
private fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readMenuOpen(state: State<Boolean>): Boolean = state.value
