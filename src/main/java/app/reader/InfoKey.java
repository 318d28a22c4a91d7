/*
 * Key strings for info fields such as the id, the read flag and the title; getAll returns a new
 * array in declaration order.
 */
package app.reader;

public enum InfoKey {
    INFO_ID_KEY("questionnaireId"),
    READ_FLAG_KEY("isRead"),
    INFO_UTC_DATE_KEY("startTime"),
    INFO_TITLE_KEY("title"),
    INFO_IMAGE_URL("imageUrl");

    public final String key;

    InfoKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public static InfoKey[] getAll() {
        return new InfoKey[]{
                INFO_ID_KEY, READ_FLAG_KEY, INFO_UTC_DATE_KEY, INFO_TITLE_KEY, INFO_IMAGE_URL
        };
    }
}
