package app.flutter.bridge;

import io.flutter.embedding.engine.FlutterJNI;

import channels.BridgeHandler;

/** Interface for a bridge bound to the Flutter engine. */
public interface FlutterBridge {
    void sendMessage(int id, String message);
    void setHandler(BridgeHandler handler);
    String callMethod(int id, String method);
    boolean hasMethod(int id, String method);
    void attach(FlutterJNI jni);
    void destroy();
}
