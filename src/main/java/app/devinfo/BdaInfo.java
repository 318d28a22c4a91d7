/*
 * Holds descriptive strings for a device and builds them through a fluent builder. Callers set
 * values on BdaInfoBuilder with chained setters, then call build, which copies each builder field
 * into a new BdaInfo through the builder's static getters. The copy is taken at build time, so
 * later setter calls on the same builder do not change objects already built, and one builder can
 * produce several independent instances.
 */
package app.devinfo;

public class BdaInfo {
    public String bdAddress;
    public String deviceName;
    public String classOfDevice;
    public String manufacturer;
    public String model;
    public String serialNumber;
    public String firmwareVersion;
    public String hardwareRevision;

    /**
     * Any field never set on the builder stays null here.
     */
    public BdaInfo(BdaInfoBuilder builder) {
        bdAddress = BdaInfoBuilder.getBdAddress(builder);
        deviceName = BdaInfoBuilder.getDeviceName(builder);
        classOfDevice = BdaInfoBuilder.getClassOfDevice(builder);
        manufacturer = BdaInfoBuilder.getManufacturer(builder);
        model = BdaInfoBuilder.getModel(builder);
        serialNumber = BdaInfoBuilder.getSerialNumber(builder);
        firmwareVersion = BdaInfoBuilder.getFirmwareVersion(builder);
        hardwareRevision = BdaInfoBuilder.getHardwareRevision(builder);
    }

    @Override
    public String toString() {
        // Null fields print as "null"; a builder with only address "A" and name "N" set gives "BDA
        // (A N; null) null/null (null; null null)".
        return String.format("BDA (%s %s; %s) %s/%s (%s; %s %s)", bdAddress, deviceName, classOfDevice,
                manufacturer, model, serialNumber, firmwareVersion, hardwareRevision);
    }

    public static class BdaInfoBuilder {
        /**
         * Static accessors read the builder's public fields directly; the BdaInfo constructor uses
         * them to take its copy.
         */
        public static String getBdAddress(BdaInfoBuilder builder) { return builder.bdAddress; }
        public static String getDeviceName(BdaInfoBuilder builder) { return builder.deviceName; }
        public static String getClassOfDevice(BdaInfoBuilder builder) { return builder.classOfDevice; }
        public static String getManufacturer(BdaInfoBuilder builder) { return builder.manufacturer; }
        public static String getModel(BdaInfoBuilder builder) { return builder.model; }
        public static String getSerialNumber(BdaInfoBuilder builder) { return builder.serialNumber; }
        public static String getFirmwareVersion(BdaInfoBuilder builder) { return builder.firmwareVersion; }
        public static String getHardwareRevision(BdaInfoBuilder builder) { return builder.hardwareRevision; }

        public String bdAddress;
        public String deviceName;
        public String classOfDevice;
        public String manufacturer;
        public String model;
        public String serialNumber;
        public String firmwareVersion;
        public String hardwareRevision;

        public BdaInfo build() {
            return new BdaInfo(this);
        }

        /**
         * Each setter stores its value and returns the same builder so calls can be chained;
         * setting a field twice keeps the last value.
         */
        public BdaInfoBuilder setBdAddress(String bdAddress) {
            this.bdAddress = bdAddress;
            return this;
        }

        public BdaInfoBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public BdaInfoBuilder setClassOfDevice(String classOfDevice) {
            this.classOfDevice = classOfDevice;
            return this;
        }

        public BdaInfoBuilder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public BdaInfoBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public BdaInfoBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public BdaInfoBuilder setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public BdaInfoBuilder setHardwareRevision(String hardwareRevision) {
            this.hardwareRevision = hardwareRevision;
            return this;
        }
    }
}
