/*
 * Pairs a token subject with an identity provider identifier. AuthorizationCodeTask reports the
 * subject as the user id and scans the identifier for a provider value.
 */
package account.auth;

public class UserIdentity {
    public String subject;
    public String userId;

    public UserIdentity(String subject, String userId) {
        this.subject = subject;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSubject() {
        return subject;
    }
}
