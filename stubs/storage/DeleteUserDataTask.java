// Stand-in for the cloud backup storage client (backup files and user data of an account), which is not
// rebuilt here: the sign-out modes that remove backups are never chosen, and this request answers that no
// backup service is present.
package storage;

import java.util.List;

import app.auth2.AuthError;
import core.Request;

public class DeleteUserDataTask extends Request<DeleteUserDataTask.Params, DeleteUserDataTask.Result, AuthError> {

    @Override
    public void execute(Params params) {
        getCallback().onError(AuthError.unknown());
    }

    public static final class Params implements Request.Params {
        public final String deviceId;
        public final String userId;

        public Params(String deviceId, String userId) {
            this.deviceId = deviceId;
            this.userId = userId;
        }
    }

    public static final class Result implements Request.Result {
        public List<String> keys;

        public List<String> getKeys() {
            return keys;
        }
    }
}
