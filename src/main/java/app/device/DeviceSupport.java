package app.device;

import app.optin.OptInManager;
import jp.co.draratro.hes.home.SshApplication;

/**
 * Whether this device takes part in log usage, as the running application's action-log core says.
 */
public class DeviceSupport {
    public boolean isSupported() {
        SshApplication application = SshApplication.getInstance();
        OptInManager core = application == null ? null : application.getCoreManager();
        return core != null && core.isSupported();
    }
}
