package bluetooth;

/**
 * One value of a characteristic: its Capability, the service it belongs to and its bytes.
 * getBytes and setBytes encode and decode the value. Subclasses write them under one of five
 * pairs; each pair here hands on to the next, so the pair a subclass overrides is the one used.
 */
public abstract class BleResponse {
    /** The longest attribute value that the Bluetooth core specification allows. */
    public static final int MAX_DATA_LENGTH = 512;

    public ServiceType service;

    public abstract Capability getCapability();

    public ServiceType getService() {
        return getServiceType();
    }

    public ServiceType getServiceType() {
        return service;
    }

    public void setServiceType(ServiceType service) {
        this.service = service;
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] toByteArray() {
        return getValue();
    }

    public byte[] getValue() {
        return null;
    }

    /** False when the bytes are not a valid value of this characteristic. */
    public boolean setBytes(byte[] data) {
        return fromBytes(data);
    }

    public boolean fromBytes(byte[] data) {
        return parseData(data);
    }

    public boolean parseData(byte[] data) {
        return parse(data);
    }

    public boolean parse(byte[] data) {
        return setValue(data);
    }

    public boolean setValue(byte[] data) {
        return false;
    }
}
