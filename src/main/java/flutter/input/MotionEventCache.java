package flutter.input;

import android.util.LongSparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps copies of events under increasing ids until removePending takes them. Nothing here locks,
 * so all access must come from one thread.
 */
public final class MotionEventCache {
  // Shared instance, created on first use.
  public static MotionEventCache instance;

  public final LongSparseArray<MotionEvent> pendingEvents = new LongSparseArray<>();

  public final PriorityQueue<Long> pendingIds = new PriorityQueue<>();

  @NonNull
  public static MotionEventCache getInstance() {
    if (instance == null) {
      instance = new MotionEventCache();
    }
    return instance;
  }

  /**
   * Removes and returns the event for id, or null if it is absent. Older entries are discarded
   * too: with 3, 4 and 5 pending, removing 4 drops 3 and keeps 5.
   */
  public MotionEvent removePending(@NonNull CacheKey id) {
    // Clear up all pendingEventIds that is older than the id of the touch event being retrieved.
    // These ids for sure does not belong to the retrieved touch event, and for sure will never get
    // used later, since touch event ids are incremental.
    while (!pendingIds.isEmpty() && pendingIds.peek() < id.getId()) {
      pendingEvents.remove(pendingIds.poll());
    }
    // Poll current touch event id.
    if (!pendingIds.isEmpty() && pendingIds.peek() == id.getId()) {
      pendingIds.poll();
    }
    MotionEvent evt = pendingEvents.get(id.getId());
    pendingEvents.remove(id.getId());
    return evt;
  }

  @NonNull
  public CacheKey addPending(@NonNull MotionEvent event) {
    CacheKey key = CacheKey.create();
    // A copy is stored, so the caller may recycle the original event.
    MotionEvent cachedEvent = MotionEvent.obtain(event);
    pendingEvents.put(key.getId(), cachedEvent);
    pendingIds.add(key.getId());
    return key;
  }

  public static class CacheKey {
    public static final AtomicLong nextId = new AtomicLong(0);
    public final long id;

    public CacheKey(long id) {
      this.id = id;
    }

    public long getId() {
      return id;
    }

    @NonNull
    public static CacheKey create() {
      // incrementAndGet makes the first id 1, and ids only increase.
      return fromId(nextId.incrementAndGet());
    }

    @NonNull
    public static CacheKey fromId(long id) {
      return new CacheKey(id);
    }
  }
}
