/*
 * Builds the composable page content for a settings pager: the returned lambda receives the page
 * index, maps it to a SettingsTab entry and renders that tab inside a centered, width-capped,
 * vertically scrolling column. Tabs read the shared MutableState values, so changes to those
 * values recompose the visible tab, while user actions go through repository callbacks.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.Session
import com.melrovel.app.i18n.AppLanguage

// Pager page content for the settings tabs.
internal fun settingsScreenPage(
    repository: MelroVelRepository,
    darkTheme: MutableState<Boolean>,
    textScale: MutableState<Float>,
    language: MutableState<AppLanguage>,
    session: MutableState<Session?>,
): @Composable PagerScope.(Int) -> Unit = { tabIndex ->
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Width is capped at 640dp and the Box centers the column; scrolling is applied before
        // padding so the padding scrolls with the content.
        Column(
            Modifier
                .fillMaxWidth()
                .widthIn(max = 640.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // tabIndex must be a valid index into SettingsTab.entries; an index past the last
            // entry throws.
            when (SettingsTab.entries[tabIndex]) {
                // remember keyed on repository keeps the same function references across
                // recompositions until the repository instance changes.
                SettingsTab.APPEARANCE -> AppearanceTab(
                    darkTheme.value,
                    textScale.value,
                    remember(repository) { repository::setDarkTheme },
                    remember(repository) { repository::setTextScale },
                )
                SettingsTab.LANGUAGE -> LanguageTab(
                    language.value,
                    remember(repository) { repository::setLanguage },
                )
                SettingsTab.PERMISSIONS -> PermissionsTab()
                SettingsTab.UPDATE -> UpdateTab()
                // Shows "-" when there is no session or the session has no user.
                SettingsTab.ACCOUNT -> AccountTab(
                    session.value?.user?.username ?: "-",
                    repository.serverUrl,
                    remember(repository) { { repository.logout() } },
                )
            }
        }
    }
}
