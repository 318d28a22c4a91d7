/*
 * Models lifecycle states and the events that move between them. The state constants are ordered
 * DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, and c_2.g compares by that order. The static
 * mappers on b_2 give the event that enters a state going up (l), leaves it going up (k) or leaves
 * it going down (g). b_2.h goes the other way and gives the state an event lands in.
 */
package androidx.lifecycle;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

public abstract class g_2 {
    @NonNull
    public AtomicReference<Object> a_5 = new AtomicReference<>();

    public abstract void a(@NonNull LifecycleObserver observer);

    @NonNull
    public abstract c_2 b();

    public abstract void c(@NonNull LifecycleObserver observer);

    public enum b_2 {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY;

        // Event that moves up out of the given state.
        public static b_2 k(@NonNull c_2 state) {
            // Returns null for RESUMED, which has no state above it, and for DESTROYED.
            switch (state) {
                case CREATED:
                    return ON_START;
                case STARTED:
                    return ON_RESUME;
                case INITIALIZED:
                    return ON_CREATE;
                default:
                    return null;
            }
        }

        // Event that moves up into the given state.
        public static b_2 l(@NonNull c_2 state) {
            // Returns null for INITIALIZED and DESTROYED, since no upward event ends in either.
            switch (state) {
                case CREATED:
                    return ON_CREATE;
                case STARTED:
                    return ON_START;
                case RESUMED:
                    return ON_RESUME;
                default:
                    return null;
            }
        }

        // Event that moves down out of the given state.
        public static b_2 g(@NonNull c_2 state) {
            // Returns null for INITIALIZED and DESTROYED. For example, leaving STARTED downward is
            // ON_STOP, which h maps to CREATED.
            switch (state) {
                case CREATED:
                    return ON_DESTROY;
                case STARTED:
                    return ON_STOP;
                case RESUMED:
                    return ON_PAUSE;
                default:
                    return null;
            }
        }

        @NonNull
        public c_2 h() {
            // Downward events land one step below their source: ON_PAUSE leaves RESUMED for
            // STARTED. ON_ANY has no target and throws.
            switch (this) {
                case ON_CREATE:
                case ON_STOP:
                    return c_2.CREATED;
                case ON_START:
                case ON_PAUSE:
                    return c_2.STARTED;
                case ON_RESUME:
                    return c_2.RESUMED;
                case ON_DESTROY:
                    return c_2.DESTROYED;
                default:
                    throw new IllegalArgumentException(this + " has no target state");
            }
        }
    }

    /**
     * Declaration order is significant because g compares ordinals, so reordering these constants
     * changes every comparison.
     */
    public enum c_2 {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED;

        public boolean g(@NonNull c_2 state) {
            // Example: STARTED.g(CREATED) is true and CREATED.g(STARTED) is false. DESTROYED.g(x)
            // is true only when x is DESTROYED.
            return compareTo(state) >= 0;
        }
    }
}
