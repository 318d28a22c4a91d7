/*
 * Error type whose getModuleId returns 1, with error id 5 inherited.
 */
package app.error3;

public class ConfigError extends BaseSdkError {
    public ConfigError(String s) {
        super(s);
    }

    @Override
    public int getModuleId() {
        return 1;
    }
}
