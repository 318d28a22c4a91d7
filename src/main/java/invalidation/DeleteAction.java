/*
 * Rule that hands its key, type and table name to the log's replace method when applied, and is
 * equal only to another DeleteAction with the same fields.
 */
package invalidation;

import androidx.annotation.NonNull;

import app.actionlog.ActionPath;
import app.actionlog.ValueType;
import app.actionlog.ModifiableActionLog;

public class DeleteAction extends AbstractInvalidationAction {
    public DeleteAction(@NonNull ActionPath key, @NonNull ValueType type, @NonNull String tableName) {
        super(key, type, tableName);
    }

    @Override  // invalidation.InvalidationAction
    public void apply(@NonNull ModifiableActionLog mutable) {
        mutable.replace(this.key, this.type, this.tableName);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Keeps a DeleteAction from equaling a RowAction with the same fields, even though both
        // share the inherited hash.
        if(!(o instanceof DeleteAction)) {
            return false;
        }

        return super.equals(o);
    }



}
