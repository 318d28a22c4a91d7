package q;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class a_2<K, V> extends b_2<K, V> {

    /**
     * Index from key to list node, giving constant-time lookup. It must hold exactly the linked
     * keys, so l and m update both.
     */
    public HashMap<K, b_2.c_2<K, V>> q = new HashMap<>();

    public boolean contains(K key) {
        return q.containsKey(key);

    }

    @Override
    public b_2.c_2<K, V> f(K k) {
        return q.get(k);
    }

    @Override
    public V l(@NonNull K key, @NonNull V v) {
        // An existing key keeps and returns its current value. The new value is dropped.
        b_2.c_2<K, V> current = f(key);
        if (current != null) {
            return current.e;
        }
        b_2.c_2<K, V> newNode = i(key, v);
        q.put(key, newNode);
        return null;
    }

    @Override
    public V m(@NonNull K key) {
        // super.m finds the node through the overridden f, notifies iterators and unlinks it. Only
        // then is the index entry dropped.
        V removed = super.m(key);
        q.remove(key);
        return removed;
    }

    // Returns the entry inserted just before the given key, or null.
    public Map.Entry<K, V> q(K key) {
        // node.p is the previous node in insertion order, null for the first entry.
        if (contains(key)) {
            b_2.c_2<K, V> node = q.get(key);
            return node.p;

        } else {
            return null;
        }
    }
}
