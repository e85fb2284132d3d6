package com.melrovel.app.ui

import androidx.compose.runtime.mutableStateOf
import com.melrovel.app.data.MelroVelRepository

// Lambdas over the repository; classId selects the body.
class RepositoryAction(private val repository: MelroVelRepository, private val classId: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId.toInt()) {
            // Reads the stored flag, which is false when never saved. Each call returns a new
            // state.
            0 -> return mutableStateOf(repository.store.prefs.getBoolean("welcome_accepted_v2", false))
            1 -> {
                repository.logout()
                return Unit
            }
            2 -> return repository.serverUrl
            else -> {
                repository.logout()
                return Unit
            }
        }
    }
}
