/*
 * Extends Flutter's standard message codec so that a TimezoneInfo is sent as type byte 128
 * followed by its one-element list, while all other values use the standard encoding.
 */
package pigeon;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.flutter.plugin.common.StandardMessageCodec;

public class TimezoneCodec extends StandardMessageCodec {
  public static final TimezoneCodec INSTANCE = new TimezoneCodec();

  @Override
  public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
    switch (type) {
      case (byte) 128:
        // Reads the list that follows the tag with the standard reader and rebuilds the object
        // from it.
        return TimezoneInfo.fromList((ArrayList<Object>) readValue(buffer));
      default:
        return super.readValueOfType(type, buffer);
    }
  }

  @Override
  public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
    // Checked before delegating so the custom tag is written instead of the base encoding.
    if (value instanceof TimezoneInfo) {
      stream.write(128);
      writeValue(stream, ((TimezoneInfo) value).toList());
    } else {
      super.writeValue(stream, value);
    }
  }
}
