package com.melrovel.app.data

import kotlinx.serialization.KSerializer

// Names that the data layer's callers use for declarations that stand elsewhere.

/** ShrinkDto is a Java class with its own generated-form serializer. */
@Suppress("UNCHECKED_CAST")
object ShrinkDtoSerializer : KSerializer<ShrinkDto> by (ShrinkDto.`$serializer`.INSTANCE as KSerializer<ShrinkDto>)
