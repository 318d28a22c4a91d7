/*
 * Actions passed to ReaderListener.onAction; getAll builds a new array holding all four in
 * declaration order.
 */
package app.reader;

public enum  ReaderAction {
    READ,
    NEXT_PAGE,
    PREV_PAGE,
    QUESTIONNAIRE_ANSWERED;

    public static ReaderAction[] getAll(){
        return new ReaderAction[]{
                READ,
                NEXT_PAGE,
                PREV_PAGE,
                QUESTIONNAIRE_ANSWERED
        };
    }
}
