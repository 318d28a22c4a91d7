package app.actionlog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path into an action log's JSON, with "." between the segments; a segment ending in "[]" names
 * an array whose elements are each followed, as in "Action.targetDevices[].deviceId".
 */
public class ActionPath {
    public final String path;

    public ActionPath(@NonNull String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** A new list of the segments on each call, so callers may change it. */
    public List<String> getSegments() {
        return new ArrayList<>(Arrays.asList(path.split("\\.")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionPath && path.equals(((ActionPath) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
