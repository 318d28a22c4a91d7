/*
 * Connects a native host API to Flutter over a basic message channel and turns exceptions into a
 * three-element list used in replies. setUp registers a handler for one channel name, or clears it
 * when api is null. Each incoming message calls isFirebaseSdkAvailable and replies with either a
 * one-element list holding the result or the list built by wrapError.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

@SuppressWarnings({"unchecked", "CodeBlock2Expr"})
public class ErrorWrapper {

    // The code and details fields are read by wrapError together with getMessage.
    public static class FlutterError extends RuntimeException {
        public String code;
        public Object details;
    }

    @NonNull
    public static ArrayList<Object> wrapError(@NonNull Throwable throwable) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        // A FlutterError yields code, message and details in that order. Any other throwable
        // yields toString, the simple class name, then cause and stack trace text. For example,
        // new IllegalStateException("x") gives "java.lang.IllegalStateException: x",
        // "IllegalStateException", "Cause: null, Stacktrace: ...".
        if (throwable instanceof FlutterError) {
            FlutterError wrapperError = (FlutterError) throwable;
            errorList.add(wrapperError.code);
            errorList.add(wrapperError.getMessage());
            errorList.add(wrapperError.details);
        } else {
            errorList.add(throwable.toString());
            errorList.add(throwable.getClass().getSimpleName());
            errorList.add(
                "Cause: " + throwable.getCause() + ", Stacktrace: " + Log.getStackTraceString(throwable));
        }
        return errorList;
    }


    /**
     * This interface defines interfaces between Flutter and native.
     */
    public interface FirebaseSdkHostApi {
        /**
         * The codec used by FirebaseSdkHostApi.
         */
        static @NonNull
        MessageCodec<Object> getCodec() {
            return new StandardMessageCodec();
        }

        /**
         * Answers an isFirebaseSdkAvailable message with the wrapped result or error.
         */
        static void handleIsFirebaseSdkAvailable(FirebaseSdkHostApi api, Object message, BasicMessageChannel.Reply reply) {
            ArrayList<Object> wrapped = new ArrayList<>();
            try {
                // On success the reply holds only the result at index 0. Any Throwable replaces
                // the whole list with the three-element error list, so a reply's length tells the
                // two cases apart.
                wrapped.add(0, api.isFirebaseSdkAvailable());
            } catch (Throwable exception) {
                wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
        }

        /**
         * Sets up an instance of `FirebaseSdkHostApi` to handle messages through the `binaryMessenger`.
         */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, FirebaseSdkHostApi api) {
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(
                                binaryMessenger, "dev.flutter.pigeon.jp.co.sony.hes.home.FirebaseSdkHostApi.isFirebaseSdkAvailable",
                                getCodec());
                // A null api detaches the handler registered for this channel name instead of
                // installing one.
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> handleIsFirebaseSdkAvailable(api, message, reply));
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }

        @NonNull
        Boolean isFirebaseSdkAvailable();
    }
}
