/*
 * Error type whose getModuleId returns 4; its error id comes from BaseSdkError.
 */
package app.error3;

public class AuthError extends BaseSdkError {
    public AuthError(String message) {
        super(message);
    }

    @Override
    public int getModuleId() {
        return 4;
    }
}
