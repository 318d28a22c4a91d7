/*
 * Holds one public mutable enabled flag and nothing else.
 */
package settings;

public class SettingsFlag {

    public boolean enabled;
}
