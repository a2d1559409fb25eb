/*
 * Renders a scrollable form that creates or edits one astrology profile through
 * AstrolabeViewModel. EditProfileScreen collects the view model's selectedEditProfile and treats
 * null as create mode. It copies every field into its own remembered MutableState keyed on that
 * profile, so a new profile value resets the form. Rows open pickers whose confirm callbacks write
 * back into those states, and the toolbar save packs them into a ProfileParam, calls createProfile
 * or updateProfile, then pops the screen. A separate action-bar composable offers delete and save
 * with success callbacks, backed by birthday and birthplace formatters and one-line State
 * read/write helpers.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.ProfileParam
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CancelButton
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomSwitch
import com.lc.lc_484.ui.component.MultiLineTextField
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.dialog.DateTimePickerDialog
import com.lc.lc_484.ui.page.astrolabe.dialog.RegionPickerDialog
import com.lc.lc_484.ui.page.astrolabe.dialog.SingleColumnPickerDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import java.time.LocalDateTime

/**
 * The viewModel is both the source of the profile being edited and the target of create, update
 * and chart-settings navigation. Edits live only in remembered local state until the toolbar save
 * is tapped, so leaving the screen without saving drops them with the composition.
 */
@Composable
fun EditProfileScreen(
    modifier: Modifier = Modifier,
    viewModel: AstrolabeViewModel
) {
    // Taken from the LocalNavController composition local rather than passed in, and used both to
    // pop back after saving and to open chart settings.
    val navController = LocalNavController.current
    // Context is needed here only for the toast that openAstrolabeSettings shows when the profile
    // has no usable id yet.
    val context = LocalContext.current

    // 观察选中的 profile 数据
    val selectedProfile by viewModel.selectedEditProfile.collectAsState()
    // Remembered against navController so the same lambda is reused across recompositions and
    // rebuilt only if the controller instance changes. The Boolean that popBackStack returns is
    // ignored where this lambda is invoked.
    val onBackClick = remember(navController) { { navController.popBackStack() } }

    // 表单状态
    val nicknameState = remember(selectedProfile) { mutableStateOf(selectedProfile?.nickname ?: "") }
    // Defaults to "1" in create mode, so the first radio option starts selected; the radio icons
    // below write only "1" or "2".
    val genderState = remember(selectedProfile) { mutableStateOf(selectedProfile?.sex ?: "1") } // 1: 男, 2: 女
    // Holds the relation key, not display text: relationLabel turns it into text for the row, and
    // relationKeyFromLabel turns the picker's chosen label back into a key.
    val relationState = remember(selectedProfile) { mutableStateOf(selectedProfile?.own ?: "") } // 档案分类
    // Dialog visibility flags are remembered without the profile key, so an open picker stays open
    // even if the profile value changes underneath it.
    val showRelationDialog = remember { mutableStateOf(false) }
    // Recomputed on each recomposition and used both as the picker's option list and as the lookup
    // table when a chosen label is mapped back to a key, so both sides read the same list.
    val relationLabels = allRelationLabels()

    // Kept as the raw string from the profile or from DateTimePickerDialog, and sent exactly as
    // stored by the toolbar save.
    val birthdayState = remember(selectedProfile) { mutableStateOf(selectedProfile?.birthday ?: "") }
    val timezoneState = remember(selectedProfile) { mutableStateOf(selectedProfile?.timeZone ?: "") }
    // Read from the profile's safeDaylightSaving; in create mode the switch starts off.
    val daylightSavingState = remember(selectedProfile) { mutableStateOf(selectedProfile?.safeDaylightSaving ?: false) }
    // Place name, latitude and longitude are three separate strings; after loading, the
    // birth-place picker's confirm callback replaces all three together, and there is no text
    // input for the coordinates.
    val birthPlaceState = remember(selectedProfile) { mutableStateOf(selectedProfile?.birthPlaceStr ?: "") }
    val birthPlaceLatState = remember(selectedProfile) { mutableStateOf(selectedProfile?.latitude ?: "") }
    val birthPlaceLonState = remember(selectedProfile) { mutableStateOf(selectedProfile?.longitude ?: "") }
    // Current residence follows the same three-string pattern as the birth place, filled by its
    // own picker.
    val currentPlaceState = remember(selectedProfile) { mutableStateOf(selectedProfile?.currentResidence ?: "") }
    val currentPlaceLatState = remember(selectedProfile) { mutableStateOf(selectedProfile?.currentLatitude ?: "") }
    val currentPlaceLonState = remember(selectedProfile) { mutableStateOf(selectedProfile?.currentLongitude ?: "") }
    val showBirthDatePicker = remember { mutableStateOf(false) }
    val showTimezoneDialog = remember { mutableStateOf(false) }
    // Timezone options, like relationLabels, are recomputed each recomposition and shared by the
    // picker list and the label-to-key lookup.
    val timezoneLabels = allTimezoneLabels()
    val showBirthPlaceDialog = remember { mutableStateOf(false) }
    val showCurrentPlaceDialog = remember { mutableStateOf(false) }

    // Starts from the profile's remark or empty, and is sent unchanged on save.
    val remarkState = remember(selectedProfile) { mutableStateOf(selectedProfile?.remark ?: "") }

    // The scaffold is the first child and the pickers are declared after it in this Box, so
    // anything the pickers draw within this layout sits above the form.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Save sits in the scaffold actions as a clickable ImageText rather than a button, so it
        // has no disabled state; the blank-nickname check inside the click is the only validation
        // on this path.
        AppScaffold(
            modifier = Modifier.fillMaxSize(),
            title = stringResource(if (selectedProfile == null) R.string.title_new_profile else R.string.title_edit_profile),
            actions = {
                // 保存按钮
                ImageText(
                    modifier = Modifier.padding(end = 8.dp).clickable {
                        // Only the nickname is trimmed. A nickname of "   " becomes "" and the tap
                        // returns silently with no message, so a profile can't be saved from here
                        // without a name. Every other field goes out exactly as typed or picked,
                        // empty strings included.
                        val nickname = nicknameState.value.trim()
                        if (nickname.isBlank()) {
                            return@clickable
                        }

                        // The mode is decided at tap time from the current selectedProfile: null
                        // creates a profile, anything else sends its id for an update.
                        val isCreate = selectedProfile == null
                        if (isCreate) {
                            // The create request carries no id and no astrologyJson, only the form
                            // fields.
                            viewModel.createProfile(
                                ProfileParam(
                                    sex = genderState.value,
                                    own = relationState.value,
                                    birthday = birthdayState.value,
                                    timeZone = timezoneState.value,
                                    birthPlaceStr = birthPlaceState.value,
                                    nickname = nickname,
                                    longitude = birthPlaceLonState.value,
                                    latitude = birthPlaceLatState.value,
                                    currentResidence = currentPlaceState.value,
                                    currentLongitude = currentPlaceLonState.value,
                                    currentLatitude = currentPlaceLatState.value,
                                    remark = remarkState.value
                                )
                            )
                        } else {
                            // selectedProfile is a delegated property, so Kotlin cannot smart-cast
                            // it after the null check; the safe call only satisfies the nullable
                            // type in this branch. The profile's chart settings are sent back
                            // unchanged.
                            viewModel.updateProfile(
                                ProfileParam(
                                    id = selectedProfile?.id,
                                    sex = genderState.value,
                                    own = relationState.value,
                                    birthday = birthdayState.value,
                                    timeZone = timezoneState.value,
                                    astrologyJson = selectedProfile?.astrologyJson,
                                    birthPlaceStr = birthPlaceState.value,
                                    nickname = nickname,
                                    longitude = birthPlaceLonState.value,
                                    latitude = birthPlaceLatState.value,
                                    currentResidence = currentPlaceState.value,
                                    currentLongitude = currentPlaceLonState.value,
                                    currentLatitude = currentPlaceLatState.value,
                                    remark = remarkState.value
                                )
                            )
                        }
                        // Runs right after the create or update call is made, in both branches; no
                        // result from the view model is awaited before the screen is popped.
                        onBackClick.invoke()
                    },
                    text = stringResource(R.string.btn_save)
                )
            }
        ) {
            // One scroll state covers the whole form so the lower sections stay reachable on short
            // screens, and remembering it keeps the position across recompositions.
            val scroll = rememberScrollState()
            Column(
                modifier = Modifier.fillMaxSize().padding(8.dp).verticalScroll(scroll),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 基础身份信息
                Column(
                    modifier = Modifier.fillMaxWidth().roundedBackground().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 档案昵称
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_nickname),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        // Each keystroke is written straight into nicknameState; trimming happens
                        // only at save, so leading and trailing spaces stay in the field while
                        // editing.
                        SimpleTextField(
                            value = nicknameState.value,
                            onValueChange = { nicknameState.value = it },
                            modifier = Modifier.width(200.dp),
                            placeholder = stringResource(R.string.hint_input_nickname),
                            horizontalAlignment = Alignment.End
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 性别（单选）
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_gender),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        // The two radio options sit side by side, and each shows as selected only
                        // when genderState equals its value, so a stored value other than "1" or
                        // "2" shows both as unselected.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Only the 20dp icon is clickable, not the label next to it, and
                                // tapping it sets "1". The painter and the content description use
                                // the same comparison, so accessibility text matches the visual
                                // state.
                                Image(
                                    painter = painterResource(if (genderState.value == "1") R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected),
                                    contentDescription = stringResource(if (genderState.value == "1") R.string.desc_selected else R.string.desc_unselected),
                                    modifier = Modifier.size(20.dp).clickable { genderState.value = "1" }
                                )
                                Text(
                                    text = stringResource(R.string.gender_male),
                                    style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                                )
                            }
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The second option follows the same pattern with the value "2".
                                Image(
                                    painter = painterResource(if (genderState.value == "2") R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected),
                                    contentDescription = stringResource(if (genderState.value == "2") R.string.desc_selected else R.string.desc_unselected),
                                    modifier = Modifier.size(20.dp).clickable { genderState.value = "2" }
                                )
                                Text(
                                    text = stringResource(R.string.gender_female),
                                    style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 档案分类（选择式）
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable { showRelationDialog.value = true },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_category),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An empty key shows the select hint in gray_6; otherwise
                            // relationLabel turns the stored key into display text in black_3.
                            Text(
                                text = if (relationState.value.isEmpty()) stringResource(R.string.hint_select) else relationLabel(relationState.value),
                                style = TextStyle(color = if (relationState.value.isEmpty()) gray_6 else black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_arrow_right_gray),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // 出生信息块
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 出生日期
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable { showBirthDatePicker.value = true },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_birth_date),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The stored birthday string is shown as it is, with the hint when
                            // empty. Tapping anywhere on the row opens DateTimePickerDialog seeded
                            // with this value.
                            Text(
                                text = birthdayState.value.ifEmpty { stringResource(R.string.hint_select) },
                                style = TextStyle(color = if (birthdayState.value.isEmpty()) gray_6 else black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_arrow_right_gray),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 出生时区
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable { showTimezoneDialog.value = true },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_birth_timezone),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Non-empty timezone keys go through timezoneLabel for display, while
                            // the key itself is what gets stored and sent.
                            Text(
                                text = if (timezoneState.value.isNotEmpty()) timezoneLabel(timezoneState.value) else stringResource(R.string.hint_select),
                                style = TextStyle(color = if (timezoneState.value.isEmpty()) gray_6 else black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_arrow_right_gray),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 夏令时
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.profile_dst),
                            style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        // Toggling writes only daylightSavingState; no other field reads it.
                        CustomSwitch(
                            checked = daylightSavingState.value,
                            onCheckedChange = { daylightSavingState.value = it }
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 出生地（含经纬度）
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable { showBirthPlaceDialog.value = true },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted title column is measured after the value text and arrow, so
                        // it takes whatever width remains, and a long place name narrows the title
                        // side instead of pushing the arrow out.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.profile_birth_place),
                                style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            // Coordinates show only when both are non-empty; for example latitude
                            // "22.5" with longitude "" shows no second line.
                            if (birthPlaceLatState.value.isNotEmpty() && birthPlaceLonState.value.isNotEmpty()) {
                                Text(
                                    text = stringResource(R.string.profile_lat_lng, birthPlaceLatState.value, birthPlaceLonState.value),
                                    modifier = Modifier.padding(top = 4.dp),
                                    style = TextStyle(color = gray_6, fontSize = 12.sp, fontWeight = FontWeight.W400)
                                )
                            }
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Text(
                                text = birthPlaceState.value.ifEmpty { stringResource(R.string.hint_select) },
                                style = TextStyle(color = if (birthPlaceState.value.isEmpty()) gray_6 else black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_arrow_right_gray),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 当前所在地（含经纬度）
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable { showCurrentPlaceDialog.value = true },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Same layout as the birth-place row, bound to the current-place states
                        // and their picker.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.profile_current_place),
                                style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            if (currentPlaceLatState.value.isNotEmpty() && currentPlaceLonState.value.isNotEmpty()) {
                                Text(
                                    text = stringResource(R.string.profile_lat_lng, currentPlaceLatState.value, currentPlaceLonState.value),
                                    modifier = Modifier.padding(top = 4.dp),
                                    style = TextStyle(color = gray_6, fontSize = 12.sp, fontWeight = FontWeight.W400)
                                )
                            }
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Text(
                                text = currentPlaceState.value.ifEmpty { stringResource(R.string.hint_select) },
                                style = TextStyle(color = if (currentPlaceState.value.isEmpty()) gray_6 else black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                            )
                            Image(
                                painter = painterResource(R.mipmap.ic_arrow_right_gray),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // 备注块
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.profile_remark),
                        style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Writes remarkState directly; maxLength 200 and the counter are options
                    // handed to MultiLineTextField, and the stored text is sent unchanged on save.
                    MultiLineTextField(
                        value = remarkState.value,
                        onValueChange = { remarkState.value = it },
                        modifier = Modifier.fillMaxWidth().height(120.dp)
                            .background(white_f5, RoundedCornerShape(8.dp)),
                        placeholder = stringResource(R.string.hint_remark),
                        maxLength = 200,
                        showCounter = true
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                // 星盘设置
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.profile_astrolabe_settings),
                        style = TextStyle(color = black_3, fontSize = 14.sp, fontWeight = FontWeight.W400)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth().height(52.dp).clickable {
                            // Passes selectedProfile as it is at tap time. In create mode, or when
                            // its id is empty, openAstrolabeSettings shows a save-first toast
                            // instead of navigating. Form edits not yet saved are not passed
                            // along; only the profile object is.
                            viewModel.openAstrolabeSettings(context, navController, selectedProfile)
                        },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.hint_configure_astrolabe_settings),
                            style = TextStyle(color = gray_6, fontSize = 14.sp, fontWeight = FontWeight.W400)
                        )
                        Image(
                            painter = painterResource(R.mipmap.ic_arrow_right_gray),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }
        }

        // 分类单列选择对话框
        SingleColumnPickerDialog(
            visible = showRelationDialog.value,
            categories = relationLabels,
            selectedCategory = if (relationState.value.isNotEmpty()) relationLabel(relationState.value) else "",
            onDismiss = { showRelationDialog.value = false },
            onConfirm = { label ->
                val key = relationKeyFromLabel(label, relationLabels)
                relationState.value = key
                showRelationDialog.value = false
            }
        )

        // 时区单列选择对话框
        SingleColumnPickerDialog(
            visible = showTimezoneDialog.value,
            categories = timezoneLabels,
            selectedCategory = if (timezoneState.value.isNotEmpty()) timezoneLabel(timezoneState.value) else "",
            onDismiss = { showTimezoneDialog.value = false },
            onConfirm = { label ->
                val key = timezoneKeyFromLabel(label, timezoneLabels)
                timezoneState.value = key
                showTimezoneDialog.value = false
            }
        )

        // 出生日期选择器对话框（DateTimePicker）
        DateTimePickerDialog(
            visible = showBirthDatePicker.value,
            initTime = birthdayState.value,
            title = stringResource(R.string.title_select_birth_date),
            endYear = LocalDateTime.now().year,
            onDismiss = { showBirthDatePicker.value = false },
            onConfirm = { selected ->
                showBirthDatePicker.value = false
                birthdayState.value = selected
            }
        )

        // 出生地选择对话框（含经纬度）
        RegionPickerDialog(
            show = showBirthPlaceDialog.value,
            initialPlace = birthPlaceState.value,
            initialLatitude = birthPlaceLatState.value,
            initialLongitude = birthPlaceLonState.value,
            onDismiss = { showBirthPlaceDialog.value = false },
            onConfirm = { region, latitude, longitude ->
                birthPlaceState.value = region
                birthPlaceLatState.value = latitude
                birthPlaceLonState.value = longitude
                showBirthPlaceDialog.value = false
            }
        )

        // 当前所在地选择对话框（含经纬度）
        RegionPickerDialog(
            show = showCurrentPlaceDialog.value,
            initialPlace = currentPlaceState.value,
            initialLatitude = currentPlaceLatState.value,
            initialLongitude = currentPlaceLonState.value,
            onDismiss = { showCurrentPlaceDialog.value = false },
            onConfirm = { region, latitude, longitude ->
                currentPlaceState.value = region
                currentPlaceLatState.value = latitude
                currentPlaceLonState.value = longitude
                showCurrentPlaceDialog.value = false
            }
        )
    }
}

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
    // Full-width white bar in which each button takes weight(1f), so save fills the whole bar when
    // the delete button is absent.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Delete is offered whenever a profile is present, but its click acts only when that
        // profile's id is non-empty, so a profile with id "" shows the button and the tap does
        // nothing.
        if (currentProfile(profile) != null) {
            // The click reads currentProfile again, so it uses the profile held at tap time rather
            // than the one seen during composition.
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
                                // On delete success, a list reload is requested before the toast
                                // and before this screen is popped.
                                model.loadProfileList()
                                ToastUtils.showToast(context, R.string.toast_delete_success)
                                // Popping happens only inside the callback passed to
                                // deleteProfiles, so the screen stays open until that callback
                                // runs.
                                controller.popBackStack()
                            }
                        }
                }
            )
        }

        // Enabled is checked on the untrimmed name, so a name made of spaces enables the button,
        // and nothing is trimmed on this path. On click, an empty gender falls back to "1", the
        // birthday goes through formatBirthday and the birthplace through formatBirthPlace. Only a
        // null id chooses create, so a profile with id "" is sent as an update. Either path's
        // success callback sets refresh_profiles on the previous back stack entry's
        // savedStateHandle, then calls function.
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
                // The style code is the profile's time zone ("8" by default); the note is sent as
                // the remark.
                val param = ProfileParam(
                    id = currentProfile(profile)?.id,
                    nickname = readName(name),
                    birthday = birthdaygenderanmounthour,
                    sex = genderanmounthour,
                    timeZone = birthStyle,
                    astrologyJson = null,
                    birthPlaceStr = birthPlaceStr,
                    remark = readNote(note)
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
private fun AstrolabeViewModel.openAstrolabeSettings(
    context: Context,
    controller: NavHostController,
    profile: ProfileListData?
) {
    // The caller passes the profile it holds at click time; null (create mode) asks to save first.
    val current = profile
    // Guards on a non-empty id: a null profile, a null id or "" each show the save-first toast and
    // return before any selection or navigation.
    current?.id?.takeIf { it.isNotEmpty() } ?: run {
        ToastUtils.showToast(context, R.string.toast_save_profile_before_astrolabe_settings)
        return
    }
    // The profile is selected in the view model before the route is pushed, so the selection is
    // already in place when navigation starts.
    selectProfile(current)
    controller.navigate(Screen.ModernModeSettings.route)
}

/**
 * 格式化生日：长度不超过 16 时补上秒 ":00"
 */
private fun formatBirthday(dateTime: String?): String {
    // Branches are checked in order, blank input first and the length rule second.
    return when {
        // Null, empty and whitespace-only input all become "", never ":00".
        dateTime.isNullOrBlank() -> ""
        // A 16-character value such as "1990-05-20 08:30" becomes "1990-05-20 08:30:00", while a
        // longer one such as "1990-05-20 08:30:00" (19 characters) is returned unchanged.
        dateTime.length <= 16 -> "$dateTime:00"
        else -> dateTime
    }
}

/**
 * 将出生地中的全角逗号替换为 "/"。
 */
private fun formatBirthPlace(place: String?): String {
    // Only full-width commas are replaced, so "广东省，深圳市" becomes "广东省/深圳市" while ASCII commas pass
    // through, and null or blank input yields "".
    return if (!place.isNullOrBlank()) place.replace("，", "/") else ""
}

/**
 * Reads State.value, so a call during composition subscribes that composable to the state, and a
 * call inside a click lambda returns the value at tap time.
 */
private fun currentProfile(state: State<ProfileListData?>): ProfileListData? = state.value
/**
 * Setters assign the value directly with no check or transformation; a changed value in a snapshot
 * MutableState schedules recomposition of its readers.
 */
private fun setName(state: MutableState<String>, value: String) { state.value = value }
/**
 * readName feeds both the save button's enabled check and the nickname in ProfileParam, so both
 * see the same untrimmed text.
 */
private fun readName(state: State<String>): String = state.value
private fun setGender(state: MutableState<String>, value: String) { state.value = value }
/**
 * An empty result from readGender is replaced with "1" by the save handler.
 */
private fun readGender(state: State<String>): String = state.value
private fun setNote(state: MutableState<String>, value: String) { state.value = value }
private fun readNote(state: State<String>): String = state.value
/**
 * The Boolean pairs follow the same read and write pattern as the String ones.
 */
private fun readExpanded(state: State<Boolean>): Boolean = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setBirthday(state: MutableState<String>, value: String) { state.value = value }
/**
 * The result of readBirthday goes through formatBirthday, which may append ":00" before it is
 * sent.
 */
private fun readBirthday(state: State<String>): String = state.value
private fun setStyle(state: MutableState<String>, value: String) { state.value = value }
/**
 * readStyle supplies the timeZone code in the action bar, where an empty result becomes "8".
 */
private fun readStyle(state: State<String>): String = state.value
private fun readChecked(state: State<Boolean>): Boolean = state.value
private fun setChecked(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setBirthPlace(state: MutableState<String>, value: String) { state.value = value }
/**
 * The result of readBirthPlace goes through formatBirthPlace before it is sent.
 */
private fun readBirthPlace(state: State<String>): String = state.value
private fun setNickname(state: MutableState<String>, value: String) { state.value = value }
private fun readNickname(state: State<String>): String = state.value
/**
 * Each remaining pair wraps one MutableState the same way, and none of them alters the value
 * passing through.
 */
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
/**
 * The visible, dialog, picker and menu pairs are identical Boolean wrappers that differ only in
 * name.
 */
private fun setVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readVisible(state: State<Boolean>): Boolean = state.value
private fun setDialogOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readDialogOpen(state: State<Boolean>): Boolean = state.value
private fun setPickerOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readPickerOpen(state: State<Boolean>): Boolean = state.value
private fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readMenuOpen(state: State<Boolean>): Boolean = state.value
