/*
 * Adapts a channel MethodInvocation to the result API: arguments and the method name are read
 * straight from the request, and success or error is passed at once to the bridge reply through
 * ReplySink, with nothing kept in between.
 */
package rpc.result;

import channel.MethodBridge;
import channel.MethodInvocation;

public class StreamResult extends ResultDelegate {
    public final MethodInvocation request;
    public final ReplySink replySink;

    public StreamResult(MethodInvocation request, MethodBridge.Reply methodResult) {
        this.request = request;
        // The sink is built once here, so every result goes to the reply object given at
        // construction.
        this.replySink = new StreamResult.ReplySink(methodResult);
    }

    @Override
    public boolean hasArgument(String key) {
        return request.hasArgument(key);
    }

    @Override
    public <T> T getArgument(String key) {
        return request.getArgument(key);
    }

    @Override
    public String getMethod() {
        return request.method;
    }

    @Override
    public ResultSink getResult() {
        return replySink;
    }

    public class ReplySink implements ResultSink {
        public final MethodBridge.Reply reply;

        public ReplySink(MethodBridge.Reply reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            reply.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply.error(errorCode, errorMessage, errorDetails);
        }
    }
}
