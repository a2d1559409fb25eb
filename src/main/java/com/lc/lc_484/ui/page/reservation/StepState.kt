/*
 * Marks a step as either completed or still pending; no third state exists.
 */
package com.lc.lc_484.ui.page.reservation

enum class StepState {
    COMPLETED,
    PENDING
}
