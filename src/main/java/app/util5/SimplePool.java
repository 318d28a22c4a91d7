/*
 * Fixed-capacity LIFO stack of reusable instances: release pushes onto items and acquire pops the
 * most recent one, with size counting the filled slots.
 */
package app.util5;

import androidx.annotation.NonNull;

public class SimplePool<T> implements Pool<T> {
    public final Object[] items;
    public int size;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.items = new Object[maxPoolSize];
        }
    }

    @Override
    public boolean release(@NonNull T instance) {
        // The identity check scans every pooled item, so releasing one object twice throws, and a
        // full pool returns false without keeping the instance. With capacity 2, releasing A, B,
        // then C returns true, true, false.
        if (this.contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        } else if (this.size < this.items.length) {
            this.items[this.size] = instance;
            ++this.size;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T acquire() {
        if (this.size > 0) {
            int lastPooledIndex = this.size - 1;
            Object instance = this.items[lastPooledIndex];
            // Clears the slot so the pool keeps no reference to an instance it has handed out.
            this.items[lastPooledIndex] = null;
            --this.size;
            return (T) instance;
        } else {
            return null;
        }
    }

    public final boolean contains(@NonNull T element) {
        for (int i = 0; i < this.size; ++i) {
            if (this.items[i] == element) {
                return true;
            }
        }

        return false;
    }
}
