/*
 * Lists the identity providers, each with the lowercase string it is recognized by inside an idp
 * identifier. None, with value "none", is the fallback.
 */
package account.auth;

public enum IdentityProvider {

    Google("google"),
    FaceBook("facebook"),
    SonyDev("cassia"),
    SonyProduction("sony"),
    Amazon("amazon"),
    Apple("apple"),
    None("none");

    public final String value;

    IdentityProvider(String value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static IdentityProvider[] allProviders() {
        return new IdentityProvider[]{Google, FaceBook, SonyDev, SonyProduction, Amazon, Apple, None};
    }

    public String getValue() {
        return value;
    }
}
