/*
 * Renders the app's root composable and the wrappers other screens call. AppRoot mirrors
 * repository flows into Compose states, maps a string route key and the active room id onto a
 * Route, asks for location once the safety notice is accepted, and lets a predictive back gesture
 * return to Home. On a fresh start it shows the brand reveal, then the routed content. Most other
 * functions take a composer, changed flags and a default mask, where a set bit means the argument
 * was left out. They resolve those defaults, then run an ordinary composable inside a restart
 * group whose restart callback rebuilds a matching content object.
 */
@file:JvmName("AppRootMain")
@file:Suppress("EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE")

package com.melrovel.app.ui

import android.Manifest
import androidx.activity.compose.PredictiveBackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextStyle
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
import com.melrovel.app.data.ChangelogEntry
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.data.MelroVelRepository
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
    /**
     * Only Room carries data. A "room" key with no active id maps to Home instead of a Room with
     * no id.
     */
    data class Room(val id: String) : Route()
}

/** A state kept equal to a repository flow, for the code that takes a MutableState. */
@Composable
internal fun <T> mirror(flow: StateFlow<T>): MutableState<T> {
    // Keyed on the flow, so a different flow instance gets a fresh state. Seeding it with
    // flow.value means the first frame already shows the current value instead of waiting for
    // collection.
    val state = remember(flow) { mutableStateOf(flow.value) }
    // The copy runs one way only. A caller may write the returned state, but the next emission
    // from the flow overwrites that write.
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
    // These remember calls have no keys, so each initializer runs once for this composition of
    // AppRoot. The casts are unchecked, so a wrong element type shows up only where the value is
    // read.
    val routeKey = remember { InitialValue(0).invoke() as MutableState<String> }
    val safetyAccepted = remember { RepositoryAction(repository, 0).invoke() as MutableState<Boolean> }
    val activeRoomId = remember { InitialValue(9).invoke() as MutableState<String?> }
    val locationGranted = remember { InitialValue(8).invoke() as MutableState<Boolean> }
    val locationDenied = remember { InitialValue(10).invoke() as MutableState<Boolean> }
    // The gesture flag and its progress are not saved. They exist only while a back gesture runs,
    // and the back handler's finally block resets both.
    val backGestureActive = remember { mutableStateOf(false) }
    val backProgress = remember { mutableFloatStateOf(0f) }
    val language = mirror(repository.language)
    val darkTheme = mirror(repository.darkTheme)
    val textScale = mirror(repository.textScale)
    val session = mirror(repository.session)
    val pendingJoin = mirror(DeepLink.pendingCode as StateFlow<String?>)
    // Saved across activity recreation, so a rotation does not replay the brand reveal. Only the
    // brand screen's onFinished sets it false.
    var showBrand by rememberSaveable { mutableStateOf(true) }

    // Both calls run on every composition of AppRoot, before routeKey is read below.
    updateRoute(safetyAccepted, session, routeKey)
    updateLocationPermission(safetyAccepted, locationGranted, context)
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The permission result map is handed over, together with the granted and denied states,
        // to StatePairAction as untyped states.
        StatePairAction(locationGranted as MutableState<Any?>, locationDenied as MutableState<Any?>, 1).invoke(it)
    }
    // After the notice is accepted, location is asked for once unless it is already granted.
    LaunchedEffect(safetyAccepted.value) {
        // Keyed on the accepted flag, so this runs again only when that flag changes. For example,
        // accepted true with granted and denied both false launches one request for fine and
        // coarse location. A denial recorded in locationDenied stops any later request.
        if (safetyAccepted.value && !locationGranted.value && !locationDenied.value) {
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    // Unknown keys fall through to Auth, for example "" or "auth". A "room" key with a null
    // activeRoomId lands on Home.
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
        // The collector writes each progress value into backProgress. If the flow completes
        // normally, the gesture was committed, so the route switches to Home only after collection
        // ends.
        try {
            progress.collect(AppRootBackProgressCollector(backProgress, 0))
            routeKey.value = "home"
        } catch (e: CancellationException) {
            // A cancelled gesture is rethrown before the route changes, so the current screen
            // stays.
            throw e
        } finally {
            // Runs whether the gesture was committed or cancelled, so the Home preview underneath
            // is removed and its progress goes back to 0.
            backGestureActive.value = false
            backProgress.floatValue = 0f
        }
    }

    // The theme reads the mirrored dark-theme and text-scale states, so changing either setting
    // recomposes everything below.
    MelroVelTheme(darkTheme.value, textScale.value, null) {
        if (showBrand) {
            // The brand screen gets the selected language through LocalLanguage, so its texts
            // follow the user's choice from the first frame.
            CompositionLocalProvider(LocalLanguage provides language.value) {
                StartupBrandScreen(onFinished = { showBrand = false })
            }
        } else {
            CompositionLocalProvider(LocalLanguage provides language.value) {
                // The error text is translated here, inside the provider, so it uses the selected
                // language before it is passed in.
                joinPendingRoom(
                    context, t("Could not join that room. Check the invite link."), pendingJoin,
                    safetyAccepted, session, repository, activeRoomId, routeKey,
                )
            }
            // This call sits outside the provider above, so it receives the language state as an
            // argument. Changed flags of 0 make it compare its inputs itself.
            AppRootContentLambda(
                language, activeRoomId, routeKey, route, backGestureActive, backProgress, repository, safetyAccepted,
            ).invoke(currentComposer, 0)
        }
    }
}

