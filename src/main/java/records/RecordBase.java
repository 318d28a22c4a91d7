package records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import metadata.Schema;

/**
 * An action-log record: a table of schema fields and the values put under their names; null
 * removes a value. A record is checked against its schema before it is sent (invalidField).
 */
public abstract class RecordBase<T extends RecordBase> {

    public final Map<String, Schema.Field> fields = new LinkedHashMap<>();
    public final Map<String, Object> values = new LinkedHashMap<>();

    public RecordBase(Schema.Field[] fields) {
        initFields(fields);
    }

    public final void initFields(Schema.Field[] fields) {
        for (Schema.Field field : fields) {
            this.fields.put(field.getName(), field);
        }
    }

    public final void putValue(String name, Object value) {
        Schema.Field field = fields.get(name);
        if (field == null) {
            throw new IllegalArgumentException("No field " + name + " in " + getClass().getSimpleName());
        }
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    public final Object getValue(String name) {
        return values.get(name);
    }

    public final void remove(String name) {
        values.remove(name);
    }

    public final void putString(String name, String value) {
        putValue(name, value);
    }

    public final void putInteger(String name, Integer value) {
        putValue(name, value);
    }

    public final void putLong(String name, Long value) {
        putValue(name, value);
    }

    public final void putBoolean(String name, Boolean value) {
        putValue(name, value);
    }

    public final void putList(String name, List<?> value) {
        putValue(name, value);
    }

    public final void putObject(String name, RecordBase<?> value) {
        putValue(name, value);
    }

    public final void setString(Schema.FieldKey key, String value) {
        putValue(key.getName(), value);
    }

    public final void setInteger(Schema.FieldKey key, Integer value) {
        putValue(key.getName(), value);
    }

    public final void setLong(Schema.FieldKey key, Long value) {
        putValue(key.getName(), value);
    }

    public final void setBoolean(Schema.FieldKey key, Boolean value) {
        putValue(key.getName(), value);
    }

    public final void setList(Schema.FieldKey key, List<?> value) {
        putValue(key.getName(), value);
    }

    /**
     * The path of the first field that breaks the schema (a required field with no value, or a
     * value out of its bounds), nested records included, as in "targetDevices[].deviceId"; null
     * when the record is valid.
     */
    public final String invalidField() {
        for (Schema.Field field : fields.values()) {
            Object value = values.get(field.getName());
            if (value == null) {
                if (field.required) return field.getName();
                continue;
            }
            if (!field.accepts(value)) return field.getName();
            if (value instanceof RecordBase) {
                String nested = ((RecordBase<?>) value).invalidField();
                if (nested != null) return field.getName() + "." + nested;
            } else if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    String nested = item instanceof RecordBase ? ((RecordBase<?>) item).invalidField() : null;
                    if (nested != null) return field.getName() + "[]." + nested;
                }
            }
        }
        return null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            json.put(entry.getKey(), toJsonValue(entry.getValue()));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof RecordBase) {
            return ((RecordBase<?>) value).toJson();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
