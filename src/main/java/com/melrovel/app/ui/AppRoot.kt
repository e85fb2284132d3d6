@file:JvmName("AppRootMain")

package com.melrovel.app.ui

import android.Manifest
import androidx.activity.compose.PredictiveBackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melrovel.app.Graph
import com.melrovel.app.data.ChangelogEntry
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.i18n.translate
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.Session
import com.melrovel.app.i18n.LocalLanguage
import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.MelroVelTheme
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.cancellation.CancellationException

/** The screen the root shows; [routeKey][AppRoot] plus the active room id map onto it. */
sealed class Route {
    data object Safety : Route()
    data object Roles : Route()
    data object Auth : Route()
    data object Home : Route()
    data object Settings : Route()
    data class Room(val id: String) : Route()
}

typealias `AppRootKt$$ExternalSyntheticLambda10` = AppRootKtExternalSyntheticLambda10
typealias `AppRootKt$$ExternalSyntheticLambda12` = AppRootKtExternalSyntheticLambda12
typealias `AppRootKt$$ExternalSyntheticLambda14` = AppRootKtExternalSyntheticLambda14
typealias `AppRootKt$$ExternalSyntheticLambda15` = AppRootKtExternalSyntheticLambda15

/** A state kept equal to a repository flow, for the code that takes a MutableState. */
@Composable
private fun <T> mirror(flow: StateFlow<T>): MutableState<T> {
    val state = remember(flow) { mutableStateOf(flow.value) }
    LaunchedEffect(flow) { flow.collect { state.value = it } }
    return state
}

/**
 * The root: the brand reveal on a cold start, then the theme, language and the routed screens
 * (safety notice, sign-in, Home, roles, settings, a room).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AppRoot(repository: MelroVelRepository) {
    val context = LocalContext.current
    val routeKey = remember { AppRootKtExternalSyntheticLambda0(0).invoke() as MutableState<String> }
    val safetyAccepted = remember { AppRootKtExternalSyntheticLambda2(repository, 0).invoke() as MutableState<Boolean> }
    val activeRoomId = remember { AppRootKtExternalSyntheticLambda0(9).invoke() as MutableState<String?> }
    val locationGranted = remember { AppRootKtExternalSyntheticLambda0(8).invoke() as MutableState<Boolean> }
    val locationDenied = remember { AppRootKtExternalSyntheticLambda0(10).invoke() as MutableState<Boolean> }
    val backGestureActive = remember { mutableStateOf(false) }
    val backProgress = remember { mutableFloatStateOf(0f) }
    val language = mirror(repository.language)
    val darkTheme = mirror(repository.darkTheme)
    val textScale = mirror(repository.textScale)
    val session = mirror(repository.session)
    val pendingJoin = mirror(DeepLink.pendingCode as StateFlow<String?>)
    var showBrand by rememberSaveable { mutableStateOf(true) }

    updateRoute(safetyAccepted, session, routeKey)
    updateLocationPermission(safetyAccepted, locationGranted, context)
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        AppRootSurfaceLambda(locationGranted as MutableState<Any?>, locationDenied as MutableState<Any?>, 1).invoke(it)
    }
    // After the notice is accepted, location is asked for once unless it is already granted.
    LaunchedEffect(safetyAccepted.value) {
        if (safetyAccepted.value && !locationGranted.value && !locationDenied.value) {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    val route = when (routeKey.value) {
        "safety" -> Route.Safety
        "roles" -> Route.Roles
        "home" -> Route.Home
        "settings" -> Route.Settings
        "room" -> activeRoomId.value?.let { Route.Room(it) } ?: Route.Home
        else -> Route.Auth
    }
    // Sliding back from roles, settings or a room reveals Home underneath, then lands there.
    PredictiveBackHandler(enabled = !showBrand && (route == Route.Roles || route == Route.Settings || route is Route.Room)) { progress ->
        backGestureActive.value = true
        try {
            progress.collect(AppRootBackProgressCollector(backProgress, 0))
            routeKey.value = "home"
        } catch (e: CancellationException) {
            throw e
        } finally {
            backGestureActive.value = false
            backProgress.floatValue = 0f
        }
    }

    MelroVelTheme(darkTheme.value, textScale.value, null) {
        if (showBrand) {
            CompositionLocalProvider(LocalLanguage provides language.value) {
                StartupBrandScreen(onFinished = { showBrand = false })
            }
        } else {
            CompositionLocalProvider(LocalLanguage provides language.value) {
                joinPendingRoom(
                    context, t("Could not join that room. Check the invite link."), pendingJoin,
                    safetyAccepted, session, repository, activeRoomId, routeKey,
                )
            }
            AppRootContentLambda(
                language, activeRoomId, routeKey, route, backGestureActive, backProgress, repository, safetyAccepted,
            ).invoke(currentComposer, 0)
        }
    }
}

/** The safety notice's accept: stores the answer and lets the routing move on. */
class AppRootKtExternalSyntheticLambda3(
    private val repository: MelroVelRepository,
    private val state: MutableState<Any?>,
    private val classId: Byte,
) : () -> Unit {
    override fun invoke() {
        repository.store.prefs.edit().putBoolean("welcome_accepted_v2", true).apply()
        state.value = true
    }
}

