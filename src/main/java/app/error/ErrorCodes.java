/*
 * Builds numeric error codes and prefixes them to messages, e.g. category 10, error 3 and module 5
 * give 100305.
 */
package app.error;

public class ErrorCodes
{

    public static int computeCode(int categoryId, int errorId, int moduleId)
    {
        return (errorId * 100) + (categoryId * 10000) + moduleId;
    }

    public static String formatMessage(int code, String message)
    {
        return message.isEmpty() ? message : "QVR-ERR-" + code + ": " + message;
    }

}
