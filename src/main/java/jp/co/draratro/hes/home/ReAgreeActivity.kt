package jp.co.draratro.hes.home

import android.content.Context
import android.os.Bundle
import agreement.AgreementConfigHolder
import app.consent.PolicyFragment
import app.consent3.ConsentFlows
import app.consent3.ConsentHost
import app.consent3.ConsentStep
import app.ui.theme.AppHost
import app.ui.theme.BaseThemeActivity
import settings.prefs.EulaPreferences

/**
 * The re-agree screen: PolicyFragment shows the dialogs of the pages whose stored versions are
 * below the loaded config's, and the flow then goes on to the application's launcher.
 */
class ReAgreeActivity : BaseThemeActivity(), PolicyFragment.ReAgreeHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PolicyFragment()).commit()
        }
    }

    override fun onReAgreed(host: ConsentHost) {
        host.onValue(createFlow(this, host))
    }

    companion object {
        /** The flow of the pending pages, from the stored consent and the loaded config. */
        fun createFlow(context: Context, host: ConsentHost?): ConsentStep {
            val app = context.applicationContext as AppHost
            val config = AgreementConfigHolder.getInstance().config
            return ConsentFlows.createFlow(host, EulaPreferences(context, app.countrySelection), config.eula,
                config.privacyPolicy, config.items, "", null, app.createCallback(), app.createAgreementHandler())
        }
    }
}
