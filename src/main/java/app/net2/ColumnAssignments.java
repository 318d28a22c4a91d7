package app.net2;

/**
 * The JSON body of a REST error answer: {"message": "..."}.
 */
public class ColumnAssignments {
    public String message;

    public String getMessage() {
        return message;
    }
}
