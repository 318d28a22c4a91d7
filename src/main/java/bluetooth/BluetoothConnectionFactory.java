/*
 * Static factory for BluetoothConnection. create is createAdvanced with legacy support turned off,
 * and both build a new BluetoothConnectionImpl on every call.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public final class BluetoothConnectionFactory {
    public static BluetoothConnection create(Context context, BluetoothAdapter adapter, boolean useSecureSocket) {
        return createAdvanced(context, adapter, useSecureSocket, false);
    }

    public static BluetoothConnection createAdvanced(Context context, BluetoothAdapter adapter, boolean useSecureSocket, boolean enableLegacySupport) {
        return new BluetoothConnectionImpl(context, adapter, useSecureSocket, enableLegacySupport);
    }
}
