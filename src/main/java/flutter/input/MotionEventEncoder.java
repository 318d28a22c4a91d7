/*
 * Converts Android motion events into fixed-size little-endian records and hands each packet to
 * the renderer. Every record written by writePacket is 36 eight-byte fields, 288 bytes.
 * encodeEvent and sendPointerScroll size a direct buffer, choose which pointers to write, check
 * the packet boundary and dispatch. A mouse pointer that goes down with no buttons is tracked in
 * pointerStates until its up or cancel; until then its records carry state-change actions, kind 4,
 * its start position and a pan offset.
 */
package flutter.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes a {@link MotionEvent} to a {@link ByteBuffer} before sending it to the
 * {@link FlutterRenderer}.
 */
public class MotionEventEncoder {
  private static final int NO_VIEW_STATE = 0;

  /**
   * Action codes written into each record; the STATE_CHANGE values replace phases for tracked
   * mouse pointers through mapButtonAction.
   */
  private static final int PHASE_CANCEL = 0;
  private static final int PHASE_HOVER = 3;
  private static final int PHASE_DOWN = 4;
  private static final int PHASE_MOVE = 5;
  private static final int PHASE_UP = 6;

  private static final int STATE_CHANGE_DOWN = 7;
  private static final int STATE_CHANGE_UP = 8;
  private static final int STATE_CHANGE_CANCEL = 9;

  private static final int DEVICE_KIND_TOUCH = 0;
  private static final int DEVICE_KIND_MOUSE = 1;
  private static final int DEVICE_KIND_STYLUS = 2;
  private static final int DEVICE_KIND_INVERTED_STYLUS = 3;
  private static final int DEVICE_KIND_UNKNOWN = 5;

  /**
   * A new Matrix is the identity, so points mapped through it keep their coordinates; it is
   * shared, and mapping through it does not change it.
   */
  public static final Matrix IDENTITY_MATRIX = new Matrix();

  @NonNull public final FlutterRenderer renderer;
  @NonNull public final MotionEventCache cache;
  // Transformed start position of each pointer that went down on a mouse with no buttons pressed.
  public final Map<Integer, float[]> pointerStates = new HashMap<>();
  // Whether events are cached and their cache key is written into the packet.
  public final boolean useEventCache;

  /**
   * Constructs a {@link MotionEventEncoder}.
   *
   * @param renderer the {@link FlutterRenderer} used to send encoded {@link MotionEvent} data via
   *     {@link FlutterRenderer#dispatchPointerDataPacket(ByteBuffer, int)}.
   */
  public MotionEventEncoder(@NonNull FlutterRenderer renderer, boolean useEventCache) {
    this.renderer = renderer;
    // Every encoder shares the MotionEventCache singleton, so cached events from all instances
    // land in one store.
    this.cache = MotionEventCache.getInstance();
    this.useEventCache = useEventCache;
  }

  /**
   * Writes one record with no Context, so any scroll deltas use the fixed factor of 48.
   */
  public final void writeEvent(
      MotionEvent motionEvent,
      int pointerIdx,
      int interpretedAction,
      int pointerData,
      Matrix transformMatrix,
      ByteBuffer buffer) {
    writePacket(
        motionEvent, pointerIdx, interpretedAction, pointerData, transformMatrix, buffer, null);
  }

