/*
 * Mutable pair compared by the values of both fields, with null allowed in either.
 */
package app.util5;

import androidx.annotation.NonNull;

public class Pair2<F, S> {
    public F first;
    public S second;

    @Override
    public boolean equals(Object o) {
        // Matches any Pair2 regardless of type arguments, subclasses included.
        if (!(o instanceof Pair2)) {
            return false;
        } else {
            Pair2<?, ?> p = (Pair2)o;
            return ObjectsCompat.equal(p.first, this.first) && ObjectsCompat.equal(p.second, this.second);
        }
    }

    @Override
    public int hashCode() {
        // XOR of the field hashes: swapped pairs share a hash, and equal fields such as ("a","a")
        // give 0.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    @NonNull
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
