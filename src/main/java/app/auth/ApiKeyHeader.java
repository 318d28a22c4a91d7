/*
 * Holds an API key, checked as non-null by Checks at construction, and reports X-CSX-APIKEY as its
 * header type.
 */
package app.auth;

import app.util4.Checks;

public class ApiKeyHeader implements AuthHeader
{
    public final String apiKey;

    public ApiKeyHeader(String apiKey)
    {
        this.apiKey = Checks.checkNotNull(apiKey, "APIKey");
    }

    public String getApiKey()
    {
        return this.apiKey;
    }

    @Override
    public final String getType()
    {
        return "X-CSX-APIKEY";
    }
}
