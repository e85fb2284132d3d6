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
 * kinds 2 and 5 leave the room or end the hunt once their confirm dialog is answered.
 */
@Suppress("UNCHECKED_CAST")
public class RoomScreenAction : Function0<Any?> {
    /**
     * Selects the branch in invoke: 2 leaves, 5 ends the hunt, any other value shares an invite.
     */
    public val classId: Byte
    /**
     * Each field below holds a different type per kind, so invoke casts them by classId.
     */
    public val repositoryOrModel: Any?
    public val stateOrDialog: Any?
    public val introText: String
    public val codeLabel: Any?
    public val shareContext: Any?
    public val chooserTitle: Any?

    override fun invoke(): Any? {
        when (this.classId.toInt()) {
            2 -> {
                // Leave, confirmed: the dialog closes and the room is left.
                val model = this.repositoryOrModel as RoomViewModel
                (this.stateOrDialog as MutableState<Any?>).value = false
                model.viewModelScope.launch { model.leave() }
                return Unit
            }
            5 -> {
                // End the hunt, confirmed: the dialog closes and the match ends for everyone.
                val model = this.repositoryOrModel as RoomViewModel
                (this.stateOrDialog as MutableState<Any?>).value = false
                model.act { it.endMatch() }
                return Unit
            }
            else -> {
                val repository = this.repositoryOrModel as MelroVelRepository
                val verifiedState = this.stateOrDialog as RoomState
                val label = this.codeLabel as String
                val context = this.shareContext as Context
                val chooserTitle = this.chooserTitle as String
                // Trimming trailing slashes keeps a server URL ending in "/" from producing
                // "//join".
                val joinUrl = repository.serverUrl.trimEnd('/') + "/join?code=" + verifiedState.room.code
                val room: RoomInfo = verifiedState.room
                // The message is three lines: the intro text, then "name - label code", then the
                // join URL.
                val text = this.introText + "\n" + room.name + " - " + label + " " + room.code + "\n" + joinUrl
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
        this.repositoryOrModel = model
        this.stateOrDialog = dialog
        this.introText = ""
        this.codeLabel = null
        this.shareContext = null
        this.chooserTitle = null
    }

    public constructor(repository: MelroVelRepository, roomState: RoomState, intro: String, label: String, context: Context, title: String) {
        this.classId = 0.toByte()
        this.repositoryOrModel = repository
        this.stateOrDialog = roomState
        this.introText = intro
        this.codeLabel = label
        this.shareContext = context
        this.chooserTitle = title
    }
}
