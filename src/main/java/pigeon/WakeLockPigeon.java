package pigeon;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import androidx.annotation.NonNull;

import java.util.ArrayList;


/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class WakeLockPigeon {

  /**
   * Error carrying a code and details that are reported back over the channel.
   */
  public static class PigeonError extends RuntimeException {

    /** The error code. */
    public String code;

    /** The error details. */
    public Object details;
  }

  // Always returns three entries. A PigeonError gives its code, message and details in that order.
  // Any other throwable gives toString, the simple class name, and a string holding the cause and
  // stack trace.
  @NonNull
  public static ArrayList<Object> buildErrorList(@NonNull Throwable error) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (error instanceof PigeonError) {
      PigeonError pigeonError = ((PigeonError) error);
      errorList.add(pigeonError.code);
      errorList.add(pigeonError.getMessage());
      errorList.add(pigeonError.details);
    } else {
      errorList.add(error.toString());
      errorList.add(error.getClass().getSimpleName());
      errorList.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
    return errorList;
  }

  /**
   * Converts an error into the list form sent back as the reply.
   */
  public static ArrayList errorList(Throwable exception) {
    return buildErrorList(exception);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface WakeLockHostApi {

    void setAppWakeLock(@NonNull Boolean enableArg);

    /** The codec used by WakeLockHostApi. */
    static MessageCodec<Object> getCodec() {
      // Returns a new StandardMessageCodec on each call rather than a shared instance.
      return new StandardMessageCodec();
    }

    /** Sets up an instance of `WakeLockHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, WakeLockHostApi api) {
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.WakeLockHostApi.setAppWakeLock", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            // A success reply is a one-element list holding null. On error, the whole list is
            // replaced by the three-entry error list.
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Boolean enableArg = (Boolean) args.get(0);
            try {
              api.setAppWakeLock(enableArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              // Any Throwable from setAppWakeLock, including Errors, becomes an error reply.
              wrapped = WakeLockPigeon.errorList(exception);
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
