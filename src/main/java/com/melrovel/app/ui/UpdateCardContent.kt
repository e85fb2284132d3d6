/*
 * Composes the app update card as a three-argument composable lambda, with p2 the composer and p3
 * the changed flags. What it shows follows the MutableStates it holds: checkingState picks the
 * check button's label and is passed to that button, updateState offers a newer version with a
 * download button, progressState drives a progress bar, downloadedFileState opens the install
 * section and statusState a status line. Each button action is remembered and rebuilt only when
 * the objects it is keyed on change, and is handed the same states the card reads. Every optional
 * block opens a replace group with its own key and closes it with end, even when it draws nothing.
 */
package com.melrovel.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

import com.melrovel.app.data.AppUpdate
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.UpdateManager
import com.melrovel.app.i18n.LocalizationKt

import java.io.File


import kotlinx.coroutines.CoroutineScope

class UpdateCardContent(
    val scope: CoroutineScope,
    val repository: MelroVelRepository,
    val disabled: Boolean,
    val checkingState: MutableState<Boolean>,
    val statusState: MutableState<String?>,
    val updateState: MutableState<AppUpdate?>,
    val updateManager: UpdateManager,
    val downloadedFileState: MutableState<File?>,
    val downloadingState: MutableState<Boolean>,
    val progressState: MutableState<Float?>,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as GapComposer
        val changedFlags = p3 as Int
        if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
            // The installed version text is fixed in code, and its build number 47 is the same
            // threshold the update check below compares against.
            TextKt.Text(LocalizationKt.t("Installed", composer) + " 0.17.2 (47)", null, 0L, 0L, null, 0L,
                    null, null, 0L, 0, false, 0, 0, MaterialTheme.getTypography(composer).bodyMedium, composer, 0, 0, 131070)
            val groupKey: Int
            val label: String
            // The label and its group key change together, so the two labels sit in separate
            // groups.
            if (checkingState.value) {
                groupKey = -1238619655
                label = "Checking..."
            } else {
                groupKey = -1238618945
                label = "Check for updates"
            }
            val checkLabel = TranslatedText.inGroup(composer, groupKey, label, composer, false)
            // Non-short-circuit or keeps both changed checks running on every pass; only a new
            // scope or repository rebuilds the check action, while the states it captures are not
            // keys.
            val checkChanged = composer.changedInstance(scope) or composer.changedInstance(repository)
            var onCheck = composer.rememberedValue()
            val empty: NeverEqualPolicy = Composer.Empty
            if (checkChanged || onCheck === empty) {
                val checkAction = UpdateCheckAction(scope, checkingState, statusState,
                        repository, updateState)
                composer.updateRememberedValue(checkAction)
                onCheck = checkAction
            }
            // Both the check and the download buttons take this flag.
            val enabled = !disabled
            AppRootKt.PrimaryButton(checkLabel, onCheck as Function0<*>, null, enabled, checkingState.value, null,
                    composer, 0, 36)
            val update = updateState.value
            // A null update still opens and closes an empty group, keeping its group structure
            // apart from the non-null branch.
            if (update == null) {
                composer.startReplaceGroup(258585390)
                composer.end(false)
            } else {
                composer.startReplaceGroup(258585391)
                // Only builds newer than the installed 47 are offered: versionCode 48 shows the
                // details, while 47 or lower shows nothing.
                if (update.versionCode > 47) {
                    composer.startReplaceGroup(-1602434349)
                    // The size is divided by 1024 twice to give megabytes.
                    TextKt.Text("v" + update.versionName + " \u00b7 " + update.size / 1024L / 1024L + " MB",
                            null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                            MaterialTheme.getTypography(composer).titleMedium, composer, 0, 0, 131070)
                    val releaseDate = AppRootKt.formatReleaseDate(update.publishedAt)
                    // A date that does not format leaves only an empty group and no release line.
                    if (releaseDate == null) {
                        composer.startReplaceGroup(-1602233160)
                    } else {
                        composer.startReplaceGroup(-1602233159)
                        val releasedText = SharedCalls.concat(
                                LocalizationKt.t("Released", composer), " ", releaseDate)
                        val bodySmall: TextStyle = MaterialTheme.getTypography(composer).bodySmall
                        TextKt.Text(releasedText, null, MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L,
                                null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                    }
                    composer.end(false)
                    // The download button appears only until a file is stored; after that the
                    // install section further down takes over.
                    if (downloadedFileState.value == null) {
                        composer.startReplaceGroup(-1601887974)
                        val downloadLabel = LocalizationKt.t("Download update", composer)
                        // Also keyed on the update itself, so a different update object builds a
                        // new action that captures it.
                        val downloadChanged = composer.changedInstance(scope) or composer.changedInstance(updateManager) or
                                composer.changed(update) or composer.changedInstance(repository)
                        var onDownload = composer.rememberedValue()
                        if (downloadChanged || onDownload === empty) {
                            val downloadAction = UpdateDownloadAction(scope, downloadingState,
                                    statusState, updateManager, update, repository, downloadedFileState)
                            composer.updateRememberedValue(downloadAction)
                            onDownload = downloadAction
                        }
                        AppRootKt.PrimaryButton(downloadLabel, onDownload as Function0<*>, null, enabled,
                                downloadingState.value, null, composer, 0, 36)
                    } else {
                        composer.startReplaceGroup(-1618536524)
                    }
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-1618536524)
                }
                // The first end closes the version-check group from either branch, the second the
                // update group opened above.
                composer.end(false)
                composer.end(false)
            }
            val progress = progressState.value
            if (progress == null) {
                composer.startReplaceGroup(260302697)
                composer.end(false)
            } else {
                composer.startReplaceGroup(260302698)
                val fraction = progress.toFloat()
                // The bar and text appear only while progress is below 1.0; at 1.0 or more the
                // block stays empty even though progressState is still non-null.
                if (fraction < 1.0f) {
                    composer.startReplaceGroup(-1666226441)
                    val fractionChanged = composer.changed(fraction)
                    var progressProvider = composer.rememberedValue()
                    // The provider captures fraction, so it is rebuilt whenever the fraction
                    // changes.
                    if (fractionChanged || progressProvider === empty) {
                        progressProvider = { fraction }
                        composer.updateRememberedValue(progressProvider)
                    }
                    ProgressIndicatorKt.LinearProgressIndicator(progressProvider as Function0<*>,
                            SizeKt.fillMaxWidth(Modifier.Companion, 1.0f),
                            MaterialTheme.getColorScheme(composer).primary, MaterialTheme.getColorScheme(composer).surfaceVariant,
                            0, 0.0f, null, composer, 48)
                    val downloadingText = LocalizationKt.t("Downloading...", composer)
                    // The percent is truncated: 0.426 reads as the translated downloading text
                    // followed by 42%.
                    val progressText = StringBuilder(downloadingText).append(" ").append((fraction * 100.0f).toInt())
                            .append("%").toString()
                    val bodySmall: TextStyle = MaterialTheme.getTypography(composer).bodySmall
                    TextKt.Text(progressText, null, MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L, null,
                            0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                } else {
                    composer.startReplaceGroup(-1684001717)
                }
                composer.end(false)
                composer.end(false)
            }
            val downloadedFile = downloadedFileState.value
            if (downloadedFile == null) {
                composer.startReplaceGroup(260944180)
            } else {
                // Shown once a downloaded file is stored: a ready line in the primary color and an
                // install button.
                composer.startReplaceGroup(260944181)
                val readyText = LocalizationKt.t("Update ready to install", composer)
                val bodySmall: TextStyle = MaterialTheme.getTypography(composer).bodySmall
                TextKt.Text(readyText, null, MaterialTheme.getColorScheme(composer).primary, 0L, null, 0L, null, null,
                        0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
                val installLabel = LocalizationKt.t("Install update", composer)
                // Keyed on the update manager, the file and the repository; statusState is
                // captured but is not a key.
                val installChanged = composer.changedInstance(updateManager) or composer.changedInstance(downloadedFile) or
                        composer.changedInstance(repository)
                var onInstall = composer.rememberedValue()
                if (installChanged || onInstall === empty) {
                    val installAction = DeviceAction(updateManager, downloadedFile,
                            repository, statusState, 9.toByte())
                    composer.updateRememberedValue(installAction)
                    onInstall = installAction
                }
                AppRootKt.PrimaryButton(installLabel, onInstall as Function0<*>, null, false, false,
                        OutlinedIcons.getSystemUpdate(), composer, 0, 28)
            }
            composer.end(false)
            val status = statusState.value
            // The status line shows whatever text statusState holds, and nothing when it is null.
            if (status == null) {
                composer.startReplaceGroup(261615764)
            } else {
                composer.startReplaceGroup(261615765)
                val bodySmall: TextStyle = MaterialTheme.getTypography(composer).bodySmall
                TextKt.Text(status, null, MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L, null, 0L, null,
                        null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
            }
            composer.end(false)
            // The install note always shows at the end of the card, whatever the other states
            // hold.
            val installNote = LocalizationKt.t(
                    "Updates install over the current app. Android will ask you to confirm once.", composer)
            val bodySmall: TextStyle = MaterialTheme.getTypography(composer).bodySmall
            TextKt.Text(installNote, null, MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L, null, 0L, null,
                    null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 131066)
        } else {
            // When the composer reports nothing to redraw, the whole card group is skipped.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
