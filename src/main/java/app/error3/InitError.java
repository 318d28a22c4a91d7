/*
 * Error type whose getModuleId returns 0, with error id 5 inherited.
 */
package app.error3;

public class InitError extends BaseSdkError {
    public InitError(String s) {
        super(s);
    }

    @Override
    public int getModuleId() {
        return 0;
    }
}
