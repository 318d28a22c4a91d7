/*
 * A single rule applied to a ModifiableActionLog; callers read its matched flag afterwards.
 */
package invalidation;

import androidx.annotation.NonNull;

import app.actionlog.ModifiableActionLog;

public interface InvalidationAction {



    // 在 invalidate 过程中进行匹配
    void apply(@NonNull ModifiableActionLog mutable);


}
