/*
 * Base runtime exception whose message carries a numeric code built from the category, error and
 * module ids that subclasses supply. getMessage replaces a null or empty message with a default
 * text, so the code prefix is always added. getLocalizedMessage returns the same string.
 */
package app.error;

import app.util2.StringUtils;

public abstract class QvrException extends RuntimeException
{

    public QvrException(String message)
    {
        super(message);
    }

    public QvrException(String message, Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public String getLocalizedMessage()
    {
        return this.getMessage();
    }

    @Override
    public String getMessage()
    {
        String message = super.getMessage();
        if (StringUtils.isNullOrEmpty(message)) {
            message = "Unknown runtime exception occurred.";
        }

        return ErrorCodes.formatMessage(getCode(), message);
    }

    public abstract int getModuleId();

    public abstract int getCategoryId();

    public abstract int getErrorId();

    public int getCode()
    {
        return ErrorCodes.computeCode(getCategoryId(), getErrorId(), getModuleId());
    }
}
