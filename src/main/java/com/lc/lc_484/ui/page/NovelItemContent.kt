/*
 * Renders one novel row per list index, pairing NovelInfoItem with a click action.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.viewmodel.NovelViewModel

class NovelItemContent(
    private val items: List<NovelInfo>,
    private val viewModel: NovelViewModel,
    private val navController: NavHostController
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the view model, item and controller, so the same action object is reused across
        // recompositions until one of them changes.
        val action = remember(viewModel, item, navController) {
            NovelClickAction(viewModel, item, navController)
        }
        NovelInfoItem(item, action)
    }
}
