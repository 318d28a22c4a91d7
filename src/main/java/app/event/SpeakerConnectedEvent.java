package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.ListField;
import metadata.Schema.LongField;
import metadata.Schema.StringField;

/**
 * A speaker connected to the target devices: its name, model, connection type and protocol, how
 * long the connection took, and extra information.
 */
public class SpeakerConnectedEvent extends EventRecord {
    public enum SpeakerConnectedField implements FieldKey {
        deviceName, modelName, connectionType, protocol, connectionTime, extraInfo, targetDevices;

        @Override
        public String getName() {
            return this.name();
        }
    }

    public static final Field[] specs = new Field[] {
            new StringField(SpeakerConnectedField.deviceName, true, null, 1, 128),
            new StringField(SpeakerConnectedField.modelName, false, null, 1, 128),
            new StringField(SpeakerConnectedField.connectionType, true, null, 1, 64),
            new StringField(SpeakerConnectedField.protocol, true, null, 1, 64),
            new LongField(SpeakerConnectedField.connectionTime, true, Long.MIN_VALUE, Long.MAX_VALUE),
            new StringField(SpeakerConnectedField.extraInfo, false, null, 1, 128),
            new ListField(SpeakerConnectedField.targetDevices, false, 0, 10)
    };

    public SpeakerConnectedEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26035;
    }

    public SpeakerConnectedEvent setDeviceName(String deviceName) {
        setString(SpeakerConnectedField.deviceName, deviceName);
        return this;
    }

    public SpeakerConnectedEvent setModelName(String modelName) {
        setString(SpeakerConnectedField.modelName, modelName);
        return this;
    }

    public SpeakerConnectedEvent setConnectionType(String connectionType) {
        setString(SpeakerConnectedField.connectionType, connectionType);
        return this;
    }

    public SpeakerConnectedEvent setProtocol(String protocol) {
        setString(SpeakerConnectedField.protocol, protocol);
        return this;
    }

    public SpeakerConnectedEvent setConnectionTime(long connectionTime) {
        setLong(SpeakerConnectedField.connectionTime, connectionTime);
        return this;
    }

    public SpeakerConnectedEvent setExtraInfo(String extraInfo) {
        setString(SpeakerConnectedField.extraInfo, extraInfo);
        return this;
    }

    public SpeakerConnectedEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
        putList(SpeakerConnectedField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
        return this;
    }
}
