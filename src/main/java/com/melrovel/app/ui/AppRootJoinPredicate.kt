package com.melrovel.app.ui

// Predicate that passes once the join precondition is true
internal suspend fun passThroughBoolean(value: Boolean): Boolean = value
