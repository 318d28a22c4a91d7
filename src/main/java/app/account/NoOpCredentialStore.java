/*
 * A TokenSource that keeps nothing: getToken always returns an empty string and setToken discards
 * its argument. AppSession hands out its single, lazily created instance as the user profile.
 */
package app.account;

import android.content.Context;

import androidx.annotation.Nullable;

import app.auth2.TokenSource;

public class NoOpCredentialStore implements TokenSource {

    public static NoOpCredentialStore instance;
    public Context context;

    public NoOpCredentialStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoOpCredentialStore getInstance(Context context) {
        if (instance == null) {
            instance = new NoOpCredentialStore(context);
        }
        return instance;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void setToken(@Nullable String newToken) {

    }

}
