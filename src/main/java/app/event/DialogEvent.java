/*
 * Defines a dialog event with a dialog id, optional extra text and an optional target-device list.
 * The two strings go through setString with the enum key. The device list goes through putList
 * with the key's name string after DeviceListConverter converts it. Each setter returns this for
 * chaining.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class DialogEvent extends EventRecord {
    public enum DialogField implements FieldKey {
        dialogId, extraInfo,  targetDevices;

        public static DialogField[] allFields() {
            return new DialogField[] {dialogId, extraInfo, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * Specs follow the enum order; dialogId alone is built with true as its second argument.
     */
    public static final Field[] specs = new Field[] {
            new StringField(DialogField.dialogId, true, null, 1,
					64),
			new StringField(DialogField.extraInfo, false, null, 1,
					128),
			new ListField(DialogField.targetDevices, false, 0,
					10)
	};

    public DialogEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26012;
    }


    public DialogEvent setDialogId(String dialogId) {
    	setString(DialogField.dialogId, dialogId);
    	return this;
    }

    public DialogEvent setExtraInfo(String extraInfo) {
    	setString(DialogField.extraInfo, extraInfo);
    	return this;
    }

    public DialogEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		// Unlike the string setters, this one keys the value by getName(), which equals the
		// constant's identifier.
		putList(DialogField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
		return this;
    }

}
