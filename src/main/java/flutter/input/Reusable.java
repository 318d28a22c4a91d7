package flutter.input;

import androidx.annotation.NonNull;

/**
 * Holds an instance that can be acquired and released.
 *
 * @param <T> the type that the {@link Reusable} holds.
 */
public interface Reusable<T> {
  /**
   * Returns the held instance.
   */
  @NonNull
  T acquire();

  /**
   * Releases the instance.
   */
  void release();
}
