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
    public enum Field2 implements FieldKey {
        deviceName, modelName, connectionType, protocol, connectionTime, extraInfo, targetDevices;

        @Override
        public String getName() {
            return this.name();
        }
    }

    public static final Field[] specs = new Field[] {
            new StringField(Field2.deviceName, true, null, 1, 128),
            new StringField(Field2.modelName, false, null, 1, 128),
            new StringField(Field2.connectionType, true, null, 1, 64),
            new StringField(Field2.protocol, true, null, 1, 64),
            new LongField(Field2.connectionTime, true, Long.MIN_VALUE, Long.MAX_VALUE),
            new StringField(Field2.extraInfo, false, null, 1, 128),
            new ListField(Field2.targetDevices, false, 0, 10)
    };

    public SpeakerConnectedEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26035;
    }

    public SpeakerConnectedEvent setDeviceName(String deviceName) {
        setString(Field2.deviceName, deviceName);
        return this;
    }

    public SpeakerConnectedEvent setModelName(String modelName) {
        setString(Field2.modelName, modelName);
        return this;
    }

    public SpeakerConnectedEvent setConnectionType(String connectionType) {
        setString(Field2.connectionType, connectionType);
        return this;
    }

    public SpeakerConnectedEvent setProtocol(String protocol) {
        setString(Field2.protocol, protocol);
        return this;
    }

    public SpeakerConnectedEvent setConnectionTime(long connectionTime) {
        setLong(Field2.connectionTime, connectionTime);
        return this;
    }

    public SpeakerConnectedEvent setExtraInfo(String extraInfo) {
        setString(Field2.extraInfo, extraInfo);
        return this;
    }

    public SpeakerConnectedEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
        putList(Field2.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
        return this;
    }
}
