/*
 * Holds a suspend lambda and runs it each time the instance is invoked.
 */
package com.lc.lc_484.viewmodel

internal class StartRefreshBlock(
    private val block: suspend () -> Unit,
) {
    suspend operator fun invoke() {
        block()
    }
}
