package pigeon;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import wg.q_2;

public class TimezoneCodec extends q_2 {
  public static final TimezoneCodec INSTANCE = new TimezoneCodec();

  @Override
  public Object g(byte type, @NonNull ByteBuffer buffer) {
    switch (type) {
      case (byte) 128:
        return TimezoneInfo.fromList((ArrayList<Object>) f(buffer));
      default:
        return super.g(type, buffer);
    }
  }

  @Override
  public void p(@NonNull ByteArrayOutputStream stream, Object value) {
    if (value instanceof TimezoneInfo) {
      stream.write(128);
      p(stream, ((TimezoneInfo) value).toList());
    } else {
      super.p(stream, value);
    }
  }
}
