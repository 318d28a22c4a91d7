package availability;

import jp.co.draratro.hes.home.SshApplication;
import ralrevan.ClientIdProvider;

/**
 * The client id is available once the opt-in manager holds a session id.
 */
public class DefaultAvailabilityChecker implements AvailabilityChecker {
    private final SshApplication application;

    public DefaultAvailabilityChecker(SshApplication application) {
        this.application = application;
    }

    @Override
    public boolean isAvailable() {
        return !new ClientIdProvider(application).fetchClientId().isEmpty();
    }
}
