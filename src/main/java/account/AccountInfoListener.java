/*
 * Callback pair receiving either account details or a single failure signal.
 */
package account;

public interface AccountInfoListener {

    void onSuccess(String email, String name, String signInId);

    void onFailure();
}
