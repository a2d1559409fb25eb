/*
 * Builds the astrolabe tab screen: a profile row, a tab bar of chart types, the chart area, a
 * fade-in overlay with the selected profile's details, and share and filter dialogs. The screen
 * collects view-model flows at the top. One-shot flags (permission request state, need-create and
 * need-update profile) are handled in LaunchedEffects that launch the system permission prompt,
 * navigate or refresh the chart, and then hand the result or a reset back to the view model. Local
 * UI state such as the expanded overlay, selected tab and open dialogs is held in remember.
 * Private helpers turn raw profile fields into the three detail lines.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.lc.lc_484.ui.page.tab

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.ChartType
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.LocationPermissionRationaleDialog
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.video.ShareDialog
import com.lc.lc_484.ui.page.astrolabe.astrolabe_tab.AstrolabeChartScreen
import com.lc.lc_484.ui.page.astrolabe.dialog.AstrolabeFilterDialog
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.utils.AstrolabeConfigUtils
import com.lc.lc_484.viewmodel.AstrolabeChartViewModel
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import com.lc.lc_484.viewmodel.PermissionRequestState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 星盘页面 - 显示星盘功能
 */
@Composable
fun AstrolabeScreen(
    modifier: Modifier = Modifier,
    viewModel: AstrolabeViewModel,
    showBackButton: Boolean = false, // 是否显示返回按钮，默认为 false
    chartViewModel: AstrolabeChartViewModel = hiltViewModel()
) {
    // collectAsState ties recomposition to these flows, so any emission from the view model
    // redraws the parts of the screen that read the value.
    val config by viewModel.astrolabeConfigData.collectAsState()
    val profileList by viewModel.profileListData.collectAsState()
    val selectedProfile by viewModel.selectedProfile.collectAsState()
    val locationData by viewModel.locationData.collectAsState()
    val isLocating by viewModel.isLocating.collectAsState()
    val hasLocationPermission by viewModel.hasLocationPermission.collectAsState()

    // 监听ViewModel的状态变化
    val permissionRequestState by viewModel.permissionRequestState.collectAsState()
    // These two flags are collected with lifecycle awareness, so they are not gathered while the
    // screen is below the started state. The effects below each reset their flag after acting on
    // it.
    val needCreateProfile by viewModel.needCreateProfile.collectAsStateWithLifecycle()
    val needUpdateProfile by viewModel.needUpdateProfile.collectAsStateWithLifecycle()

    val navController = LocalNavController.current
    val context = LocalContext.current

    // The launcher maps each Boolean result to a PackageManager grant constant. Keys and grant
    // codes come from iterating the same map, so index i of both arrays refers to the same
    // permission.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val grantResults = permissions.values.map { isGranted ->
            if (isGranted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }.toIntArray()

        // Results go back to the view model in the (permissions, grantResults) array shape used by
        // Activity permission callbacks.
        viewModel.onPermissionRequestResult(
            permissions.keys.toTypedArray(),
            grantResults
        )
    }

    // 使用 Accompanist Permissions 来检查权限
    val locationPermissionsState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    )

    // Controls the detail overlay below. Both the detail arrow in ProfileContent and a tap on the
    // dimmed backdrop change it.
    var isDetailExpanded by remember { mutableStateOf(false) }
    // Index into tabs. AstrolabeTabContent passes it to ChartType.fromOrdinal, and the filter
    // dialog and tab bar share it, so a change from either one moves both.
    var selectedTab by remember { mutableIntStateOf(0) }
    var showFilterDialog by remember { mutableStateOf(false) }
    // Holds a raw pixel value, the divider's bottom edge reported by onGloballyPositioned. It
    // stays 0 until the first layout pass.
    var profileCardBottom by remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    // The pixel value is turned into dp so the overlay can start just below the divider. For
    // example, 300 px at density 2.5 gives 120.dp. Before layout the value is 0, so the overlay
    // would start at the top.
    val spacerHeight = if (profileCardBottom > 0f) {
        with(density) { profileCardBottom.toDp() }
    } else {
        0.dp
    }
    var showShareDialog by remember { mutableStateOf(false) }

    // The list order is the chart order: the selected index goes straight to
    // ChartType.fromOrdinal, so reordering these labels changes which chart each label opens.
    val tabs = listOf(
        stringResource(R.string.astrolabe_natal_chart),
        stringResource(R.string.astrolabe_transit_chart),
        stringResource(R.string.astrolabe_firdaria_chart),
        stringResource(R.string.astrolabe_secondary_chart),
        stringResource(R.string.astrolabe_solar_return),
        stringResource(R.string.astrolabe_lunar_return),
        stringResource(R.string.astrolabe_tertiary_progression),
        stringResource(R.string.astrolabe_solar_arc)
    )

    // Keyed on Unit, so onInit runs once when the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onInit()
    }

    // Runs on first composition and again each time the combined grant flips. locationData and
    // isLocating are read when the effect runs but are not keys, so changes to them alone do not
    // run it again.
    LaunchedEffect(locationPermissionsState.allPermissionsGranted) {
        if (locationPermissionsState.allPermissionsGranted && locationData == null && !isLocating) {
            viewModel.checkLocationPermission()
        }
    }

    // The system prompt opens only when the state changes to Requesting. If the view model emits
    // Requesting again without leaving it first, the key is unchanged and nothing is launched.
    LaunchedEffect(permissionRequestState) {
        if (permissionRequestState is PermissionRequestState.Requesting) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    // The rationale dialog is driven only by view-model state. Confirming or dismissing it is
    // reported back, and the view model picks the next state.
    val showRationale = permissionRequestState is PermissionRequestState.ShowRationale

    LocationPermissionRationaleDialog(
        showDialog = showRationale,
        onConfirm = { viewModel.onLocationPermissionRationaleConfirmed() },
        onDismiss = { viewModel.onLocationPermissionRationaleDismissed() }
    )

    // The edit target is cleared to null before navigating, so the edit screen opens empty for a
    // new profile. The flag is then reset so this effect does not navigate a second time.
    LaunchedEffect(needCreateProfile) {
        if (needCreateProfile) {
            viewModel.updateEditProfile(null)
            navController.navigate(Screen.EditProfile.route)
            viewModel.updateNeedCreateProfileState(false)
        }
    }

    // Keyed on both values, so a refresh runs when the flag rises or when the selection changes
    // while the flag is set. A delegated property cannot be smart-cast, which is why
    // selectedProfile is read again with !! after the null check.
    LaunchedEffect(needUpdateProfile, selectedProfile) {
        if (selectedProfile != null && needUpdateProfile) {
            chartViewModel.onRefresh(selectedProfile!!.id)
            viewModel.updateNeedUpdateProfileState(false)
        }
    }

    // The scaffold's top-bar actions open the share dialog or navigate to the answer book. Content
    // is a Box, so the detail overlay can be drawn above the main column.
    AppScaffold(
        modifier = modifier,
        title = stringResource(R.string.astrolabe_title),
        showBack = showBackButton,
        actions = {
            // 分享按钮
            IconButton(
                onClick = { showShareDialog = true }
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_share_2),
                    contentDescription = "分享",
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified
                )
            }
            // 答案之书按钮
            IconButton(
                onClick = {
                    navController.navigate(Screen.AnswerBook.route)
                }
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_answer_book),
                    contentDescription = "答案之书",
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified
                )
            }
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The main column, from top to bottom: the profile row, a 1dp divider whose
                // position feeds profileCardBottom, the tab bar, and then the chart area, which
                // fills the rest.
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Spacer(modifier = Modifier.height(0.dp))

                    // 档案选择
                    ProfileContent(
                        profiles = profileList,
                        profile = selectedProfile,
                        isExpanded = isDetailExpanded,
                        onToggleDetail = { isDetailExpanded = !isDetailExpanded },
                        onSwitchProfile = { navController.navigate(Screen.SwitchProfile.route) }
                    )

                    // 分隔线
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                            .padding(horizontal = 16.dp)
                            .height(1.dp)
                            .background(Color(0xFFE0E0E0))
                            .onGloballyPositioned { coordinates ->
                                profileCardBottom = coordinates.boundsInParent().bottom
                            }
                    )

                    // 星盘类型Tab
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the tab bar take all the row width left after the
                            // horizontal padding.
                            HorizontalTabBar(
                                modifier = Modifier.weight(1f),
                                tabs = tabs,
                                selectedIndex = selectedTab,
                                onTabSelected = { selectedTab = it },
                            )
                        }
                    }

                    // 标签内容
                    AstrolabeTabContent(
                        selectedTab = selectedTab,
                        modifier = Modifier,
                        viewModel = viewModel,
                        chartViewModel = chartViewModel
                    )
                }

                // 详情下拉浮层（覆盖整个内容，弹窗背景半透明）
                AnimatedVisibility(
                    visible = isDetailExpanded,
                    modifier = Modifier.fillMaxSize(),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The overlay fills the whole Box but starts with a spacer of spacerHeight.
                    // This leaves the profile row and divider above it uncovered while the rest is
                    // dimmed.
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // When profileCardBottom is still 0 this spacer is 0.dp, and the overlay
                        // starts at the top of the Box.
                        Spacer(modifier = Modifier.height(spacerHeight))
                        // The backdrop takes the remaining height at 55% black, and tapping it
                        // closes the overlay. The white card inside has its own empty click
                        // handler, so taps on the card are consumed there and do not reach the
                        // backdrop's close handler.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .background(Color.Black.copy(alpha = 0.55f))
                                .onClickNoRipple { isDetailExpanded = false }
                        ) {
                            // 详情下拉内容（固定在上方）
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 0.dp,
                                            topEnd = 0.dp,
                                            bottomStart = 16.dp,
                                            bottomEnd = 16.dp
                                        )
                                    )
                                    .background(Color.White)
                                    .onClickNoRipple { /* 阻止背景点击穿透 */ }
                                    .padding(horizontal = 16.dp)
                            ) {
                                // Uses the same fallback as ProfileContent, the selected profile
                                // or else the first in the list, so the overlay describes the
                                // profile shown in the row. The edit action passes that same
                                // profile to the view model before navigating.
                                DetailDropdown(
                                    data = selectedProfile ?: profileList?.firstOrNull(),
                                    modifier = Modifier.fillMaxWidth(),
                                    onEditClick = {
                                        viewModel.updateEditProfile(selectedProfile ?: profileList?.firstOrNull())
                                        navController.navigate(Screen.EditProfile.createRoute())
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    )

    // 筛选对话框
    AstrolabeFilterDialog(
        isOpen = showFilterDialog,
        tabs = tabs,
        selectedTab = selectedTab,
        onDismiss = { showFilterDialog = false },
        onTabSelected = { selectedTab = it }
    )

    // 分享对话框
    ShareDialog(
        visible = showShareDialog,
        onDismiss = { showShareDialog = false },
        onShare = { platform ->
            showShareDialog = false
            chartViewModel.doShare(
                context as Activity,
                platform = platform
            )
        }
    )
}

/**
 * 档案选择内容组件
 */
@Composable
fun ProfileContent(
    profiles: List<ProfileListData>?,
    profile: ProfileListData?,
    isExpanded: Boolean,
    onToggleDetail: () -> Unit,
    onSwitchProfile: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When nothing is selected, the first profile is shown, and an empty or null list falls
    // through to the placeholder text. DetailDropdown receives the same fallback from the
    // caller.
    val selectedProfile = profile ?: profiles?.firstOrNull()
    // On the left are the name and birth info; the weighted spacer pushes the switch and detail
    // actions to the right edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧：档案选择信息
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 档案名
            Text(
                text = selectedProfile?.nickname ?: stringResource(R.string.astrolabe_no_profile),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    color = black_3
                )
            )
            // 星座和出生日期
            val zodiac = AstrolabeConfigUtils.getConstellationFromDate(selectedProfile?.birthday)
            // The birth date is needed for this subtitle. A zodiac without a date shows nothing,
            // and a date without a zodiac shows alone.
            val birthDate = AstrolabeConfigUtils.formatDateToYyyyMmDd(selectedProfile?.birthday)
            if (zodiac != null && birthDate != null) {
                Text(
                    text = "$zodiac $birthDate",
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        color = gray_9
                    )
                )
            } else if (birthDate != null) {
                Text(
                    text = birthDate,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        color = gray_9
                    )
                )
            }
        }

        // Takes all free width between the two groups, so the actions stay right-aligned whatever
        // the name length.
        Spacer(modifier = Modifier.weight(1f))

        // 右侧：操作按钮
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 切换按钮
            Row(
                modifier = Modifier.clickable { onSwitchProfile() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.SwapHoriz,
                    contentDescription = stringResource(R.string.astrolabe_switch),
                    modifier = Modifier.size(16.dp),
                    tint = gray_6
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.astrolabe_switch),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        color = gray_6
                    )
                )
            }

            // 详情按钮
            Row(
                modifier = Modifier.clickable { onToggleDetail() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.astrolabe_detail),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        color = gray_6
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The arrow turns 180 degrees while the overlay is open, so it reflects
                // isExpanded.
                Icon(
                    painter = painterResource(R.mipmap.ic_arrow_down),
                    contentDescription = stringResource(R.string.astrolabe_detail),
                    modifier = Modifier
                        .size(12.dp)
                        .rotate(if (isExpanded) 180f else 0f),
                    tint = gray_6
                )
            }
        }
    }
}

