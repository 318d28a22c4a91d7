/*
 * Connects Flutter and Android for recording calls over named message channels, in both
 * directions. RecordingHostApi.setUp registers one handler per method. Each handler unpacks the
 * positional argument list, calls the implementation synchronously, and replies at once with a map
 * holding "result", or "error" from buildErrorMap when a RuntimeException or Error is thrown.
 * RecordingFlutterApi sends a single Boolean to Flutter and calls back with null once Flutter
 * answers. Both codecs add no custom types, so every value crossing these channels is a standard
 * one such as a string, number, boolean or list.
 */
package pigeon;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class RecordingPigeon {
  public static class RecordingHostCodec extends StandardMessageCodec {
    public static final RecordingHostCodec INSTANCE = new RecordingHostCodec();
  }

  public static class RecordingFlutterCodec extends StandardMessageCodec {
    public static final RecordingFlutterCodec INSTANCE = new RecordingFlutterCodec();
  }

  public static Map errorMap(Throwable error) {
    return RecordingPigeon.buildErrorMap(error);
  }

  // For a ClassCastException raised when args.get(2) is not a number, code is "ClassCastException"
  // and message is the exception's toString, so the full class name also starts message. details
  // adds the cause and the stack trace.
  @NonNull
  public static Map<String, Object> buildErrorMap(@NonNull Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
        "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface RecordingHostApi {

    /**
     * Arguments arrive as a list in the order filename, encoder, sampling rate, channel count. The
     * returned Boolean is sent as the result.
     */
    @NonNull
    Boolean startRecording(@NonNull String filenameArg, @NonNull String encoderArg, @NonNull Long samplingRateArg, @NonNull Long numChannelsArg);

    @NonNull
    Boolean stopRecording();

    @NonNull
    Boolean hasDeviceBuiltInMic();

    @NonNull
    Boolean isUsingDeviceBuiltInMic();

    /**
     * Returns nothing, so its reply carries a null result as soon as it returns.
     */
    void subscribeDeviceMicState();

    void unsubscribeDeviceMicState();

    /** The codec used by RecordingHostApi. */
    static MessageCodec<Object> getCodec() {
      return RecordingHostCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `RecordingHostApi` to handle messages through the `binaryMessenger`.
     */
    static void setUp(BinaryMessenger binaryMessenger, RecordingHostApi api) {
      {
        // Channel names must match the Flutter side, since messages are routed by name. Passing a
        // null api removes every handler.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.startRecording", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              // A message with fewer than four elements fails with IndexOutOfBoundsException on a
              // later get. That exception is caught and returned as an error.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String filenameArg = (String) args.get(0);
              // Arguments are checked in order, so the first null one names itself in the error
              // and later arguments are not read.
              if (filenameArg == null) {
                throw new NullPointerException("filenameArg unexpectedly null.");
              }
              String encoderArg = (String) args.get(1);
              if (encoderArg == null) {
                throw new NullPointerException("encoderArg unexpectedly null.");
              }
              // Any Number is accepted and converted with longValue, so 44100 decoded as Integer
              // becomes 44100L. A Double such as 44100.5 would be truncated to 44100.
              Number samplingRateArgNumber = (Number) args.get(2);
              if (samplingRateArgNumber == null) {
                throw new NullPointerException("samplingRateArg unexpectedly null.");
              }
              Long samplingRateArg = samplingRateArgNumber.longValue();
              Number numChannelsArgNumber = (Number) args.get(3);
              if (numChannelsArgNumber == null) {
                throw new NullPointerException("numChannelsArg unexpectedly null.");
              }
              Long numChannelsArg = numChannelsArgNumber.longValue();
              // The implementation runs inside the handler, so the reply waits until it returns.
              Boolean output = api.startRecording(filenameArg, encoderArg, samplingRateArg, numChannelsArg);
              wrapped.put("result", output);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            // One reply per message, holding either "result" or "error".
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.stopRecording", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              // No arguments are read for this method, so the incoming message is ignored.
              Boolean output = api.stopRecording();
              wrapped.put("result", output);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.hasDeviceBuiltInMic", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              Boolean output = api.hasDeviceBuiltInMic();
              wrapped.put("result", output);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.isUsingDeviceBuiltInMic", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              Boolean output = api.isUsingDeviceBuiltInMic();
              wrapped.put("result", output);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Subscription calls return nothing, so success is a "result" entry set to null.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.subscribeDeviceMicState", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              api.subscribeDeviceMicState();
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingHostApi.unsubscribeDeviceMicState", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              api.unsubscribeDeviceMicState();
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", RecordingPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }

  /**
   * Generated class from Pigeon that represents Flutter messages that can be called from Java.
   */
  public static class RecordingFlutterApi {

    /**
     * Kept for every send; each call builds a fresh channel on this messenger.
     */
    public final BinaryMessenger binaryMessenger;

    @SuppressWarnings("UnusedReturnValue")
    public RecordingFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** The codec used by RecordingFlutterApi. */
    public static MessageCodec<Object> getCodec() {
      return RecordingFlutterCodec.INSTANCE;
    }

    /**
     * Wraps the flag in a one-element list. The callback runs once Flutter answers, and the
     * content of that answer is discarded.
     */
    public void onNotifyDeviceMicStatus(@NonNull Boolean enabledArg, MicStatusReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordingFlutterApi.onNotifyDeviceMicStatus", getCodec());
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(enabledArg));
      channel.send(channelArgs, channelReply -> {
        callback.success(null);
      });
    }

    /** Callback invoked once Flutter has answered a message. */
    public interface MicStatusReply<T> {
      /** Called with null when the answer arrives. */
      void success(T result);
    }
  }
}
