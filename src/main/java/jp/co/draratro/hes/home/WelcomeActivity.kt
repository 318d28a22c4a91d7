package jp.co.draratro.hes.home

import android.os.Bundle
import agreement.AgreementConfigHolder
import app.browser.WebViewUrlOpener
import app.elvolin.WelcomeFragment
import app.signin.ui.PpActivityLauncher
import app.signin.ui.SignInFragment
import app.ui.theme.AppHost
import app.ui.theme.BaseThemeActivity
import welcome.SignInView
import welcome.WelcomePresenter

/**
 * The welcome screen a first start shows (WelcomeFragment), and the presenter its calls go to: the
 * agree check box enables the agree button, the agree button starts the first-run flow (PpActivity)
 * and the EULA link opens the loaded config's EULA.
 */
class WelcomeActivity : BaseThemeActivity(), SignInFragment.FragmentAttachListener, WelcomePresenter {
    private var view: SignInView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, WelcomeFragment()).commit()
        }
    }

    override fun onFragmentAttached(view: SignInView) {
        this.view = view
        view.setPresenter(this)
    }

    // The network state that enables the check box comes from the fragment's own EulaPresenter;
    // this presenter holds nothing between start and stop.
    override fun start() {
    }

    override fun stop() {
    }

    override fun onAgreeCheckChanged(isChecked: Boolean) {
        view?.onSignedOutChanged(isChecked)
    }

    override fun onAgreeButtonClicked() {
        PpActivityLauncher(this).start()
    }

    override fun onEulaLinkClicked() {
        WebViewUrlOpener(application as AppHost, this).openUrl(AgreementConfigHolder.getInstance().config.eula?.url)
    }
}
