@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.melrovel.app.ui

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.melrovel.app.i18n.AppLanguage
import com.melrovel.app.ui.theme.MasterTheme
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer

// Several argument-less lambdas share this class; classId selects the body.
class InitialValue(private val classId: Byte) : () -> Any? {

    // Lazy descriptor of the kotlin.Unit object serializer.
    @Suppress("UNUSED_PARAMETER")
    constructor(serializer: ObjectSerializer<*>) : this(14)

    /**
     * Each call builds a new object, so a caller must keep the result it got rather than call
     * again for the same state.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        // Any id above 18 falls through to the JsonArraySerializer descriptor, so an unknown id
        // never fails here.
        when (classId.toInt()) {
            0 -> return mutableStateOf("auth")
            1 -> return AppLanguage.English
            2 -> return emptyMap<Any?, Any?>()
            3 -> return mutableStateOf("")
            // The second argument is the horizontal offset, rising from 0 to 472 in list order.
            // The third and sixth glyphs share one path and differ only in offset.
            4 -> return listOf(
                brandGlyph("M0,0L16,0L16,100L0,100ZM60,0L76,0L76,100L60,100ZM7,0L20.5,0L44.75,100L31.25,100ZM55.5,0L69,0L44.75,100L31.25,100Z", 0f, false),
                brandGlyph("M26.5,0L41.5,0L20,100L0,100ZM26.5,0L41.5,0L68,100L48,100ZM23,63L45,63L45,79L23,79Z", 86f, false),
                brandGlyph("M0,0L16,0L16,100L0,100ZM52,0L68,0L68,100L52,100ZM7,0L24,0L65,100L48,100Z", 164f, false),
                brandGlyph("M0,0L16,0L16,100L0,100ZM48,0L64,0L64,100L48,100ZM0,41L64,41L64,57L0,57Z", 242f, false),
                brandGlyph("M0,0V66A34,34 0 0 0 68,66V0H0ZM16,0V66A18,18 0 0 0 52,66V0H16Z", 316f, true),
                brandGlyph("M0,0L16,0L16,100L0,100ZM52,0L68,0L68,100L52,100ZM7,0L24,0L65,100L48,100Z", 394f, false),
                brandGlyph("M0,0L58,0L58,16L37,16L37,100L21,100L21,16L0,16Z", 472f, false),
            )
            5 -> return mutableStateOf("")
            6 -> return 2
            7 -> return mutableLongStateOf(-1L)
            8 -> return mutableStateOf(false)
            9 -> return mutableStateOf<Any?>(null)
            10 -> return mutableStateOf(false)
            // Follows the SettingsTab entries, so adding a tab changes this count.
            11 -> return SettingsTab.entries.size
            12 -> return false
            13 -> return MasterTheme.Floodlight
            // A new descriptor is built on every call. Kind OBJECT carries no elements.
            14 -> return buildSerialDescriptor("kotlin.Unit", StructureKind.OBJECT)
            15 -> return JsonPrimitiveSerializer.descriptor
            16 -> return JsonNullSerializer.descriptor
            17 -> return JsonLiteralSerializer.descriptor
            18 -> return JsonObjectSerializer.descriptor
            else -> return JsonArraySerializer.descriptor
        }
    }
}