/** The safety notice's accept: stores the answer and lets the routing move on. */
class AcceptSafetyNotice(
    private val repository: MelroVelRepository,
    private val state: MutableState<Any?>,
    private val classId: Byte,
) : () -> Unit {
    /**
     * The preference is written before the state flips. apply() queues the disk write
     * asynchronously, and the state write then recomposes the routing.
     */
    override fun invoke() {
        repository.store.prefs.edit().putBoolean("welcome_accepted_v2", true).apply()
        state.value = true
    }
}

/** Content lambdas built by the root: Home (id 0) and the settings tab row (id 25). */
class RootPageContent(
    private val first: Any?,
    private val second: Any?,
    private val id: Byte,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The first argument is always the composer. The id then chooses the content, and any id
        // other than 0 builds the settings tabs.
        val composer = p1 as androidx.compose.runtime.Composer
        when (id.toInt()) {
            0 -> composeOn(composer) {
                // Home receives the active room id state and the route key state, so it can open a
                // room by writing both.
                HomeScreen(first as MutableState<String?>, second as MutableState<String>)
            }
            else -> composeOn(composer) {
                SettingsTabs(first as androidx.compose.foundation.pager.PagerState, second as kotlinx.coroutines.CoroutineScope)
            }
        }
        return Unit
    }
}

/** True when bit [bit] of a compiled call's default mask is set (the argument was left out). */
internal fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

/** Runs [content] in a restart group that [restart] recomposes. */
internal inline fun restartable(composer: Composer, key: Int, noinline content: @Composable () -> Unit, crossinline restart: (Composer) -> Unit) {
    // startRestartGroup returns the composer to use inside the group. The content and the matching
    // endRestartGroup must both run on it.
    val c = composer.startRestartGroup(key)
    composeOn(c, content)
    // endRestartGroup returns null when there is no scope to keep, and then no restart callback is
    // registered. Otherwise the callback runs restart with the new composer on each recomposition.
    c.endRestartGroup()?.updateScope { nc, _ -> restart(nc) }
}

