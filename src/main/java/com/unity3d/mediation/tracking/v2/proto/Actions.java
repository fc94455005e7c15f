package com.unity3d.mediation.tracking.v2.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class Actions {

    private static Descriptors.FileDescriptor descriptor =
            Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{
                    "\n\ractions.proto\u0012\u0006api.v2*\u00b7\u0002\n\u000eLineItemAction\u0012\u001c\n\u0018"
                            + "LINE_ITEM_ACTION_UNKNOWN\u0010\u0000\u0012!\n\u001dLINE_ITEM_ACTION_AD_REQUESTED\u0010"
                            + "\u0001\u0012 \n\u001cLINE_ITEM_ACTION_AD_RECEIVED\u0010\u0002\u0012&\n\"LINE_ITEM_ACTION_"
                            + "AD_REQUEST_FAILED\u0010\u0003\u0012\u001d\n\u0019LINE_ITEM_ACTION_AD_SHOWN\u0010\u0004\u0012\u001f"
                            + "\n\u001bLINE_ITEM_ACTION_AD_SKIPPED\u0010\u0005\u0012\u001f\n\u001bLINE_ITEM_ACTION_IMPRESSION"
                            + "\u0010\u0006\u0012\u001a\n\u0016LINE_ITEM_ACTION_CLICK\u0010\u0007\u0012\u001d\n\u0019LINE_ITEM_ACTI"
                            + "ON_COMPLETE\u0010\b*z\n\u000fWaterfallAction\u0012\u001c\n\u0018WATERFALL_ACTION_UNKNOWN\u0010\u0000\u0012"
                            + "!\n\u001dWATERFALL_ACTION_AD_REQUESTED\u0010\u0001\u0012&\n\"WATERFALL_ACTION_AD_REQUEST_FAILED\u0010\u0002*"
                            + "\u00f9\u0001\n\fAdUnitAction\u0012\u001a\n\u0016AD_UNIT_ACTION_UNKNOWN\u0010\u0000\u0012\u001e\n\u001aAD_UNIT_ACTION_LO"
                            + "AD_CALLED\u0010\u0001\u0012\u001e\n\u001aAD_UNIT_ACTION_SHOW_CALLED\u0010\u0002\u0012*\n&AD_UNIT_ACTION_CONFIGURATION_REQUESTED\u0010\u0003"
                            + "\u00120\n,AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS\u0010\u0004\u0012/\n+AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILE"
                            + "D\u0010\u0005B0\n'com.unity3d.mediation.tracking.v2.proto\u00a2\u0002\u0004UMTSb\u0006proto3"}, new Descriptors.FileDescriptor[]{
            });

    private Actions() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public enum LineItemAction
            implements ProtocolMessageEnum {
        LINE_ITEM_ACTION_UNKNOWN(0),
        LINE_ITEM_ACTION_AD_REQUESTED(1),
        LINE_ITEM_ACTION_AD_RECEIVED(2),
        LINE_ITEM_ACTION_AD_REQUEST_FAILED(3),
        LINE_ITEM_ACTION_AD_SHOWN(4),
        LINE_ITEM_ACTION_AD_SKIPPED(5),
        LINE_ITEM_ACTION_IMPRESSION(6),
        LINE_ITEM_ACTION_CLICK(7),
        LINE_ITEM_ACTION_COMPLETE(8),
        UNRECOGNIZED(-1);

        public static final int LINE_ITEM_ACTION_AD_RECEIVED_VALUE = 2;
        public static final int LINE_ITEM_ACTION_AD_REQUESTED_VALUE = 1;
        public static final int LINE_ITEM_ACTION_AD_REQUEST_FAILED_VALUE = 3;
        public static final int LINE_ITEM_ACTION_AD_SHOWN_VALUE = 4;
        public static final int LINE_ITEM_ACTION_AD_SKIPPED_VALUE = 5;
        public static final int LINE_ITEM_ACTION_CLICK_VALUE = 7;
        public static final int LINE_ITEM_ACTION_COMPLETE_VALUE = 8;
        public static final int LINE_ITEM_ACTION_IMPRESSION_VALUE = 6;
        public static final int LINE_ITEM_ACTION_UNKNOWN_VALUE = 0;

        private static final Internal.EnumLiteMap<LineItemAction>
                internalValueMap = new Internal.EnumLiteMap<LineItemAction>() {
            @Override
            public LineItemAction findValueByNumber(int number) {
                return LineItemAction.forNumber(number);
            }
        };

        private static final LineItemAction[] VALUES = values();

        private final int value;

        LineItemAction(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static LineItemAction valueOf(int value) {
            return forNumber(value);
        }

        public static LineItemAction forNumber(int value) {
            switch (value) {
                case 0: return LINE_ITEM_ACTION_UNKNOWN;
                case 1: return LINE_ITEM_ACTION_AD_REQUESTED;
                case 2: return LINE_ITEM_ACTION_AD_RECEIVED;
                case 3: return LINE_ITEM_ACTION_AD_REQUEST_FAILED;
                case 4: return LINE_ITEM_ACTION_AD_SHOWN;
                case 5: return LINE_ITEM_ACTION_AD_SKIPPED;
                case 6: return LINE_ITEM_ACTION_IMPRESSION;
                case 7: return LINE_ITEM_ACTION_CLICK;
                case 8: return LINE_ITEM_ACTION_COMPLETE;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<LineItemAction>
                internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
                getDescriptor() {
            return Actions.getDescriptor().getEnumTypes().get(0);
        }

        public static LineItemAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }
    }

    public enum WaterfallAction
            implements ProtocolMessageEnum {
        WATERFALL_ACTION_UNKNOWN(0),
        WATERFALL_ACTION_AD_REQUESTED(1),
        WATERFALL_ACTION_AD_REQUEST_FAILED(2),
        UNRECOGNIZED(-1);

        public static final int WATERFALL_ACTION_AD_REQUESTED_VALUE = 1;
        public static final int WATERFALL_ACTION_AD_REQUEST_FAILED_VALUE = 2;
        public static final int WATERFALL_ACTION_UNKNOWN_VALUE = 0;

        private static final Internal.EnumLiteMap<WaterfallAction>
                internalValueMap = new Internal.EnumLiteMap<WaterfallAction>() {
            @Override
            public WaterfallAction findValueByNumber(int number) {
                return WaterfallAction.forNumber(number);
            }
        };

        private static final WaterfallAction[] VALUES = values();

        private final int value;

        WaterfallAction(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static WaterfallAction valueOf(int value) {
            return forNumber(value);
        }

        public static WaterfallAction forNumber(int value) {
            switch (value) {
                case 0: return WATERFALL_ACTION_UNKNOWN;
                case 1: return WATERFALL_ACTION_AD_REQUESTED;
                case 2: return WATERFALL_ACTION_AD_REQUEST_FAILED;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<WaterfallAction>
                internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
                getDescriptor() {
            return Actions.getDescriptor().getEnumTypes().get(1);
        }

        public static WaterfallAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }
    }

    public enum AdUnitAction
            implements ProtocolMessageEnum {
        AD_UNIT_ACTION_UNKNOWN(0),
        AD_UNIT_ACTION_LOAD_CALLED(1),
        AD_UNIT_ACTION_SHOW_CALLED(2),
        AD_UNIT_ACTION_CONFIGURATION_REQUESTED(3),
        AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS(4),
        AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED(5),
        UNRECOGNIZED(-1);

        public static final int AD_UNIT_ACTION_CONFIGURATION_REQUESTED_VALUE = 3;
        public static final int AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED_VALUE = 5;
        public static final int AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS_VALUE = 4;
        public static final int AD_UNIT_ACTION_LOAD_CALLED_VALUE = 1;
        public static final int AD_UNIT_ACTION_SHOW_CALLED_VALUE = 2;
        public static final int AD_UNIT_ACTION_UNKNOWN_VALUE = 0;

        private static final Internal.EnumLiteMap<AdUnitAction>
                internalValueMap = new Internal.EnumLiteMap<AdUnitAction>() {
            @Override
            public AdUnitAction findValueByNumber(int number) {
                return AdUnitAction.forNumber(number);
            }
        };

        private static final AdUnitAction[] VALUES = values();

        private final int value;

        AdUnitAction(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static AdUnitAction valueOf(int value) {
            return forNumber(value);
        }

        public static AdUnitAction forNumber(int value) {
            switch (value) {
                case 0: return AD_UNIT_ACTION_UNKNOWN;
                case 1: return AD_UNIT_ACTION_LOAD_CALLED;
                case 2: return AD_UNIT_ACTION_SHOW_CALLED;
                case 3: return AD_UNIT_ACTION_CONFIGURATION_REQUESTED;
                case 4: return AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS;
                case 5: return AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<AdUnitAction>
                internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
                getDescriptor() {
            return Actions.getDescriptor().getEnumTypes().get(2);
        }

        public static AdUnitAction valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }
    }
}
