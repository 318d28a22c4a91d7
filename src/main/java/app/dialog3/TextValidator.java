package app.dialog3;

/**
 * Interface for validating text input format (length and format rules).
 */
public interface TextValidator {
    /**
     * Length and format are checked separately; callers combine both results themselves.
     */
    boolean validateLength(String text);
    boolean validateFormat(String text);
}
