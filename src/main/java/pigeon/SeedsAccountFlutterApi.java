package pigeon;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/** Generated class from Pigeon that represents Flutter messages that can be called from Java: account sign-out. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class SeedsAccountFlutterApi {
  private final @NonNull BinaryMessenger binaryMessenger;

  public SeedsAccountFlutterApi(@NonNull BinaryMessenger argBinaryMessenger) {
    this.binaryMessenger = argBinaryMessenger;
  }

  /** Answers a Flutter API call with its result. */
  public interface Reply<T> {
    void reply(T reply);
  }

  /** Tag 128 is an ApNetworkStatus, sent in its map form. */
  public static class SeedsAccountFlutterApiCodec extends StandardMessageCodec {
    public static final SeedsAccountFlutterApiCodec INSTANCE = new SeedsAccountFlutterApiCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      if (type == (byte) 128) {
        return ApNetworkStatus.fromMap((Map<String, Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof ApNetworkStatus) {
        stream.write(128);
        writeValue(stream, ((ApNetworkStatus) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** The codec used by SeedsAccountFlutterApi. */
  static @NonNull MessageCodec<Object> getCodec() {
    return SeedsAccountFlutterApiCodec.INSTANCE;
  }

  /** Asks the Flutter side to sign out; the callback receives its status. */
  public void signOut(@NonNull Reply<ApNetworkStatus> callback) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SeedsAccountFlutterApi.signOut", getCodec());
    channel.send(null, channelReply -> callback.reply((ApNetworkStatus) channelReply));
  }
}
