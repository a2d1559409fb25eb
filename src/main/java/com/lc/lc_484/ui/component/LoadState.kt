/*
 * Closed set of singleton states: idle, loading, no more, error.
 */
package com.lc.lc_484.ui.component

sealed class LoadState {
    object Idle : LoadState()
    object Loading : LoadState()
    object NoMore : LoadState()
    object Error : LoadState()
}
