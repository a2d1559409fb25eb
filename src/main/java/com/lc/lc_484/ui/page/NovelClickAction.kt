/*
 * Stores the captured novel in the view model, then navigates to that novel's detail screen.
 */
package com.lc.lc_484.ui.page

import androidx.navigation.NavHostController

import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.viewmodel.NovelViewModel

internal class NovelClickAction(
    private val viewModel: NovelViewModel,
    private val item: NovelInfo,
    private val navController: NavHostController
) : (NovelInfo) -> Unit {
    /**
     * The argument is ignored. If the item's id is null, the !! throws after setCurrentNovel has
     * already run.
     */
    override fun invoke(p1: NovelInfo) {
        viewModel.setCurrentNovel(item)
        navController.navigate(Screen.NovelDetail.createRoute(item.id!!))
    }
}
