/*
 * A () -> Unit handler that checks for an update in the given scope, storing the result in
 * latestUpdate and the busy and error status in the shared states.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.MutableState

import com.melrovel.app.data.AppUpdate
import com.melrovel.app.data.MelroVelRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateCheckAction(
    private val scope: CoroutineScope,
    private val running: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repository: MelroVelRepository,
    private val latestUpdate: MutableState<AppUpdate?>,
) : () -> Unit {
    override fun invoke() {
        // These are set before the launch so the busy state shows at once; on failure latestUpdate
        // keeps its old value and error takes the exception message.
        running.value = true
        error.value = null
        scope.launch {
            try {
                latestUpdate.value = repository.checkForUpdate()
            } catch (e: Exception) {
                error.value = e.message
            } finally {
                running.value = false
            }
        }
    }
}