/**
 * 详情下拉浮层内容
 */
@Composable
fun DetailDropdown(
    data: ProfileListData?,
    modifier: Modifier = Modifier,
    onEditClick: () -> Unit
) {
    val context = LocalContext.current
    val navController = LocalNavController.current

    // The row has a fixed 108dp height, which holds the name and three single-line detail texts.
    // Longer values are cut with an ellipsis rather than growing the overlay.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(108.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // A blank nickname falls back to the placeholder here, while ProfileContent checks only
        // for null.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 20.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // 档案名
            Text(
                text = data?.nickname?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.astrolabe_no_profile),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600,
                    color = black_3
                )
            )

            // Each of the three lines is built by a helper that returns either a labeled value or
            // a "none" text, so every line always shows something.
            Text(
                text = buildBirthDateLine(context, data),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    color = gray_6,
                    lineHeight = 20.sp
                )
            )

            Text(
                text = buildBirthPlaceLine(context, data),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    color = gray_6,
                    lineHeight = 20.sp
                )
            )

            Text(
                text = buildCoordinateLine(context, data),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    color = gray_6,
                    lineHeight = 20.sp
                )
            )
        }

        // 编辑按钮
        IconButton(
            onClick = onEditClick
        ) {
            Icon(
                painter = painterResource(R.mipmap.ic_edit_2),
                contentDescription = "编辑",
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Combines the formatted birthday and time zone after the birth-date label. Example: birthday
 * "1990-05-01 08:30:00" and time zone "8" give label + "1990-05-01 08:30" + " " + east text + "8"
 * + zone text.
 */
private fun buildBirthDateLine(context: Context, profile: ProfileListData?): String {
    val birthDate = formatBirthdayToMinute(profile?.birthday)
    val timeZone = formatTimeZoneDisplay(context, profile?.timeZone)
    return when {
        birthDate != null && timeZone != null -> {
            buildString {
                append(context.getString(R.string.astrolabe_birth_date))
                append(birthDate)
                append(" ")
                append(timeZone)
            }
        }

        // With only one part present, that part follows the label directly, with no separating
        // space.
        birthDate != null -> context.getString(R.string.astrolabe_birth_date) + birthDate
        timeZone != null -> context.getString(R.string.astrolabe_birth_date) + timeZone
        else -> context.getString(R.string.astrolabe_birth_date_none)
    }
}

/**
 * formatBirthPlaceDisplay returns null for blank or empty input, so both cases fall through to the
 * "none" text.
 */
private fun buildBirthPlaceLine(context: Context, profile: ProfileListData?): String {
    val place = formatBirthPlaceDisplay(context, profile?.birthPlaceStr)
    return if (!place.isNullOrBlank()) {
        context.getString(R.string.astrolabe_birth_place) + place
    } else {
        context.getString(R.string.astrolabe_birth_place_none)
    }
}

/**
 * Longitude comes first, then latitude. The values are shown as stored, with no numeric check or
 * rounding.
 */
private fun buildCoordinateLine(context: Context, profile: ProfileListData?): String {
    val coordinate = formatCoordinateValues(
        longitude = profile?.longitude,
        latitude = profile?.latitude
    )
    return if (!coordinate.isNullOrBlank()) {
        context.getString(R.string.astrolabe_coordinate) + coordinate
    } else {
        context.getString(R.string.astrolabe_coordinate_none)
    }
}

/**
 * Tries several input layouts and normalizes any match to "yyyy-MM-dd HH:mm". For example,
 * "1990-05-01T08:30:00" becomes "1990-05-01 08:30", and a bare "1990-05-01" becomes "1990-05-01
 * 00:00".
 */
private fun formatBirthdayToMinute(birthday: String?): String? {
    if (birthday.isNullOrBlank()) {
        return null
    }

    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    // Order matters: DateFormat.parse(String) does not need to consume the whole text, so the
    // date-only pattern would accept a full timestamp and drop its time. Longer patterns are
    // therefore tried first. A seconds pattern fails on text that has no seconds, and the next
    // pattern is tried.
    val parsers = listOf(
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()),
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    )

    // The first pattern that parses wins, and the others are skipped through the non-local return.
    // A ParseException from one pattern only moves the loop on.
    parsers.forEach { parser ->
        try {
            val date = parser.parse(birthday)
            if (date != null) {
                return formatter.format(date)
            }
        } catch (e: Exception) {
            // 解析失败时尝试下一个格式
        }
    }

    // When no pattern parses, the first 16 characters are kept, which is the length of "yyyy-MM-dd
    // HH:mm". For example, text of that length in another layout keeps its first 16. Anything shorter than
    // 16 characters yields null, and the line falls back to the time zone or the "none" text.
    return if (birthday.length >= 16) birthday.substring(0, 16) else null
}

/**
 * Converts a numeric offset string to a direction word, a trimmed magnitude and a zone suffix.
 * Examples: "8" gives east text + "8" + zone text, "-5.5" gives west text + "5.5" + zone text, and
 * "0" counts as east. Non-numeric text returns null.
 */
private fun formatTimeZoneDisplay(context: Context, timeZone: String?): String? {
    if (timeZone.isNullOrBlank()) {
        return null
    }

    val numericZone = timeZone.toFloatOrNull() ?: return null
    val direction = if (numericZone >= 0) {
        context.getString(R.string.astrolabe_timezone_east)
    } else {
        context.getString(R.string.astrolabe_timezone_west)
    }

    val absValue = kotlin.math.abs(numericZone)
    // Whole offsets drop the decimal part, so 8.0 shows as "8". Fractional ones keep their digits
    // with trailing zeros and any dangling point trimmed.
    val zoneText = if (absValue % 1f == 0f) {
        absValue.toInt().toString()
    } else {
        absValue.toString().trimEnd('0').trimEnd('.')
    }

    return direction + zoneText + context.getString(R.string.astrolabe_timezone_zone)
}

/**
 * Splits a place string into parts, strips a known administrative suffix from each part, and
 * rejoins the parts with a full-width comma. Suffix words come from string resources, so they
 * follow the app's locale resources.
 */
private fun formatBirthPlaceDisplay(context: Context, birthPlaceStr: String?): String? {
    if (birthPlaceStr.isNullOrBlank()) {
        return null
    }

    val regionStops = listOf(
        context.getString(R.string.astrolabe_province),
        context.getString(R.string.astrolabe_city),
        context.getString(R.string.astrolabe_district),
        context.getString(R.string.astrolabe_county),
        context.getString(R.string.astrolabe_autonomous_prefecture),
        context.getString(R.string.astrolabe_autonomous_region),
        context.getString(R.string.astrolabe_special_region)
    )

    // Full-width and ASCII commas are both turned into "/", so "/", "," and "，" all act as
    // separators before the split.
    val normalized = birthPlaceStr
        .replace("，", "/")
        .replace(",", "/")

    val parts = normalized.split("/")
        .map { it.trim() }
        .filter { it.isNotEmpty() }

    // Input made only of separators and spaces, such as ",/,", leaves no parts and returns null.
    if (parts.isEmpty()) {
        return null
    }

    return parts.map { part ->
        var result = part
        // The suffixes are checked in list order, and each can be removed once, so a part ending
        // in two listed suffixes can lose both. The length check keeps a part that is exactly a
        // suffix word, instead of reducing it to an empty string.
        regionStops.forEach { stop ->
            if (result.length > stop.length && result.endsWith(stop)) {
                result = result.dropLast(stop.length)
            }
        }
        result
    }.joinToString("，")
}

/**
 * Blank values count as missing. With one side missing, only the other is returned; for example,
 * longitude "116.4" with no latitude gives "116.4". With both missing the result is null.
 */
private fun formatCoordinateValues(longitude: String?, latitude: String?): String? {
    val lon = longitude?.takeIf { it.isNotBlank() }
    val lat = latitude?.takeIf { it.isNotBlank() }

    return if (lon != null || lat != null) {
        listOfNotNull(lon, lat).joinToString(" ")
    } else {
        null
    }
}

/**
 * 我的运势按钮
 */
@Composable
fun MyFortuneButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Only the left corners are rounded and there is no end padding, so the pill sits flush
    // against the right edge it is aligned to. Because clickable comes after the paddings, only
    // the area inside them responds to taps.
    Row(
        modifier = modifier
            .background(
                color = Color(0xFFE93A36),
                shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 0.dp,
                    bottomStart = 20.dp,
                    bottomEnd = 0.dp
                )
            )
            .padding(start = 10.dp)
            .padding(vertical = 4.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.astrolabe_my_fortune),
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                color = Color.White
            )
        )
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White
        )
    }
}

/**
 * 标签内容区域 - 显示星盘图表
 */
@Composable
fun AstrolabeTabContent(
    selectedTab: Int,
    modifier: Modifier = Modifier,
    viewModel: AstrolabeViewModel,
    chartViewModel: AstrolabeChartViewModel
) {
    val navController = LocalNavController.current
    
    // The Box draws the fortune button over the chart's top-right corner. The chart receives the
    // same view-model instances as the outer screen, so profile selection and refreshes reach it
    // directly.
    Box(modifier = modifier.fillMaxSize()) {
        // 星盘图表显示
        AstrolabeChartScreen(
            modifier = Modifier.fillMaxSize(),
            chartType = ChartType.fromOrdinal(selectedTab),
            viewModel = viewModel,
            chartViewModel = chartViewModel
        )
        
        // 我的运势按钮 - 固定在右上角
        MyFortuneButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 8.dp),
            onClick = {
                navController.navigate(Screen.MyFortune.route)
            }
        )
    }
}
