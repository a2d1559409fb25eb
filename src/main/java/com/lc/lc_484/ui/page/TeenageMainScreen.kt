/*
 * Shows the teenage-mode home page as a refreshable, pageable column of novel categories, each
 * drawn as a horizontal row of novel cards. TeenageMainScreen collects a category list and a map
 * from category id to novels from TeenageViewModel, then joins them by id so only categories with
 * at least one novel appear. A tap on a card must pass a curfew check and then a daily-time check
 * in TeenageModeHelper before the reader opens. The exit button in the app bar sends the user to
 * the password screen.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.model.response.CategoryInfo
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.MenuTitleComponent
import com.lc.lc_484.ui.component.NovelVerticalCard
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.utils.TeenageModeHelper
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.TeenageViewModel

@Composable
fun TeenageMainScreen(
    modifier: Modifier = Modifier,
    model: TeenageViewModel = hiltViewModel()
) {
    // The click lambdas are not composable, so they cannot call stringResource; they read strings
    // through the controller's context instead.
    val controller: NavHostController = localNavController.current
    val categoryList: List<CategoryInfo> by model.novelCategoryList.collectAsStateWithLifecycle()
    val categoryMap by model.novelCategoryMap.collectAsStateWithLifecycle()

    // With a Unit key, onInit runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.onInit()
    }

    AppScaffold(
        title = stringResource(R.string.teen_main_title),
        actions = {
            TextButton(onClick = { controller.navigate(Screen.TeenagePassword.createRoute("EXIT")) }) {
                Text(text = stringResource(R.string.teen_mode_exit))
            }
        }
    ) { paddingValues ->
        ZRefreshLoadMoreColumn(
            modifier = Modifier.fillMaxSize(),
            loading = model.dataLoading,
            noMore = model.noMore,
            // Only show categories that actually have novels
            list = categoryList.filter { categoryMap[it.id]?.isNotEmpty() == true },
            itemContent = { _, info ->
                NovelCategoryList(
                    categoryName = info.categoryName ?: "",
                    list = categoryMap[info.id] ?: emptyList()
                ) { record ->
                    if (TeenageModeHelper.isInCurfewTime()) {
                        /**
                         * Curfew is checked first, so during curfew only this toast appears and
                         * nothing navigates, even if the time limit is also used up.
                         */
                        ToastUtils.showToastError(controller.context.getString(R.string.teen_mode_curfew_time_limit))
                    } else if (TeenageModeHelper.isTimeExceeded()) {
                        ToastUtils.showToastError(controller.context.getString(R.string.teen_mode_time_limit_reached))
                        // The same password route as the exit button, but with "UNLOCK_TIME"
                        // instead of "EXIT".
                        controller.navigate(Screen.TeenagePassword.createRoute("UNLOCK_TIME"))
                    } else {
                        // The start time is recorded and the novel stored in the model before
                        // navigating, so both are set when the reader route opens.
                        TeenageModeHelper.recordStartTime()
                        model.setCurrentNovel(record)
                        controller.navigate(Screen.Reader.createRoute(record.id, -1, false, true))
                    }
                }
            },
            onLoadMore = { model.loadMore() }
        )
    }
}

@Composable
private fun NovelCategoryList(
    categoryName: String,
    list: List<NovelInfo>,
    onItemClick: (NovelInfo) -> Unit
) {
    Column {
        MenuTitleComponent(title = categoryName)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // If a category has no novels, only its title would render, but the filter above keeps
            // such categories out.
            items(list) { info ->
                NovelVerticalCard(info, onClick = onItemClick)
            }
        }
    }
}
