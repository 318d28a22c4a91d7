/*
 * Holds invalidation rules and applies them to a ModifiableActionLog, reading its matched flag
 * after each action. invalidate runs the table lists, then the groups, and reaches the global
 * lists only when neither stage matched. Both maps are read under "container", "serviceInfo",
 * "allAction" and the log's type id; the containsAll and equalsGlobalObservers methods compare
 * trackers through the actions' equals.
 */
package invalidation;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actionlog.ModifiableActionLog;
import core.CoreSingleton;
import app.logging.LogLevel;

public class InvalidationTracker {

    public static final String TAG = "";

    public Map<String, List<InvalidationAction>> tableObservers;
    public Map<String, List<InvalidationAction>> globalObservers;
    public List<List<InvalidationAction>> observerGroups;

    public InvalidationTracker() {
        super();
        this.tableObservers = new HashMap();
        this.globalObservers = new HashMap();
        this.observerGroups = new ArrayList();
    }

    public void addGroup(@NonNull List<InvalidationAction> actions) {
        this.observerGroups.add(actions);
    }

    // 添加Table invalidation集合
    public void addTableObserver(@NonNull String actionTypeId, @NonNull List<InvalidationAction> actions) {
        // Keeps the caller's list by reference, replacing any list already under that key.
        this.tableObservers.put(actionTypeId, actions);

    }

    public void addGlobalObserver(@NonNull String actionTypeId, @NonNull List<InvalidationAction> actions) {
        this.globalObservers.put(actionTypeId, actions);

    }

    // 执行所有观察者规则，进行匹配
    public void invalidate(@NonNull ModifiableActionLog actionLog) {
        String tableName = actionLog.getActionTypeId(); // tableName即是具体由actionTypeId代表的行为类型
        // A log without an action type id is warned about and left untouched.
        if(tableName == null) {
            CoreSingleton.getInstance().warn(TAG, "ModifiableActionLog is not valid.");
            return;
        }

        // False means a table action matched, which settles the log, so groups and global lists
        // are skipped.
        if(!this.runActionsFor(actionLog, this.tableObservers)) {  // AND 连接
            return;
        }

        // The flag is reset before each apply and the first miss abandons the group, so every
        // action must match; the first fully matched group ends invalidate. An empty group keeps
        // the flag the earlier step left.
        for(List<InvalidationAction> group: this.observerGroups) {  // OR
            for(InvalidationAction action : group) {
                actionLog.setMatched(false);
                action.apply(actionLog);  // 若不匹配，matched设置为false
                if(!actionLog.isMatched()) {
                    CoreSingleton.getInstance().debug(TAG, "Does not match AND conditions of invalidate."); // 若在组合1当中，包含的没有全部命中，则继续下一个组合
                    break;
                }
            }

            if(actionLog.isMatched()) {
                return;
            }
        }

        this.runActionsFor(actionLog, this.globalObservers);
    }

    /**
     * Returns false at the first action after which the log reports a match, leaving the rest
     * unapplied; a null list returns true. The flag is not reset here, so one already set stops
     * the loop after the first apply.
     */
    public final boolean runActions(@NonNull ModifiableActionLog mutable, List<InvalidationAction> list) {
        if(list != null) {
            for(InvalidationAction action : list) {
                action.apply(mutable);
                if(mutable.isMatched()) {
                    return false;
                }
            }
        }

        return true;
    }

    public final boolean runActionsFor(@NonNull ModifiableActionLog actionLog, @NonNull Map<String, List<InvalidationAction>> observers) {
        // Order is container, serviceInfo, allAction, then the log's type id; a missing list is
        // passed over, and a match in serviceInfo skips allAction.
        if(!this.runActions(actionLog, observers.get("container"))) {
            return false;
        }

        if(!this.runActions(actionLog, observers.get("serviceInfo"))) {
            return false;
        }

        // debug日志级别打开
        actionLog.setLogLevel(LogLevel.DEBUG);
        // allAction runs at DEBUG; the match branch restores WARN first, so either exit leaves the
        // log at WARN.
        if(!this.runActions(actionLog, observers.get("allAction"))) {
            actionLog.setLogLevel(LogLevel.WARN);
            return false;
        }

        // warn日志级别打开
        actionLog.setLogLevel(LogLevel.WARN);
        if(!this.runActions(actionLog, observers.get(actionLog.getActionTypeId()))) {
            return false;
        }

        return true;
    }