/** Content lambdas built by the root: Home (id 0) and the settings tab row (id 25). */
class `AppRootKt$$ExternalSyntheticLambda7`(
    private val first: Any?,
    private val second: Any?,
    private val id: Byte,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as androidx.compose.runtime.Composer
        when (id.toInt()) {
            0 -> composeOn(composer) {
                HomeScreen(first as MutableState<String?>, second as MutableState<String>)
            }
            else -> composeOn(composer) {
                SettingsTabs(first as androidx.compose.foundation.pager.PagerState, second as kotlinx.coroutines.CoroutineScope)
            }
        }
        return Unit
    }
}

private fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

private fun Long.asColor(): Color = Color(toULong())

/** Runs [content] in a restart group that [restart] recomposes. */
private inline fun restartable(composer: Composer, key: Int, noinline content: @Composable () -> Unit, crossinline restart: (Composer) -> Unit) {
    val c = composer.startRestartGroup(key)
    composeOn(c, content)
    c.endRestartGroup()?.updateScope { nc, _ -> restart(nc) }
}

/** Filled action button; [PrimaryButtonContent] recomposes it. */
fun PrimaryButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, loading: Boolean, icon: ImageVector?,
    composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    val e = if (default.isDefault(3)) true else enabled
    val l = if (default.isDefault(4)) false else loading
    val i = if (default.isDefault(5)) null else icon
    restartable(composer, 1_603_884_911, { BoardPrimaryButton(text, { onClick() }, m, e, l, i) }) {
        PrimaryButtonContent(text, { onClick() }, m, enabled, loading, icon, changed, default).invoke(it, 0)
    }
}

/** Outlined button; [SecondaryButtonContent] recomposes it. */
fun SecondaryButton_V_9fs2A(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, icon: ImageVector?, tint: Long,
    composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    val e = if (default.isDefault(3)) true else enabled
    val i = if (default.isDefault(4)) null else icon
    val c = if (default.isDefault(5)) Color.Unspecified else tint.asColor()
    restartable(composer, -1_197_530_285, { BoardSecondaryButton(text, { onClick() }, m, e, i, c) }) {
        SecondaryButtonContent(text, { onClick() }, m, enabled, icon, tint, changed, default).invoke(it, 0)
    }
}

/** Board button in a [BoardButtonTone]; [BoardComponentsKtExternalSyntheticLambda9] recomposes it. */
fun BoardButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, tone: BoardButtonTone?, enabled: Boolean, loading: Boolean,
    caption: String?, composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    val t = if (default.isDefault(3)) BoardButtonTone.Primary else tone ?: BoardButtonTone.Primary
    val e = if (default.isDefault(4)) true else enabled
    val l = if (default.isDefault(5)) false else loading
    val cap = if (default.isDefault(6)) null else caption
    restartable(composer, 405_118_577, { BoardToneButton(text, { onClick() }, m, t, e, l, cap) }) {
        BoardComponentsKtExternalSyntheticLambda9(text, { onClick() }, m, t, enabled, loading, caption ?: "", changed, default).invoke(it, 0)
    }
}

/** Animated error row shown while [message] is set; [ComponentsItemLambda] recomposes it. */
fun ErrorBanner(message: String?, modifier: Modifier?, composer: Composer, changed: Int) {
    val m = modifier ?: Modifier
    restartable(composer, -2_052_710_303, { ErrorBannerView(message, m) }) {
        ComponentsItemLambda(0.toByte(), changed, message, m).invoke(it, 0)
    }
}

