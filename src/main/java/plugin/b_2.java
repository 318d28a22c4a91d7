/*
 * Declares one method g that accepts a FlutterPlugin; it is distinct from the nested
 * FlutterPlugin.b_2 class.
 */
package plugin;

import androidx.annotation.NonNull;

public interface b_2 {
    void g(@NonNull FlutterPlugin plugin);
}
