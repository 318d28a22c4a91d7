/*
 * Single-constant enum holding the key string for expected answers; getAll returns a fresh
 * one-element array.
 */
package app.reader;

public enum AnswerType {
    EXP_ANS_TYPE("expectedAns");

    public final String key;

    AnswerType(final String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public static AnswerType[] getAll() {
        return new AnswerType[]{EXP_ANS_TYPE};
    }
}
