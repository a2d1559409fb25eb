/*
 * Reads hideDrama from the app-state repository as lifecycle-aware state and returns its negation,
 * so callers recompose when it changes.
 */
package com.lc.lc_484.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun collectShouldShowDrama(): Boolean {
    val appStateRepository = rememberAppStateRepository()
    val hideDrama by appStateRepository.hideDrama.collectAsStateWithLifecycle()

    return !hideDrama
}
