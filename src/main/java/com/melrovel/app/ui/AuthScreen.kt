/*
 * Shows a sign-in or registration form and a collapsible game-server panel, all driven by one
 * AuthViewModel that viewModel creates with the repository from Graph.container. Each field reads
 * the model's ui snapshot. Edits go back either through remembered action objects bound to named
 * model methods, or by writing a copied ui value straight into model.ui. AuthFlag presents two
 * Boolean fields of that snapshot as MutableState, so the toggle icons can read and flip them.
 * AuthScreen and ToggleIconContent run their content inside a Composer they are given, through
 * composeOn.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melrovel.app.Graph
import com.melrovel.app.i18n.t
import com.melrovel.app.ui.theme.label

/** The compiled-form entry the route switch calls: flags first, then the composer. */
@Suppress("UNUSED_PARAMETER")
fun AuthScreen(changed: Int, composer: Composer) {
    // The changed flags are never read; only the composer is passed on, to composeOn.
    composeOn(composer) { AuthScreenContent() }
}

/** One of the view model's Boolean fields as a MutableState, for the icon lambdas that take one. */
private class AuthFlag(
    private val model: AuthViewModel,
    private val read: (AuthUi) -> Boolean,
    private val write: (AuthUi, Boolean) -> AuthUi,
) : MutableState<Any?> {
    /**
     * The flag holds no state of its own. Every read goes to model.ui, and every write replaces
     * the whole ui snapshot with the copy that write returns. A value that is not a Boolean fails
     * the cast and throws ClassCastException.
     */
    override var value: Any?
        get() = read(model.ui)
        set(v) { model.ui = write(model.ui, v as Boolean) }
    /**
     * Destructuring gives the current value and a setter that assigns through the same property,
     * so both paths update model.ui.
     */
    override fun component1(): Any? = value
    override fun component2(): (Any?) -> Unit = { value = it }
}

