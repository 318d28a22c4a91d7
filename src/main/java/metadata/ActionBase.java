/*
 * Abstract base for records of kind ACTION. It passes the subclass's field schema to RecordBase
 * and keeps values, label and category as public mutable fields read through final getters.
 * Subclasses must supply getCount, and getSubtitle returns null unless overridden.
 */
package metadata;

import java.util.List;
import records.RecordBase;

public abstract class ActionBase<T extends ActionBase> extends RecordBase<T> implements Schema.ActionItem {

    public List<Object> values = null;
    public String label = null;
    public String category = null;

    public ActionBase(Schema.Field[] fields) {
        super(fields);
    }

    public abstract int getCount();

    public String getSubtitle() {
        return null;
    }

    public final List<Object> getValues() {
        return values;
    }

    public final String getCategory() {
        return category;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final ItemKind getKind() {
        return ItemKind.ACTION;
    }
}
