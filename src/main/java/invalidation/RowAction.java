/*
 * Rule that passes its key, type and table name to the log's invalidate method when applied.
 */
package invalidation;

import androidx.annotation.NonNull;

import app.actionlog.ActionPath;
import app.actionlog.ValueType;
import app.actionlog.ModifiableActionLog;

public class RowAction extends AbstractInvalidationAction {

    public RowAction(@NonNull ActionPath key, @NonNull ValueType type, @NonNull String tableName) {
        super(key, type, tableName);
    }

    @Override  // invalidation.InvalidationAction
    public void apply(@NonNull ModifiableActionLog mutable) {
        mutable.invalidate(this.key, this.type, this.tableName);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Only another RowAction can be equal, whereas the base check alone would accept any
        // subclass with the same fields.
        if(!(o instanceof RowAction)) {
            return false;
        }
        return super.equals(o);
    }
}
