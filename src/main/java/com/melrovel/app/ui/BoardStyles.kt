package com.melrovel.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The colour of the board that plates and panels sit on. */
@Composable
fun board(): Color = MaterialTheme.colorScheme.surface
