/*
 * Categories of info items, each tied to a string value; fromValue maps a string back to a
 * category.
 */
package app.reader;

public enum InfoCategory {
    QUESTIONNAIRE("questionnaire"),
    FEEDBACK_INFO("feedback_info"),
    INFORMATION("information"),
    OTHER("other");

    public final String value;

    InfoCategory(String value) {
        this.value = value;
    }

    public static InfoCategory[] getAll() {
        return new InfoCategory[]{
                QUESTIONNAIRE, FEEDBACK_INFO, INFORMATION, OTHER
        };
    }

    /**
     * Matches exactly, case included. Any unmatched string, and null, falls back to OTHER, so
     * callers never get null.
     */
    public static InfoCategory fromValue(String value) {
        for (InfoCategory category : InfoCategory.values()) {
            if (category.value.equals(value)) {
                return category;
            }
        }
        return OTHER;
    }
}
