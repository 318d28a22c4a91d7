package metadata;

import java.util.List;
import java.util.regex.Pattern;

import records.RecordBase;

/**
 * The field schema of the action-log records: each field has a key, a required flag and the
 * bounds its value must keep. A record is checked against its fields before it is sent.
 */
public final class Schema {

    private Schema() { }

    /** The name a field is stored and sent under. */
    public interface FieldKey {
        String getName();
    }

    /** A record kind: service info (common fields), action (an event), dictionary or content. */
    public interface Item {
        ItemKind getKind();
    }

    public interface ServiceInfoItem extends Item { }

    public interface ActionItem extends Item { }

    public interface DictionaryItem extends Item { }

    public interface ContentItem extends Item { }

    public abstract static class Field {
        public final FieldKey key;
        public final boolean required;

        protected Field(FieldKey key, boolean required) {
            this.key = key;
            this.required = required;
        }

        public String getName() {
            return key.getName();
        }

        /** Whether a non-null value fits this field. */
        public abstract boolean accepts(Object value);
    }

    public static class StringField extends Field {
        public final Pattern pattern;
        public final int minLength;
        public final int maxLength;

        public StringField(FieldKey key, boolean required, String pattern, int minLength, int maxLength) {
            super(key, required);
            this.pattern = pattern == null ? null : Pattern.compile(pattern);
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        @Override
        public boolean accepts(Object value) {
            if (!(value instanceof String)) return false;
            String s = (String) value;
            return s.length() >= minLength && s.length() <= maxLength
                    && (pattern == null || pattern.matcher(s).matches());
        }
    }

    public static class IntegerField extends Field {
        public final int min;
        public final int max;

        public IntegerField(FieldKey key, boolean required, int min, int max) {
            super(key, required);
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accepts(Object value) {
            return value instanceof Integer && (Integer) value >= min && (Integer) value <= max;
        }
    }

    public static class LongField extends Field {
        public final long min;
        public final long max;

        public LongField(FieldKey key, boolean required, long min, long max) {
            super(key, required);
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accepts(Object value) {
            return value instanceof Long && (Long) value >= min && (Long) value <= max;
        }
    }

    public static class BooleanField extends Field {
        public BooleanField(FieldKey key, boolean required) {
            super(key, required);
        }

        @Override
        public boolean accepts(Object value) {
            return value instanceof Boolean;
        }
    }

    /** A list of records or plain values, with a bounded size. */
    public static class ListField extends Field {
        public final int minSize;
        public final int maxSize;

        public ListField(FieldKey key, boolean required, int minSize, int maxSize) {
            super(key, required);
            this.minSize = minSize;
            this.maxSize = maxSize;
        }

        @Override
        public boolean accepts(Object value) {
            return value instanceof List && ((List<?>) value).size() >= minSize && ((List<?>) value).size() <= maxSize;
        }
    }

    /** A list of strings: each one is bounded as a StringField, the list as a ListField. */
    public static class StringArrayField extends ListField {
        public final StringField element;

        public StringArrayField(FieldKey key, boolean required, String pattern, int minLength, int maxLength,
                                int minSize, int maxSize) {
            super(key, required, minSize, maxSize);
            this.element = new StringField(key, true, pattern, minLength, maxLength);
        }

        @Override
        public boolean accepts(Object value) {
            if (!super.accepts(value)) return false;
            for (Object item : (List<?>) value) {
                if (!element.accepts(item)) return false;
            }
            return true;
        }
    }

    /** One nested record. */
    public static class ObjectField extends Field {
        public ObjectField(FieldKey key, boolean required) {
            super(key, required);
        }

        @Override
        public boolean accepts(Object value) {
            return value instanceof RecordBase;
        }
    }
}
