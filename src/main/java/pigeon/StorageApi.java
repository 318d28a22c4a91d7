/*
 * Registers a handler for one Flutter channel that asks the host implementation for available
 * storage. The reply is a map whose "result" holds the returned Double, which may be null. If the
 * implementation throws, the map's "error" instead holds the map from buildErrorMap. Passing a
 * null implementation to setUp removes the handler.
 */
package pigeon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class StorageApi {
    public static Map createErrorMap(Throwable error) {
        return buildErrorMap(error);
    }

    /**
     * For example, an ArithmeticException("/ by zero") gives message
     * "java.lang.ArithmeticException: / by zero" and code "ArithmeticException". Its details read
     * "Cause: null" followed by the stack trace.
     */
    public static Map<String,Object> buildErrorMap(Throwable error) {
        Map map = new HashMap<>();
        map.put("message", error.toString());
        map.put("code", error.getClass().getSimpleName());
        map.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return map;
    }

    /**
     * Adds no custom types, so the Double reply is encoded by the standard codec.
     */
    public static class StorageHostApiCodec extends StandardMessageCodec {
        public static final StorageHostApiCodec INSTANCE = new StorageHostApiCodec();
    }

        /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
        public interface StorageHostApi {
            Double getAvailableStorageInMb();

        /** The codec used by StorageHostApi. */
        static MessageCodec<Object> getCodec() {
            return StorageHostApiCodec.INSTANCE;
        }

    /**Sets up an instance of `StorageHostApi` to handle messages through the `binaryMessenger`.*/
    static void setUp(BinaryMessenger binaryMessenger, StorageHostApi api) {{
            // The message body is never read, because the call takes no arguments.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.StorageHostApi.getAvailableStorageInMb",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            Map<String, Object> wrapped = new HashMap<>();
                            try {
                                // A null return is sent as a null result, not as an error.
                                wrapped.put("result", api.getAvailableStorageInMb());
                            } catch (Error | RuntimeException exception) {
                                wrapped.put("error", StorageApi.createErrorMap(exception));
                            }
                            reply.reply(wrapped);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        }
    }
}