/** Filled action button; [PrimaryButtonContent] recomposes it. */
fun PrimaryButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, loading: Boolean, icon: ImageVector?,
    composer: Composer, changed: Int, default: Int,
) {
    // Bits 0 and 1 are text and onClick, which are always given. For example, a default mask of 12
    // sets bits 2 and 3, which gives a plain Modifier and enabled true, while loading and icon
    // keep their passed values.
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    val e = if (default.isDefault(3)) true else enabled
    val l = if (default.isDefault(4)) false else loading
    val i = if (default.isDefault(5)) null else icon
    restartable(composer, 1_603_884_911, { BoardPrimaryButton(text, { onClick() }, m, e, l, i) }) {
        // The restart passes the raw arguments plus changed and default, so the content object can
        // apply the same defaults again.
        PrimaryButtonContent(text, { onClick() }, m, enabled, loading, icon, changed, default).invoke(it, 0)
    }
}

/** Outlined button; [SecondaryButtonContent] recomposes it. */
fun SecondaryButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, icon: ImageVector?, tint: Long,
    composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    val e = if (default.isDefault(3)) true else enabled
    val i = if (default.isDefault(4)) null else icon
    // The tint arrives as a Long. Unless bit 5 is set, colorOf turns it into a Color; otherwise it
    // is Unspecified.
    val c = if (default.isDefault(5)) Color.Unspecified else colorOf(tint)
    restartable(composer, -1_197_530_285, { BoardSecondaryButton(text, { onClick() }, m, e, i, c) }) {
        SecondaryButtonContent(text, { onClick() }, m, enabled, icon, tint, changed, default).invoke(it, 0)
    }
}

/** Board button in a [BoardButtonTone]; [BoardButtonContent] recomposes it. */
fun BoardButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, tone: BoardButtonTone?, enabled: Boolean, loading: Boolean,
    caption: String?, composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    // A tone of null without bit 3 also falls back to Primary.
    val t = if (default.isDefault(3)) BoardButtonTone.Primary else tone ?: BoardButtonTone.Primary
    val e = if (default.isDefault(4)) true else enabled
    val l = if (default.isDefault(5)) false else loading
    val cap = if (default.isDefault(6)) null else caption
    restartable(composer, 405_118_577, { BoardToneButton(text, { onClick() }, m, t, e, l, cap) }) {
        // A null caption becomes "" for the restart object, which takes a non-null String.
        BoardButtonContent(text, { onClick() }, m, t, enabled, loading, caption ?: "", changed, default).invoke(it, 0)
    }
}

/** Animated error row shown while [message] is set; [ComponentsItemLambda] recomposes it. */
fun ErrorBanner(message: String?, modifier: Modifier?, composer: Composer, changed: Int) {
    // There is no default mask here; only a null modifier falls back to the plain Modifier.
    val m = modifier ?: Modifier
    restartable(composer, -2_052_710_303, { ErrorBannerView(message, m) }) {
        ComponentsItemLambda(0.toByte(), changed, message, m).invoke(it, 0)
    }
}

/** Screen title bar with an optional back button and actions. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ScreenHeader(title: String, modifier: Modifier?, onBack: Function0<*>?, actions: Function3<*, *, *, *>?, composer: Composer, changed: Int) {
    // No restart group is opened and changed is not read. The actions slot runs inside a Row, with
    // the Row's scope as its receiver argument.
    composeOn(composer) {
        ScreenHeaderBar(
            title, modifier ?: Modifier, onBack?.let { back -> { back() } },
            actions?.let { a -> { androidx.compose.foundation.layout.Row { invokeSlot(a, this, currentComposer, 0) } } },
        )
    }
}

/** The board's plain header with back (source-form callers). */
@Composable
fun BoardHeader(title: String, modifier: Modifier = Modifier, onBack: () -> Unit) {
    ScreenHeaderBar(title, modifier, onBack)
}

// Members of the app facade AppRootKt (declared with the room members) that its callers name, as
// extensions on it.

fun AppRootKt.PrimaryButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, loading: Boolean, icon: ImageVector?,
    composer: Composer, changed: Int, default: Int,
) = com.melrovel.app.ui.PrimaryButton(text, onClick, modifier, enabled, loading, icon, composer, changed, default)

