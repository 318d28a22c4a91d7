package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

/** Generated class from Pigeon: opens a page in the in-app browser (Custom Tabs). */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class LaunchBrowserPigeon {

  /** A success reply is a one-element list holding the result; an error reply is code, message, details. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface LaunchBrowserHostApi {

    void launchInternalBrowser(@NonNull String url);

    @NonNull
    Boolean isChromeCustomTabsUsable();

    /** The codec used by LaunchBrowserHostApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }

    /** Sets up an instance of `LaunchBrowserHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable LaunchBrowserHostApi api) {
      {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.LaunchBrowserHostApi.launchInternalBrowser", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            try {
              api.launchInternalBrowser((String) args.get(0));
              wrapped.add(0, null);
            } catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.LaunchBrowserHostApi.isChromeCustomTabsUsable", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              wrapped.add(0, api.isChromeCustomTabsUsable());
            } catch (Throwable exception) {
              wrapped = wrapError(exception);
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
