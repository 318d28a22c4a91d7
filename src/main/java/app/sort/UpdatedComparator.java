/*
 * Orders JSON objects by their integer "updated" field, newest first: comparing 5 with 3 gives -1,
 * so 5 comes earlier.
 */
package app.sort;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class UpdatedComparator implements Comparator<JSONObject>, Serializable {

    public int compareByUpdated(JSONObject obj1, JSONObject obj2) {
        // Missing or unparseable values count as -1, so they sort after any non-negative value.
        int obj1_updated = obj1.optInt("updated", -1);
        int obj2_updated = obj2.optInt("updated", -1);
        int result = 0;

        if (obj1_updated > obj2_updated) {
            result = -1;
        } else if (obj1_updated < obj2_updated) {
            result = 1;
        }

        return result;
    }

    @Override
    public int compare(JSONObject obj1, JSONObject obj2) {
        return compareByUpdated(obj1, obj2);
    }

}