/**
 * Each forwarder passes its arguments through in the same order and adds nothing.
 */
fun AppRootKt.SecondaryButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, icon: ImageVector?, tint: Long,
    composer: Composer, changed: Int, default: Int,
) = com.melrovel.app.ui.SecondaryButton(text, onClick, modifier, enabled, icon, tint, composer, changed, default)

fun AppRootKt.BoardButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, tone: BoardButtonTone?, enabled: Boolean, loading: Boolean,
    caption: String?, composer: Composer, changed: Int, default: Int,
) = com.melrovel.app.ui.BoardButton(text, onClick, modifier, tone, enabled, loading, caption, composer, changed, default)

fun AppRootKt.ErrorBanner(message: String?, modifier: Modifier?, composer: Composer, changed: Int) =
    com.melrovel.app.ui.ErrorBanner(message, modifier, composer, changed)

fun AppRootKt.ScreenHeader(title: String, modifier: Modifier?, onBack: Function0<*>?, actions: Function3<*, *, *, *>?, composer: Composer, changed: Int) =
    com.melrovel.app.ui.ScreenHeader(title, modifier, onBack, actions, composer, changed)

fun AppRootKt.SettingsScreen(onBack: Function0<*>, composer: Composer, changed: Int) =
    com.melrovel.app.ui.SettingsScreen(onBack, composer, changed)

/** Invite-code plate; [CodePlateContent] recomposes it. */
fun AppRootKt.CodePlate(code: String, modifier: Modifier?, onCodeChange: ((String) -> Unit)?, label: String?, length: Int, composer: Composer, changed: Int, default: Int) {
    // The bits are shifted by one against the buttons because code is argument 0. A default length
    // is 6.
    val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
    val change = if (default.isDefault(2)) null else onCodeChange
    val l = if (default.isDefault(3)) "" else label ?: ""
    val n = if (default.isDefault(4)) 6 else length
    restartable(composer, 1_349_880_267, { CodePlateField(code, m, change, l, n) }) {
        // The restart object needs non-null values, so a missing callback becomes a no-op and a
        // missing label becomes "".
        CodePlateContent(code, m, onCodeChange ?: {}, label ?: "", length, changed, default).invoke(it, 0)
    }
}

/** Phase/state tag; [StateTagContent] recomposes it. */
fun AppRootKt.StateTag(text: String, modifier: Modifier?, color: Color?, emphasized: Boolean, composer: Composer, changed: Int, default: Int) {
    val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
    val c = if (default.isDefault(2)) null else color
    val e = if (default.isDefault(3)) false else emphasized
    restartable(composer, -870_335_165, { StateTagView(text, m, c, e) }) {
        StateTagContent(text, m, color, emphasized, changed, default).invoke(it, 0)
    }
}

/** Inline error with an optional action; [ErrorStripContent] recomposes it. */
fun AppRootKt.ErrorStrip(message: String, modifier: Modifier?, onAction: (() -> Unit)?, actionLabel: String?, composer: Composer, changed: Int, default: Int) {
    val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
    val a = if (default.isDefault(2)) null else onAction
    val l = if (default.isDefault(3)) null else actionLabel
    restartable(composer, 1_980_553_449, { ErrorStripView(message, m, a, l) }) {
        // The trailing 0 is an extra argument the ErrorStripContent constructor takes.
        ErrorStripContent(message, m, onAction ?: {}, actionLabel ?: "", changed, default, 0).invoke(it, 0)
    }
}

