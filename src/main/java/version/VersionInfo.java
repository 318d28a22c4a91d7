/*
 * Returns the library version name as a fixed string constant.
 */
package version;

public class VersionInfo {
    public static String getVersionName() { return "5.1.2-sdp"; }
}
