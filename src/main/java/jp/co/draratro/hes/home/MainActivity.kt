package jp.co.draratro.hes.home

import io.flutter.embedding.android.FlutterFragmentActivity

/**
 * The Flutter host activity, opened from the launcher and from the app's notifications.
 */
class MainActivity : FlutterFragmentActivity()
