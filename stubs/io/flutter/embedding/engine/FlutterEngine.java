// Stand-in for the Flutter engine (io.flutter embedding, not served by any registry): it runs no
// Dart code and draws nothing; it holds the messenger the app's channels are set up on.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
