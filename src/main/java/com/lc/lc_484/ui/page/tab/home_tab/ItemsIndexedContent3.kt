/*
 * Renders row i of pre-grouped novel lists and hands any tapped novel to the view model together
 * with the navigation controller, so navigation is decided there.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.viewmodel.HomeViewModel

/**
 * The item content of `itemsIndexed` — rows of
 * [TwoColumnRow] separated by 10.dp spacers.
 */
internal class ItemsIndexedContent3(
    private val items: List<List<NovelInfo>>,
    private val viewModel: HomeViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Each element of items is one row's novels, so i must be a valid row index or the lookup
        // throws.
        val row = items[i]
        TwoColumnRow(
            row = row,
            index = i,
            onItemClick = { viewModel.onNovelItemClick(navController, it) },
        )
        // Added after every row, including the last, so the list also ends with a gap.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
