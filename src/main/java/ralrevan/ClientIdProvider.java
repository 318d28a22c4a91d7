package ralrevan;

import app.optin.OptInManager;
import jp.co.draratro.hes.home.SshApplication;

/**
 * The client id is the opt-in session id, as the information requests send it; it is empty while the
 * opt-in manager or its session is missing.
 */
public class ClientIdProvider implements Provider {
    private final SshApplication application;

    public ClientIdProvider(SshApplication application) {
        this.application = application;
    }

    @Override
    public String fetchClientId() {
        OptInManager coreManager = application.getCoreManager();
        String clientId = coreManager == null ? null : coreManager.getSessionIdValue();
        return clientId == null ? "" : clientId;
    }
}
