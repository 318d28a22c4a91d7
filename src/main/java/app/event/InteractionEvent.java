/*
 * Event record describing an interaction: type, protocol and name strings, payload slots of
 * string-array, string, integer and boolean kinds, and a target device list. FIELDS holds one
 * Schema.Field per InteractionField constant, in declaration order, and is handed to EventRecord.
 * The value setters forward through enum-keyed set helpers. setTargetDevices converts descriptors
 * and writes them with putList. Every setter returns this for chaining.
 */
package app.event;

import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import metadata.Schema;

public class InteractionEvent extends EventRecord {

    public enum InteractionField implements Schema.FieldKey {
        interactionType,
        protocol,
        interactionName,
        interactionArrayString,
        interactionString,
        interactionInteger,
        interactionBoolean,
        targetDevices;

        public static InteractionField[] allFields() {
            return new InteractionField[] {
                    interactionType,
                    protocol,
                    interactionName,
                    interactionArrayString,
                    interactionString,
                    interactionInteger,
                    interactionBoolean,
                    targetDevices
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Schema.Field[] FIELDS = {
            new Schema.StringField(InteractionField.interactionType, true, null, 1, 16),
            new Schema.StringField(InteractionField.protocol, true, null, 1, 64),
            new Schema.StringField(InteractionField.interactionName, true, null, 1, 128),
            new Schema.StringArrayField(InteractionField.interactionArrayString, false, null, 0, 128, 0, 16),
            new Schema.StringField(InteractionField.interactionString, false, null, 0, 1024),
            new Schema.IntegerField(InteractionField.interactionInteger, false, Integer.MIN_VALUE, Integer.MAX_VALUE),
            new Schema.BooleanField(InteractionField.interactionBoolean, false),
            new Schema.ListField(InteractionField.targetDevices, false, 0, 10)
    };

    public InteractionEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26022;
    }

    public InteractionEvent setInteractionArrayString(List<String> value) {
        setList(InteractionField.interactionArrayString, value);
        return this;
    }

    /**
     * Boolean and Integer are boxed here, unlike AppInstallEvent's primitive flag, so callers can
     * pass null.
     */
    public InteractionEvent setInteractionBoolean(Boolean value) {
        setBoolean(InteractionField.interactionBoolean, value);
        return this;
    }

    public InteractionEvent setInteractionInteger(Integer value) {
        setInteger(InteractionField.interactionInteger, value);
        return this;
    }

    public InteractionEvent setInteractionName(String value) {
        setString(InteractionField.interactionName, value);
        return this;
    }

    public InteractionEvent setInteractionString(String value) {
        setString(InteractionField.interactionString, value);
        return this;
    }

    public InteractionEvent setInteractionType(String value) {
        setString(InteractionField.interactionType, value);
        return this;
    }

    public InteractionEvent setProtocol(String value) {
        setString(InteractionField.protocol, value);
        return this;
    }

    public InteractionEvent setTargetDevices(List<DeviceDescriptor> value) {
        // Stored under TargetDevicesEvent's targetDevices key, whose name matches this class's own
        // targetDevices constant; the descriptors are first converted to DeviceIdentity objects.
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(), targetDevices);
        return this;
    }
}
