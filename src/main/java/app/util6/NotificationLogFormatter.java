/*
 * Builds a one-line log string from a QuestionnaireInfo's getters; a null input gives an empty
 * string.
 */
package app.util6;

import app.reader.QuestionnaireInfo;

public class NotificationLogFormatter {

    public static String format(QuestionnaireInfo info) {
        if (info == null) return "";
        return "id: " + info.getId() + ", type: " + info.getType().name() + ", isUnread: " + info.isEnabled() +
                ", isNewArrivalItem: " + info.isVisible() + ", date: " + info.getTitle();
    }
}