    // 每个非空组合都需要在本tracker中找到大小相同且包含其全部元素的组合
    public boolean containsAllGroups(@NonNull InvalidationTracker tracker) {
        boolean matched = true;
        List<List<InvalidationAction>> groups = tracker.getObserverGroups();

        if(groups.isEmpty()) {
            return true;
        }

        for(List<InvalidationAction> group: groups) {
            if(group.isEmpty()) {
                continue;
            }

            matched = false;
            for(List<InvalidationAction> ownGroup : this.observerGroups) {
                int flag = 1;
                // Sizes must be equal, so [A] is not contained in an own group [A, B].
                if(ownGroup.size() != group.size()) {
                    continue;
                }

                // Membership uses equals without counting duplicates, so [A, A] passes against [A,
                // B].
                for(InvalidationAction action : group) {
                    if(!ownGroup.contains(action)) {
                        flag = 0;
                        break;
                    }

                }

                if(flag == 1) {
                    matched = true;
                    break;
                }
            }

            if(!matched) break;
        }

        return matched;
    }

    /**
     * True when, for each key with a non-empty list in the other tracker, this one has a list
     * under that key holding all its actions. E.g. other {container: [A]} against own {container:
     * [A, B]} is true, against own {} false.
     */
    public boolean containsAllTables(@NonNull InvalidationTracker tracker) {
        boolean flag = false;
        Map<String, List<InvalidationAction>> tableObservers = tracker.getTableObservers();
        flag = true;
        if(!this.isEmptyObserverMap(tableObservers)) {
            for(Map.Entry<String, List<InvalidationAction>> entry: tableObservers.entrySet()) {
                List<InvalidationAction> item_data = entry.getValue();
                if(item_data.size() != 0) {
                    List<InvalidationAction> item_ref = this.tableObservers.get(entry.getKey());
                    if(item_ref != null) {
                        if(!item_ref.containsAll(item_data)) {
                            flag = false;  // item_ref不包含任意一个新加入待tracker的，则flag为false
                            break;
                        }
                    }
                    else {
                        flag = false;
                        break;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * These getters return the live collections, so changes through them affect later invalidate
     * calls.
     */
    @NonNull
    public List<List<InvalidationAction>> getObserverGroups() {
        return this.observerGroups;
    }

    @NonNull
    public Map<String, List<InvalidationAction>> getTableObservers() {
        return this.tableObservers;
    }

    @NonNull
    public Map<String, List<InvalidationAction>> getGlobalObservers() {
        return this.globalObservers;
    }

    public final boolean isEmptyObserverMap(@NonNull Map<String, List<InvalidationAction>> observer) {
        // Empty means no entries, or only empty lists such as {allAction: []}.
        if(observer.size() == 0) {
            return true;
        }

        for(Map.Entry<String, List<InvalidationAction>> entry: observer.entrySet()) {
            if(entry.getValue().size() != 0) {
                return false;
            }
        }

        return true;
    }


    public boolean equalsGlobalObservers(@NonNull InvalidationTracker tracker) {
        boolean result = false;
        Map<String, List<InvalidationAction>> tracker_globalObservers = tracker.getGlobalObservers();

        // Any tracker without global rules is accepted, whatever this one holds.
        if(this.isEmptyObserverMap(tracker_globalObservers)) {
            return true;
        }

        if(this.globalObservers.size() != tracker_globalObservers.size()) {
            return false;
        }

        // Needs the same keys and, per key, lists equal element by element in order, so [A, B]
        // differs from [B, A].
        if(this.globalObservers.equals(tracker_globalObservers)) {
            result = true;
        }


        return result;

    }
}
