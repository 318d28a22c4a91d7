/*
 * Implements SignoutListener with empty start and complete hooks. It resumes every continuation at
 * once, so results are reported without waiting.
 */
package signout;

public class NoOpSignoutListener implements SignoutListener {
    @Override
    public void onStart() {}

    @Override
    public void onComplete() {}

    @Override
    public void onProceed(Continuation continuation) {
        continuation.resume();
    }

    @Override
    public void onFail(SignoutErrorInfo errorInfo, Continuation continuation) {
        continuation.resume();
    }
}
