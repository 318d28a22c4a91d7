/*
 * Shows one consent item as a web page with accept and decline buttons. The factory packs the
 * item's key, flags and labels into arguments, and onCreateView reads them back to set the header
 * and button texts. It then builds a WebViewController around the web view, buttons, error text
 * and progress bar, and gives it a listener that opens a dialog for a URL. onResume starts the
 * presenter only while the controller reports the page unfinished, and perform re-enters that
 * path. The presenter's callbacks switch between content and error states and set when each button
 * is enabled.
 */
package app.elvolin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.consent.EulaDialogFragment
import app.eula.flow.FlowItem
import app.tracking.ScreenName
import app.ui.TransparencyMode
import app.ui.SystemBarsUtil
import app.ui.theme.NavigationBarHost
import app.util.BundleUtils
import app.webview.WebViewController
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerWebView
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragment
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication

class ElvoLinFragment : PpTextFragment() {

    companion object Factory {
        @JvmField
        val TAG: String = ElvoLinFragment::class.java.simpleName

        /**
         * A null item yields empty arguments: no title or button texts are set and elvoLinId stays
         * null.
         */
        fun create(item: FlowItem?, isLast: Boolean): ElvoLinFragment {
            val args = Bundle()
            if (item != null) {
                args.putString("key_pp_usage_id", item.key)
                args.putBoolean("key_pp_usage_uitype", item.isMultiOption)
                // onCreateView uses this flag to choose between the "start" labels and the
                // "proceed" labels.
                args.putBoolean("key_is_last_pp_usage", isLast)
                // The label map is written only when the item has a condition; without it,
                // onCreateView sets no header or button texts.
                item.condition?.let {
                    val stringMap = HashMap<String, String>()
                    stringMap["string_pp_usage_title"] = it.elvoLinTitle
                    stringMap["string_pp_usage_agree_start"] = it.lastAgreeLabel
                    stringMap["string_pp_usage_disagree_start"] = it.lastDeclineLabel
                    stringMap["string_pp_usage_agree_proceed"] = it.middleAgreeLabel
                    stringMap["string_pp_usage_disagree_proceed"] = it.middleDeclineLabel
                    args.putSerializable("key_string_map", stringMap)
                }
            }

            val fragment = ElvoLinFragment()

            fragment.arguments = args
            return fragment
        }
    }

    private var progressBar: ProgressBar? = null
    private var acceptButton: Button? = null
    private var declineButton: Button? = null
    private var rootView: View? = null
    private var webView: DividerWebView? = null
    private var topDivider: View? = null
    private var bottomDivider: View? = null
    private var errorText: TextView? = null
    private var elvoLinId: String? = null
    private var controller: WebViewController? = null

