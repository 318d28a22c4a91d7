package pigeon;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import wg.a_2;
import wg.h_2;

/** Generated class from Pigeon that represents a handler of messages from Flutter. */
public interface TimezoneHostApi {
  /** Returns a time zone. */
  void getTimezone(@NonNull SuccessCallback<TimezoneInfo> cb);

  /** The codec used by TimezoneHostApi. */
  static @NonNull h_2<Object> getCodec() {
    return TimezoneCodec.INSTANCE;
  }

  /**Sets up an instance of `TimezoneHostApi` to handle messages through the `binaryMessenger`. */
  static void setUp(@NonNull wg.b_2 binaryMessenger, TimezoneHostApi api) {
    {
      wg.a_2 channel =
          new a_2<>(binaryMessenger, "dev.flutter.pigeon.jp.co.sony.hes.home.NativeUtilityHostApi.getTimezone", getCodec());
      if (api != null) {
        // No reply is sent until getTimezone calls success. The result travels as element 0 of a
        // one-element list.
        channel.e((message, reply) -> {
          // This list is created per message and filled only inside the success callback.
          ArrayList<Object> wrapped = new ArrayList<>();
          {
            api.getTimezone(new SuccessCallback<TimezoneInfo>() {
              public void success(TimezoneInfo result) {
                wrapped.add(0, result);
                reply.a(wrapped);
              }
            });
          }
        });
      } else {
        channel.e(null);
      }
    }
  }
}
