/*
 * Runs a login or registration form: one Compose-observable state value is checked locally, then
 * passed to the repository's register or login call on the view model's coroutine scope. Each
 * change replaces ui with a copy so the UI recomposes.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrovel.app.data.ApiException
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.i18n.translate
import kotlinx.coroutines.launch

class AuthViewModel(val repo: MelroVelRepository) : ViewModel() {
    var ui by mutableStateOf(AuthUi(serverUrl = repo.serverUrl))

    fun submit() {
        // Ignores repeat taps while a request is still running.
        if (ui.loading) return
        // For example, user "bob" with a 7-character password stops here, before any network call.
        if (ui.username.isBlank() || ui.password.length < 8) {
            ui = ui.copy(
                showErrors = true,
                error = if (ui.username.isBlank()) translate("Username is required", repo.language.value)
                else translate("Password must be at least 8 characters", repo.language.value),
            )
            return
        }
        ui = ui.copy(loading = true, error = null, showErrors = true)
        viewModelScope.launch {
            try {
                if (ui.register) repo.register(ui.username, ui.password)
                else repo.login(ui.username, ui.password)
            } catch (e: ApiException) {
                ui = ui.copy(error = e.message)
            } catch (e: Exception) {
                ui = ui.copy(error = e.message ?: translate("Something went wrong", repo.language.value))
            } finally {
                // Runs after success or either catch, so loading always clears.
                ui = ui.copy(loading = false)
            }
        }
    }

    fun toggleServer() {
        ui = ui.copy(showServer = !ui.showServer)
    }
}
