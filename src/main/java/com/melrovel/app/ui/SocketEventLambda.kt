/*
 * Acts as an effect's dispose factory when kind is 0 and as a socket event handler otherwise; the
 * handler folds each event into the view model's ui value.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.SocketEvent

class SocketEventLambda(val model: RoomViewModel, val kind: Byte) : (Any?) -> Any? {
  override fun invoke(o: Any?): Any? {
    when (kind.toInt()) {
      0 -> {
        // Dispose callback for the room screen's effect
        return RoomScreenOnDispose(model, 0)
      }
      else -> {
        // A null or non-SocketEvent argument makes this cast throw.
        val event = o as SocketEvent
        if (event is SocketEvent.Room) {
          val room = event.state
          model.trackStateForSnapshot(room)
          // Pending tags are replayed against the new room state, and refreshing is set false on
          // every room update.
          val ui = model.replayPendingTags(model.ui, room).copy(refreshing = false)
          if (ui != model.ui) {
            model.ui = ui
          }
        } else if (event is SocketEvent.Chat) {
          model.scheduleRefresh(delayMillis = 350L, silent = true)
        } else if (event is SocketEvent.PreyLocation) {
          model.scheduleRefresh(delayMillis = 350L, silent = true)
        } else if (event is SocketEvent.TagRequest) {
          // A pending tag is shown only to the prey it names, and never again once that tag id was
          // dismissed.
          var ui2 = if (event.tag.preyId == model.repo.myUserId() && event.tag.id != model.ui.dismissedTagId) model.ui.copy(pendingTag = event.tag) else model.ui
          if (ui2 != model.ui) {
            model.ui = ui2
          }
        } else if (event is SocketEvent.TagDisputed) {
          // Only an admin member of the current room sees disputes; a null state makes the check
          // false.
          var ui3 = if (model.ui.state?.members?.any { it.userId == model.repo.myUserId() && it.isAdmin } == true && event.tag.id != model.ui.dismissedDisputeId) model.ui.copy(pendingDispute = event.tag) else model.ui
          if (ui3 != model.ui) {
            model.ui = ui3
          }
        } else {
          if (event !is SocketEvent.Connection) {
            throw NoWhenBranchMatchedException()
          }
          var ui4 = model.ui
          val connected = event.connected
          val ui5 = ui4.copy(connected = connected)
          if (ui5 != model.ui) {
            model.ui = ui5
          }
          // A reconnect asks for a quiet refresh with zero delay, while a disconnect only updates
          // the flag.
          if (connected) {
            model.scheduleRefresh(delayMillis = 0L, silent = true)
          }
        }
        return Unit
      }
    }
  }
}