/** Text link; [InlineLinkContent] recomposes it. */
fun AppRootKt.InlineLink(text: String, onClick: () -> Unit, modifier: Modifier?, color: Long, enabled: Boolean, composer: Composer, changed: Int, default: Int) {
    val m = if (default.isDefault(2)) Modifier else modifier ?: Modifier
    // As with the tint above, a colour passed as a Long goes through colorOf unless bit 3 is set.
    val c = if (default.isDefault(3)) Color.Unspecified else colorOf(color)
    val e = if (default.isDefault(4)) true else enabled
    restartable(composer, -611_905_017, { InlineLinkView(text, onClick, m, c, e) }) {
        InlineLinkContent(text, onClick, m, color, enabled, changed, default).invoke(it, 0)
    }
}

/** Board text field (its restart class is PlateTextFieldContent). */
fun AppRootKt.PlateTextField(
    value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, enabled: Boolean,
    placeholder: String?, supportingText: String?, errorText: String?, keyboardType: Int, imeAction: Int,
    visualTransformation: VisualTransformation?, contentType: Any?, trailingIcon: Any?, keyboardActions: KeyboardActions?,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) {
    // This opens no restart group, so a recomposition of it runs through whatever group the caller
    // opened.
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

/** Text-size slider; [BoardScaleSliderContent] recomposes it. */
fun AppRootKt.BoardScaleSlider(
    value: Float, onValueChange: Function1<*, *>, onValueChangeFinished: Function0<*>, valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier?, testTag: String, composer: Composer, changed: Int,
) {
    // Both casts are unchecked. They check only that the argument is a Function1, not its
    // parameter type.
    val change = onValueChange as (Float) -> Unit
    val m = modifier ?: Modifier
    restartable(composer, -1_039_108_611, { BoardScaleSliderView(value, change, { onValueChangeFinished() }, valueRange, m, testTag) }) {
        BoardScaleSliderContent(value, change, { onValueChangeFinished() }, valueRange, m, testTag, changed).invoke(it, 0)
    }
}

/** Row of exclusive choices (theme, language). */
fun AppRootKt.BoardChoiceRow(options: List<String>, selectedIndex: Int, onSelect: Function1<*, *>, composer: Composer, changed: Int) {
    // The selected index goes to onSelect unchanged. Whatever onSelect returns is ignored.
    composeOn(composer) { BoardChoiceRowView(options, selectedIndex) { (onSelect as (Int) -> Any?).invoke(it) } }
}

fun AppRootKt.ChangelogEntryBlock(entry: ChangelogEntry, language: AppLanguage, composer: Composer, changed: Int) {
    composeOn(composer) { ChangelogEntryView(entry, language) }
}

fun AppRootKt.Masthead(changed: Int, composer: Composer, modifier: Modifier, title: String, onClick: () -> Unit) {
    // The whole title is the click target, drawn in titleLarge.
    restartable(composer, 1_125_074_551, {
        androidx.compose.material3.Text(title, modifier.clickable(onClick = onClick), style = MaterialTheme.typography.titleLarge)
    }) { HeaderBarContent(title, onClick, modifier, changed).invoke(it, 0) }
}

fun AppRootKt.BoardHeader(changed: Int, composer: Composer, modifier: Modifier, title: String, onClick: () -> Unit) {
    restartable(composer, -1_442_203_777, { ScreenHeaderBar(title, modifier, onClick) }) {
        HeaderBarContent(title, modifier, onClick, changed).invoke(it, 0)
    }
}

/**
 * Forwards to the top-level formatter, including its handling of a null date.
 */
fun AppRootKt.formatReleaseDate(publishedAt: String?): String? = com.melrovel.app.ui.formatReleaseDate(publishedAt)

/** The text-size preview: a sample sentence on a plate (StaticContentLambda ids 12 and 11). */
private val textSizePreviewValue = ComposableLambdaImpl(1_075_763_941, false, StaticContentLambda(12))
val AppRootKt.textSizePreview get() = textSizePreviewValue

/**
 * Each of these lambda instances is built once, when the file's class loads, and every caller gets
 * the same instance. ActionScopeLambda passes the dispute and tag claim ones as Button content.
 */
private val textButtonContentValue = composableLambdaInstance(1_513_664_905, false, ButtonText("Dismiss"))
val AppRootKt.textButtonContent get() = textButtonContentValue

private val disputeCardButtonContentValue = composableLambdaInstance(-1_081_208_671, false, ButtonText("Review dispute"))
val AppRootKt.disputeCardButtonContent get() = disputeCardButtonContentValue

private val tagClaimCardButtonContentValue = composableLambdaInstance(-317_902_311, false, ButtonText("Review tag claim"))
val AppRootKt.tagClaimCardButtonContent get() = tagClaimCardButtonContentValue

/** A button's content: its translated label. */
private class ButtonText(private val key: String) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        // The key is translated at composition time, so the label follows whatever LocalLanguage
        // is provided where the button is drawn. The scope and changed flags are not read.
        composeOn(composer) { androidx.compose.material3.Text(t(key)) }
    }
}

