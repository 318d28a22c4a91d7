/*
 * Fragment that shows the privacy policy in a web view and offers a Next button to continue. A
 * presenter from PpContentFragment is started from onResume while the page has not finished
 * loading. It reports back through showUrl, showGenericError or showNetworkError, and each of
 * these switches which of the progress bar, web view and error text is visible. A
 * WebViewController built in onCreateView receives the web view, button, error text and progress
 * bar. Clicking Next clears isPendingStart and asks the presenter to proceed, while perform sets
 * the flag again and reruns onResume.
 */
package app.elvolin

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.tracking.ScreenName
import app.ui.SystemBarsUtil
import app.ui.TransparencyMode
import app.ui.theme.NavigationBarHost
import app.webview.WebViewController
import agreement.AgreementConfigHolder
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerWebView
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpContentFragment
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication

class PrivacyPolicyFragment : PpContentFragment() {
    @JvmField
    var errorText: TextView? = null
    @JvmField
    var webView: DividerWebView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var nextButton: Button? = null
    @JvmField
    var rootView: View? = null
    @JvmField
    var topDivider: View? = null
    @JvmField
    var bottomDivider: View? = null
    @JvmField
    var controller: WebViewController? = null
    /**
     * True until Next is clicked, and reset by perform. While it is true, onResume sends screen tracking
     * and adds bottom padding.
     */
    @JvmField
    var isPendingStart = true

    /**
     * The layout must contain the error text and progress views, since both are passed with !! to
     * the controller. Next starts disabled and takes its label from the agreement config, and the
     * web view's divider callbacks drive the two divider views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.hec_pp_fragment, container, false)
        rootView = view
        progressBar = view.findViewById(R.id.progress)
        (view.findViewById<View>(R.id.header_text) as TextView).text =
            getString(R.string.EULAPP_STRING_MSG_CONFIRM_PP, getString(
                    R.string.EULAPP_STRING_TEXT_PRIVACY_POLICY
                )
            )
        errorText = view.findViewById<View>(R.id.error_text) as TextView?
        val layout = view.findViewById<View>(R.id.buttons_layout) as RelativeLayout
        nextButton = layout.findViewById<View>(R.id.next_button) as Button
        nextButton!!.text = AgreementConfigHolder.getInstance().getConfig().getNextButtonText()
        nextButton!!.setOnClickListener { view: View ->
            onNextClicked(
                view
            )
        }
        nextButton!!.isEnabled = false
        topDivider = view.findViewById(R.id.top_divider)
        bottomDivider = view.findViewById(R.id.bottom_divider)
        webView = view.findViewById<View>(R.id.webview) as DividerWebView
        webView!!.setBackgroundColor(resources.getColor(R.color.ui_common_bg_color))
        webView!!.setOnDividerStateChangeListener { topDivided: Boolean, bottomDivided: Boolean ->
            onDividerStateChanged(
                topDivided,
                bottomDivided
            )
        }
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            // Created only while attached to an activity. Otherwise onResume just delegates to super.
            controller = WebViewController(
                activity, webView!!, nextButton, null, errorText!!, progressBar!!, null
            )
            controller!!.configure(webView)
        }
        return view
    }

    override fun onDestroyView() {
        // The root view is hidden here; onResume makes it visible again only when it passes its
        // early return.
        rootView?.visibility = View.GONE
        super.onDestroyView()
    }

    /**
     * Hides the progress bar and web view and shows a load failure message that names the privacy
     * policy, with Next kept disabled.
     */
    override fun showGenericError() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.GONE
        errorText?.text = getString(
            R.string.EULAPP_STRING_CAUTION_LOAD_EULA_OR_PP,
            getString(R.string.EULAPP_STRING_TEXT_PRIVACY_POLICY)
        )
        errorText?.visibility = View.VISIBLE
        nextButton?.isEnabled = false
    }

    /**
     * Same visibility switch as showGenericError, with the network failure text instead.
     */
    override fun showNetworkError() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.GONE
        errorText?.setText(R.string.EULAPP_STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK)
        errorText?.visibility = View.VISIBLE
        nextButton?.isEnabled = false
    }

    override fun showUrl(url: String) {
        // Switches to the web view before loading, so the progress bar is already hidden while the
        // page loads.
        showWebView()
        webView?.loadUrl(url)
    }

    /**
     * Clears and hides the error text; like the error paths, it leaves Next disabled.
     */
    fun showWebView() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        errorText?.text = ""
        errorText?.visibility = View.GONE
        nextButton?.isEnabled = false
    }

    fun updateDividers(topDivided: Boolean, bottomDivided: Boolean) {
        // INVISIBLE rather than GONE keeps each divider's space, so the layout does not shift when
        // they toggle.
        topDivider?.visibility = if (topDivided) View.VISIBLE else View.INVISIBLE
        bottomDivider?.visibility = if (bottomDivided) View.VISIBLE else View.INVISIBLE
    }

    private fun onDividerStateChanged(topDivided: Boolean, bottomDivided: Boolean) {
        updateDividers(topDivided, bottomDivided)
    }

    private fun onNextClicked(view: View) {
        // Cleared before proceeding, so later onResume calls skip tracking and padding.
        isPendingStart = false
        if (presenter != null) {
            presenter!!.proceed()
        }
    }

    /**
     * Rerunning onResume with the flag set repeats the screen report, the padding and the
     * conditional start.
     */
    override fun perform() {
        isPendingStart = true
        onResume()
    }

    /**
     * Example: after perform on a page that has finished loading, the screen is reported again and
     * the padding reapplied, but start is not requested because isPageFinished is true.
     */
    override fun onResume() {
        val activity: Activity? = getActivity()
        if (rootView == null || controller == null || activity == null) {
            super.onResume()
            return
        }
        rootView!!.visibility = View.VISIBLE
        // The status bar style is applied on every full pass, whether or not a start is pending.
        SystemBarsUtil.applyStatusBarStyle(activity.window, resources, 0)
        if (isPendingStart) {
            val sshApplication = SshApplication.getInstance()
            if (sshApplication != null) {
                val optIn = sshApplication.coreManager
                if (optIn != null) {
                    // Sent once per pending start, so each perform reports the screen again.
                    optIn.sendCurrentScreen(ScreenName.oobeAPP_PP.id, null)
                }
            }
            // Keep the content clear of a transparent navigation bar
            val host = activity as NavigationBarHost
            if (host.getTransparencyMode() != TransparencyMode.NO_TRANSPARENT) {
                if (view != null) {
                    // Replaces the bottom padding instead of adding to it, so repeated passes keep
                    // it at one navigation bar height.
                    rootView!!.setPaddingRelative(
                        rootView!!.paddingStart,
                        rootView!!.paddingTop,
                        rootView!!.paddingEnd,
                        host.getNavigationBarHeight()
                    )
                }
            }
            // start is requested only while the page is still loading. super.onResume runs exactly once
            // on every path.
            if (!controller!!.isPageFinished()) {
                if (presenter != null) {
                    presenter!!.start()
                }
                super.onResume()
                return
            }
        }
        // Reached when no start is pending, or when one is pending on a finished page; in the
        // second case the check fails and only super runs.
        if (!controller!!.isPageFinished() && presenter != null) {
            presenter!!.start()
        }
        super.onResume()
    }

    companion object {
        @JvmField
        val TAG: String = PrivacyPolicyFragment::class.java.simpleName

        fun create(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }
}
