/*
 * Error type whose getModuleId returns 3, with error id 5 inherited.
 */
package app.error3;

public class NetworkError extends BaseSdkError {
    public NetworkError(String message) {
        super(message);
    }

    @Override
    public int getModuleId() {
        return 3;
    }
}
