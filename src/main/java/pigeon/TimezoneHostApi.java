package pigeon;

import androidx.annotation.NonNull;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;


/** Generated class from Pigeon that represents a handler of messages from Flutter. */
public interface TimezoneHostApi {
  /** Returns a time zone. */
  void getTimezone(@NonNull SuccessCallback<TimezoneInfo> cb);

  /** The codec used by TimezoneHostApi. */
  static @NonNull MessageCodec<Object> getCodec() {
    return TimezoneCodec.INSTANCE;
  }

  /**Sets up an instance of `TimezoneHostApi` to handle messages through the `binaryMessenger`. */
  static void setUp(@NonNull BinaryMessenger binaryMessenger, TimezoneHostApi api) {
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.jp.co.sony.hes.home.NativeUtilityHostApi.getTimezone", getCodec());
      if (api != null) {
        // No reply is sent until getTimezone calls success. The result travels as element 0 of a
        // one-element list.
        channel.setMessageHandler((message, reply) -> {
          // This list is created per message and filled only inside the success callback.
          ArrayList<Object> wrapped = new ArrayList<>();
          {
            api.getTimezone(new SuccessCallback<TimezoneInfo>() {
              public void success(TimezoneInfo result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }
            });
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
