/*
 * A record of kind CONTENT whose schema has two fields, a list keyed typeId and an object keyed
 * info. Its count is a public field, starting at zero, that getCount returns as is.
 */
package metadata;

import records.RecordBase;

public final class ContentRecord extends RecordBase<ContentRecord> implements Schema.ContentItem {

    public static final Schema.Field[] FIELDS = {
        new Schema.ListField(ContentField.typeId, true, 0, Integer.MAX_VALUE),
        new Schema.ObjectField(ContentField.info, false)
    };
    public int count;

    public ContentRecord() {
        super(FIELDS);
    }

    public int getCount() {
        return count;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.CONTENT;
    }

    public enum ContentField implements Schema.FieldKey {
        typeId {
            @Override
            public String getName() {
                return "typeId";
            }
        },
        info {
            @Override
            public String getName() {
                return "info";
            }
        };

        /**
         * Each call builds a new array, so a caller can change it without affecting other callers.
         */
        public static ContentField[] allFields() {
            return new ContentField[] {
                typeId,
                info
            };
        }

    }
}