/** Screen title bar with an optional back button and actions. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ScreenHeader(title: String, modifier: Modifier?, onBack: Function0<*>?, actions: Function3<*, *, *, *>?, composer: Composer, changed: Int) {
    composeOn(composer) {
        ScreenHeaderBar(
            title, modifier ?: Modifier, onBack?.let { back -> { back() } },
            actions?.let { a -> { androidx.compose.foundation.layout.Row { (a as Function3<Any?, Composer, Int, Any?>).invoke(this, currentComposer, 0) } } },
        )
    }
}

/** The board's plain header with back (source-form callers). */
@Composable
fun BoardHeader(title: String, modifier: Modifier = Modifier, onBack: () -> Unit) {
    ScreenHeaderBar(title, modifier, onBack)
}

/** Board components, formatting helpers and static content lambdas that compiled code reaches through this name. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "FunctionName", "ObjectPropertyName")
object AppRootKt {
    @JvmStatic
    fun PrimaryButton(
        text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, loading: Boolean, icon: ImageVector?,
        composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.PrimaryButton(text, onClick, modifier, enabled, loading, icon, composer, changed, default)

    @JvmStatic
    fun SecondaryButton_V_9fs2A(
        text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, icon: ImageVector?, tint: Long,
        composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.SecondaryButton_V_9fs2A(text, onClick, modifier, enabled, icon, tint, composer, changed, default)

    @JvmStatic
    fun BoardButton(
        text: String, onClick: Function0<*>, modifier: Modifier?, tone: BoardButtonTone?, enabled: Boolean, loading: Boolean,
        caption: String?, composer: Composer, changed: Int, default: Int,
    ) = com.melrovel.app.ui.BoardButton(text, onClick, modifier, tone, enabled, loading, caption, composer, changed, default)

    @JvmStatic
    fun ErrorBanner(message: String?, modifier: Modifier?, composer: Composer, changed: Int) =
        com.melrovel.app.ui.ErrorBanner(message, modifier, composer, changed)

    @JvmStatic
    fun ScreenHeader(title: String, modifier: Modifier?, onBack: Function0<*>?, actions: Function3<*, *, *, *>?, composer: Composer, changed: Int) =
        com.melrovel.app.ui.ScreenHeader(title, modifier, onBack, actions, composer, changed)

    @JvmStatic
    fun SettingsScreen(onBack: Function0<*>, composer: Composer, changed: Int) =
        com.melrovel.app.ui.SettingsScreen(onBack, composer, changed)

    /** Invite-code plate; [BoardComponentsKtExternalSyntheticLambda7] recomposes it. */
    @JvmStatic
    fun CodePlate(code: String, modifier: Modifier?, onCodeChange: ((String) -> Unit)?, label: String?, length: Int, composer: Composer, changed: Int, default: Int) {
        val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
        val change = if (default.isDefault(2)) null else onCodeChange
        val l = if (default.isDefault(3)) "" else label ?: ""
        val n = if (default.isDefault(4)) 6 else length
        restartable(composer, 1_349_880_267, { CodePlateField(code, m, change, l, n) }) {
            BoardComponentsKtExternalSyntheticLambda7(code, m, onCodeChange ?: {}, label ?: "", length, changed, default).invoke(it, 0)
        }
    }

    /** Phase/state tag; [BoardComponentsKtExternalSyntheticLambda1] recomposes it. */
    @JvmStatic
    fun StateTag_drOMvmE(text: String, modifier: Modifier?, color: Color?, emphasized: Boolean, composer: Composer, changed: Int, default: Int) {
        val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
        val c = if (default.isDefault(2)) null else color
        val e = if (default.isDefault(3)) false else emphasized
        restartable(composer, -870_335_165, { StateTagView(text, m, c, e) }) {
            BoardComponentsKtExternalSyntheticLambda1(text, m, color, emphasized, changed, default).invoke(it, 0)
        }
    }

    /** Inline error with an optional action; [BoardInputsKtLambda14] recomposes it. */
    @JvmStatic
    fun ErrorStrip(message: String, modifier: Modifier?, onAction: (() -> Unit)?, actionLabel: String?, composer: Composer, changed: Int, default: Int) {
        val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
        val a = if (default.isDefault(2)) null else onAction
        val l = if (default.isDefault(3)) null else actionLabel
        restartable(composer, 1_980_553_449, { ErrorStripView(message, m, a, l) }) {
            BoardInputsKtLambda14(message, m, onAction ?: {}, actionLabel ?: "", changed, default, 0).invoke(it, 0)
        }
    }

    /** Text link; [BoardInputsKtLambda17] recomposes it. */
    @JvmStatic
    fun InlineLink_uDo3WH8(text: String, onClick: () -> Unit, modifier: Modifier?, color: Long, enabled: Boolean, composer: Composer, changed: Int, default: Int) {
        val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
        val c = if (default.isDefault(3)) Color.Unspecified else color.asColor()
        val e = if (default.isDefault(4)) true else enabled
        restartable(composer, -611_905_017, { InlineLinkView(text, onClick, m, c, e) }) {
            BoardInputsKtLambda17(text, onClick, m, color, enabled, changed, default).invoke(it, 0)
        }
    }

    /** Board text field (its restart class is BoardInputsKtLambda10). */
    @JvmStatic
    fun PlateTextField_ef8A87w(
        value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, enabled: Boolean,
        placeholder: String?, supportingText: String?, errorText: String?, keyboardType: Int, imeAction: Int,
        visualTransformation: VisualTransformation?, contentType: Any?, trailingIcon: Any?, keyboardActions: KeyboardActions?,
        composer: Composer, changed: Int, changed1: Int, default: Int,
    ) {
        composeOn(composer) {
            BoardTextField(
                value, onValueChange, label,
                modifier = if (default.isDefault(3)) Modifier else modifier ?: Modifier,
                enabled = if (default.isDefault(4)) true else enabled,
                placeholder = if (default.isDefault(5)) null else placeholder,
                supportingText = if (default.isDefault(6)) null else supportingText,
                errorText = if (default.isDefault(7)) null else errorText,
                keyboardType = if (default.isDefault(8)) KeyboardType.Text else keyboardTypes.firstOrNull { it.hashCode() == keyboardType } ?: KeyboardType.Text,
                imeAction = if (default.isDefault(9)) ImeAction.Default else imeActions.firstOrNull { it.hashCode() == imeAction } ?: ImeAction.Default,
                visualTransformation = if (default.isDefault(10)) VisualTransformation.None else visualTransformation ?: VisualTransformation.None,
                trailingIcon = if (default.isDefault(12) || trailingIcon == null) null else { { (trailingIcon as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) } },
                keyboardActions = if (default.isDefault(13)) KeyboardActions.Default else keyboardActions ?: KeyboardActions.Default,
            )
        }
    }

    /** Text-size slider; [BoardInputsKtLambda7] recomposes it. */
    @JvmStatic
    fun BoardScaleSlider(
        value: Float, onValueChange: Function1<*, *>, onValueChangeFinished: Function0<*>, valueRange: ClosedFloatingPointRange<Float>,
        modifier: Modifier?, testTag: String, composer: Composer, changed: Int,
    ) {
        val change = onValueChange as (Float) -> Unit
        val m = modifier ?: Modifier
        restartable(composer, -1_039_108_611, { BoardScaleSliderView(value, change, { onValueChangeFinished() }, valueRange, m, testTag) }) {
            BoardInputsKtLambda7(value, change, { onValueChangeFinished() }, valueRange, m, testTag, changed).invoke(it, 0)
        }
    }

    /** Row of exclusive choices (theme, language). */
    @JvmStatic
    fun BoardChoiceRow(options: List<String>, selectedIndex: Int, onSelect: Function1<*, *>, composer: Composer, changed: Int) {
        composeOn(composer) { BoardChoiceRowView(options, selectedIndex) { (onSelect as (Int) -> Any?).invoke(it) } }
    }

    @JvmStatic
    fun ChangelogEntryBlock(entry: ChangelogEntry, language: AppLanguage, composer: Composer, changed: Int) {
        composeOn(composer) { ChangelogEntryView(entry, language) }
    }

    @JvmStatic
    fun Masthead(changed: Int, composer: Composer, modifier: Modifier, title: String, onClick: () -> Unit) {
        restartable(composer, 1_125_074_551, {
            androidx.compose.material3.Text(title, modifier.clickable(onClick = onClick), style = MaterialTheme.typography.titleLarge)
        }) { BoardInputsKtLambda11(title, onClick, modifier, changed).invoke(it, 0) }
    }

    @JvmStatic
    fun BoardHeader(changed: Int, composer: Composer, modifier: Modifier, title: String, onClick: () -> Unit) {
        restartable(composer, -1_442_203_777, { ScreenHeaderBar(title, modifier, onClick) }) {
            BoardInputsKtLambda11(title, modifier, onClick, changed).invoke(it, 0)
        }
    }

    @JvmStatic
    fun formatReleaseDate(publishedAt: String?): String? = com.melrovel.app.ui.formatReleaseDate(publishedAt)

    /** The translated name of a side ("hunters" or "prey"). */
    @JvmStatic
    fun teamLabel(team: String): String {
        val language = Graph.container?.repository?.language?.value ?: AppLanguage.English
        return when (team) {
            "hunters" -> translate("Hunters", language)
            "prey" -> translate("Prey", language)
            else -> team
        }
    }

    /** The text-size preview: a sample sentence on a plate (RoomScreenLambda44 ids 12 and 11). */
    @JvmField
    val `lambda$1075763941` = composableLambdaInstance(1_075_763_941, false, RoomScreenLambda44(12))

    @JvmField
    val errorButtonContent = composableLambdaInstance(-1_601_017_453, false, ButtonText("Try again"))

    @JvmField
    val textButtonContent = composableLambdaInstance(1_513_664_905, false, ButtonText("Dismiss"))

    @JvmField
    val disputeCardButtonContent = composableLambdaInstance(-1_081_208_671, false, ButtonText("Review dispute"))

    @JvmField
    val tagClaimCardButtonContent = composableLambdaInstance(-317_902_311, false, ButtonText("Review tag claim"))
}