    /**
     * Stays true until either button is tapped, and perform sets it back to true; while true,
     * onResume applies navigation bar padding.
     */
    private var autoLoad: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.hec_elvolin_fragment, container, false)
        progressBar = rootView!!.findViewById(R.id.progress)
        errorText = rootView!!.findViewById(R.id.error_text)

        val button: ViewGroup = rootView!!.findViewById(R.id.buttons_layout)!!
        acceptButton = button.findViewById(R.id.accept_button)
        // Both buttons start disabled: setContentVisible(true) enables accept, and
        // setLoading(false) enables decline.
        acceptButton!!.isEnabled = false
        acceptButton!!.setOnClickListener {
            // With autoLoad false, the next onResume skips the padding step but still starts the
            // presenter if the page is unfinished.
            autoLoad = false
            presenter?.acceptItem(elvoLinId)
        }
        declineButton = button.findViewById(R.id.decline_button)
        declineButton!!.isEnabled = false
        declineButton!!.setOnClickListener {
            autoLoad = false
            presenter?.rejectItem(elvoLinId)
        }
        // The listener runs after the first layout pass, so it measures the buttons with the label
        // texts that are assigned further down in this method.
        equalizeButtonWidths()

        topDivider = rootView!!.findViewById(R.id.top_divider)
        bottomDivider = rootView!!.findViewById(R.id.bottom_divider)

        webView = rootView!!.findViewById(R.id.webview)
        webView!!.setBackgroundColor(resources.getColor(R.color.ui_common_bg_color))
        // The web view reports which edges should show a divider; hidden dividers become
        // INVISIBLE, so they keep their layout space.
        webView!!.setOnDividerStateChangeListener { dividerTop: Boolean, dividerBottom: Boolean ->
            setDividerVisibility(
                dividerTop,
                dividerBottom
            )
        }

        // With no arguments, the inflated view is not returned and no controller is created.
        val argmentBundle = arguments ?: return null
        // The stored map is cast back to String values without a check; a null map leaves the
        // header, the button texts and elvoLinId unset.
        val stringMap: HashMap<String, String>? = BundleUtils.get(argmentBundle,
                "key_string_map", HashMap::class.java) as HashMap<String, String>?
        stringMap?.let { map ->
            rootView!!.findViewById<TextView>(R.id.header_text)!!.text =
                    map["string_pp_usage_title"]
            elvoLinId = argmentBundle.getString("key_pp_usage_id")
            // Example: for the final item the buttons get the agree_start and disagree_start
            // labels; for any earlier item they get the proceed labels.
            if (argmentBundle.getBoolean("key_is_last_pp_usage")) {
                acceptButton!!.text =
                    map["string_pp_usage_agree_start"]
                declineButton!!.text =
                    map["string_pp_usage_disagree_start"]
            } else {
                acceptButton!!.text =
                    map["string_pp_usage_agree_proceed"]
                declineButton!!.text =
                    map["string_pp_usage_disagree_proceed"]
            }
        }

        // Without an activity, the view is returned with no controller, so onResume never starts
        // the presenter.
        val activity: FragmentActivity = activity ?: return rootView

        controller = WebViewController(
            activity,
            webView!!,
            acceptButton,
            declineButton,
            errorText!!,
            progressBar!!,
            WebViewController.UrlListener { url ->
                val fragmentManager = activity.supportFragmentManager
                // Each URL the controller reports opens a dialog titled with the privacy policy
                // string, which is tagged with this item's id.
                EulaDialogFragment.newInstance(
                        this,
                        url,
                        getString(R.string.EULAPP_STRING_TEXT_PRIVACY_POLICY),
                        "",
                        EulaDialogFragment.ScreenType.WelcomeElvoLin,
                        elvoLinId,
                        false
                ).show(fragmentManager, EulaDialogFragment.TAG)
            }
        ).also { controller -> controller.configure(webView) }
        SystemBarsUtil.applyStatusBarStyle(activity.window, resources, 0)
        return rootView
    }

    override fun onDestroyView() {
        // The root is hidden while its view is torn down; onResume makes it visible again once a
        // view and controller exist.
        rootView?.visibility = View.GONE
        super.onDestroyView()
    }

    override fun onResume() {
        // The screen is reported on every resume, including calls made through perform.
        SshApplication.getInstance()?.coreManager?.sendCurrentScreen(ScreenName.oobeAPP_PP_usage.id, null)
        // The branch runs only when the view, the controller and the activity all exist.
        rootView?.let { root ->
            controller?.let { ctl ->
                activity?.let {
                    root.visibility = View.VISIBLE
                    // The activity is cast to NavigationBarHost, so an activity that does not
                    // implement it throws here while autoLoad is true.
                    if (autoLoad) {
                        (it as NavigationBarHost).let { host ->
                            if (host.transparencyMode != TransparencyMode.NO_TRANSPARENT) {
                                context?.let {
                                    // Bottom padding equal to the navigation bar height keeps the
                                    // buttons above a transparent navigation bar.
                                    root.setPaddingRelative(
                                            root.paddingStart,
                                            root.paddingTop,
                                            root.paddingEnd,
                                            host.navigationBarHeight
                                    )
                                }
                            }
                        }
                        // The early return keeps the presenter from starting a second time at the
                        // check below, and super.onResume still runs exactly once.
                        if (!ctl.isPageFinished) {
                            presenter?.start()
                            super.onResume()
                            return
                        }
                    } 
                    // Reached when autoLoad is false or the page has finished, so across both
                    // branches the presenter starts only while the page is unfinished.
                    if(!ctl.isPageFinished){
                        presenter?.start()
                    }
                }
            }
        }
        super.onResume()
    }

    override fun showGenericError() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.GONE
        // The general load-failure message is formatted with the localized privacy policy name.
        errorText?.text = getString (R.string.EULAPP_STRING_CAUTION_LOAD_EULA_OR_PP, getString(R.string.EULAPP_STRING_TEXT_PRIVACY_POLICY))
        errorText?.visibility = View.VISIBLE
        // Only accept is disabled; decline keeps whatever state setLoading last gave it.
        acceptButton?.isEnabled = false
    }

    override fun showNetworkError() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.GONE
        errorText?.setText(R.string.EULAPP_STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK)
        errorText?.visibility = View.VISIBLE
        acceptButton?.isEnabled = false
    }

    override fun showUrl(url: String?) {
        showContent()
        // A null URL throws here, after the web view has already been made visible.
        webView?.loadUrl(url!!)
    }

    override fun setContentVisible(visible: Boolean) {
        acceptButton?.isEnabled = visible
    }

    override fun setLoading(loading: Boolean) {
        declineButton?.isEnabled = !loading
    }

    private fun showContent() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        errorText?.text = ""
        errorText?.visibility = View.GONE
        // Accept stays off while the page loads, until the presenter calls
        // setContentVisible(true).
        acceptButton?.isEnabled = false
    }

    private fun setButtonWidth(button: Button, width: Int) {
        val params = button.layoutParams
        params.width = width
        button.layoutParams = params
    }

    // After the first layout, widens the narrower button to match the wider one.
    private fun equalizeButtonWidths() {
        acceptButton?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (acceptButton == null || declineButton == null) {
                    return
                }
                // Example: accept 200px and decline 160px sets decline to 200px; on a tie, decline
                // is set to the same width.
                if (acceptButton?.width!! >= declineButton?.width!!) {
                    setButtonWidth(declineButton!!, acceptButton?.width!!)
                } else {
                    setButtonWidth(acceptButton!!, declineButton?.width!!)
                }
                // Removing the listener makes the equalizing run once, so later layouts do not
                // resize the buttons again.
                acceptButton!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setDividerVisibility(visibleTop: Boolean, visibleBottom: Boolean) {
        val topVisibility: Int = if (visibleTop) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        val bottomVisibility: Int = if (visibleBottom) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        topDivider?.visibility = topVisibility
        bottomDivider?.visibility = bottomVisibility
    }

    // EULAPP Method -----------------------------------------------------------------------------
    override fun perform() {
        autoLoad = true
        // Calling onResume directly repeats the screen report, the padding step and the presenter
        // start check, along with super.onResume.
        onResume()
    }
}
