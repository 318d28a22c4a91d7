/*
 * Shows a privacy-policy page in a web view above a list of per-item checkboxes and an optional
 * select-all box, then passes the checked states to the presenter. create packs a FlowItem's key,
 * item ids, item titles and label strings into the arguments. onCreateView reads them back, builds
 * one checkbox per id in list order, and connects a WebViewController to the web view. onResume
 * starts the presenter while the page is unfinished, and the presenter calls the show* and
 * setContentVisible methods that switch between content and error states. The item checkboxes and
 * the id list share one order, which onNextClicked relies on.
 */
package app.elvolin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.consent.EulaDialogFragment
import app.eula.flow.FlowItem
import app.tracking.ScreenName
import app.ui.TransparencyMode
import app.util.BundleUtils
import app.webview.WebViewController
import app.ui.theme.NavigationBarHost
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerWebView
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragmentAlt
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication

class ElvoLinFragment2 : PpTextFragmentAlt() {
    /**
     * Filled in onCreateView in the same order as the item ids; onNextClicked pairs entries with
     * ids by index.
     */
    private val itemCheckboxes: MutableList<CheckBox> = mutableListOf()

    private lateinit var rootView: View
    private var allItemCheckbox: CheckBox? = null
    private var nextButton: Button? = null
    private var progressBar: ProgressBar? = null

    private var webView: DividerWebView? = null
    private var topDivider: View? = null
    private var bottomDivider: View? = null

    private var errorText: TextView? = null

    /**
     * True until Next is tapped; while true, onResume also reapplies bottom padding for a
     * transparent navigation bar.
     */
    private var shouldLoad = true
    /**
     * Created in onCreateView only when an activity is attached; while it is null, onResume sends
     * the screen event and returns.
     */
    private var webLoader: WebViewController? = null

    /**
     * Switches to the content state first, then loads the URL into the web view.
     */
    override fun showUrl(url: String?) {
        showContent()
        webView?.loadUrl(url!!)
    }

    /**
     * Sets shouldLoad again and reruns onResume, so the padding step and the presenter start can
     * happen again.
     */
    override fun perform() {
        shouldLoad = true
        onResume()
    }

    /**
     * Does nothing here; within this class, progress visibility is changed only in showContent and
     * the two error methods.
     */
    override fun setLoading(loading: Boolean) {
    }

