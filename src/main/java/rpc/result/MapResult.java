/*
 * Holds a call whose arguments arrive as a map and keeps its outcome in memory instead of replying
 * at once. Success and error calls, forwarded by ResultDelegate to getResult, land in the inner
 * Result. Afterwards the caller turns that into a success or error map, or an error reply, and
 * appends the map to a batch list unless the call asked for no response.
 */
package rpc.result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channel.MethodBridge;

public class MapResult extends ResultDelegate {
    public final Result result = new Result();
    public final Map<String, Object> arguments;
    public final boolean noResponse;

    public MapResult(Map<String, Object> arguments, boolean noResponse) {
        this.arguments = arguments;
        this.noResponse = noResponse;
    }

    @Override
    public boolean isNoResponse() {
        return noResponse;
    }

    @Override
    public String getMethod() {
        return (String) arguments.get("method");
    }

    @Override
    public boolean hasArgument(String key) {
        return arguments.containsKey(key);
    }

    /**
     * Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the value,
     * not here.
     */
    @Override
    public <T> T getArgument(String key) {
        return (T) arguments.get(key);
    }

    @Override
    public ResultSink getResult() {
        return result;
    }

    /**
     * Produces {"result": successValue}; the value is null if success was never called.
     */
    public Map<String, Object> toSuccessMap() {
        Map<String, Object> response = new HashMap<>();
        response.put("result", result.successValue);
        return response;
    }

    /**
     * Nests code, message and data under "error"; fields never set by error() appear as null
     * entries.
     */
    public Map<String, Object> toErrorMap() {
        Map<String, Object> response = new HashMap<>();
        Map<String, Object> errorMapping = new HashMap<>();
        errorMapping.put("code", result.errorCode);
        errorMapping.put("message", result.errorMessage);
        errorMapping.put("data", result.errorData);
        response.put("error", errorMapping);
        return response;
    }

    public void replyError(MethodBridge.Reply aReply) {
        aReply.error(result.errorCode, result.errorMessage, result.errorData);
    }

    public void addErrorTo(List<Map<String, Object>> aMaps) {
        if (!isNoResponse()) {
            aMaps.add(toErrorMap());
        }
    }

    public void addSuccessTo(List<Map<String, Object>> aMaps) {
        if (!isNoResponse()) {
            aMaps.add(toSuccessMap());
        }
    }

    /**
     * A later call overwrites an earlier one of the same kind, so only the last success or error
     * is kept; success and error use separate fields, so both can be set.
     */
    public class Result implements ResultSink {
        public Object successValue;
        public String errorCode;
        public String errorMessage;
        public Object errorData;

        @Override
        public void success(Object result) {
            successValue = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorData) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorData = errorData;
        }
    }
}
