/*
 * Rule with a second path key that passes both keys, the type and the table name to the log's
 * remove method when applied.
 */
package invalidation;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.actionlog.ActionPath;
import app.actionlog.ValueType;
import app.actionlog.ModifiableActionLog;

public class UpdateAction extends AbstractInvalidationAction {

    public ActionPath secondKey;

    public UpdateAction(@NonNull ActionPath key, @NonNull ActionPath secondKey, @NonNull ValueType type, @NonNull String tableName) {
        super(key, type, tableName);
        // Built from the given path like the primary key, so the rule holds its own ActionPath.
        this.secondKey = new ActionPath(secondKey.getPath());
    }

    @Override  //  invalidation.InvalidationAction
    public void apply(@NonNull ModifiableActionLog mutable) {
        mutable.remove(this.key, this.secondKey, this.type, this.tableName);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof UpdateAction)) {
            return false;
        }
        if(!super.equals(o)) {
            return false;
        }

        // Two UpdateActions are equal only when both keys, type and table match; hashCode mixes in
        // secondKey to stay consistent with this.
        return this.secondKey.equals(((UpdateAction)o).secondKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.secondKey);
    }




}
