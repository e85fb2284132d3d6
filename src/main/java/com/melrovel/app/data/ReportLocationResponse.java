/*
 * Holds the server's answer to a location report: ok, which defaults to true, and flagged, which
 * defaults to false. The nested serializer reads fields by index and records each one it sees as a
 * bit in a mask. The constructor then uses that mask to fill in defaults for any field that is
 * missing. On output, a field is written only when defaults must be encoded or when its value
 * differs from its default. Companion.serializer gives callers the single serializer instance.
 */
package com.melrovel.app.data;

import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/** The server's response to a location report. */
public final class ReportLocationResponse {
    public static final Companion Companion = new Companion();
    public final boolean flagged;
    public final boolean ok;

    /**
     * Bit 1 in seen means ok was present and bit 2 means flagged was present. For example,
     * {"flagged":true} gives seen = 2, so ok = true (its default) and flagged = true, while {}
     * gives seen = 0, so ok = true and flagged = false.
     */
    public ReportLocationResponse(int seen, boolean ok, boolean flagged) {
        this.ok = (seen & 1) == 0 ? true : ok;
        if ((seen & 2) == 0) {
            this.flagged = false;
        } else {
            this.flagged = flagged;
        }
    }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReportLocationResponse)) {
            return false;
        }
        ReportLocationResponse that = (ReportLocationResponse) other;
        // Only the two flags matter, and seen is not kept, so a decoded {} equals an object built
        // with ok = true and flagged = false.
        return this.ok == that.ok && this.flagged == that.flagged;
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Combines the two flags as ok × 31 + flagged.
        return Boolean.hashCode(this.flagged) + (Boolean.hashCode(this.ok) * 31);
    }

    @Override  // java.lang.Object
    public final String toString() {
        return "ReportLocationResponse(ok=" + this.ok + ", flagged=" + this.flagged + ")";
    }

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly")
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            $serializer ser = new $serializer();
            INSTANCE = ser;
            // Two elements, listed in index order 0 for ok and 1 for flagged; passing true to
            // addElement marks each one optional, so leaving a key out is not a decoding error.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melrovel.app.data.ReportLocationResponse", ser, 2);
            serialDescriptor.addElement("ok", true);
            serialDescriptor.addElement("flagged", true);
            descriptor = serialDescriptor;
        }

        private $serializer() {
        }

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public final KSerializer[] childSerializers() {
            BooleanSerializer booleans = BooleanSerializer.INSTANCE;
            return new KSerializer[]{booleans, booleans};
        }

        @Override // kotlinx.serialization.DeserializationStrategy
        public final ReportLocationResponse deserialize(Decoder decoder) {
            Objects.requireNonNull(decoder);
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // These starting values are only placeholders, because the constructor ignores any
            // field whose bit in seen is unset.
            boolean ok = false;
            boolean flagged = false;
            int seen = 0;
            while (true) {
                // -1 is CompositeDecoder.DECODE_DONE, the signal that no elements remain.
                int index = input.decodeElementIndex(desc);
                if (index == -1) {
                    break;
                }
                if (index == 0) {
                    ok = input.decodeBooleanElement(desc, 0);
                    seen |= 1;
                } else {
                    // Any index other than 0 or 1 stops decoding with UnknownFieldException.
                    if (index != 1) {
                        throw new UnknownFieldException(index);
                    }
                    flagged = input.decodeBooleanElement(desc, 1);
                    seen |= 2;
                }
            }
            // endStructure is called only after the loop has consumed every element, closing the
            // structure opened by beginStructure.
            input.endStructure(desc);
            return new ReportLocationResponse(seen, ok, flagged);
        }

        @Override // kotlinx.serialization.KSerializer
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, ReportLocationResponse value) {
            Objects.requireNonNull(encoder);
            Objects.requireNonNull(value);
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // ok is written when defaults are to be encoded or when it is false, which is not its
            // default. With MelroVelJson, where encodeDefaults is set, both fields are always
            // written.
            if (output.shouldEncodeElementDefault(desc, 0) || !value.ok) {
                output.encodeBooleanElement(desc, 0, value.ok);
            }
            // flagged is written only when defaults are encoded or when it is true. Without
            // default encoding, a value with ok = true and flagged = false is written as {}, and
            // decoding that gives back the same values.
            if (output.shouldEncodeElementDefault(desc, 1) || value.flagged) {
                output.encodeBooleanElement(desc, 1, value.flagged);
            }
            output.endStructure(desc);
        }

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override // kotlinx.serialization.SerializationStrategy
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ReportLocationResponse) value);
        }
    }

    public static final class Companion {
        /**
         * Every call returns the same $serializer.INSTANCE, which is created when $serializer is
         * initialised.
         */
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
