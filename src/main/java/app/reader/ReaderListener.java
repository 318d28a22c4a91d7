/*
 * Receives a reader's events: errors, display changes, progress percentage, link clicks, actions,
 * completion and close.
 */
package app.reader;

public interface ReaderListener {
    void onPageError(ReaderError error);
    void onDisplayChanged(QuestionnaireInfo questionnaireInfo);
    void onProgress(int percentage);
    void onLinkClicked(String url);
    void onCompleted();
    void onAction(ReaderAction action);
    void onClose();
}
