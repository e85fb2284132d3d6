/*
 * Builds, once at class load, the app's one Json instance. It starts from the library defaults,
 * writes default values, skips unknown keys and rejects non-strict JSON.
 */
package com.melrovel.app.data;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import kotlin.Unit;

/** Shared JSON settings. */
public abstract class JsonCodec {
    public static final Json MelroVelJson;

    static {
        Json json = Json.Default;
        String prettyPrintIndent = json.getConfiguration().getPrettyPrintIndent();
        // The shared instance is built only when the default indent is four spaces; any other
        // value throws during class initialisation, and then every use of JsonCodec fails.
        if (prettyPrintIndent.equals("    ")) {
            MelroVelJson = JsonKt.Json(json, builder -> {
                builder.setEncodeDefaults(true);
                builder.setIgnoreUnknownKeys(true);
                builder.setLenient(false);
                return Unit.INSTANCE;
            });
        } else {
            String message = "Indent should not be specified when default printing mode is used";
            throw new IllegalArgumentException(message);
        }
    }
}