// The compiled form passes these value classes as their Int values.
private val keyboardTypes = listOf(
    KeyboardType.Text, KeyboardType.Ascii, KeyboardType.Number, KeyboardType.Phone, KeyboardType.Uri,
    KeyboardType.Email, KeyboardType.Password, KeyboardType.NumberPassword, KeyboardType.Decimal,
)
/**
 * Lookup goes by matching hashCode, not by position, so the order of this list does not change the
 * result.
 */
private val imeActions = listOf(
    ImeAction.Default, ImeAction.None, ImeAction.Go, ImeAction.Search, ImeAction.Send, ImeAction.Previous, ImeAction.Next, ImeAction.Done,
)

/** Loader at a given size; [MelroVelLoaderLambda] recomposes it. [default] is the default mask. */
@Suppress("UNCHECKED_CAST")
fun MelroVelLoader(modifier: Modifier?, size: Dp, color: Long, composer: Composer, changed: Int, default: Byte) {
    // Here the mask starts at bit 0 because modifier is the first argument. A default size is 24
    // dp, and a default colour is Unspecified.
    val m = if (default.toInt().isDefault(0)) Modifier else modifier ?: Modifier
    val s = if (default.toInt().isDefault(1)) 24.dp else size
    val c = if (default.toInt().isDefault(2)) Color.Unspecified else colorOf(color)
    // The restart passes the raw size as a Float and the mask widened to Int, which is the form
    // MelroVelLoaderLambda takes.
    restartable(composer, 2_071_207_881, { MelroVelLoaderView(m, s, c) }) {
        (MelroVelLoaderLambda(m, size.value, color, default.toInt()) as Function2<Composer, Int, Unit>).invoke(it, 0)
    }
}

/** The AppRootKt-qualified loader entries. */
fun AppRootKt.MelroVelLoader(modifier: Modifier?, size: Float, color: Long, composer: Composer, changed: Int, default: Int) =
    com.melrovel.app.ui.MelroVelLoader(modifier, size.dp, color, composer, changed, default.toByte())

/**
 * The zone mark and the loading ticks share ModifierOnlyContent, told apart by the last argument:
 * 0 for the zone mark, 2 for the ticks.
 */
fun AppRootKt.ZoneMark(modifier: Modifier, composer: Composer, changed: Int) =
    restartable(composer, -1_769_551_127, { ZoneMarkView(modifier) }) { ModifierOnlyContent(modifier, changed, 0).invoke(it, 0) }

fun AppRootKt.LoadingTicks(modifier: Modifier, composer: Composer, changed: Int) =
    restartable(composer, 1_260_412_233, { LoadingTicksView(modifier) }) { ModifierOnlyContent(modifier, changed, 2).invoke(it, 0) }