    /**
     * Shows the page but keeps Next and every checkbox disabled; setContentVisible is what enables
     * them.
     */
    fun showContent() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        errorText?.text = ""
        errorText?.visibility = View.GONE
        nextButton?.isEnabled = false
        allItemCheckbox?.isEnabled = false
        for (itembox in itemCheckboxes) {
            itembox.isEnabled = false
        }
    }

    /**
     * Hides both the progress bar and the page, shows a load-failure message that names the
     * privacy policy, and disables every control so nothing can be submitted.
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
        allItemCheckbox?.isEnabled = false
        for (itembox in itemCheckboxes) {
            itembox.isEnabled = false
        }
    }

    /**
     * Leaves the controls in the same disabled state as showGenericError and differs only in the
     * network message.
     */
    override fun showNetworkError() {
        progressBar?.visibility = View.GONE
        webView?.visibility = View.GONE
        errorText?.setText(R.string.EULAPP_STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK)
        errorText?.visibility = View.VISIBLE
        nextButton?.isEnabled = false
        allItemCheckbox?.isEnabled = false
        for (itembox in itemCheckboxes) {
            itembox.isEnabled = false
        }
    }

    /**
     * The checkboxes are enabled whatever the flag is; only Next follows isVisible.
     */
    override fun setContentVisible(isVisible: Boolean) {
        nextButton?.isEnabled = isVisible
        allItemCheckbox?.isEnabled = true
        for (itembox in itemCheckboxes) {
            itembox.isEnabled = true
        }
    }

    override fun onResume() {
        // Reported on every resume, including the early-return cases below.
        SshApplication.instance?.coreManager?.sendCurrentScreen(
            ScreenName.oobeAPP_PP_usage_withcheckbox.id,
            null
        )
        // Before onCreateView has run, or when no activity is attached, only the screen event is
        // sent.
        if (!::rootView.isInitialized || webLoader == null || activity == null) {
            return
        }

        rootView.visibility = View.VISIBLE
        if (shouldLoad) {
            val navHost = activity as NavigationBarHost?
            // Leave room at the bottom for a transparent navigation bar
            if (navHost!!.transparencyMode !== TransparencyMode.NO_TRANSPARENT && view != null) {
                rootView.setPaddingRelative(
                    rootView.paddingStart,
                    rootView.paddingTop,
                    rootView.paddingEnd,
                    navHost.navigationBarHeight
                )
            }
            // Returning here keeps super.onResume from running twice on the first-load path.
            if (!webLoader!!.isPageFinished) {
                presenter?.start()
                super.onResume()
                return
            }
        }
        // Reached when shouldLoad is false or the page has already finished; an unfinished page
        // still starts the presenter.
        if (!webLoader!!.isPageFinished) {
            presenter?.start()
        }
        super.onResume()
    }

    /**
     * Opens the dialog with this fragment, the page URL, the privacy-policy title, an empty string
     * and the WelcomeElvoLin screen type, and passes the flow key through.
     */
    private fun showPrivacyDialog(activity: FragmentActivity, key: String?, url: String?) {
        val fm: FragmentManager = activity.supportFragmentManager
        val f =
            EulaDialogFragment.newInstance(
                this,
                url,
                getString(R.string.EULAPP_STRING_TEXT_PRIVACY_POLICY),
                "",
                EulaDialogFragment.ScreenType.WelcomeElvoLin,
                key,
                false
            )
        f.show(fm, EulaDialogFragment.TAG)
    }

    private fun onNextClicked(itemIds: MutableList<String>?, key: String?, view: View) {
        var cnt = 0
        // Cleared so that a later onResume call skips the bottom-padding step; perform() sets it back to
        // true.
        shouldLoad = false
        // Pairs ids with checkboxes by position: for ids [a, b] with only the second box checked,
        // this builds {a=false, b=true}. A null id list sends an empty map.
        val values = HashMap<String, Boolean>()
        if (itemIds != null) {
            for (id in itemIds) {
                values[id] = itemCheckboxes[cnt].isChecked
                cnt++
            }
        }
        presenter?.advanceWithValues(key, values)
    }

    /**
     * Copies the select-all state onto every item; a missing select-all box counts as unchecked.
     */
    private fun onSelectAllClicked(view: View) {
        for (itembox in itemCheckboxes) {
            itembox.isChecked = allItemCheckbox?.isChecked ?: false
        }
    }

    /**
     * Keeps select-all in step with the items: with three items and two checked it is cleared, and
     * with zero items 0 == 0 checks it.
     */
    private fun onItemChecked(view: View) {
        var count = 0
        for (itembox in itemCheckboxes) {
            if (itembox.isChecked) count++
        }
        allItemCheckbox?.isChecked = (count == itemCheckboxes.size)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.hec_elvolin_individual_fragment, container, false)
        this.rootView = rootView
        progressBar = rootView.findViewById(R.id.progress)
        errorText = rootView.findViewById(R.id.error_text)
        val buttonsLayout = rootView.findViewById<ViewGroup>(R.id.buttons_layout)!!

        // With no arguments the inflated view is dropped and null is returned, so the fields set
        // after this point stay unset.
        val args = arguments ?: return null
        val key = args.getString("key_pp_usage_id")
        // These keys match the ones written in create; missing entries come back as null.
        val ids = BundleUtils.getSerializable(
            args,
            "key_pp_usage_item_id", ArrayList::class.java) as MutableList<String>?
        val items = BundleUtils.getSerializable(
            args,
            "key_pp_usage_item_title", HashMap::class.java) as HashMap<String, String>?
        val strings = BundleUtils.getSerializable(
            args,
            "key_string_map", HashMap::class.java) as HashMap<String, String>?

        val title = rootView.findViewById<View>(R.id.header_text) as TextView
        // Each label falls back to an empty string when the string map or its entry is missing.
        title.text = strings?.get("string_pp_usage_title") ?: ""

        nextButton = rootView.findViewById(R.id.next_button)
        // Stays disabled until setContentVisible enables it.
        nextButton!!.isEnabled = false
        nextButton!!.text = strings?.get("string_pp_usage_button_next") ?: ""
        nextButton!!.setOnClickListener { view -> onNextClicked(ids, key, view) }

        allItemCheckbox = buttonsLayout.findViewById(R.id.allitem_checkbox)
        allItemCheckbox!!.text = strings?.get("string_pp_usage_showall_title") ?: ""
        allItemCheckbox!!.isChecked = false
        // The select-all box is shown only when the flow item is required, as set in create.
        allItemCheckbox!!.visibility =
            if (args.getBoolean("key_pp_usage_showall")) View.VISIBLE else View.GONE
        allItemCheckbox!!.setOnClickListener { view -> onSelectAllClicked(view) }

        // The list is a field, so it is cleared in case the view is built again on the same
        // instance.
        itemCheckboxes.clear()
        val layout: RadioGroup? = buttonsLayout.findViewById(R.id.item_area)
        val context = context
        // If any of these is null, no item boxes are built and the list stays empty.
        if (context != null && layout != null && ids != null) {
            for (id in ids) {
                val checkBox = CheckBox(context, null, 0, R.style.CustomCheckBox)
                // setPadding takes raw pixels, so this left inset is 16 px, not 16 dp.
                checkBox.setPadding(16, 0, 0, 0)
                checkBox.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // An id with no title in the items map gets null text, which shows as empty.
                checkBox.text = items?.get(id)
                layout.addView(checkBox)
                checkBox.isChecked = false
                checkBox.setOnClickListener { view -> onItemChecked(view) }
                itemCheckboxes.add(checkBox)
            }
        }

        topDivider = rootView.findViewById(R.id.top_divider)
        bottomDivider = rootView.findViewById(R.id.bottom_divider)
        val wv = rootView.findViewById<DividerWebView>(R.id.webview)!!
        webView = wv
        // The web view reports two flags that map directly to the top and bottom divider states.
        wv.setOnDividerStateChangeListener { show, atInitialPosition ->
            updateDividers(show, atInitialPosition)
        }
        // Without an activity no loader is created, so onResume returns early for this view.
        val act = activity ?: return rootView
        // Connects the controller to the web view, the Next button, the error text and the
        // progress bar; each URL it reports as opened is shown in the privacy dialog.
        webLoader = WebViewController(
            act,
            wv,
            nextButton,
            null,
            errorText!!,
            progressBar!!,
            object : WebViewController.UrlListener {
                override fun onUrlOpened(url: String?) {
                    showPrivacyDialog(act, key, url)
                }
            }
        )
        webLoader!!.configure(wv)
        return rootView
    }

    /**
     * INVISIBLE keeps each divider's space, so the layout does not shift when it is hidden.
     */
    fun updateDividers(top: Boolean, bottom: Boolean) {
        val topVisible = if (top) View.VISIBLE else View.INVISIBLE
        val bottomVisible = if (bottom) View.VISIBLE else View.INVISIBLE
        topDivider?.visibility = topVisible
        bottomDivider?.visibility = bottomVisible
    }

    override fun onDestroyView() {
        // Guarded because onDestroyView can run before onCreateView has set rootView.
        if (::rootView.isInitialized) {
            // Hides the root view before the base class tears the view down.
            rootView.visibility = View.GONE
        }
        super.onDestroyView()
    }

    companion object {
        val TAG: String = ElvoLinFragment::class.java.simpleName

        /**
         * With a null flowItem the bundle is empty, so onCreateView finds no ids or labels and
         * builds an empty screen with select-all hidden.
         */
        fun create(flowItem: FlowItem?, animate: Boolean): ElvoLinFragment2 {
            val instance = ElvoLinFragment2()
            val args = Bundle()
            if (flowItem != null) {
                args.putString("key_pp_usage_id", flowItem.key)
                args.putBoolean("key_pp_usage_uitype", flowItem.isMultiOption)
                args.putBoolean("key_pp_usage_showall", flowItem.isRequired)

                val ids = flowItem.keys
                args.putSerializable("key_pp_usage_item_id", ids as ArrayList<String?>)
                val items = HashMap<String, String>()
                for (key in flowItem.keys) {
                    // Every key must be non-null here; each title comes from the flow item for
                    // that key.
                    items[key!!] = flowItem.getTextFor(key)
                }
                args.putSerializable("key_pp_usage_item_title", items)
                val condition = flowItem.condition
                // Without a condition, no string map is stored and every label falls back to an
                // empty string.
                if (condition != null) {
                    val map = HashMap<String, String>()
                    map["string_pp_usage_title"] = condition.getElvoLinTitle()
                    map["string_pp_usage_button_next"] = condition.getElvoLinButtonNextStr()
                    map["string_pp_usage_showall_title"] = condition.getElvoLinShowAllTitle()

                    args.putSerializable("key_string_map", HashMap(map))
                }
            }
            instance.arguments = args
            return instance
        }
    }
}