/** A button's content: its translated label. */
private class ButtonText(private val key: String) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composeOn(composer) { androidx.compose.material3.Text(t(key)) }
    }
}

// The compiled form passes these value classes as their Int values.
private val keyboardTypes = listOf(
    KeyboardType.Text, KeyboardType.Ascii, KeyboardType.Number, KeyboardType.Phone, KeyboardType.Uri,
    KeyboardType.Email, KeyboardType.Password, KeyboardType.NumberPassword, KeyboardType.Decimal,
)
private val imeActions = listOf(
    ImeAction.Default, ImeAction.None, ImeAction.Go, ImeAction.Search, ImeAction.Send, ImeAction.Previous, ImeAction.Next, ImeAction.Done,
)

/** Loader at a given size; [MelroVelLoaderLambda] recomposes it. [mode] is the default mask. */
@Suppress("UNCHECKED_CAST")
fun MelroVelLoader(modifier: Modifier?, size: Dp, color: Long, composer: Composer, changed: Int, mode: Byte) {
    val m = if (mode.toInt().isDefault(0)) Modifier else modifier ?: Modifier
    val s = if (mode.toInt().isDefault(1)) 24.dp else size
    val c = if (mode.toInt().isDefault(2)) Color.Unspecified else color.asColor()
    restartable(composer, 2_071_207_881, { MelroVelLoaderView(m, s, c) }) {
        (MelroVelLoaderLambda(m, size.value, color, mode.toInt()) as Function2<Composer, Int, Unit>).invoke(it, 0)
    }
}

