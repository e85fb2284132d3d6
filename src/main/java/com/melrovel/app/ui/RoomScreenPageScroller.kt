package com.melrovel.app.ui

// Scroll the pager to the very first page.
internal suspend fun scrollToStart(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    pagerState.animateScrollToPage(0)
}

// Scroll the pager back to the previous page.
internal suspend fun scrollToPreviousPage(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    // Guard keeps the target page from going below 0 when already on the first page.
    if (pagerState.currentPage - 1 >= 0) {
        pagerState.animateScrollToPage(pagerState.currentPage - 1)
    }
}

// Scroll the pager to the next page.
internal suspend fun scrollToNextPage(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    // Guard keeps the target below pageCount, so nothing happens on the last page.
    if (pagerState.currentPage + 1 < pagerState.pageCount) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}

// Interrupt any ongoing scroll of the pager with an empty scroll.
internal suspend fun stopScroll(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    // An empty scroll block still takes over scrolling, which cancels a running page animation.
    pagerState.scroll(block = {})
}

// Scroll the pager to the first page. Same as scrollToStart.
internal suspend fun scrollToStartAgain(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    pagerState.animateScrollToPage(0)
}

// Scroll the pager to the second page.
internal suspend fun scrollToSecondPage(
    pagerState: androidx.compose.foundation.pager.PagerState,
) {
    // Index 1 is the chat page.
    pagerState.animateScrollToPage(1)
}
