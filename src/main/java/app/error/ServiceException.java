/*
 * Fixes the category id at 10, so codes are 100000 plus error id times 100 plus module id.
 */
package app.error;

public abstract class ServiceException extends QvrException
{

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public int getCategoryId()
    {
        // service category
        return 10;
    }
}
