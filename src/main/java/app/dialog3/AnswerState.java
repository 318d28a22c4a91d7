/*
 * Reports whether an answer is valid and whether it is complete.
 */
package app.dialog3;

public interface AnswerState {
    boolean isValid();
    boolean isComplete();
}
