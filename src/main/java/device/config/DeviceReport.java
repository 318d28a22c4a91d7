/*
 * Builds a compact report dictionary with short keys whose last entry, logs, is a list of LogEntry
 * dictionaries. The inline settings array defines the schema given to DictionaryBase, and chained
 * setters fill it by key name. Unlike the other classes here, it passes its own type as
 * DictionaryBase's type argument.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

import java.util.List;

public class DeviceReport extends DictionaryBase<DeviceReport> {

    // The constant names are used as the field keys.
    public enum ReportKey implements FieldKey {
        v, did, m, fwv, r1, r2, logs;

        /**
         * Same order as the settings array, so keep both in step when a key is added.
         */
        public static ReportKey[] allValues() {
            return new ReportKey[] { v, did, m, fwv, r1, r2, logs };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * Definitions are inline rather than separate constants, in ReportKey order. v is the only
     * string given a lower bound of 0. logs is a ListField with the bounds 1 and 250.
     */
    public static final Field[] settings = { 
            new StringField(ReportKey.v, true, null, 0, 32), 
            new StringField(ReportKey.did, false, null, 1, 64),
            new StringField(ReportKey.m, false, null, 1, 32),
            new StringField(ReportKey.fwv, false, null, 1, 32),
            new StringField(ReportKey.r1, false, null, 1, 256),
            new StringField(ReportKey.r2, false, null, 1, 256),
            new ListField(ReportKey.logs, true, 1, 250) };

    public DeviceReport() {
        super(settings);
    }

    public DeviceReport setDid(String did) {
        this.putString(ReportKey.did.getName(), did);
        return this;
    }

    public DeviceReport setFirmwareVersion(String firmwareVersion) {
        this.putString(ReportKey.fwv.getName(), firmwareVersion);
        return this;
    }

    /**
     * The list is stored through putList as given. Each LogEntry in it carries its own schema from
     * LogEntry.settings.
     */
    public DeviceReport setLogs(List<LogEntry> logs) {
        this.putList(ReportKey.logs.getName(), logs);
        return this;
    }

    public DeviceReport setModel(String model) {
        this.putString(ReportKey.m.getName(), model);
        return this;
    }

    /**
     * r1 and r2 are stored like any other string, each with 256 as its upper numeric argument, the
     * largest in this schema.
     */
    public DeviceReport setReserved1(String reserved1) {
        this.putString(ReportKey.r1.getName(), reserved1);
        return this;
    }

    public DeviceReport setReserved2(String reserved2) {
        this.putString(ReportKey.r2.getName(), reserved2);
        return this;
    }

    /**
     * No null check: a null v is passed on to putString, as with every setter in this class.
     */
    public DeviceReport setV(String v) {
        this.putString(ReportKey.v.getName(), v);
        return this;
    }
}
