// Stand-in for the cloud backup storage client (backup files and user data of an account), which is not
// rebuilt here: the sign-out modes that remove backups are never chosen, and this request answers that no
// backup service is present.
package storage;

import account.auth.AuthSession;
import app.auth2.AuthError;
import core.Request;

public class DeleteBackupFileTask extends Request<DeleteBackupFileTask.Params, DeleteBackupFileTask.Result, AuthError> {

    @Override
    public void execute(Params params) {
        getCallback().onError(AuthError.unknown());
    }

    public static final class Params implements Request.Params {
        public final String fileKey;
        public final String userId;
        public final AuthSession session;

        public Params(String fileKey, String userId, AuthSession session) {
            this.fileKey = fileKey;
            this.userId = userId;
            this.session = session;
        }
    }

    public static final class Result implements Request.Result {    }
}
