/*
 * Checks the two ways into a room from home. Creating a hunt by name is tested with an empty name,
 * which becomes MelroVel, and a one-character name, which is refused. Joining bob's hunt by invite
 * code is tested through each code check.
 */
package com.melrovel.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home: create a hunt, join one by its invite code. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = GameServerRule(signedInAs = "alice")
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Replaces the name field and presses create. Callers then wait for the room or the error.
     */
    private fun create(name: String) {
        compose.awaitTag("hunt_name").performTextReplacement(name)
        compose.onNodeWithTag("create_hunt").performClick()
    }

    @Test fun creatingAHuntOpensItsRoom() {
        create("Park Run")
        compose.awaitTextIn("room_screen", "Park Run")
    }

    @Test fun anEmptyHuntNameBecomesMelroVel() {
        create("")
        compose.awaitTextIn("room_screen", "MelroVel")
    }

    @Test fun aOneCharacterHuntNameIsRefused() {
        create("P")
        compose.awaitText("Hunt name must be at least 2 characters")
    }

    @Test fun joiningByCodeOpensTheRoomAndChecksTheCode() {
        // Bob hosts over HTTP, and the real code is used only on the last try.
        val code = server.hostRoom("bob", "Bobs Hunt")
        val plate = compose.awaitTag("code_plate")
        plate.performTextReplacement("ab1")
        compose.onNodeWithTag("join_hunt").performClick()
        // Three characters fail the length check in the app.
        compose.awaitText("Enter the 6-character invite code")
        plate.performTextReplacement("zz9zz9")
        compose.onNodeWithTag("join_hunt").performClick()
        // Six characters pass the form, and the server answers that no room has that code.
        compose.awaitText("No room with that code")
        // The real code in lower case still opens the room, so letter case does not block joining.
        plate.performTextReplacement(code.lowercase())
        compose.onNodeWithTag("join_hunt").performClick()
        compose.awaitTextIn("room_screen", "Bobs Hunt")
    }
}
