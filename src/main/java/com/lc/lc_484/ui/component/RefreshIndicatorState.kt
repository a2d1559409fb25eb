/*
 * Four named states for a refresh indicator, with no transitions defined here.
 */
package com.lc.lc_484.ui.component

enum class RefreshIndicatorState {
    Default, PullingDown, ReachedThreshold, Refreshing
}
