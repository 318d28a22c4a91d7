/*
 * Stores the account's email, display name, sign-in id and a provider value as plain strings in
 * the private shared-preferences file account_preference, reached through one lazily created
 * instance. Each call fetches the preferences again and writes with apply, so a read right after a
 * write returns the new value while the disk write finishes later.
 */
package app.account;

import android.content.Context;

public class AccountPreferences {

    private static final String EMAIL = "email";
    private static final String SHARED_PREFERENCE_NAME = "account_preference";
    private static final String SIGN_IN_ID = "sign_in_id";
    private static final String NAME = "name";
    private static final String PROVIDER = "provider";
    public static AccountPreferences instance;
    public final Context context;

    /**
     * Keeps the application context, so the singleton does not hold on to an activity that was
     * passed in.
     */
    public AccountPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AccountPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPreferences(context);
        }
        return instance;
    }

    /**
     * These getters return an empty string, not null, for a key that was never written.
     */
    public String getEmail() {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(EMAIL, "");
    }

    public String getName() {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(NAME, "");
    }

    public String getSignInId() {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(SIGN_IN_ID, "");
    }

    public void setEmail(String email) {
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(EMAIL, email)
                .apply();
    }

    public void setName(String name) {
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(NAME, name)
                .apply();
    }

    public void setSignInId(String sign_in_id) {
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SIGN_IN_ID, sign_in_id)
                .apply();
    }


    /**
     * The argument is stored under the provider key; no getter in this class reads that key.
     */
    public void setProvider(String token) {
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PROVIDER, token)
                .apply();
    }

}
