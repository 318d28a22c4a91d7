/*
 * Base for invalidation rules that carry a path key, a value type and a table name, with equality
 * based on the values of those three fields. Tracker lookups such as List.contains and map
 * equality rely on this equals and hashCode.
 */
package invalidation;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.actionlog.ActionPath;
import app.actionlog.ValueType;

public abstract class AbstractInvalidationAction implements InvalidationAction{


    public final ActionPath key;
    public final ValueType type;
    public final String tableName;

    public AbstractInvalidationAction(@NonNull ActionPath key, @NonNull ValueType type, @NonNull String tableName) {
        super();
        // Stores a new ActionPath built from the given key's path instead of the caller's
        // instance.
        this.key = new ActionPath(key.getPath());
        this.type = type;
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof AbstractInvalidationAction)) {
            return false;
        }
        AbstractInvalidationAction observer = (AbstractInvalidationAction)o;
        if(!this.key.equals(observer.key)) {
            return false;
        }
        if(this.type != observer.type) {
            return false;
        }
        if(!this.tableName.equals(observer.tableName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, type, tableName);
    }
}
