package app.dialog3;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Interface representing an individual response item in a survey.
 */
public interface SurveyAnswer extends SurveyQuestion {
    /**
     * Returns the text of the answer, or null.
     */
    String getText();

    /**
     * The actual answer string, or null.
     */
    String getAnswer();

    /**
     * Utility methods for SurveyAnswer
     */
    abstract class SurveyAnswerHelper {

        /**
         * Converts answer to text list format.
         */
        public static List<String> getTextList(SurveyAnswer answer) {
            // A null text gives an empty list, never a list holding null; otherwise exactly one
            // element.
            String text = answer.getText();
            return text != null ? CollectionsKt.listOf(text) : CollectionsKt.emptyList();
        }

        /**
         * Converts answer to answer list format.
         */
        public static List<String> getAnswerList(SurveyAnswer answer) {
            // Same rule for the answer: null gives empty, else one element.
            String ans = answer.getAnswer();
            return ans != null ? CollectionsKt.listOf(ans) : CollectionsKt.emptyList();
        }
    }
}
