package app.event;

import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import metadata.Field;

/**
 * Adds eight interaction fields on top of the two base fields.
 */
public class InteractionEvent extends EventRecord {

    public enum InteractionField implements Field.FieldKey {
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
        public String getKey() {
            return name();
        }
    }

    /**
     * interactionString allows a length of 0, so an empty string is within bounds, while type,
     * protocol and name need at least one character. The integer field spans the full int range.
     */
    public final static Field.Definition[] FIELDS = {
            new Field.StringField(InteractionField.interactionType, true, null, 1, 16),
            new Field.StringField(InteractionField.protocol, true, null, 1, 64),
            new Field.StringField(InteractionField.interactionName, true, null, 1, 128),
            new Field.StringArrayField(InteractionField.interactionArrayString, false, null, 0, 128, 0, 16),
            new Field.StringField(InteractionField.interactionString, false, null, 0, 1024),
            new Field.IntegerField(InteractionField.interactionInteger, false, Integer.MIN_VALUE, Integer.MAX_VALUE),
            new Field.BooleanField(InteractionField.interactionBoolean, false),
            new Field.ListField(InteractionField.targetDevices, false, 0, 10)
    };

    public InteractionEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26022;
    }

    public InteractionEvent setInteractionArrayString(List<String> value) {
        putStringList(InteractionField.interactionArrayString, value);
        return this;
    }

    /**
     * The boxed parameter lets callers pass null.
     */
    public InteractionEvent setInteractionBoolean(Boolean value) {
        putBoolean(InteractionField.interactionBoolean, value);
        return this;
    }

    public InteractionEvent setInteractionInteger(Integer value) {
        putInteger(InteractionField.interactionInteger, value);
        return this;
    }

    public InteractionEvent setInteractionName(String value) {
        putString(InteractionField.interactionName, value);
        return this;
    }

    public InteractionEvent setInteractionString(String value) {
        putString(InteractionField.interactionString, value);
        return this;
    }

    public InteractionEvent setInteractionType(String value) {
        putString(InteractionField.interactionType, value);
        return this;
    }

    public InteractionEvent setProtocol(String value) {
        putString(InteractionField.protocol, value);
        return this;
    }

    public InteractionEvent setTargetDevices(List<DeviceDescriptor> value) {
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        // The key comes from TargetDevicesEvent. It has the same name as
        // InteractionField.targetDevices, so it fills this event's field.
        putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getKey(), targetDevices);
        return this;
    }
}
