/*
 * Bundles one of three button handlers into a zero-argument function. The constructor matching
 * each handler fills four untyped fields, and invoke casts them back according to classId. The
 * copy and install paths run on the calling thread. The cache path sets a clearing flag, clears on
 * the IO dispatcher inside the given scope, then writes the result to cacheSize and resets the
 * flag. What each field means depends on classId, so a field read under the wrong id fails its
 * cast.
 */
package com.melrovel.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.RoomState
import com.melrovel.app.data.UpdateManager
import com.melrovel.app.i18n.translate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Button actions, picked by [classId]: 9 hands the downloaded update to the installer, 10
 * clears the cache and shows the size left, and the room's copy action (no id) copies its invite
 * code to the clipboard and says so.
 */
class DeviceAction : () -> Unit {
    /**
     * The four fields hold different types for each constructor; invoke is their only reader and
     * must cast them in the order the matching constructor stored them.
     */
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val fourth: Any?
    private val classId: Byte

    constructor(updateManager: UpdateManager, file: File, repository: MelroVelRepository, status: MutableState<String?>, classId: Byte) {
        first = updateManager
        second = file
        third = repository
        fourth = status
        this.classId = classId
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(scope: CoroutineScope, clearing: MutableState<*>, context: Context, cacheSize: MutableLongState, classId: Byte, unused: Boolean) {
        first = scope
        second = clearing
        third = context
        fourth = cacheSize
        this.classId = classId
    }

    constructor(context: Context, label: String, state: RoomState, copiedMessage: String) {
        first = context
        second = label
        third = state
        fourth = copiedMessage
        // This constructor always sets classId 0, which selects the copy branch.
        this.classId = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                val context = first as Context
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label names the clip. The copied text is the room's code, read from the
                // stored RoomState when the button is clicked.
                clipboard.setPrimaryClip(ClipData.newPlainText(second as String, (third as RoomState).room.code))
                Toast.makeText(context, fourth as String, Toast.LENGTH_SHORT).show()
            }
            9 -> {
                val repository = third as MelroVelRepository
                // Without the install-from-this-app permission, its settings page opens instead.
                if (!(first as UpdateManager).installFile(second as File)) {
                    (fourth as MutableState<String?>).value =
                        translate("Allow installs from MelroVel, then tap Install update again.", repository.language.value)
                }
            }
            else -> {
                val clearing = second as MutableState<Any?>
                val context = third as Context
                val cacheSize = fourth as MutableLongState
                // The flag is set before the coroutine starts, so the UI sees the clearing state
                // at once.
                clearing.value = true
                (first as CoroutineScope).launch {
                    cacheSize.longValue = withContext(Dispatchers.IO) { clearCacheDir(context) }
                    // The flag is reset on the scope's dispatcher after the IO work returns; if
                    // clearCacheDir throws, neither this line nor the size update runs.
                    clearing.value = false
                }
            }
        }
    }
}
