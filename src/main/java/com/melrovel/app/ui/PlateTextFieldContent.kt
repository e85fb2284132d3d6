@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.ui

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation

class PlateTextFieldContent(
	val value: String,
	val onValueChange: (String) -> Unit,
	val label: String,
	val modifier: Modifier,
	val enabled: Boolean,
	val placeholder: String,
	val supportingText: String,
	val errorText: String,
	keyboardType: Int,
	imeAction: Int,
	val visualTransformation: VisualTransformation,
	val contentType: AndroidContentType,
	val trailingIcon: ComposableLambdaImpl,
	val keyboardActions: KeyboardActions,
	changed: Int,
	changed1: Int,
	defaults: Int,
) : Function2<Any?, Any?, Any?> {
	/**
	 * These are narrowed for storage, so keyboardType and imeAction must fit in a Byte, and
	 * changed1 and defaults in a Short. Otherwise toInt returns a different number.
	 */
	val keyboardType: Byte = keyboardType.toByte()
	val imeAction: Byte = imeAction.toByte()
	val changed1: Short = changed1.toShort()
	val defaults: Short = defaults.toShort()

	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = (p1 as GapComposer)
		(p2 as Int)
		val changed = updateChangedFlags(918552577)
		val changedFlags = updateChangedFlags(changed1.toInt())
		// Recomposes the text field with exactly the captured arguments, so a restart reproduces
		// the last call.
		com.melrovel.app.ui.AppRootKt.PlateTextField(
			value,
			onValueChange,
			label,
			modifier,
			enabled,
			placeholder,
			supportingText,
			errorText,
			keyboardType.toInt(),
			imeAction.toInt(),
			visualTransformation,
			contentType,
			trailingIcon,
			keyboardActions,
			composer,
			changed,
			changedFlags,
			defaults.toInt(),
		)
		return Unit
	}
}
