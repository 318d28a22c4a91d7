package jp.co.draratro.hes.home

import android.content.Intent
import android.os.Bundle
import app.consent3.NoOpConsentController
import settings.prefs.EulaPreferences

/**
 * The Flutter host activity, opened from the launcher and from the app's notifications. It is the
 * DeviceControlActivity that the channel handlers look for in front; like every Flutter host it
 * hands its engine to the application (flutter.input.BaseActivity).
 */
class MainActivity : DeviceControlActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unless the app opened it itself (SshApplication.onLaunch), a start with no EULA accepted
        // yet shows the welcome screen, and one with pages pending re-agreement the re-agree screen.
        val next = when {
            intent.hasExtra("key_launched_by") -> null
            !EulaPreferences(this, (application as SshApplication).getCountrySelection()).isEulaAccepted -> WelcomeActivity::class.java
            ReAgreeActivity.createFlow(this, null) !is NoOpConsentController -> ReAgreeActivity::class.java
            else -> null
        }
        if (next != null) {
            startActivity(Intent(this, next))
            finish()
        }
    }
}
