/*
 * Renders the profile picker. It reads the profile list and the current profile from
 * AstrolabeViewModel, filters them by a typed keyword, and sorts and groups them under pinyin or
 * Latin initials, showing each group as a rounded card of rows. Selection lives in local
 * remembered state: one id in SINGLE mode and up to two ids in DOUBLE mode. That state is mirrored
 * into the bottom bar, whose confirm passes the first selected profile to the view model and pops
 * the screen. Row edit and the bottom new button pass a profile or null to the view model before
 * opening the edit route, and delete goes through a confirm dialog that reloads the list when the
 * view model reports completion. A returning screen can set a refresh_profiles flag on this
 * entry's saved state to trigger a reload.
 */
package com.lc.lc_484.ui.page.astrolabe.profile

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import com.github.promeg.pinyinhelper.Pinyin
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.astrolabe.ProfileListData
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CancelButton
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.CustomCircularCheckbox
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.SearchBar
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.ui.theme.White
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel

/**
 * 功能：切主档（选择用户档案）页面
 *
 * @param mode 选择模式：SINGLE=单选，DOUBLE=双选
 * @param viewModel 星盘ViewModel
 */
@Composable
fun SwitchProfileScreen(
    modifier: Modifier = Modifier,
    mode: SelectionMode = SelectionMode.SINGLE,
    viewModel: AstrolabeViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current

    // A null list from the view model is treated as empty further down, so the counts and groups
    // render as zero rather than failing.
    val profileListState by viewModel.profileListData.collectAsState()

    val currentProfile by viewModel.selectedProfile.collectAsState()

    LaunchedEffect(Unit) {
    }

    val onBackClick = {
        navController.popBackStack()
    }

    // Only the first entry, in profile-list order, reaches selectProfile in either mode. first()
    // throws on an empty list, so callers must pass a non-empty one, as the onConfirm guard below
    // does.
    val onConfirmSelection: (List<ProfileListData>) -> Unit = { selectedList ->
        viewModel.selectProfile(selectedList.first())
        navController.popBackStack()
    }

    // Reloads through the view model; the new list arrives via profileListData, which recomputes
    // the sorted groups and the selected list.
    val onRefresh: () -> Unit = {
        viewModel.loadProfileList()
    }

    // Observing the back stack entry restarts the effect below whenever navigation changes the
    // current entry, for example on return from the edit route.
    val backStackEntry by navController.currentBackStackEntryAsState()
    LaunchedEffect(backStackEntry) {
        // Consumes the refresh_profiles flag once. A true value reloads the list, and the key is
        // removed whatever its value, so the same flag cannot trigger a second reload on a later
        // entry change.
        backStackEntry?.savedStateHandle?.get<Boolean>("refresh_profiles")?.let { refresh ->
            if (refresh) onRefresh()
            backStackEntry?.savedStateHandle?.remove<Boolean>("refresh_profiles")
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        var keyword by remember { mutableStateOf("") }
        // Seeded once from the view model's selected profile; the remember has no key, so later
        // changes to that profile do not reset the local check mark.
        var selectedSingleId by remember { mutableStateOf<String?>(currentProfile?.id) }
        // Holds at most two ids in DOUBLE mode. A linked set keeps insertion order, but
        // selectedList below follows profile-list order instead.
        var selectedIds by remember { mutableStateOf<Set<String>>(linkedSetOf()) }
        val profileList: List<ProfileListData> = profileListState ?: emptyList()
        // Shown in the sync status text next to the total profile count.
        val usedCount = remember { mutableIntStateOf(0) }
        var showDeleteConfirm by remember { mutableStateOf(false) }
        // Remembers which profile the delete dialog refers to; it is not cleared on dismiss, and
        // the next remove tap overwrites it.
        var pendingDelete by remember { mutableStateOf<ProfileListData?>(null) }

        // Recomputed only when the keyword or the list changes. A blank keyword keeps every
        // profile; otherwise the nickname must contain the keyword ignoring case, and a null
        // nickname counts as empty.
        val sectionItems = remember(keyword, profileList) {
            val filteredProfileList = if (keyword.isBlank()) profileList else profileList.filter { it.nickname.orEmpty().contains(keyword, ignoreCase = true) }
            filteredProfileList
                .sortedWith(compareBy {
                    // The sort key is one character: the pinyin initial when the first character
                    // lies in the CJK range U+4E00 to U+9FA5, the uppercase letter for other
                    // letters, and '~' otherwise. Since '~' (0x7E) is above 'Z' (0x5A), "张三" (key
                    // 'Z'), "amy" (key 'A') and "123" (key '~') sort as amy, 张三, 123. sortedWith
                    // is stable, so equal keys keep list order.
                    val first = it.nickname.orEmpty().firstOrNull()
                    if (first != null && first.toString().matches(Regex("[\\u4e00-\\u9fa5]"))) {
                        // 汉字：尝试取拼音首字母；失败则归为 Z
                        Pinyin.toPinyin(first).firstOrNull()?.uppercaseChar() ?: 'Z'
                    } else if (first != null && first.isLetter()) {
                        first.uppercaseChar()
                    } else {
                        '~' // 空名字、数字/符号：排在字母后
                    }
                })
        }

        // Groups the sorted items by the same kind of initial, but '#' stands for non-letter
        // starts; groupBy keeps the sorted order inside each group. The sorted map puts '#' last
        // and orders other keys by char code, so keys '#', 'B', 'A' come out as A, B, #.
        val grouped = remember(sectionItems) {
            sectionItems.groupBy {
                val first = it.nickname.orEmpty().firstOrNull()
                if (first != null && first.toString().matches(Regex("[\\u4e00-\\u9fa5]"))) {
                    // A failed pinyin lookup gives '#' here but 'Z' in the sort key above, so such
                    // a name sorts among the Z names yet is shown under #.
                    Pinyin.toPinyin(first).firstOrNull()?.uppercaseChar() ?: '#'
                } else if (first != null && first.isLetter()) {
                    first.uppercaseChar()
                } else {
                    '#'
                }
            }
                .toSortedMap(
                    compareBy<Char> { if (it == '#') 1 else 0 }
                        .thenComparator { a, b -> if (a == '#' && b == '#') 0 else a.compareTo(b) }
                )
        }

        // Rebuilt from the current list, so the ids of profiles that vanish after a refresh or
        // delete drop out of the bottom bar. Its order follows the profile list, not click order.
        val selectedList = remember(selectedSingleId, selectedIds, profileList) {
            when (mode) {
                SelectionMode.SINGLE -> profileList.filter { it.id == selectedSingleId }
                SelectionMode.DOUBLE -> profileList.filter { selectedIds.contains(it.id) }
            }
        }

        AppScaffold(
            modifier = Modifier.fillMaxSize(),
            title = stringResource(R.string.title_switch_profile),
            showBack = true
        ) { _ ->
            // 外层不滚动，列表用 weight 占满中间剩余空间
            Column(modifier = Modifier.fillMaxSize()) {
                // 1. 搜索框
                // 如果小说不显示，不显示入口
                if (collectShouldShowNovel()) {
                    // Typing updates keyword, which refilters the groups, while tapping the bar
                    // opens the search route. The bar appears only when collectShouldShowNovel()
                    // is true; otherwise keyword stays empty and the full list shows.
                    SearchBar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        hint = stringResource(R.string.hint_search_profile),
                        onClick = {
                            navController.navigate(Screen.Search.route)
                        },
                        onValueChange = { text ->
                            keyword = text
                        }
                    )
                }

                // 2. 同步状态 + 刷新按钮
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Formats the total number of loaded profiles and usedCount into the sync
                    // status string.
                    Text(
                        text = stringResource(R.string.profile_sync_status, profileList.size, usedCount.intValue),
                        style = TextStyle(
                            color = Gray_9,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.W400
                        )
                    )
                    // Uses the same reload path as the saved-state flag and the delete callback.
                    IconButton(onClick = { onRefresh() }, modifier = Modifier.size(24.dp)) {
                        ComposableSingletonsSwitchProfileScreen.refreshIcon()
                    }
                }
                // 3. 分组列表（滚动，占满中间）
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // Each initial yields two lazy items: a header and one card holding all of its
                    // rows. Keys built from the initial are unique because the map has one entry
                    // per initial. Rows inside a card are composed together, not lazily.
                    grouped.forEach { (letter, items) ->
                        item(key = "header_$letter") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
                            ) {
                                Text(
                                    text = letter.toString(),
                                    style = TextStyle(
                                        color = Gray_9,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W500
                                    )
                                )
                            }
                        }
                        item(key = "group_$letter") {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .background(Color.White, RoundedCornerShape(12.dp))
                            ) {
                                items.forEachIndexed { index, item ->
                                    val checked = when (mode) {
                                        SelectionMode.SINGLE -> selectedSingleId == item.id
                                        SelectionMode.DOUBLE -> selectedIds.contains(item.id)
                                    }
                                    // Rows whose profile has a null id ignore taps, since the
                                    // click handler returns before touching the selection. Edit
                                    // passes the row's profile to the view model before opening
                                    // the edit route; remove only opens the confirm dialog.
                                    ProfileListItem(
                                        data = item,
                                        checked = checked,
                                        mode = mode,
                                        onClick = {
                                            val id = item.id ?: return@ProfileListItem
                                            when (mode) {
                                                SelectionMode.SINGLE -> {
                                                    // Tapping the checked row again sets the id to an
                                                    // empty string, which unchecks it. Tapping another
                                                    // row replaces the id.
                                                    selectedSingleId = if (selectedSingleId == id) "" else id
                                                }
                                                SelectionMode.DOUBLE -> {
                                                    // A fresh set is assigned each time so Compose sees
                                                    // the state change. Tapping a held id removes it and
                                                    // frees a slot; with two ids held, tapping a third
                                                    // shows a toast and leaves the contents unchanged.
                                                    val newSet = selectedIds.toMutableSet()
                                                    if (newSet.contains(id)) {
                                                        newSet.remove(id)
                                                    } else {
                                                        if (newSet.size >= 2) {
                                                            ToastUtils.showToast(context, R.string.toast_max_profiles_selected)
                                                        } else {
                                                            newSet.add(id)
                                                        }
                                                    }
                                                    selectedIds = newSet
                                                }
                                            }
                                        },
                                        onEdit = {
                                            viewModel.updateEditProfile(item)
                                            navController.navigate(Screen.EditProfile.createRoute())
                                        },
                                        onRemove = {
                                            pendingDelete = item
                                            showDeleteConfirm = true
                                        },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    // Dividers go only between rows, so a card of n rows has n - 1
                                    // dividers and a single-row card has none.
                                    if (index < items.size - 1) {
                                        HorizontalDivider(
                                            modifier = Modifier.padding(horizontal = 16.dp),
                                            thickness = 0.5.dp,
                                            color = Color(0xFFF0F0F0)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // 列表底部留白
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }

                // 底部：已选栏与按钮栏固定在 Column 底部
                SelectionBottomBar(
                    list = selectedList,
                    onSelect = { item ->
                        // 取消选择
                        when (mode) {
                            // In single mode this does not look at the tapped item; it blanks the
                            // one stored id.
                            SelectionMode.SINGLE -> selectedSingleId = ""
                            SelectionMode.DOUBLE -> {
                                // A tag whose profile has a null id is not removed here; a
                                // non-null id is removed from a copied set, as in the row click.
                                val id = item.id
                                if (id != null) {
                                    val newSet = selectedIds.toMutableSet()
                                    newSet.remove(id)
                                    selectedIds = newSet
                                }
                            }
                        }
                    },
                    onCancel = {
                        viewModel.updateEditProfile(null)
                        navController.navigate(Screen.EditProfile.createRoute())
                    },
                    onConfirm = {
                        if (selectedList.isNotEmpty()) {
                            // The non-empty check mirrors the confirm button's enabled state, so
                            // first() inside onConfirmSelection has an entry to take.
                            onConfirmSelection(selectedList)
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        // 删除确认：确定后删除 pendingDelete 并刷新列表；取消则保留档案
        SimpleCenterDialog(visible = showDeleteConfirm, onDismiss = { showDeleteConfirm = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.dialog_title_tip), style = TextStyle(color = Black_3, fontSize = 18.sp, fontWeight = FontWeight.W500))
                Spacer(modifier = Modifier.height(24.dp))
                // The message joins the delete label and the pending nickname; with no pending
                // profile it shows the label followed by a space.
                Text(text = stringResource(R.string.action_delete) + " " + pendingDelete?.nickname.orEmpty(), style = TextStyle(color = Black_3, fontSize = 14.sp))
                Spacer(modifier = Modifier.height(36.dp))
                // Confirm closes the dialog first, then deletes only when the pending profile has
                // an id. The list reloads through the view model's completion callback, not
                // straight away.
                DialogButtonGroup(
                    onCancel = { showDeleteConfirm = false },
                    onConfirm = {
                        showDeleteConfirm = false
                        pendingDelete?.id?.let { id -> viewModel.deleteProfiles(listOf(id)) { onRefresh() } }
                    }
                )
            }
        }
    }
}

/**
 * 功能：档案列表项
 */
@Composable
private fun ProfileListItem(
    data: ProfileListData,
    checked: Boolean,
    mode: SelectionMode,
    onClick: () -> Unit,
    onEdit: (() -> Unit)? = null,
    onRemove: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The whole row and the checkbox both call the same onClick, so the caller's toggle rules
    // apply wherever the row is tapped.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧圆形选择框
        CustomCircularCheckbox(
            checked = checked,
            onCheckedChange = { onClick() }
        )
        Spacer(modifier = Modifier.width(16.dp))
        // 中间信息区
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.weight(1f)
        ) {
            // 昵称
            Text(
                text = data.nickname ?: "",
                style = TextStyle(
                    color = Black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            )
            // 关系、生日、出生地
            val relation = relationLabel(data.own ?: "99")
            // Each part of the detail line falls back separately: own defaults to "99" before
            // relationLabel, a null birthday becomes the unknown-birthday text, and the place
            // prefers birthPlaceStr, then birthplace, then the unknown-place text.
            val birthDate = data.birthday ?: stringResource(R.string.desc_unknown_birthday)
            val birthPlace = data.birthPlaceStr ?: data.birthplace ?: stringResource(R.string.desc_unknown_place)
            Text(
                text = "$relation | $birthDate | $birthPlace",
                style = TextStyle(
                    color = Gray_9,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W400
                )
            )
        }
        // 右侧按钮区
        if (onEdit != null) {
            // The edit and delete buttons are left out when their callbacks are null; the screen
            // above supplies both.
            Spacer(modifier = Modifier.width(8.dp))
            IconButton(onClick = onEdit) {
                ComposableSingletonsSwitchProfileScreen.editIcon()
            }
        }
        if (onRemove != null) {
            IconButton(onClick = onRemove) {
                ComposableSingletonsSwitchProfileScreen.deleteIcon()
            }
        }
    }
}
/**
 * 功能：已选栏 + 底部按钮栏
 */
@Composable
private fun SelectionBottomBar(
    list: List<ProfileListData>,
    onSelect: (ProfileListData) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Stacks the selected-tags area above the button row. The tag area switches between a
    // none-selected line and a count with tags.
    Column(
        modifier = modifier
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        if (list.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.desc_selected_count, list.size), style = TextStyle(
                    color = Black_3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                ))
                Spacer(modifier = Modifier.width(4.dp))
                // 已选择圆角矩形标签
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Exactly one selection shows a single tag. Any other non-empty size shows
                    // tags for the first two entries only, via take(2), so a longer list shows its
                    // full count but only two tags.
                    if (1 == list.size) {
                        // 单个标签
                        Box(
                            modifier = Modifier
                                .background(Red_E93A36, RoundedCornerShape(16.dp))
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            Row (
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = list[0].nickname ?: "",
                                    style = TextStyle(
                                        color = White,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W400
                                    )
                                )
                                // The 8 dp close icon passes this profile to onSelect; in single
                                // mode the caller clears the selection whatever item is passed.
                                Image(
                                    painter = painterResource(R.mipmap.ic_close),
                                    contentDescription = stringResource(R.string.desc_delete_icon),
                                    modifier = Modifier
                                        .size(8.dp)
                                        .clickable { onSelect(list[0]) },
                                    contentScale = ContentScale.Fit,
                                    colorFilter = ColorFilter.tint(White)
                                )
                            }
                        }
                    } else {
                        // 两个标签
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            list.take(2).forEach { item ->
                                Box(
                                    modifier = Modifier
                                        .background(Red_E93A36, RoundedCornerShape(16.dp))
                                        .padding(horizontal = 12.dp, vertical = 6.dp)
                                ) {
                                    Row (
                                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = item.nickname ?: "",
                                            style = TextStyle(
                                                color = White,
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.W400
                                            )
                                        )
                                        Image(
                                            painter = painterResource(R.mipmap.ic_close),
                                            contentDescription = stringResource(R.string.desc_delete_icon),
                                            modifier = Modifier
                                                .size(8.dp)
                                                .clickable { onSelect(item) },
                                            contentScale = ContentScale.Fit,
                                            colorFilter = ColorFilter.tint(White)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
        } else {
            Text(text = stringResource(R.string.desc_selected_none), style = TextStyle(color = Gray_6, fontSize = 14.sp, fontWeight = FontWeight.W400))
            Spacer(modifier = Modifier.height(12.dp))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Labelled with the new action but wired to onCancel, which the screen uses to open
            // the edit route with no profile.
            CancelButton(
                text = stringResource(R.string.action_new),
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                onClick = onCancel
            )
            // Disabled while nothing is selected, matching the non-empty check in the screen's
            // onConfirm.
            ConfirmButton(
                text = stringResource(R.string.action_confirm_selection),
                enabled = list.isNotEmpty(),
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                onClick = onConfirm
            )
        }
    }
}
