package app.dialog3;

/**
 * Interface for validating text input.
 */
public interface TextChecker {
    /**
     * One combined check, unlike TextValidator's separate length and format methods.
     */
    boolean checkText(String text);
}
