/*
 * Base for events that carry a parsed device log document plus a list of target devices.
 * setHolderJson runs the raw JSON string through parseRecord, which reads short top-level keys
 * into a DeviceReport and passes the logs array to parseLogs. The resulting object, not the
 * string, is stored under holder. The get...OrNull helpers turn a JSONException into null, so a
 * missing or unreadable key is skipped. Subclasses supply getCount.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

import app.optin.DeviceDescriptor;
import device.config.DeviceIdentity;
import device.config.DeviceReport;
import device.config.LogEntry;
import metadata.Schema;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import logging.Logger;

public abstract class DeviceLogEvent extends EventRecord {

    public static final String TAG = DeviceLogEvent.class.getSimpleName();

    public enum DeviceLogField implements Schema.FieldKey {
        holder,
        targetDevices;

        public static DeviceLogField[] allFields() {
            return new DeviceLogField[] {
                    holder,
                    targetDevices
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public static final Schema.Field[] FIELDS = {
            new Schema.ObjectField(DeviceLogField.holder, true),
            new Schema.ListField(DeviceLogField.targetDevices, false, 0, 10)
    };

    public DeviceLogEvent() {
        super(FIELDS);
    }

    public final DeviceReport parseRecord(String record) {
        DeviceReport report = new DeviceReport();
        JSONObject obj;
        try {
            // Malformed input is not an error: a report with nothing set is returned, so holder is
            // still stored.
            obj = new JSONObject(record);
        } catch (JSONException e) {
            // failed to parse, return an empty report
            return report;
        }
        // Each top-level value is copied only when present; for example {"v":"1","m":"X"} sets
        // only the v and model values and leaves the other four unset.
        String v = getStringOrNull(obj, "v");
        if (null != v) report.setV(v);
        String did = getStringOrNull(obj, "did");
        if (null != did) report.setDid(did);
        String model = getStringOrNull(obj, "m");
        if (null != model) report.setModel(model);
        String fwv = getStringOrNull(obj, "fwv");
        if (null != fwv) report.setFirmwareVersion(fwv);
        String r1 = getStringOrNull(obj, "r1");
        if (null != r1) report.setReserved1(r1);
        String r2 = getStringOrNull(obj, "r2");
        if (null != r2) report.setReserved2(r2);
        // Logs are parsed even when every other key was absent.
        report.setLogs(parseLogs(obj));
        return report;
    }

    public final List<LogEntry> parseLogs(JSONObject paItem) {
        List<LogEntry> logEntryList = new ArrayList<>();
        JSONArray paLogList;
        try {
            // getJSONArray throws when the key is missing or its value is not an array; both cases
            // give an empty list.
            paLogList = paItem.getJSONArray("logs");
        } catch (JSONException e) {
            // array of logs not found
            return logEntryList;
        }
        for (int idx = 0, count = paLogList.length(); idx < count; idx++) {
            JSONObject paLogItem;
            try {
                // Elements that are not JSON objects are skipped, so the result can be shorter
                // than the array. An object with none of key, val or ts still adds an empty entry.
                paLogItem = paLogList.getJSONObject(idx);
            } catch (JSONException e) {
                // object not found
                continue;
            }
            LogEntry logEntry = new LogEntry();
            String key = getStringOrNull(paLogItem, "key");
            if (null != key) logEntry.setKey(key);
            String val = getStringOrNull(paLogItem, "val");
            if (null != val) logEntry.setVal(val);
            Long ts = getLongOrNull(paLogItem, "ts");
            if (null != ts) logEntry.setTimestamp(ts);
            logEntryList.add(logEntry);
        }
        return logEntryList;
    }

    public final Long getLongOrNull(JSONObject paItem, String paKey) {
        try {
            // A missing key, or a value that cannot be read as a long, throws JSONException, which
            // becomes null.
            return paItem.getLong(paKey);
        } catch (JSONException e) {
            return null;
        }
    }

    public final String getStringOrNull(JSONObject paItem, String paKey) {
        try {
            return paItem.getString(paKey);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sets a serialized json document representing a log
     */
    public DeviceLogEvent setHolderJson(String value) {
        Logger.debug(TAG, "ecialog is " + value);

        // map serialized string to an object
        final DeviceReport report = parseRecord(value);
        // store it as an object
        putObject(DeviceLogField.holder.getName(), report);
        return this;
    }

    /**
     * Sets list of devices (descriptors) those the event is targeted at
     */
    public DeviceLogEvent setTargetDevices(List<DeviceDescriptor> value) {
        // Descriptors are converted first, so the stored list holds DeviceIdentity objects; the
        // key's name is targetDevices, the same as this class's own targetDevices constant.
        final List<DeviceIdentity> targetDevices = DeviceListConverter.convert(value);
        putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(), targetDevices);
        return this;
    }
}
