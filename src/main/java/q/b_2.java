/*
 * Keeps entries in a doubly linked chain of c_2 nodes from head d to tail e, with p as the count.
 * Lookup walks the chain with equals, so it is linear in size. Adding appends at the tail only
 * when the key is absent. Removal unlinks a node after notifying every iterator registered in the
 * weak map i. Iterators adjust their positions on that notice, and d_2 also reaches later
 * additions.
 */
package q;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

// Insertion-ordered map whose iterators stay valid while entries are removed.
public class b_2<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Walks from the head comparing keys with equals; returns null for a missing key or an empty
     * map.
     */
    public c_2<K, V> f(K k) {
        c_2<K, V> node = this.d;
        while(node != null && !node.d.equals(k)) {
            node = node.i;
            
        }
        return node;
    }
    
    /**
     * Iterators created by this map; weak keys let an iterator the caller has dropped leave the
     * registry, and the Boolean value is never read here.
     */
    public WeakHashMap<f_2<K, V>, Boolean> i = new WeakHashMap<>();
    public int p = 0;
    public c_2<K, V> d;
    public c_2<K, V> e;

    /**
     * Appends without checking for an existing key, so callers look up first. On an empty map d
     * and e both become the new node; later ones link to the old tail.
     */
    public c_2<K, V> i(@NonNull K key, @NonNull V v) {
        c_2<K, V> newNode = new c_2<>(key, v);
        ++p;
        if (e == null) {
            d = newNode;
        } else {
            e.i = newNode;
            newNode.p = e;
        }
        e = newNode;
        return newNode;
    }

    /**
     * Put-if-absent: an existing key keeps its value, which is returned; a new key is appended and
     * null is returned.
     */
    public V l(@NonNull K key, @NonNull V v) {
        c_2<K, V> current = f(key);
        if (current != null) {
            return current.e;
        }
        i(key, v);
        return null;
    }

    public V m(@NonNull K key) {
        c_2<K, V> toRemove = f(key);
        if (toRemove == null) {
            return null;
        }
        --p;
        // Iterators are told before unlinking because they step past the node through its own i
        // and p, which are still intact at this point.
        if (!i.isEmpty()) {
            for (f_2<K, V> iter : i.keySet()) {
                iter.b(toRemove);
            }
        }

        // Example: for A, B, C, removing B links A to C; removing A, which has no p, makes B the
        // head.
        if (toRemove.p != null) {
            toRemove.p.i = toRemove.i;
        } else {
            d = toRemove.i;
        }

        if (toRemove.i != null) {
            toRemove.i.p = toRemove.p;
        } else {
            e = toRemove.p;
        }

        toRemove.i = null;
        toRemove.p = null;
        return toRemove.e;
    }

    public int size() {
        return p;
    }

    @NonNull
    public Iterator<Map.Entry<K, V>> iterator() {
        // Ascending from head to tail; registered so later removals adjust it.
        a_2<K, V> iterator = new a_2<>(d, e);
        i.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        b_3<K, V> iterator = new b_3<>(e, d);
        i.put(iterator, false);
        return iterator;
    }

    public d_2 g() {
        d_2 iterator = new d_2();
        i.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> d() {
        return d;
    }

    public Map.Entry<K, V> h() {
        return e;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    /**
     * Equal only when both are b_2 maps of the same size whose entries match pairwise in order, so
     * the same entries added in a different order compare unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof b_2)) {
            return false;
        }
        b_2 map = (b_2) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    /*
        This Iterator can handle removals of its values.
     */
    public static class a_2<K, V> extends e_2<K, V> {

        public a_2(c_2<K, V> start, c_2<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public c_2<K, V> d(c_2<K, V> current) {
            return current.i;
        }

        @Override
        public c_2<K, V> c(c_2<K, V> end) {
            return end.p;
        }
    }

    /*
    This Iterator can handle removals of its values.
 */
    public static class b_3<K, V> extends e_2<K, V> {
        public b_3(c_2<K, V> start, c_2<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public c_2<K, V> d(c_2<K, V> current) {
            return current.p;
        }

        @Override
        public c_2<K, V> c(c_2<K, V> end) {
            return end.i;
        }
    }

    /**
     * e is the next node to return and d the last node this iterator may reach; the constructor
     * receives them as start and expectedEnd.
     */
    public abstract static class e_2<K, V> implements Iterator<Map.Entry<K, V>>, f_2<K, V> {
        public c_2<K, V> d;
        public c_2<K, V> e;

        public e_2(c_2<K, V> start, c_2<K, V> expectedEnd) {
            this.d = expectedEnd;
            this.e = start;
        }

        /**
         * Example, going forward over A, B, C with next at B. Removing B moves next to C via f.
         * Removing C instead moves the end back to B. When the removed node is both next and end,
         * both clear and iteration stops.
         */
        @Override
        public void b(@NonNull c_2<K, V> node) {
            if (d == node && node == e) {
                e = null;
                d = null;
            }

            if (d == node) {
                d = c(d);
            }

            if (e == node) {
                e = f();
            }
        }

        public final c_2<K, V> f() {
            if (e == d || d == null) {
                return null;
            }
            return d(e);
        }

        @Override
        public boolean hasNext() {
            return e != null;
        }

         public abstract c_2<K, V> d(c_2<K, V> current);

        public abstract c_2<K, V> c(c_2<K, V> end);

        @Override
        public Map.Entry<K, V> next() {
            c_2<K, V> result = e;
            e = f();
            return result;
        }
    }

    // Iterator that also reaches entries added while it is in use.
    public class d_2 implements Iterator<Map.Entry<K, V>>, f_2<K, V> {

        /**
         * d is the entry returned last, and e stays true until the first next() or after the
         * cursor falls back before the head.
         */
        public c_2<K, V> d;
        public boolean e = true;

        @Override
        public void b(@NonNull c_2<K, V> entry) {
            if (entry == d) {
                d = d.p;
                e = d == null;
            }
        }

        @Override
        public boolean hasNext() {
            // Before the first step any head counts. Afterwards the successor of the last entry is
            // checked live, so entries appended meanwhile are still reached.
            if (e) {
                return b_2.this.d != null;
            }
            return d != null && d.i != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (e) {
                e = false;
                d = b_2.this.d;
            } else {
                d = d != null ? d.i : null;
            }
            return d;
        }
    }

    // Notified before an entry is unlinked so live iterators can move past it.
    public interface f_2<K, V> {
        void b(@NonNull c_2<K, V> entry);
    }

    /**
     * Chain node: d key, e value, i next, p previous; key and value are fixed at construction.
     */
    public static class c_2<K, V> implements Map.Entry<K, V> {

        @NonNull
        public final K d;
        @NonNull
        public final V e;
        public c_2<K, V> i;
        public c_2<K, V> p;

        public c_2(@NonNull K key, @NonNull V value) {
            this.d = key;
            this.e = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return d;
        }

        @NonNull
        @Override
        public V getValue() {
            return e;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return d + "=" + e;
        }

        /**
         * Compares key and value only, never links, and only against other c_2 instances; hashCode
         * XORs the two hashes as Map.Entry specifies.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof c_2)) {
                return false;
            }
            c_2 entry = (c_2) obj;
            return d.equals(entry.d) && e.equals(entry.e);
        }

        @Override
        public int hashCode() {
            return d.hashCode() ^ e.hashCode();
        }

    }
}
