package com.melrovel.app.data

import kotlinx.serialization.KSerializer

/** ShrinkDto is a Java class with its own serializer; SettingsDto uses it through this object. */
@Suppress("UNCHECKED_CAST")
object ShrinkDtoSerializer : KSerializer<ShrinkDto> by (ShrinkDto.`$serializer`.INSTANCE as KSerializer<ShrinkDto>)
