package app.dialog3;

/**
 * Interface for checking if an answer matches expected criteria.
 */
public interface AnswerMatcher {
    /**
     * Takes the expected answer string and reports whether this one matches.
     */
    boolean matches(String expectedAnswer);
}
