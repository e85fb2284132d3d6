package com.melrovel.app.data;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Shrink settings. Every field has a default, so decoding an empty object gives the same value as
 * the no-argument constructor.
 */
public final class ShrinkDto {
    public final boolean enabled;
    public final int intervalSec;
    public final double stepM;
    public final double minRadiusM;
    public final int warningSec;

    /** Used by the serializer; each bit of {@code mask} marks a field present in the input, absent ones get defaults. */
    public ShrinkDto(int mask, boolean enabled, int intervalSec, double stepM, double minRadiusM, int warningSec) {
        // Bit order follows the element indexes: bit 0 is enabled through bit 4 warningSec. For
        // example, mask 6 keeps only intervalSec and stepM from the arguments and defaults the
        // rest.
        this.enabled = (mask & 1) == 0 ? false : enabled;
        this.intervalSec = (mask & 2) == 0 ? 120 : intervalSec;
        this.stepM = (mask & 4) == 0 ? 25.0 : stepM;
        this.minRadiusM = (mask & 8) == 0 ? 100.0 : minRadiusM;
        this.warningSec = (mask & 16) == 0 ? 30 : warningSec;
    }

    /**
     * These defaults must stay equal to those in the mask constructor and in the checks in
     * serialize. Otherwise a value that skipped its default on encode decodes to something else.
     */
    public ShrinkDto() {
        this.enabled = false;
        this.intervalSec = 120;
        this.stepM = 25.0;
        this.minRadiusM = 100.0;
        this.warningSec = 30;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShrinkDto)) {
            return false;
        }
        ShrinkDto dto = (ShrinkDto) other;
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0. That matches
        // Double.hashCode, so equal objects always hash alike.
        return enabled == dto.enabled
                && intervalSec == dto.intervalSec
                && Double.compare(stepM, dto.stepM) == 0
                && Double.compare(minRadiusM, dto.minRadiusM) == 0
                && warningSec == dto.warningSec;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(enabled) * 31;
        result = (Integer.hashCode(intervalSec) + result) * 31;
        result = (Double.hashCode(stepM) + result) * 31;
        result = (Double.hashCode(minRadiusM) + result) * 31;
        return Integer.hashCode(warningSec) + result;
    }

    @Override
    public final String toString() {
        return "ShrinkDto(enabled=" + enabled + ", intervalSec=" + intervalSec + ", stepM=" + stepM + ", minRadiusM="
                + minRadiusM + ", warningSec=" + warningSec + ")";
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer serializer() { return ShrinkDto.$serializer.INSTANCE; }
        private Companion() {}
    }

    @Deprecated
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            // Names and order here fix the field names and the indexes 0 to 4 used by deserialize
            // and serialize. The true flag marks each element optional, so absent fields are
            // allowed.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.melrovel.app.data.ShrinkDto", INSTANCE, 5);
            serialDescriptor.addElement("enabled", true);
            serialDescriptor.addElement("intervalSec", true);
            serialDescriptor.addElement("stepM", true);
            serialDescriptor.addElement("minRadiusM", true);
            serialDescriptor.addElement("warningSec", true);
            descriptor = serialDescriptor;
        }

        @Override
        public KSerializer[] childSerializers() {
            return new KSerializer[] { BooleanSerializer.INSTANCE, IntSerializer.INSTANCE,
                    DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE };
        }

        @Override
        public ShrinkDto deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            boolean enabled = false;
            boolean reading = true;
            // These zeros are only placeholders. A field that never arrives is replaced by its
            // default through the mask, not left at zero.
            int warningSec = 0;
            int mask = 0;
            double minRadiusM = 0;
            int intervalSec = 0;
            double stepM = 0;
            while(reading) {
                // -1 signals that no elements remain. A repeated field is decoded again, and the
                // last value wins.
                int index = input.decodeElementIndex(desc);
                switch(index) {
                case -1: {
                    reading = false;
                    break;
                }
                case 0: {
                    enabled = input.decodeBooleanElement(desc, 0);
                    mask |= 1;
                    break;
                }
                case 1: {
                    intervalSec = input.decodeIntElement(desc, 1);
                    mask |= 2;
                    break;
                }
                case 2: {
                    stepM = input.decodeDoubleElement(desc, 2);
                    mask |= 4;
                    break;
                }
                case 3: {
                    minRadiusM = input.decodeDoubleElement(desc, 3);
                    mask |= 8;
                    break;
                }
                case 4: {
                    warningSec = input.decodeIntElement(desc, 4);
                    mask |= 16;
                    break;
                }
                default: {
                    // Indexes outside 0 to 4 abort decoding rather than being skipped.
                    throw new UnknownFieldException(index);
                }
                }
            }

            input.endStructure(desc);
            return new ShrinkDto(mask, enabled, intervalSec, stepM, minRadiusM, warningSec);
        }

        @Override
        public SerialDescriptor getDescriptor() { return descriptor; }

        public void serialize(Encoder encoder, ShrinkDto value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // Fields equal to their defaults are skipped unless the format asks for defaults.
            if(output.shouldEncodeElementDefault(desc, 0) || value.enabled) {
                output.encodeBooleanElement(desc, 0, value.enabled);
            }

            if(output.shouldEncodeElementDefault(desc, 1) || value.intervalSec != 120) {
                output.encodeIntElement(desc, 1, value.intervalSec);
            }

            // Double.compare is needed because NaN is unequal to 25.0, so a NaN step is always
            // written out.
            if(output.shouldEncodeElementDefault(desc, 2) || Double.compare(value.stepM, 25.0) != 0) {
                output.encodeDoubleElement(desc, 2, value.stepM);
            }

            if(output.shouldEncodeElementDefault(desc, 3) || Double.compare(value.minRadiusM, 100.0) != 0) {
                output.encodeDoubleElement(desc, 3, value.minRadiusM);
            }

            if(output.shouldEncodeElementDefault(desc, 4) || value.warningSec != 30) {
                output.encodeIntElement(desc, 4, value.warningSec);
            }

            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ShrinkDto) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() { return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY; }

        private $serializer() {
            super();
        }
    }

}
