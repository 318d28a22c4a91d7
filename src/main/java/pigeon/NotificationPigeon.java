/*
 * Passes six kinds of Flutter calls, three of them carrying a progress number, to an Android
 * implementation over named message channels whose answers may come later.
 * NotificationHostApi.setUp registers one handler per method. Each handler unpacks any number,
 * creates a matching Reply object that holds the reply map and the channel's reply, and passes it
 * to the implementation. Flutter gets its answer only when the implementation calls success on
 * that Reply, which may be after the handler has returned. If unpacking or the implementation
 * throws, the handler replies at once with an "error" entry built by buildErrorMap.
 */
package pigeon;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class NotificationPigeon {

  /**
   * The codec used by NotificationHostApi.
   */
  public static class NotificationCodec extends StandardMessageCodec {
    /**
     * Adds no custom types, so only standard values cross these channels.
     */
    public static final NotificationCodec INSTANCE = new NotificationCodec();
  }

  /** Asynchronous return type for API methods. */
  public interface Reply<T> {
    /** Async callback which accepts the type T return value (or null) of the method when
     * it succeeds. */
    void success(T result);
  }

  /**
   * Converts an arbitrary error to a Map holding its message, code and details.
   */
  public static Map errorMap(Throwable error) {
    // Raw-typed form used by the handlers; it delegates to buildErrorMap.
    return NotificationPigeon.buildErrorMap(error);
  }

  // For a ClassCastException raised when the first argument is not a Number, code is
  // "ClassCastException" and message is the exception's toString. details reads "Cause: null,
  // Stacktrace: " followed by the trace text from Log.getStackTraceString.
  @NonNull
  public static Map<String, Object> buildErrorMap(@NonNull Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
        "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }

  /**
   * Generated interface from Pigeon that represents a handler of messages from Flutter.
   */
  public interface NotificationHostApi {

    /**
     * The implementation answers by calling reply.success. If it returns without doing so, the
     * Flutter call gets no answer.
     */
    void showDownloadProgress(@NonNull Long progressArg, Reply<Void> reply);

    void showTransferProgress(@NonNull Long progressArg, Reply<Void> reply);

    void showUpdateProgress(@NonNull Long progressArg, Reply<Void> reply);

    /**
     * These three methods take no arguments, and their handlers never read the incoming message.
     */
    void showUpdateSuccess(Reply<Void> reply);

    void showUpdateFail(Reply<Void> reply);

    void dismiss(Reply<Void> reply);

    /** The codec used by NotificationHostApi. */
    static MessageCodec<Object> getCodec() {
      return NotificationCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `NotificationHostApi` to handle messages through the `binaryMessenger`.
     */
    static void setUp(BinaryMessenger binaryMessenger, NotificationHostApi api) {
      {
        // Channel names must match the Flutter side, since messages are routed by name. A null api
        // clears each handler instead.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.showDownloadProgress", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Accepting any Number lets the value arrive as Integer or Long; for example, 42
              // decoded as Integer becomes 42L below. A non-number fails the cast with
              // ClassCastException, which the catch handles.
              Number progressArgNumber = (Number) args.get(0);
              if (progressArgNumber == null) {
                throw new NullPointerException("progressArg unexpectedly null.");
              }
              Long progressArg = progressArgNumber.longValue();
              // On success the handler does not reply itself. The Reply object owns the map and
              // the channel reply, and sends them when the implementation calls success.
              ShowDownloadProgressReply resultReply = new ShowDownloadProgressReply(wrapped, reply);
              api.showDownloadProgress(progressArg, resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Follows the same steps as showDownloadProgress, with ShowTransferProgressReply
        // answering.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.showTransferProgress", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number progressArgNumber = (Number) args.get(0);
              if (progressArgNumber == null) {
                throw new NullPointerException("progressArg unexpectedly null.");
              }
              Long progressArg = progressArgNumber.longValue();
              ShowTransferProgressReply resultReply = new ShowTransferProgressReply(wrapped, reply);
              api.showTransferProgress(progressArg, resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Follows the same steps as showDownloadProgress, with ShowUpdateProgressReply answering.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.showUpdateProgress", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number progressArgNumber = (Number) args.get(0);
              if (progressArgNumber == null) {
                throw new NullPointerException("progressArg unexpectedly null.");
              }
              Long progressArg = progressArgNumber.longValue();
              ShowUpdateProgressReply resultReply = new ShowUpdateProgressReply(wrapped, reply);
              api.showUpdateProgress(progressArg, resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // There are no arguments to unpack, so the handler goes straight to creating the Reply.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.showUpdateSuccess", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ShowUpdateSuccessReply resultReply = new ShowUpdateSuccessReply(wrapped, reply);
              api.showUpdateSuccess(resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.showUpdateFail", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ShowUpdateFailReply resultReply = new ShowUpdateFailReply(wrapped, reply);
              api.showUpdateFail(resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // DismissReply answers this channel in the same way the other Reply classes answer theirs.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NotificationHostApi.dismiss", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              DismissReply resultReply = new DismissReply(wrapped, reply);
              api.dismiss(resultReply);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", NotificationPigeon.errorMap(exception));
              reply.reply(wrapped);
            }
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
