/*
 * A () -> Unit handler that, on each call, launches a coroutine in the given scope to animate the
 * pager to its fixed page.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabPageScrollAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            pagerState.animateScrollToPage(page)
        }
    }
}
