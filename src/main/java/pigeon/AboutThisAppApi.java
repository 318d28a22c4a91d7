/*
 * Registers an Android-side handler for one Flutter message channel that carries two Boolean flags
 * and passes them to a host implementation. The handler unpacks the incoming argument list,
 * rejects null flags, calls showAboutThisApp, and replies once with a map. That map holds either a
 * null "result" or an "error" map built by buildErrorMap. Passing a null implementation to setUp
 * clears the handler instead.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class AboutThisAppApi {
    /**
     * Returns the same map as buildErrorMap, typed as a raw Map.
     */
    public static Map createErrorMap(Throwable error) {
        return buildErrorMap(error);
    }

    /**
     * Builds the payload sent back to Flutter under the "error" key. For an IllegalStateException
     * with message "x", "message" is "java.lang.IllegalStateException: x" and "code" is
     * "IllegalStateException". "details" adds the cause and the full stack trace.
     */
    public static Map<String,Object> buildErrorMap(Throwable error) {
        Map map = new HashMap<>();
        map.put("message", error.toString());
        map.put("code", error.getClass().getSimpleName());
        map.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return map;
    }

    /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
    public interface AboutThisAppHostApi {

        /**
         * The channel handler checks both flags for null before calling this, so implementations
         * receive non-null values.
         */
        void showAboutThisApp(@NonNull Boolean isRegisteredNwDevicesArg, @NonNull Boolean isSignedInArg);

        /** The codec used by AboutThisAppHostApi. */
        static MessageCodec<Object> getCodec() {
            return AboutThisAppHostApiCodec.INSTANCE;
        }

    /**Sets up an instance of `AboutThisAppHostApi` to handle messages through the `binaryMessenger`.*/
        static void setUp(
                BinaryMessenger binaryMessenger, AboutThisAppHostApi api) {{
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.AboutThisAppHostApi.showAboutThisApp",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            Map<String, Object> wrapped = new HashMap<>();
                            try {
                                // Arguments arrive as a positional list: index 0 is the
                                // registered-devices flag and index 1 is the signed-in flag.
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                Boolean isRegisteredNwDevicesArg = (Boolean) args.get(0);
                                if (isRegisteredNwDevicesArg == null) {
                                    throw new NullPointerException("isRegisteredNwDevicesArg unexpectedly null.");
                                }
                                Boolean isSignedInArg = (Boolean) args.get(1);
                                if (isSignedInArg == null) {
                                    throw new NullPointerException("isSignedInArg unexpectedly null.");
                                }
                                api.showAboutThisApp(isRegisteredNwDevicesArg, isSignedInArg);
                                wrapped.put("result", null);
                            } catch (Error | RuntimeException exception) {
                                wrapped.put("error", AboutThisAppApi.createErrorMap(exception));
                            }
                            reply.reply(wrapped);
                        });
            } else {
                // Clearing the handler unregisters this channel, so later messages on it find no
                // handler here.
                channel.setMessageHandler(null);
            }
        }
        }
    }
    public static class AboutThisAppHostApiCodec extends StandardMessageCodec {
        public static final AboutThisAppHostApiCodec INSTANCE = new AboutThisAppHostApiCodec();
    }


}
