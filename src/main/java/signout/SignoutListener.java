/*
 * Reports sign-out progress. The proceed and fail hooks each receive a continuation whose resume
 * lets the outcome be reported.
 */
package signout;

public interface SignoutListener {
    void onStart();
    void onComplete();
    void onProceed(Continuation continuation);
    void onFail(SignoutErrorInfo errorInfo, Continuation continuation);
    interface Continuation {
        void resume();
    }
}
