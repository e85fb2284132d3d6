package com.melrovel.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import com.melrovel.app.data.MelroVelRepository

// Content of the route AnimatedContent: picks the screen for the current route.
class RouteContent(
    private val repository: MelroVelRepository,
    private val safetyAccepted: MutableState<Any?>,
    private val routeKey: MutableState<Any?>,
    private val impl: ComposableLambda,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, target: Any?, composer: Any?, changed: Any?): Any? {
        // These casts throw ClassCastException if called with other argument types.
        return invoke(scope as AnimatedContentScope, target as Route, composer as Composer, changed as Int?)
    }

    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun invoke(animatedContentScope: AnimatedContentScope, route: Route, composer: Composer, changed: Int?): Unit {
        // Composer.Empty means nothing has been remembered in this slot yet.
        val empty = Composer.Empty
        if (route == Route.Safety) {
            // Each route has its own group key, so slots from one screen are never reused for
            // another when the route changes.
            composer.startReplaceGroup(158706914)
            // The callback is rebuilt only when the repository or state changes. Otherwise the
            // remembered instance is passed again, so RolesScreen sees the same lambda across
            // recompositions.
            val acceptChanged = composer.changedInstance(repository) or composer.changed(safetyAccepted)
            var onAccept = composer.rememberedValue()
            if (acceptChanged || onAccept === empty) {
                onAccept = AcceptSafetyNotice(repository, safetyAccepted, 28)
                composer.updateRememberedValue(onAccept)
            }
            // Safety and Roles both show RolesScreen, differing only in the first argument, true
            // here and false for Roles.
            RolesScreen(true, onAccept as () -> Unit, composer, 6)
            composer.endReplaceGroup()
        } else if (route == Route.Roles) {
            composer.startReplaceGroup(158716399)
            val rolesChanged = composer.changed(routeKey)
            var onRolesBack = composer.rememberedValue()
            if (rolesChanged || onRolesBack === empty) {
                // The back action sets the route state to "home".
                onRolesBack = StateAction(routeKey, 10)
                composer.updateRememberedValue(onRolesBack)
            }
            RolesScreen(false, onRolesBack as () -> Unit, composer, 6)
            composer.endReplaceGroup()
        } else if (route == Route.Auth) {
            composer.startReplaceGroup(158722154)
            AuthScreen(0, composer)
            composer.endReplaceGroup()
        } else if (route == Route.Home) {
            composer.startReplaceGroup(158723786)
            impl.invoke(composer, 6)
            composer.endReplaceGroup()
        } else if (route == Route.Settings) {
            composer.startReplaceGroup(158725580)
            val settingsChanged = composer.changed(routeKey)
            var onSettingsBack = composer.rememberedValue()
            if (settingsChanged || onSettingsBack === empty) {
                onSettingsBack = StateAction(routeKey, 11)
                composer.updateRememberedValue(onSettingsBack)
            }
            SettingsScreen(onSettingsBack as () -> Unit, composer, 0)
            composer.endReplaceGroup()
        } else if (route is Route.Room) {
            composer.startReplaceGroup(158728496)
            val roomId = route.id
            val roomChanged = composer.changed(routeKey)
            var onRoomBack = composer.rememberedValue()
            if (roomChanged || onRoomBack === empty) {
                onRoomBack = StateAction(routeKey, 12)
                composer.updateRememberedValue(onRoomBack)
            }
            RoomScreen(roomId, onRoomBack as () -> Unit, composer, 0)
            composer.endReplaceGroup()
        } else {
            // This branch is reached only by a route none of the checks match. The group is opened
            // and closed before throwing so the composer stays balanced.
            composer.startReplaceGroup(158705733)
            composer.endReplaceGroup()
            throw NoWhenBranchMatchedException()
        }
    }
}
