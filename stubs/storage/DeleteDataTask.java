// Stand-in for the cloud backup storage client (backup files and user data of an account), which is not
// rebuilt here: the sign-out modes that remove backups are never chosen, and this request answers that no
// backup service is present.
package storage;

import app.auth2.AuthError;
import core.Request;

public class DeleteDataTask extends Request<DeleteDataTask.Params, DeleteDataTask.Result, AuthError> {

    @Override
    public void execute(Params params) {
        getCallback().onError(AuthError.unknown());
    }

    public static final class Params implements Request.Params {
        public final String id;
        public final String userId;

        public Params(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    public static final class Result implements Request.Result {    }
}
