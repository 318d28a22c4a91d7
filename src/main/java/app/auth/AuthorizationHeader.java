/*
 * Base for Authorization headers: subclasses supply the token and refresh token asynchronously,
 * while the type and lowercase header name stay fixed.
 */
package app.auth;

import java.util.concurrent.Future;

public abstract class AuthorizationHeader implements AuthHeader
{

    public abstract Future<String> fetchToken();

    public abstract Future<String> fetchRefreshToken();

    @Override
    public final String getType()
    {
        return "Authorization";
    }

    public final String getHeaderName()
    {
        return "authorization";
    }
}
