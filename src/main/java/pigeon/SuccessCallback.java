/*
 * Receives one non-null result of type T when an asynchronous request completes.
 */
package pigeon;

import androidx.annotation.NonNull;

public interface SuccessCallback<T> {
  void success(@NonNull T dataClass);
}
