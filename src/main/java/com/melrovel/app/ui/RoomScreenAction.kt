package com.melrovel.app.ui

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

import com.melrovel.app.AppContainer
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.RoomInfo
import com.melrovel.app.data.RoomState

import kotlinx.coroutines.launch

/**
 * Kind 0 shares a room invite through the system chooser;
 * kind 1 updates a saveable holder and re-registers it when its registry or key changed.
 */
@Suppress("UNCHECKED_CAST")
public class RoomScreenAction : Function0<Any?> {
    /**
     * Selects the branch in invoke: 0 shares an invite, any other value updates the holder.
     */
    public val classId: Byte
    /**
     * Each field below holds a different type per kind, so invoke casts them by classId.
     */
    public val repositoryOrHolder: Any?
    public val stateOrSaver: Any?
    public val textOrKey: String
    public val labelOrRegistry: Any?
    public val contextOrInputs: Any?
    public val titleOrValue: Any?

    override fun invoke(): Any? {
        when (this.classId.toInt()) {
            2 -> {
                // Leave, confirmed: the dialog closes and the room is left.
                val model = this.repositoryOrHolder as RoomViewModel
                (this.stateOrSaver as MutableState<Any?>).value = false
                model.viewModelScope.launch { model.leave() }
                return Unit
            }
            5 -> {
                // End the hunt, confirmed: the dialog closes and the match ends for everyone.
                val model = this.repositoryOrHolder as RoomViewModel
                (this.stateOrSaver as MutableState<Any?>).value = false
                model.act { it.endMatch() }
                return Unit
            }
            else -> {
                val repository = this.repositoryOrHolder as MelroVelRepository
                val verifiedState = this.stateOrSaver as RoomState
                val label = this.labelOrRegistry as String
                val context = this.contextOrInputs as Context
                val chooserTitle = this.titleOrValue as String
                // Trimming trailing slashes keeps a server URL ending in "/" from producing
                // "//join".
                val joinUrl = repository.serverUrl.trimEnd('/') + "/join?code=" + verifiedState.room.code
                val room: RoomInfo = verifiedState.room
                // The message is three lines: the intro text, then "name - label code", then the
                // join URL.
                val text = this.textOrKey + "\n" + room.name + " - " + label + " " + room.code + "\n" + joinUrl
                val share = Intent("android.intent.action.SEND")
                share.setType("text/plain")
                share.putExtra("android.intent.extra.TEXT", text)
                context.startActivity(Intent.createChooser(share, chooserTitle))
                return Unit
            }
        }
    }

    /** Kind 0 leaves the room, kind 3 ends the hunt; [dialog] is the confirm dialog's open flag. */
    public constructor(model: RoomViewModel, dialog: MutableState<Any?>, kind: Int) {
        this.classId = (kind + 2).toByte()
        this.repositoryOrHolder = model
        this.stateOrSaver = dialog
        this.textOrKey = ""
        this.labelOrRegistry = null
        this.contextOrInputs = null
        this.titleOrValue = null
    }

    public constructor(melroVelRepository: MelroVelRepository, roomState: RoomState, str: String, str2: String, context: Context, str3: String) {
        this.classId = 0.toByte()
        this.repositoryOrHolder = melroVelRepository
        this.stateOrSaver = roomState
        this.textOrKey = str
        this.labelOrRegistry = str2
        this.contextOrInputs = context
        this.titleOrValue = str3
    }
}
