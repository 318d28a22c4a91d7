/*
 * Abstract base that fixes the kind to DICTIONARY and passes a subclass's schema to RecordBase.
 */
package metadata;

import records.RecordBase;

public abstract class DictionaryBase<T extends DictionaryBase> extends RecordBase<T> implements Schema.DictionaryItem {

    public DictionaryBase(Schema.Field[] fields) {
        super(fields);
    }

    @Override
    public final ItemKind getKind() {
        return ItemKind.DICTIONARY;
    }
}
