/*
 * Error type with module id 2 that can also wrap the exception that caused it.
 */
package app.error3;

public class ParseError extends BaseSdkError {
    public ParseError(String s) {
        super(s);
    }

    public ParseError(String s, Throwable cause) {
        super(s, cause);
    }

    @Override
    public int getModuleId() {
        return 2;
    }
}
