package flutter.input;

import io.flutter.embedding.android.FlutterFragmentActivity;

/**
 * Base of the activities that host the Flutter UI.
 */
public class BaseActivity extends FlutterFragmentActivity {
}
