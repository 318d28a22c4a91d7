package jp.co.draratro.hes.home

import flutter.input.BaseActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter host activity, opened from the launcher and from the app's notifications. It hands
 * its engine to the application, which registers every channel handler on it.
 */
class MainActivity : BaseActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        (application as SshApplication).attachFlutterEngine(flutterEngine)
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        (application as SshApplication).disposeFlutterEngine()
        super.cleanUpFlutterEngine(flutterEngine)
    }
}
