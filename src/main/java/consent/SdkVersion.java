/*
 * Supplies the fixed SDK version string that buildUserAgent puts into the User-Agent.
 */
package consent;

import androidx.annotation.NonNull;

/**
 *
 * The SDK version
 */
public class SdkVersion {

    @NonNull
    public static String getVersion() {
        return "1.3.8";
    }

}
