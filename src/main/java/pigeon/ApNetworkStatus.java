/*
 * Holds two non-null Boolean flags, whether an operation succeeded and whether the AP network is
 * available, and converts them to and from a string-keyed map with the keys "isSuccess" and
 * "isApNetworkAvailable". fromMap creates an empty instance and fills it through the setters, so
 * those checks apply to incoming data.
 */
package pigeon;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Data class holding whether an operation succeeded and whether the AP network is available.
 */
public class ApNetworkStatus {
  private @NonNull Boolean apNetworkAvailable;

  public @NonNull Boolean getApNetworkAvailable() { return apNetworkAvailable; }

  /**
   * Rejects null with IllegalStateException; the message names the map key rather than the field.
   */
  public void setApNetworkAvailable(@NonNull Boolean setterArg) {
    if (setterArg == null) {
      throw new IllegalStateException("Nonnull field \"isApNetworkAvailable\" is null.");
    }

    this.apNetworkAvailable = setterArg;
  }

  private @NonNull Boolean isSuccess;

  public @NonNull Boolean getSuccess() { return isSuccess; }

  public void setSuccess(@NonNull Boolean setterArg) {
    if (setterArg == null) {
      throw new IllegalStateException("Nonnull field \"isSuccess\" is null.");
    }

    this.isSuccess = setterArg;
  }


  @NonNull
  Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
    toMapResult.put("isSuccess", isSuccess);
    toMapResult.put("isApNetworkAvailable", apNetworkAvailable);
    return toMapResult;
  }

  @NonNull
  static ApNetworkStatus fromMap(@NonNull Map<String, Object> map) {
    ApNetworkStatus pigeonResult = new ApNetworkStatus();

    // A missing key gives null, so the setter throws, while a non-Boolean value fails the cast
    // with ClassCastException.
    pigeonResult.setSuccess((Boolean) map.get("isSuccess"));
    pigeonResult.setApNetworkAvailable((Boolean) map.get("isApNetworkAvailable"));
    return pigeonResult;
  }
}