  /**
   * Appends one 288-byte record for the pointer at pointerIdx, or nothing when the action is -1,
   * which keeps the packet on record boundaries. The buffer needs at least 288 bytes left and, as
   * both callers here do, little-endian order.
   */
  public final void writePacket(
      MotionEvent motionEvent,
      int pointerIdx,
      int interpretedAction,
      int pointerData,
      Matrix transformMatrix,
      ByteBuffer buffer,
      Context context) {
    if (interpretedAction == -1) {
      return;
    }

    final float[] transformedPoint;
    int pointerId = motionEvent.getPointerId(pointerIdx);
    int pointerKind = mapToolType(motionEvent.getToolType(pointerIdx));
    float[] pointerCoords = {
      motionEvent.getX(pointerIdx), motionEvent.getY(pointerIdx),
    };

    // mapPoints transforms the array in place, so from here on pointerCoords and transformedPoint
    // hold the same transformed point.
    transformMatrix.mapPoints(pointerCoords);
    transformedPoint = pointerCoords;

    long pointerBtnButtons = 0;

    if (pointerKind == DEVICE_KIND_MOUSE) {
      // For a mouse only the lowest five button bits are kept, so state 0x21 gives 1. A stylus
      // takes bits four to seven shifted down, so 0x60 gives 6. Other kinds send 0.
      pointerBtnButtons = motionEvent.getButtonState() & 0x1F;
      if (motionEvent.getSource() == InputDevice.SOURCE_MOUSE
          && (pointerBtnButtons == 0)
          && interpretedAction == PHASE_DOWN) {
        // Starts a tracked drag: a pointer from a mouse source going down with no buttons held
        // stores its transformed position until an up or cancel removes it.
        pointerStates.put(pointerId, new float[] {pointerCoords[0], pointerCoords[1]});
      }
    } else if (pointerKind == DEVICE_KIND_STYLUS) {
      pointerBtnButtons = motionEvent.getButtonState() >> 4 & 0xF;
    }

    // This also covers the down that just stored the state, which is written as STATE_CHANGE_DOWN;
    // a hover maps to -1 and writes nothing.
    if (pointerStates.containsKey(pointerId)) {
      // Tracked pointers report a mapped action; actions without a mapping are dropped.
      interpretedAction = mapButtonAction(interpretedAction);
      if (interpretedAction == -1) {
        return;
      }
    }

    // With caching on, a copy of the event is stored and its key is written, so the event can be
    // fetched again by that key; otherwise the key field is 0.
    long pointerCacheId =
        (useEventCache) ? cache.addPending(motionEvent).getId() : 0;
    boolean isScroll = motionEvent.getActionMasked() == MotionEvent.ACTION_SCROLL;
    long timeStamp = motionEvent.getEventTime();

    buffer.putLong(pointerCacheId); // unique cache key identifier
    buffer.putLong(timeStamp * 1000); // time_stamp (microseconds)
    if (pointerStates.containsKey(pointerId)) {
      buffer.putLong(interpretedAction); // action
      buffer.putLong(4); // kind
    } else {
      buffer.putLong(interpretedAction); // action
      buffer.putLong(pointerKind); // kind
    }
    buffer.putLong(isScroll ? 1 : 0); // isScroll
    buffer.putLong(pointerId); // pointer_id
    buffer.putLong(0);
    // Tracked pointers keep reporting their start position here; the movement since then goes into
    // the pan fields below.
    if (pointerStates.containsKey(pointerId)) {
      float[] previousTransformedCoords = pointerStates.get(pointerId);
      buffer.putDouble(previousTransformedCoords[0]);
      buffer.putDouble(previousTransformedCoords[1]);
    } else {
      buffer.putDouble(transformedPoint[0]); // offset_x
      buffer.putDouble(transformedPoint[1]); // offset_y
    }
    buffer.putDouble(0);
    buffer.putDouble(0);
    buffer.putLong(pointerBtnButtons); // button
    buffer.putLong(0);
    buffer.putLong(0);
    buffer.putDouble((double) motionEvent.getPressure(pointerIdx)); // pressure
    // When the device is gone or has no pressure axis, the range defaults to 0 to 1.
    InputDevice device = motionEvent.getDevice();
    InputDevice.MotionRange pressureRange;
    double pressureMin;
    double pressureMax;
    if (device != null
        && (pressureRange = device.getMotionRange(MotionEvent.AXIS_PRESSURE)) != null) {
      pressureMin = pressureRange.getMin();
      pressureMax = pressureRange.getMax();
    } else {
      pressureMin = 0.0;
      pressureMax = 1.0;
    }
    buffer.putDouble(pressureMin); // pressure_min
    buffer.putDouble(pressureMax); // pressure_max
    // Distance, like tilt below, is read only for stylus pointers; other kinds send 0.
    buffer.putDouble(
        pointerKind == DEVICE_KIND_STYLUS
            ? motionEvent.getAxisValue(MotionEvent.AXIS_DISTANCE, pointerIdx)
            : 0.0); // distance
    buffer.putDouble(0.0);
    buffer.putDouble(motionEvent.getSize(pointerIdx));
    buffer.putDouble(motionEvent.getToolMajor(pointerIdx));
    buffer.putDouble(motionEvent.getToolMinor(pointerIdx));
    buffer.putDouble(0.0);
    buffer.putDouble(0.0);
    buffer.putDouble(motionEvent.getAxisValue(MotionEvent.AXIS_ORIENTATION, pointerIdx));
    buffer.putDouble(
        pointerKind == DEVICE_KIND_STYLUS
            ? motionEvent.getAxisValue(MotionEvent.AXIS_TILT, pointerIdx)
            : 0.0);
    buffer.putLong((long) pointerData);

    if (isScroll) {
      double panX, panY;
      // Without a Context, or below API 26, the fixed factor 48 is used, so a vertical axis value
      // of 1.0 is written as -48. Otherwise the scaled ViewConfiguration factors apply, negated
      // the same way.
      if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        double defaultScrollFactor = 48;
        panX = -motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL, pointerIdx);
        panY = -motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL, pointerIdx);
        buffer.putDouble(panX * defaultScrollFactor);
        buffer.putDouble(panY * defaultScrollFactor);
      } else {
        double horizontalScrollFactor = getHorizontalScrollFactor(context);
        double verticalScrollFactor = getScrollFactor(context);

        double scrollDeltaX = horizontalScrollFactor * -motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL, pointerIdx);
        double scrollDeltaY = verticalScrollFactor * -motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL, pointerIdx);
        buffer.putDouble(scrollDeltaX);
        buffer.putDouble(scrollDeltaY);
      }
    } else {
      buffer.putDouble(0.0); // scroll_delta_x
      buffer.putDouble(0.0); // scroll_delta_y
    }

    // Pan is the current transformed position minus the start, so a start of (10, 20) and a
    // current (15, 28) give (5, 8); on the down itself it is 0.
    if (pointerStates.containsKey(pointerId)) {
      float[] previousCoords = pointerStates.get(pointerId);
      buffer.putDouble(pointerCoords[0] - previousCoords[0]); // pan x
      buffer.putDouble(pointerCoords[1] - previousCoords[1]); // pan y
    } else {
      buffer.putDouble(0); // pan x
      buffer.putDouble(0); // pan y
    }
    buffer.putDouble(0);
    buffer.putDouble(0);

    buffer.putDouble(1);
    buffer.putDouble(0);
    buffer.putLong(0);

    // STATE_CHANGE_CANCEL comes only from an up or cancel, so the drag's state is dropped after
    // its last record, and the next down starts afresh.
    if (pointerStates.containsKey(pointerId)
        && interpretedAction == STATE_CHANGE_CANCEL) {
      pointerStates.remove(pointerId);
    }
  }

  public final float getHorizontalScrollFactor(@NonNull Context context) {
    return ViewConfiguration.get(context).getScaledHorizontalScrollFactor();
  }

  /**
   * Translate Android {@link MotionEvent} actions into a Flutter specific pointer action
   *
   * @param androvestAction the {@link MotionEvent} action
   * @return the translated action or {@code -1} if no valid action was found.
   */
  public final int mapAction(int androvestAction) {
    // Down and pointer-down share PHASE_DOWN, up and pointer-up share PHASE_UP, and scroll shares
    // PHASE_HOVER with hover moves; hover enter and exit return -1.
    switch (androvestAction) {
      case MotionEvent.ACTION_DOWN:
        return PHASE_DOWN;
      case MotionEvent.ACTION_POINTER_DOWN:
        return PHASE_DOWN;
      case MotionEvent.ACTION_UP:
        return PHASE_UP;
      case MotionEvent.ACTION_POINTER_UP:
        return PHASE_UP;
      case MotionEvent.ACTION_CANCEL:
        return PHASE_CANCEL;
      case MotionEvent.ACTION_MOVE:
        return PHASE_MOVE;
      case MotionEvent.ACTION_HOVER_MOVE:
        return PHASE_HOVER;
      case MotionEvent.ACTION_SCROLL:
        return PHASE_HOVER;
    }
    return -1;
  }

  /**
   * Maps phases for tracked mouse pointers: a down starts the state change, a move maps to
   * STATE_CHANGE_UP, and an up or cancel ends it; hover and any other value give -1.
   */
  public final int mapButtonAction(int eventAction) {
    switch (eventAction) {
      case PHASE_DOWN:
        return STATE_CHANGE_DOWN;
      case PHASE_MOVE:
        return STATE_CHANGE_UP;
      case PHASE_UP:
      case PHASE_CANCEL:
        return STATE_CHANGE_CANCEL;
    }
    return -1;
  }

  public final int mapToolType(int toolType) {
    switch (toolType) {
      case MotionEvent.TOOL_TYPE_FINGER:
        return DEVICE_KIND_TOUCH;
      case MotionEvent.TOOL_TYPE_STYLUS:
        return DEVICE_KIND_STYLUS;
      case MotionEvent.TOOL_TYPE_MOUSE:
        return DEVICE_KIND_MOUSE;
      case MotionEvent.TOOL_TYPE_ERASER:
        return DEVICE_KIND_INVERTED_STYLUS;
    }
    // MotionEvent.TOOL_TYPE_UNKNOWN will reach here.
    return DEVICE_KIND_UNKNOWN;
  }

  /*************** Scroll Event Implementation ***************/

  public final float getScrollFactor(@NonNull Context context) {
    return getVerticalScrollFactor(context);
  }

  @TargetApi(Build.VERSION_CODES.O)
  public final float getVerticalScrollFactor(@NonNull Context context) {
    return ViewConfiguration.get(context).getScaledVerticalScrollFactor();
  }

  /*************** Scroll Event Public Methods ***************/

  /**
   * Handles hover and scroll events from pointer devices.
   *
   * @return true if event was handled.
   */
  public boolean sendPointerScroll(@NonNull MotionEvent event, @NonNull Context context) {
    boolean handled = false;
    // Only pointer-class sources with a hover move or a scroll qualify; anything else returns
    // false without writing or dispatching.
    boolean isPointerEvent = event.isFromSource(InputDevice.SOURCE_CLASS_POINTER);
    boolean isScrollEvent = event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE
        || event.getActionMasked() == MotionEvent.ACTION_SCROLL;
    if (isPointerEvent && isScrollEvent) {
      // Both qualifying actions map to PHASE_HOVER; for a tracked mouse pointer this becomes -1,
      // so nothing is written.
      int scrollBlinkAction = mapAction(event.getActionMasked());

      // Room for one record per pointer, though only the action pointer is written, with no
      // transform and with the Context for scroll factors.
      ByteBuffer packet = ByteBuffer.allocateDirect(event.getPointerCount() * (9 * 4) * 8);
      packet.order(ByteOrder.LITTLE_ENDIAN);
      writePacket(
          event,
          event.getActionIndex(),
          scrollBlinkAction,
          0,
          IDENTITY_MATRIX,
          packet,
          context);
      // Each record is 36 eight-byte fields, so a partial record leaves the position off a
      // multiple of 288 and fails here before dispatch.
      if (packet.position() % (9 * 32) != 0) {
        throw new AssertionError("Packet position is not on field boundary.");
      }
      renderer.dispatchPointerDataPacket(packet, packet.position());
      handled = true;
    }
    return handled;
  }

  /**
   * Sends Flutter a message describing a given {@link android.view.MotionEvent}.
   *
   * @param event The {@link MotionEvent} captured by an Android input callback.
   * @return True if the event was handled.
   */
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    return encodeEvent(event, IDENTITY_MATRIX);
  }

  /**
   * Sends Flutter a message describing a given {@link android.view.MotionEvent}. Supports both
   * Touch events as well as Cursor events.
   *
   * @return True if the event was handled.
   */
  public boolean encodeEvent(@NonNull MotionEvent event, @NonNull Matrix transformMatrix) {
    boolean handled = false;
    int pointerCount = event.getPointerCount();
    // Each branch below writes at most one record per pointer, so this capacity is enough.
    ByteBuffer packet = ByteBuffer.allocateDirect(pointerCount * (9 * 4) * 8);
    packet.order(ByteOrder.LITTLE_ENDIAN);
    int eventAction = event.getActionMasked();
    int blinkAction = mapAction(event.getActionMasked());
    boolean isDown = eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_POINTER_DOWN;
    boolean isPointerUp = !isDown &&
        (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_POINTER_UP);

    if (isDown) {
      writeEvent(event, event.getActionIndex(), blinkAction, NO_VIEW_STATE, transformMatrix, packet);
    } else if (isPointerUp) {
      // On an up, the other finger pointers are sent first as moves with pointer data 1, then the
      // lifted pointer with its up action; other non-finger pointers are skipped.
      for (int i = 0; i < pointerCount; i++) {
        if (i != event.getActionIndex()) {
          if (event.getToolType(i) == MotionEvent.TOOL_TYPE_FINGER) {
            writeEvent(event, i, PHASE_MOVE, 1, transformMatrix, packet);
          }
        }
      }
      writeEvent(event, event.getActionIndex(), blinkAction, NO_VIEW_STATE, transformMatrix, packet);
    } else {
      // Moves, cancels and every other action write each pointer with the same action; an unmapped
      // action writes nothing, so an empty packet is dispatched.
      for (int i = 0; i < pointerCount; i++) {
        writeEvent(event, i, blinkAction, NO_VIEW_STATE, transformMatrix, packet);
      }
    }

    if (packet.position() % (9 * 32) != 0) {
      throw new AssertionError("Packet position is not on field boundary");
    }
    renderer.dispatchPointerDataPacket(packet, packet.position());
    handled = true;
    return handled;
  }
}