/** [text] through t() inside a replace group keyed [key]. */
@Suppress("UNUSED_PARAMETER")
object TranslatedText {
    @JvmStatic
    fun inGroup(composer: Composer, key: Int, text: String, sameComposer: Composer, closeNode: Boolean): String {
        // The replace group has to be closed by the endReplaceGroup below before returning.
        // sameComposer and closeNode are not read.
        composer.startReplaceGroup(key)
        // translated starts as the input, so if the block does not run the untranslated text is
        // returned.
        var translated = text
        composeOn(composer) { translated = t(text) }
        composer.endReplaceGroup()
        return translated
    }
}

// A Long colour of 0 is read as "no colour given".
private fun Long.orUnspecified(): Color = if (this == 0L) Color.Unspecified else colorOf(this)

/** Label and value row; [InfoRowContent] recomposes it. */
fun InfoRow(label: String, value: String?, modifier: Modifier?, color: Long, composer: Composer, changed: Int) {
    val m = modifier ?: Modifier
    // A colour of 0 draws the row with an Unspecified colour.
    restartable(composer, -1_893_601_133, { InfoRowView(label, value, m, color.orUnspecified()) }) {
        InfoRowContent(label, value ?: "", m, color, changed).invoke(it, 0)
    }
}

/** A heading in [style]; [InfoRowContent] recomposes it. */
fun HeadingText(text: String, modifier: Modifier?, style: TextStyle?, color: Long, composer: Composer, changed: Int) {
    val m = modifier ?: Modifier
    // A null style falls back to the titleMedium style of the current theme.
    restartable(composer, 644_227_713, {
        androidx.compose.material3.Text(
            text, m, color = color.orUnspecified(), style = style ?: MaterialTheme.typography.titleMedium,
        )
    }) { InfoRowContent(text, m, style ?: TextStyle.Default, color, changed).invoke(it, 0) }
}

/** Tinted pill; [PillIconContent] recomposes it. */
fun Pill(label: String, tint: Long, modifier: Modifier?, icon: ImageVector?, composer: Composer, changed: Int) {
    val m = modifier ?: Modifier
    restartable(composer, -200_977_891, {
        // A tint of 0 becomes Unspecified, fails the takeIf check, and so the pill uses the
        // theme's primary colour.
        PillView(label, tint.orUnspecified().takeIf { it != Color.Unspecified } ?: MaterialTheme.colorScheme.primary, m, icon)
    }) { PillIconContent(label, tint, m, icon, changed).invoke(it, 0) }
}

/** Section label; [SectionLabelContent] recomposes it. */
fun SectionLabel(label: String, icon: ImageVector?, composer: Composer, changed: Int, default: Int) {
    val i = if (default.isDefault(1)) null else icon
    // Inside the block, SectionLabel(label, i) resolves to the two-argument overload, not to this
    // function.
    restartable(composer, 1_766_006_487, { SectionLabel(label, i) }) { SectionLabelContent(label, icon, changed, default).invoke(it, 0) }
}

/** Plate card around compiled content; [ScreenCardContent] recomposes it. */
@Suppress("UNCHECKED_CAST")
fun ScreenCard(
    modifier: Modifier?, title: String?, icon: ImageVector?, tint: Long, elevation: Float, content: Function3<*, *, *, *>,
    composer: Composer, changed: Int, default: Int,
) {
    // The bits follow argument order from 0. A default tint is Unspecified, and elevation is
    // passed only to the restart object.
    val m = if (default.isDefault(0)) Modifier else modifier ?: Modifier
    val ti = if (default.isDefault(1)) null else title
    val ic = if (default.isDefault(2)) null else icon
    val tn = if (default.isDefault(3)) Color.Unspecified else colorOf(tint)
    // The content slot goes through invokeSlot, with the card's content scope as its first
    // argument.
    restartable(composer, -1_316_514_397, { ScreenCardView(m, ti, ic, tn) { invokeSlot(content, this, currentComposer, 0) } }) {
        ScreenCardContent(m, title ?: "", icon, tint, elevation, content as ComposableLambdaImpl, changed, default).invoke(it, 0)
    }
}

