/*
 * Composable share-poster screen that takes a modifier and a MineViewModel, obtained from Hilt by
 * default, and emits no UI.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun SharePosterScreen(
    modifier: Modifier = Modifier,
    viewModel: MineViewModel = hiltViewModel()
) {
}
