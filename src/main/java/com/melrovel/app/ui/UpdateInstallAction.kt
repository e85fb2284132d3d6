/*
 * A () -> Unit handler that installs the given update through the manager in the given scope,
 * copying each progress value the manager reports into progress and the busy and error status into
 * the shared states.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.MutableState

import com.melrovel.app.data.AppUpdate
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.UpdateManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateInstallAction(
    private val scope: CoroutineScope,
    private val running: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val manager: UpdateManager,
    private val update: AppUpdate,
    private val repository: MelroVelRepository,
    private val progress: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        running.value = true
        error.value = null
        scope.launch {
            try {
                // The callback runs once per progress report; running is cleared in finally
                // whether the installation completes or throws.
                manager.install(update, repository) { progress.value = it }
            } catch (e: Exception) {
                error.value = e.message
            } finally {
                running.value = false
            }
        }
    }
}
