// Stand-in for the cloud backup storage client (backup files and user data of an account), which is not
// rebuilt here: the sign-out modes that remove backups are never chosen, and this request answers that no
// backup service is present.
package storage;

import java.util.List;

import account.auth.AuthSession;
import app.auth2.AuthError;
import core.Request;

public class ListBackupFilesTask extends Request<ListBackupFilesTask.Params, ListBackupFilesTask.Result, AuthError> {

    @Override
    public void execute(Params params) {
        getCallback().onError(AuthError.unknown());
    }

    public static final class Params implements Request.Params {
        public final String userId;
        public final AuthSession session;

        public Params(String userId, AuthSession session) {
            this.userId = userId;
            this.session = session;
        }
    }

    public static final class Result implements Request.Result {
        public List<String> fileKeys;

        public List<String> getFileKeys() {
            return fileKeys;
        }
    }
}
