package com.melrovel.app.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

// Names that the data layer's callers use for declarations that stand elsewhere.

/** The shared codec of [ModelsKt], under the name Kotlin callers use. */
val MelroVelJson: Json get() = ModelsKt.MelroVelJson

/** ShrinkDto is a Java class with its own generated-form serializer. */
@Suppress("UNCHECKED_CAST")
object ShrinkDtoSerializer : KSerializer<ShrinkDto> by (ShrinkDto.`$serializer`.INSTANCE as KSerializer<ShrinkDto>)
