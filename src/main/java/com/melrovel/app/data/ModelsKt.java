package com.melrovel.app.data;

import java.util.Objects;

import kotlinx.serialization.json.ClassDiscriminatorMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.json.JsonImpl;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

import okio.ByteString$Companion;

/** Shared JSON settings. */
public abstract class ModelsKt {
    public static final JsonImpl MelroVelJson;

    static {
        // Builds the shared configuration from the defaults. It keeps their indent, discriminator,
        // alternative-name setting and serializers module, and sets the first three flags
        // explicitly.
        Json json = Json.Default;
        json.getClass();
        String prettyPrintIndent = json.configuration.prettyPrintIndent;
        String classDiscriminator = json.configuration.classDiscriminator;
        ClassDiscriminatorMode classDiscriminatorMode = json.configuration.classDiscriminatorMode;
        boolean useAlternativeNames = json.configuration.useAlternativeNames;
        ByteString$Companion companion = json.serializersModule;
        // Json.Default uses a four-space indent, so this branch is taken. The else branch is
        // reached only if that default changes.
        if (prettyPrintIndent.equals("    ")) {
            JsonConfiguration jsonConfiguration = new JsonConfiguration(true, true, false, prettyPrintIndent, classDiscriminator, useAlternativeNames, classDiscriminatorMode);
            MelroVelJson = new JsonImpl(jsonConfiguration, Objects.requireNonNull(companion));
        } else {
            String message = "Indent should not be specified when default printing mode is used";
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1(message);
            throw null;
        }
    }
}
