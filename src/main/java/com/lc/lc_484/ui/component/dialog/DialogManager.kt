/*
 * Keeps dialog content lambdas in a Compose snapshot list, so any composition reading dialogs
 * updates whenever one is shown, dismissed or cleared.
 */
package com.lc.lc_484.ui.component.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf

class DialogManager {
    private val _dialogs = mutableStateListOf<@Composable () -> Unit>()
    val dialogs: List<@Composable () -> Unit> = _dialogs

    fun showDialog(dialog: @Composable () -> Unit) {
        _dialogs.add(dialog)
    }

    fun dismissDialog(dialog: @Composable () -> Unit) {
        // Removes only the first matching entry, found by equality of the lambda passed in.
        _dialogs.remove(dialog)
    }

    fun dismissAll() {
        _dialogs.clear()
    }
}
