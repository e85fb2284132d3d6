package com.melrovel.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import com.melrovel.app.data.MelroVelRepository

// Content of the route AnimatedContent: picks the screen for the current route.
class RouteContent(
    private val repository: MelroVelRepository,
    private val state: MutableState<Any?>,
    private val roleState: MutableState<Any?>,
    private val impl: ComposableLambda,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Any? {
        // These casts throw ClassCastException if called with other argument types.
        return invoke(obj as AnimatedContentScope, obj2 as Route, obj3 as Composer, obj4 as Int?)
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
            val zChangedInstance = composer.changedInstance(repository) or composer.changed(state)
            var objRememberedValue = composer.rememberedValue()
            if (zChangedInstance || objRememberedValue === empty) {
                objRememberedValue = AcceptSafetyNotice(repository, state, 28)
                composer.updateRememberedValue(objRememberedValue)
            }
            // Safety and Roles both show RolesScreen, differing only in the first argument, true
            // here and false for Roles.
            RolesScreen(true, objRememberedValue as () -> Unit, composer, 6)
            composer.endReplaceGroup()
        } else if (route == Route.Roles) {
            composer.startReplaceGroup(158716399)
            val zChanged = composer.changed(roleState)
            var objRememberedValue2 = composer.rememberedValue()
            if (zChanged || objRememberedValue2 === empty) {
                // The back action sets the route state to "home".
                objRememberedValue2 = StateAction(roleState, 10)
                composer.updateRememberedValue(objRememberedValue2)
            }
            RolesScreen(false, objRememberedValue2 as () -> Unit, composer, 6)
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
            val zChanged2 = composer.changed(roleState)
            var objRememberedValue4 = composer.rememberedValue()
            if (zChanged2 || objRememberedValue4 === empty) {
                objRememberedValue4 = StateAction(roleState, 11)
                composer.updateRememberedValue(objRememberedValue4)
            }
            SettingsScreen(objRememberedValue4 as () -> Unit, composer, 0)
            composer.endReplaceGroup()
        } else if (route is Route.Room) {
            composer.startReplaceGroup(158728496)
            val str = route.id
            val zChanged3 = composer.changed(roleState)
            var objRememberedValue5 = composer.rememberedValue()
            if (zChanged3 || objRememberedValue5 === empty) {
                objRememberedValue5 = StateAction(roleState, 12)
                composer.updateRememberedValue(objRememberedValue5)
            }
            RoomScreen(str, objRememberedValue5 as () -> Unit, composer, 0)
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
