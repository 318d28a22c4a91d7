/*
 * Defines an error event holding an error code, an optional message, an optional function name and
 * an optional target-device list. Each spec is a public static field and is gathered into specs,
 * which the constructor passes to EventRecord. The string setters store values by enum key through
 * setString. setTargetDevices stores converted descriptors by name through putList. Every setter
 * returns this.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class ErrorEvent extends EventRecord {
    public enum ErrorField implements FieldKey {
        errorCode, errorMessage, function, targetDevices;

        public static ErrorField[] allFields() {
            return new ErrorField[] {errorCode, errorMessage, function, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * Declared before the string specs but placed last in specs, so the specs order follows the
     * enum order, not the order of these fields.
     */
    public static final Field targetDevicesSpec =
            new ListField(ErrorField.targetDevices, false, 0,
                    10);


    /**
     * The only spec here built with true as its second argument; the other three use false.
     */
    public static final Field errorCodeSpec =
            new StringField(ErrorField.errorCode, true, null, 1, 256);


    public static final Field
            errorMessageSpec =
            new StringField(ErrorField.errorMessage, false, null, 1, 256);

    public static final Field
            functionSpec =
            new StringField(ErrorField.function, false, null, 1, 256);


    /**
     * Order is errorCode, errorMessage, function, targetDevices, the same as ErrorField and
     * allFields().
     */
    public static final Field[] specs =
            new Field[] {errorCodeSpec, errorMessageSpec, functionSpec, targetDevicesSpec};

    public ErrorEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26031;
    }


    public ErrorEvent setErrorCode(String errorCode) {
    	setString(ErrorField.errorCode, errorCode);
    	return this;
    }


    public ErrorEvent setErrorMessage(String errorMessage) {
    	setString(ErrorField.errorMessage, errorMessage);
    	return this;
    }

    /**
     * Stored under ErrorField.function, whose name() is "function".
     */
    public ErrorEvent setFunction(String function) {
    	setString(ErrorField.function, function);
    	return this;
    }


    /**
     * Converts through DeviceListConverter and keys the list by getName() rather than by the enum
     * key.
     */
    public ErrorEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(ErrorField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
