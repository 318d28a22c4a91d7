// Stand-in for the user-token service client that the backup storage uses, which is not rebuilt here:
// only the backup-removing sign-out reaches it, and this request answers that no token service is present.
package token;

import account.auth.AuthSession;
import app.auth2.AuthError;
import core.Request;

public class RefreshTokenRequest extends Request<RefreshTokenRequest.Params, RefreshTokenRequest.Result, AuthError> {

    @Override
    public void execute(Params params) {
        getCallback().onError(AuthError.unknown());
    }

    public static final class Params implements Request.Params {
        public final String accessToken;
        public final String userToken;
        public final String refreshToken;
        public final AuthSession session;

        public Params(String accessToken, String userToken, String refreshToken, AuthSession session) {
            this.accessToken = accessToken;
            this.userToken = userToken;
            this.refreshToken = refreshToken;
            this.session = session;
        }
    }

    public static final class Result implements Request.Result {
        public String accessToken;

        public String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
