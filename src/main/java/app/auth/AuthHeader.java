/*
 * Contract shared by auth headers: each reports the header type string it uses.
 */
package app.auth;

public interface AuthHeader
{
    String getType();
}