/** The AppRootKt-qualified loader entries. */
fun AppRootKt.MelroVelLoader_PZ_HvWI(modifier: Modifier?, size: Float, color: Long, composer: Composer, changed: Int, default: Int) =
    MelroVelLoader(modifier, size.dp, color, composer, changed, default.toByte())

fun AppRootKt.ZoneMark(modifier: Modifier, composer: Composer, changed: Int) =
    restartable(composer, -1_769_551_127, { ZoneMarkView(modifier) }) { BoardInputsKtLambda1(modifier, changed, 0).invoke(it, 0) }

fun AppRootKt.LoadingTicks(modifier: Modifier, composer: Composer, changed: Int) =
    restartable(composer, 1_260_412_233, { LoadingTicksView(modifier) }) { BoardInputsKtLambda1(modifier, changed, 2).invoke(it, 0) }

/** The translated-string outline: [text] through t() inside a replace group keyed [key]. */
@Suppress("UNUSED_PARAMETER")
object `AuthScreenKt$$ExternalSyntheticOutline0` {
    @JvmStatic
    fun m(composer: Composer, key: Int, text: String, sameComposer: Composer, closeNode: Boolean): String {
        composer.startReplaceGroup(key)
        var translated = text
        composeOn(composer) { translated = t(text) }
        composer.endReplaceGroup()
        return translated
    }
}
