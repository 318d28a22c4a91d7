package flutter.input;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import jp.co.draratro.hes.home.SshApplication;

/**
 * Base of the activities that host the Flutter UI. Each hands its engine to the application, which
 * registers every channel handler on it, and releases them when it goes.
 */
public class BaseActivity extends FlutterFragmentActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        ((SshApplication) getApplication()).attachFlutterEngine(flutterEngine);
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        ((SshApplication) getApplication()).disposeFlutterEngine();
        super.cleanUpFlutterEngine(flutterEngine);
    }
}
