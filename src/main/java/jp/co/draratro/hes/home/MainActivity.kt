package jp.co.draratro.hes.home

/**
 * The Flutter host activity, opened from the launcher and from the app's notifications. It is the
 * DeviceControlActivity that the channel handlers look for in front; like every Flutter host it
 * hands its engine to the application (flutter.input.BaseActivity).
 */
class MainActivity : DeviceControlActivity()
