/*
 * Forwards success and error unchanged to whatever sink the subclass returns from getResult,
 * looked up again on every call.
 */
package rpc.result;

public abstract class ResultDelegate extends ResultBase {
    @Override
    public void error(String errorCode, String errorMessage, Object errorData) {
        getResult().error(errorCode, errorMessage, errorData);
    }

    @Override
    public void success(Object result) {
        getResult().success(result);
    }

    public abstract ResultSink getResult();
}
