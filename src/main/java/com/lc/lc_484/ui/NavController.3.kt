/*
 * Four route composables each resolve a CreatorViewModel for a back stack entry and pass it, with
 * a default Modifier, to one creator screen. They read the entry's parent graph route, fetch that
 * graph's entry from the NavHostController and ask Hilt for the view model there.
 */
package com.lc.lc_484.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lc.lc_484.ui.page.MyDraftBoxScreen
import com.lc.lc_484.ui.page.creator.CreatorCenterScreen
import com.lc.lc_484.ui.page.creator.CreatorReviewStatusScreen
import com.lc.lc_484.ui.page.creator.CreatorMyNovelScreen
import com.lc.lc_484.viewmodel.CreatorViewModel

// The creator screens share one CreatorViewModel scoped to the parent graph's back stack entry;
// without a parent graph the view model comes from the current ViewModelStoreOwner.
@Composable private fun CreatorCenterRoute(entry: NavBackStackEntry, controller: NavHostController) {
    val parent = entry.destination.parent?.route
    // remember(entry) caches the parent lookup until the entry changes; getBackStackEntry throws
    // if the parent route is not on the back stack, so this needs the parent graph to still be
    // present.
    val parentVM: CreatorViewModel = parent?.let { hiltViewModel(remember(entry) { controller.getBackStackEntry(it) }) } ?: hiltViewModel()
    CreatorCenterScreen(Modifier, viewModel = parentVM)
}

@Composable private fun MyDraftBoxRoute(entry: NavBackStackEntry, controller: NavHostController) {
    val parent = entry.destination.parent?.route
    val parentVM: CreatorViewModel = parent?.let { hiltViewModel(remember(entry) { controller.getBackStackEntry(it) }) } ?: hiltViewModel()
    // Resolved the same way as in CreatorCenterRoute, so drafts and the creator center see one
    // view model state.
    MyDraftBoxScreen(Modifier, viewModel = parentVM)
}

@Composable private fun CreatorReviewStatusRoute(entry: NavBackStackEntry, controller: NavHostController) {
    val parent = entry.destination.parent?.route
    val parentVM: CreatorViewModel = parent?.let { hiltViewModel(remember(entry) { controller.getBackStackEntry(it) }) } ?: hiltViewModel()
    CreatorReviewStatusScreen(Modifier, viewModel = parentVM)
}

@Composable private fun CreatorMyNovelRoute(entry: NavBackStackEntry, controller: NavHostController) {
    val parent = entry.destination.parent?.route
    val parentVM: CreatorViewModel = parent?.let { hiltViewModel(remember(entry) { controller.getBackStackEntry(it) }) } ?: hiltViewModel()
    CreatorMyNovelScreen(Modifier, viewModel = parentVM)
}

/**
 * Reading value records a snapshot read in the calling scope, so a composable caller recomposes
 * when the entry changes; a null entry is returned as is.
 */
private fun currentEntry(state: State<NavBackStackEntry?>): NavBackStackEntry? = state.value
