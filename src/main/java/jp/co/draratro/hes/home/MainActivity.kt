package jp.co.draratro.hes.home

import flutter.input.BaseActivity

/**
 * The Flutter host activity, opened from the launcher and from the app's notifications.
 */
class MainActivity : BaseActivity()