fun AppRootKt.ScreenCard(
    modifier: Modifier?, title: String?, icon: ImageVector?, tint: Long, elevation: Float, content: Function3<*, *, *, *>,
    composer: Composer, changed: Int, default: Int,
) = com.melrovel.app.ui.ScreenCard(modifier, title, icon, tint, elevation, content, composer, changed, default)

/**
 * Forwards to the top-level snapToStep with the same arguments.
 */
fun AppRootKt.snapToStep(range: ClosedFloatingPointRange<Float>, step: Float, value: Float): Float = com.melrovel.app.ui.snapToStep(range, step, value)

/** Typed latitude or longitude: digits, a leading minus and one decimal point. */
internal fun coordinate(text: String): String {
    val out = StringBuilder()
    // A minus is kept only while nothing has been kept yet, and only the first dot is kept. For
    // example, "-12.5.3a-" becomes "-12.53", and "a-5" becomes "-5" because the skipped letter
    // leaves the output empty. The result is not range-checked, and a trailing dot such as "12."
    // is kept.
    for (c in text) {
        when {
            c.isDigit() -> out.append(c)
            c == '-' && out.isEmpty() -> out.append(c)
            c == '.' && '.' !in out -> out.append(c)
        }
    }
    return out.toString()
}

/** A title banner with an optional subtitle and icon. */
@Suppress("UNUSED_PARAMETER")
fun HeroBanner(title: String, subtitle: String?, modifier: Modifier, icon: ImageVector?, composer: Composer, changed: Int) {
    composeOn(composer) {
        ScreenCardView(modifier, title, icon) {
            // Without a subtitle, the card shows only its title and icon.
            if (subtitle != null) {
                androidx.compose.material3.Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** The older text field; [MelroVelTextFieldContent] recomposes it. */
@Suppress("UNUSED_PARAMETER")
fun MelroVelTextField(
    value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, keyboardEnabled: Boolean,
    readOnly: Boolean, variant: Int, minLines: Int, verticalArrangement: Any?, composer: Composer, changed: Int, default: Int,
) {
    val m = if (default.isDefault(3)) Modifier else modifier ?: Modifier
    val enabled = if (default.isDefault(4)) true else keyboardEnabled
    val ro = if (default.isDefault(5)) false else readOnly
    // Values below 1 are raised to 1. For example, minLines 0 gives 1 line, which makes the field
    // single-line.
    val lines = if (default.isDefault(7)) 1 else minLines.coerceAtLeast(1)
    composeOn(composer) {
        androidx.compose.material3.OutlinedTextField(
            value, onValueChange, m.fillMaxWidth(), enabled = enabled, readOnly = ro,
            label = { androidx.compose.material3.Text(label) }, singleLine = lines <= 1, minLines = lines,
        )
    }
}

// A ComposableLambdaImpl is also a Function2, so a cast to a function type of higher arity fails
// on it; content slots of arity 3 and 4 go through these.
@Suppress("UNCHECKED_CAST")
internal fun invokeSlot(slot: Any?, p1: Any?, composer: Composer, changed: Int) {
    // The ComposableLambda check must come first: casting one of those to Function3 would fail, as
    // the comment above explains. p1 is passed as the slot's receiver scope.
    if (slot is androidx.compose.runtime.internal.ComposableLambda) slot.invoke(p1, composer, changed)
    else (slot as Function3<Any?, Composer, Int, Any?>).invoke(p1, composer, changed)
}

/**
 * This is the same dispatch for slots that take two leading arguments before the composer.
 */
@Suppress("UNCHECKED_CAST")
internal fun invokeSlot(slot: Any?, p1: Any?, p2: Any?, composer: Composer, changed: Int) {
    if (slot is androidx.compose.runtime.internal.ComposableLambda) slot.invoke(p1, p2, composer, changed)
    else (slot as Function4<Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, composer, changed)
}
