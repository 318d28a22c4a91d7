/*
 * Carries one non-null local time zone string and converts it to and from the one-element list
 * that TimezoneCodec writes after type byte 128. Callers can assign the public field directly, use
 * the checked setter, or use Builder, whose build passes its value through that setter.
 */
package pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Data class containing a local time zone.
 *
 * <p>Generated class from Pigeon that represents data sent in messages.
 */
public final class TimezoneInfo {
  /** Local time zone */
  public @NonNull String localTimeZone;

  public void setLocalTimeZone(@NonNull String setterArg) {
    if (setterArg == null) {
      throw new IllegalStateException("Nonnull field \"localTimeZone\" is null.");
    }
    this.localTimeZone = setterArg;
  }

  public static final class Builder {

    private @Nullable String localTimeZone;

    public @NonNull Builder setLocalTimeZone(@NonNull String setterArg) {
      this.localTimeZone = setterArg;
      return this;
    }

    public @NonNull TimezoneInfo build() {
      TimezoneInfo pigeonReturn = new TimezoneInfo();
      // If setLocalTimeZone was never called, the builder's value is still null here, so build
      // throws IllegalStateException.
      pigeonReturn.setLocalTimeZone(localTimeZone);
      return pigeonReturn;
    }
  }

  @NonNull
  ArrayList<Object> toList() {
    ArrayList<Object> toListResult = new ArrayList<>(1);
    toListResult.add(localTimeZone);
    return toListResult;
  }

  static @NonNull TimezoneInfo fromList(@NonNull ArrayList<Object> list) {
    TimezoneInfo pigeonResult = new TimezoneInfo();
    // Takes element 0, so an empty list throws IndexOutOfBoundsException and a non-String value
    // throws ClassCastException.
    Object localTimeZone = list.get(0);
    pigeonResult.setLocalTimeZone((String) localTimeZone);
    return pigeonResult;
  }
}