/** Sign in or register, with the game-server panel. */
@Composable
internal fun AuthScreenContent() {
    // The repository is read on every composition, but viewModel runs the factory lambda only when
    // no AuthViewModel is stored yet, so an existing model keeps the repository it was built with.
    val repository = Graph.container.repository
    val model: AuthViewModel = viewModel { AuthViewModel(repository) }
    // ui is one snapshot per composition; the lambdas below that read it, such as the visibility
    // toggle, see this value rather than a fresh read of model.ui.
    val ui = model.ui
    // Each action object is remembered per model instance, so the same object is reused across
    // recompositions and rebuilt only when the view model changes.
    val onUsername = remember(model) { ModelInputAction(1, model, AuthViewModel::class.java, "setUsername", "", 0, 5) }
    val onPassword = remember(model) { ModelInputAction(1, model, AuthViewModel::class.java, "setPassword", "", 0, 6) }
    val submit = remember(model) { ModelAction(0, model, AuthViewModel::class.java, "submit", "submit()V", 0, 5) }
    val toggleRegister = remember(model) { ModelAction(0, model, AuthViewModel::class.java, "toggleRegister", "", 0, 7) }
    val toggleServer = remember(model) { ModelAction(0, model, AuthViewModel::class.java, "toggleServer", "toggleServer()V", 0, 8) }
    val saveServer = remember(model) { ModelAction(0, model, AuthViewModel::class.java, "saveServer", "", 0, 10) }
    val testServer = remember(model) { ModelAction(0, model, AuthViewModel::class.java, "testServer", "", 0, 11) }
    // The read lambda picks one field of AuthUi, and the write lambda uses copy, so every other
    // field in the snapshot is kept.
    val passwordVisible = remember(model) { AuthFlag(model, { it.passwordVisible }, { u, v -> u.copy(passwordVisible = v) }) }
    val serverShown = remember(model) { AuthFlag(model, { it.showServer }, { u, v -> u.copy(showServer = v) }) }

    // The outer column scrolls and centres its content, and the inner one caps the form at 480dp
    // so it stays narrow on wide screens.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(Modifier.widthIn(max = 480.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            BrandFieldPlate(Modifier.height(140.dp), true)
            Text(t("Hide from your friends."), style = MaterialTheme.typography.headlineMedium)
            Text(
                if (ui.register) t("Create your account") else t("Welcome back"),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The required error shows only while ui.showErrors is true; otherwise a blank
            // username shows no error.
            BoardTextField(
                ui.username, { onUsername(it) }, t("Username"),
                modifier = Modifier.testTag("username"),
                errorText = if (ui.showErrors && ui.username.isBlank()) t("Username is required") else null,
                imeAction = ImeAction.Next,
            )
            // The length check does not trim, so 7 characters give an error and 8 spaces pass. The
            // error replaces the hint because BoardTextField shows errorText ahead of
            // supportingText. The keyboard's Done key submits through AuthSubmitAction only while
            // ui.loading is false.
            BoardTextField(
                ui.password, { onPassword(it) }, t("Password"),
                modifier = Modifier.testTag("password"),
                supportingText = t("At least 8 characters"),
                errorText = if (ui.showErrors && ui.password.length < 8) t("Password must be at least 8 characters") else null,
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
                visualTransformation = if (ui.passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = { passwordVisible.value = !ui.passwordVisible }, modifier = Modifier.testTag("password_visibility")) {
                        // The icon reads passwordVisible, the same AuthFlag the button flips, so
                        // it follows model.ui.passwordVisible.
                        ToggleIcon(passwordVisible, 0).invoke()
                    }
                },
                keyboardActions = KeyboardActions(onDone = { AuthSubmitAction(!ui.loading, model).invoke(this) }),
            )
            // The banner animates in and out with ui.error; a null error hides it.
            ErrorBannerView(ui.error, Modifier.testTag("auth_error"))
            // The button gets the bare submit action; repeat taps during a request are blocked
            // because BoardPrimaryButton disables itself while loading is true.
            BoardPrimaryButton(
                if (ui.register) t("Create account") else t("Sign in"),
                { submit() },
                Modifier.testTag("auth_submit"),
                loading = ui.loading,
            )
            // ui.register drives this link text, the subtitle and the submit label, so one toggle
            // switches all three.
            InlineLinkView(
                if (ui.register) t("I already have an account") else t("New here? Create an account"),
                { toggleRegister() },
                Modifier.testTag("auth_toggle"),
            )
            // The whole row is the tap target for the server panel. It shows repository.serverUrl,
            // the stored address, not the draft in ui.serverUrl.
            Row(
                Modifier.fillMaxWidth().clickable { toggleServer() }.testTag("server_toggle"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(t("Game server").uppercase(), style = label(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(repository.serverUrl, style = MaterialTheme.typography.bodySmall)
                }
                // The icon reads serverShown, an AuthFlag over ui.showServer, so it follows the
                // same flag the panel below checks.
                ToggleIcon(serverShown, 2).invoke()
            }
            if (ui.showServer) {
                Text(t("The server your phone connects to."), style = MaterialTheme.typography.bodySmall)
                // Typing writes model.ui directly rather than going through an action, and clears
                // any error in the same copy.
                BoardTextField(
                    ui.serverUrl, { model.ui = model.ui.copy(serverUrl = it, error = null) }, t("Server address"),
                    modifier = Modifier.testTag("server_url"),
                    supportingText = t("Use your PC's LAN IP on a real phone, or 10.0.2.2 on an emulator."),
                    keyboardType = KeyboardType.Uri,
                )
                // The button is disabled while ui.testingServer is true, so a second test cannot
                // start until the first ends.
                BoardSecondaryButton(t("Test connection"), { testServer() }, Modifier.testTag("server_test"), enabled = !ui.testingServer)
                // Primary is used only when serverTestOk is exactly true; both false and null show
                // the message in the error colour.
                ui.serverTestMessage?.let {
                    Text(
                        it, Modifier.testTag("server_test_result"), style = MaterialTheme.typography.bodySmall,
                        color = if (ui.serverTestOk == true) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                    )
                }
                // Save has no enabled guard, so it stays tappable during a connection test.
                BoardPrimaryButton(t("Save server"), { saveServer() }, Modifier.testTag("server_save"))
            }
        }
    }
}

/** [ToggleIcon]'s icons as a compiled composable lambda (the hunt sheet's expand icon). */
class ToggleIconContent(private val state: MutableState<*>, private val kind: Byte) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a Composer or the cast throws; p2 is ignored, and the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        composeOn(p1 as Composer) { ToggleIcon(state, kind).invoke() }
        return Unit
    }
}
