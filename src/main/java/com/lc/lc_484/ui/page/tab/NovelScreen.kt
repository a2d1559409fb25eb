/*
 * Shows a two-pane tag browser, with a vertical tab bar of group names on the left and a scrolling
 * list of tag groups on the right. Group names are the keys of the view model's tagListMap. The
 * same index addresses a tab and a group item in the LazyColumn, so the panes stay in step both
 * ways: tapping a tab scrolls the list, and scrolling the list moves the selected tab. Tapping a
 * tag stores its whole group in the view model, then navigates to a detail route built from that
 * tag's name and id.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.TagModel
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.MenuTitleComponent
import com.lc.lc_484.ui.component.SearchBar
import com.lc.lc_484.ui.component.SingleTagComponent
import com.lc.lc_484.ui.component.VerticalTabBar
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.White_f5
import com.lc.lc_484.viewmodel.NovelViewModel
import kotlinx.coroutines.launch

@Composable
fun NovelScreen(
    modifier: Modifier = Modifier,
    model: NovelViewModel = hiltViewModel()
) {
    val controller = localNavController.current
    // Shared by both panes. It indexes into list, and that equals the right LazyColumn item index
    // because each key yields exactly one item ahead of the footer.
    var leftSelectedIndex by remember { mutableIntStateOf(0) }
    val tagListMap by model.tagListMap.collectAsStateWithLifecycle()
    // Tabs and groups both read this one list in the map's key order, so index i names the same
    // group on both sides.
    val list = tagListMap.keys.toList()
    val rightListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { model.onInit() }
    LaunchedEffect(rightListState) {
        // Emits whenever the top visible item changes. Example: with 8 groups and short last
        // groups, tapping tab 7 may only bring group 5 to the top; canScrollForward is then false
        // and 7 > 5, so the emission is ignored and tab 7 stays selected.
        snapshotFlow { rightListState.firstVisibleItemIndex }
            .collect { visibleIndex ->
                // At the end of the list a tapped tab beyond the first visible group stays selected.
                if (!rightListState.canScrollForward && leftSelectedIndex > visibleIndex) return@collect
                // Scrolling so group 3 is at the top writes 3 here; an unchanged index writes
                // nothing.
                if (leftSelectedIndex != visibleIndex) {
                    leftSelectedIndex = visibleIndex
                }
            }
    }

    AppScaffold(
        modifier = modifier,
        titleContent = {
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .height(44.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.novel_title),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp),
                )

                Spacer(modifier = Modifier.width(16.dp))
                // Takes all width left after the title and spacer, and only opens the search
                // route.
                SearchBar(
                    modifier = Modifier.weight(1f),
                    onClick = { controller.navigate(Screen.Search.route) }
                )
            }
        }
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // A tap sets the index first and then scrolls, and the scroll's own change of the
            // first visible item comes back through the collector above.
            VerticalTabBar(
                tabs = list.map { it },
                selectedTabIndex = leftSelectedIndex,
                onTabChange = { index ->
                    leftSelectedIndex = index
                    scope.launch {
                        // scrollToItem is a suspend call, hence the coroutine; it jumps without
                        // animation, and group i sits at item i.
                        rightListState.scrollToItem(index)
                    }
                }
            )

            RightSubTagList(
                list = list,
                map = tagListMap,
                listState = rightListState,
                selectedIndex = leftSelectedIndex,
                onSubCategorySelected = { subItem, tagList ->
                    model.setCurrentTagList(tagList)
                    controller.navigate(Screen.NovelTagDetailList.createRoute(subItem.tagName ?: "", subItem.id?:""))
                },
                onSelectedIndex = {

                })
        }
    }
}

/**
 * 右侧分类列表：标签分组
 * 子项超过 15 个时可折叠
 */
@Composable
private fun RightSubTagList(
    list: List<String>,
    map: Map<String, List<TagModel>>,
    selectedIndex: Int,
    listState: LazyListState,
    onSubCategorySelected: (TagModel, List<TagModel>) -> Unit,
    onSelectedIndex: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered per group index, and a missing entry means collapsed. State follows the position
    // rather than the group name, so it stays with an index if the keys reorder.
    val expandedStates = remember { mutableStateMapOf<Int, Boolean>() }

    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .padding(horizontal = 16.dp)
    )
    {
        // No item keys are given, so items are identified by position, which matches how the tab
        // index maps to the list.
        itemsIndexed(list) { index, key ->
            val tagList = map[key] ?: emptyList()
            // Example: 16 tags make 6 rows of 3. Collapsed shows 5 rows (15 tags), and expanding
            // reveals the 16th. With exactly 15 tags there is no toggle.
            val needExpand= tagList.size> 15
            val isExpanded = expandedStates[index] == true
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,

            ) {

                // With no toggle, the right text is empty and taps on the title do nothing.
                MenuTitleComponent(
                    title = list[index],
                    rightText = if (needExpand) stringResource(if (isExpanded) R.string.action_collapse else R.string.action_expand) else "",
                    onClick = { if (needExpand) expandedStates[index] = !isExpanded }
                )

                if (tagList.isNotEmpty()) {
                    // Rows of 3, where the last row may hold 1 or 2 tags.
                    val rows = tagList.chunked(3)
                    val visibleRows = if (needExpand && !isExpanded) rows.take(5) else rows

                    visibleRows.forEachIndexed { rowIndex, row ->

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top

                        ) {
                            // The index passed is the tag's position within its group, counted
                            // across rows.
                            row.forEachIndexed { itemIndex, tagItem ->
                                SingleTagComponent(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(30.dp),
                                    text = tagItem.tagName ?: "",
                                        index= rowIndex * 3 + itemIndex,
                                        textColor = White_f5,
                                        backgroundColor=  Gray_6,
                                        selectedIndex = -1,
                                        onClick = { onSubCategorySelected(tagItem, tagList) }
                                    )
                            }

                            // Pads a short last row so each tag keeps a third of the width.
                            // Example: a row of 2 tags gets 1 spacer.
                            repeat(3 - row.size) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }

        }
        // One trailing item after all groups, so it sits at index list.size and never matches a
        // tab.
        item {
            footerItem()
        }

    }

}

// 列表底部：提示没有更多
@Composable
private fun footerItem() {
    // A centred small grey line marking the end of the list.
    Text(
        text = stringResource(R.string.status_no_more_data),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp),
        textAlign = TextAlign.Center
    )
}
