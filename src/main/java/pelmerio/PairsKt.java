package pelmerio;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * The type Pairs kt.
 */
public final class PairsKt {
    /**
     * Creates a pair.
     *
     * @param <A>    the type parameter
     * @param <B>    the type parameter
     * @param first  the first
     * @param second the second
     * @return the pair
     */
    @NotNull
    public static final <A, B> Pair<A, B> pairOf(A first, B second) {
        // A raw Pair is built; the return type restores the generics. Null values are stored as
        // given.
        return new Pair(first, second);
    }
}
