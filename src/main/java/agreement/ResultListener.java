/*
 * Single-method callback receiving one value of type T.
 */
package agreement;

public interface ResultListener<T> {
    void onValue(T value);
}
