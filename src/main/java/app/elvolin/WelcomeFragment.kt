/*
 * Runs the welcome screen: it plays an intro video, shows the EULA sentence with a tappable link,
 * lets the user pick a country and gates the agree checkbox. An EulaPresenter is created in
 * onCreateView, listened to between onResume and onPause, and dropped in onDestroyView. Its state
 * changes are posted to the main-thread executor and then enable the checkbox. Picking a country
 * in the dialog stores the code, refreshes the label and replays the checkbox state to the
 * presenter. The system bar appearance captured in onViewCreated is restored in onDestroyView.
 */
package app.elvolin

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.FragmentManager
import app.util.MainThreadExecutor
import app.consent.EulaCountryDialogFragment
import java.util.ArrayList
import java.util.Locale
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerScrollView
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import logging.Logger
import app.signin.ui.SignInFragment
import app.util6.EulaPresenter
import app.util6.NavigationBarHelper
import app.tracking.ScreenName
import app.ui.AccessibilityUtil
import app.ui.SystemBarsUtil
import app.util.CountryUtils

class WelcomeFragment : SignInFragment() {

    companion object {
        private val TAG: String = WelcomeFragment::class.java.simpleName

        /**
         * Invoked by the prepared listener set in onStart. The view stays transparent, since
         * onViewCreated and onStop set alpha 0, until preparedDelayMillis (100 ms) after playback
         * starts.
         */
        private fun startVideo(fragment: WelcomeFragment, player: MediaPlayer) {
            fragment.welcomeVideoView?.start()
            // Fade the video in shortly after playback starts
            Handler(Looper.getMainLooper()).postDelayed({
                fragment.welcomeVideoView?.setAlpha(1.0f)
            }, fragment.preparedDelayMillis)
        }

        private fun updateDividerVisibility(fragment: WelcomeFragment, showDividerTop: Boolean, showDividerBottom: Boolean) {
            // The divider shows only when the bottom divider is requested and the top one is not.
            // For example, (false, true) gives VISIBLE and (true, true) gives INVISIBLE, which
            // still keeps the divider's layout space.
            val visibility = if (showDividerBottom && !showDividerTop) View.VISIBLE else View.INVISIBLE
            fragment.divider?.visibility = visibility
        }

        // Sizes the animation container and the video relative to the root view
        private fun adjustVideoLayout(fragment: WelcomeFragment, rootView: View) {
            val container = fragment.welcomeAnimeContainer ?: return
            // For example, a 1080x2000 root gives a container height of 920 and a video size of
            // min(920, 540) = 540 for both sides. This runs through rootView.post so that the root
            // has already been measured.
            val containerHeight = (rootView.height * 0.46).toInt()
            val containerParams = container.layoutParams as ViewGroup.LayoutParams
            containerParams.height = containerHeight
            container.layoutParams = containerParams
            val videoView = fragment.welcomeVideoView ?: return
            val videoSize = containerHeight.coerceAtMost(rootView.width / 2)
            val videoParams = videoView.layoutParams as ViewGroup.LayoutParams
            videoParams.width = videoSize
            videoParams.height = videoSize
            videoView.layoutParams = videoParams
        }
    }

    /**
     * Shows the country name, persists locale.country, and then, only if the host context
     * implements FragmentAttachListener, notifies it and forwards the current checkbox state to
     * the presenter.
     */
    fun applyLocale(locale: Locale) {
        val context = context ?: return
        val application = SshApplication.getInstance() ?: return
        countrySpinnerText?.text = CountryUtils.countryName(
            context,
            locale
        )
        CountryUtils.storeCountry(application, locale.country)
        if (context is SignInFragment.FragmentAttachListener) {
            context.onFragmentAttached(this)
            // Without a checkbox the method returns here and forwards nothing to the presenter.
            val isChecked = agreeCheckBox?.isChecked ?: return
            presenter.onAgreeCheckChanged(isChecked)
        }
    }

    /**
     * The link used when TalkBack is on. While shouldShowLegalNotice is false, it resets the
     * accessibility TextView to the span's own text and shows the network toast instead of opening
     * the EULA.
     */
    private class AccessibleEulaLinkSpan(
            private val application: SshApplication,
            private val fragment: WelcomeFragment,
            private val spannable: SpannableString
        ) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (!application.shouldShowLegalNotice()) {
                fragment.eulaTextAccessibility?.text = spannable
                Toast.makeText(application.applicationContext, R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK, Toast.LENGTH_LONG)
                    .show()
            } else {
                Logger.debug(TAG , "click EULA link: Accessibility ON")
                fragment.presenter.onEulaLinkClicked()
            }
        }
    }

    /**
     * The same behavior as AccessibleEulaLinkSpan, but applied to the sentence in eulaText for the
     * non-TalkBack layout.
     */
    private class EulaLinkSpan(
        private val application: SshApplication,
        private val fragment: WelcomeFragment,
        private val spannable: SpannableString
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (!application.shouldShowLegalNotice()) {
                fragment.eulaText?.text = spannable
                Toast.makeText(application.applicationContext, R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK, Toast.LENGTH_LONG)
                    .show()
            } else {
                Logger.debug(TAG , "click EULA link: Accessibility OFF")
                fragment.presenter.onEulaLinkClicked()
            }
        }
    }

    private val agreeListener: EulaPresenter.EulaListener = object : EulaPresenter.EulaListener {
        override fun onStateChanged(enabled: Boolean) {
            // Posted through MainThreadExecutor, so the view changes in onFinishedChanged run
            // there whatever thread the presenter reports from.
            MainThreadExecutor.getInstance().execute { onFinishedChanged(enabled) }
        }
    }

    private fun onAgreeClick(view: View) {
        presenter.onAgreeButtonClicked()
    }

    private fun onAgreeChecked(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.onAgreeCheckChanged(isChecked)
    }

    private fun onCountryClick(application: SshApplication, countries: ArrayList<Locale>, manager: FragmentManager, view: View) {
        val countryCode = CountryUtils.getCountryCode(application)
        val dialog = EulaCountryDialogFragment.newInstance(
            countries,
            Locale("", countryCode).country,
            EulaCountryDialogFragment.ScreenType.Welcome
        )
        // The position is an index into the same countries list passed to the dialog.
        dialog.setListener { position -> onCountrySelected(countries, dialog, position) }
        dialog.show(manager, null)
    }

    private fun onCountrySelected(countries: ArrayList<Locale>, dialog: EulaCountryDialogFragment, position: Int) {
        // The country is applied before the dialog closes; position must be a valid index into
        // countries.
        applyLocale(countries[position])
        dialog.dismiss()
    }

    override fun onDestroyView() {
        val activity = activity
        activity?.let {
            val window = it.window
            if (Build.VERSION.SDK_INT >= 30) {
                // Restores the appearance saved in onViewCreated. On API 30 and above, only the
                // light-status-bar bit is masked; older versions reset the whole
                // systemUiVisibility.
                window.insetsController?.setSystemBarsAppearance(systemUiFlags, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            } else {
                window.decorView.systemUiVisibility = systemUiFlags
            }
        }
        // Cleared so that the safe calls in onPause and onResume do nothing until onCreateView
        // builds a new presenter.
        eulaPresenter = null
        super.onDestroyView()
    }

    override fun onPause() {
        // The reverse of onResume, so the listener receives no updates while paused.
        eulaPresenter?.stop()
        eulaPresenter?.removeListener(agreeListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached before start(), so any state the presenter reports from start()
        // reaches agreeListener.
        eulaPresenter?.addListener(agreeListener)
        eulaPresenter?.start()
        val application = SshApplication.getInstance()
        // Reports this screen's id to the application's core manager.
        application?.coreManager?.sendCurrentScreen(ScreenName.oobeAPP_Welcome.id, null)
    }

    override fun onStart() {
        super.onStart()
        // The prepared listener is set before the URI, so preparing that URI triggers startVideo.
        welcomeVideoView?.setOnPreparedListener { mp -> WelcomeFragment.startVideo(this, mp)}
        // Points at a raw resource of this app's package by numeric id.
        welcomeVideoView?.setVideoURI(Uri.parse("android.resource://" + context?.packageName + "/2131755014"))
    }

    override fun onStop() {
        // Clearing the URI ends playback, and the alpha reset makes the next onStart fade the
        // video in again.
        welcomeVideoView?.setVideoURI(null)
        welcomeVideoView?.setAlpha(0.0f)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageScrollView = view.findViewById(R.id.message_scroll_view)
        divider = view.findViewById(R.id.divider)
        eulaText = view.findViewById(R.id.eula_text)
        eulaTextAccessibility = view.findViewById(R.id.eula_text_accessibility)
        agreeButton = view.findViewById(R.id.agree_button)
        countrySpinner = view.findViewById(R.id.country_selection_spinner)
        countrySpinnerText = view.findViewById(R.id.country_selection_spinner_text)
        agreeCheckBox = view.findViewById(R.id.agree_checkbox)
        welcomeAnimeContainer = view.findViewById(R.id.welcome_anime_container)
        welcomeVideoView = view.findViewById(R.id.welcome_anime_view)
        welcomeVideoView?.setEnabled(false)
        welcomeVideoView?.setAlpha(0.0f)
        // Without an activity or the application instance, none of the listeners below are wired
        // up.
        val activity = activity ?: return
        val application = SshApplication.getInstance() ?: return
        val manager = activity.supportFragmentManager
        agreeButton?.setOnClickListener{ v -> onAgreeClick(v)}
        agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> onAgreeChecked(buttonView, isChecked)}
        // Saves the current bar appearance for onDestroyView. On API 30 and above, a missing
        // insets controller is saved as 0.
        systemUiFlags = if (Build.VERSION.SDK_INT >= 30) {
            activity.window.insetsController?.systemBarsAppearance ?: 0
        } else {
            activity.window.decorView.systemUiVisibility
        }
        SystemBarsUtil.applyStatusBarStyle(activity.window, resources, systemUiFlags)
        val requireActivity = requireActivity()
        // Lifts the agree button above the navigation bar. For example, a bottom margin of 16 plus
        // a reported bar height of 48 gives 64.
        if (NavigationBarHelper.hasNavigationBar(requireActivity)) {
            val agreeButtonLayoutParams = agreeButton?.layoutParams as ViewGroup.MarginLayoutParams
            val currentBottomMargin = agreeButtonLayoutParams.bottomMargin
            val requireContext = requireContext()
            val navigationBarHeightDp = NavigationBarHelper.getNavigationBarHeight(requireContext)
            agreeButtonLayoutParams.bottomMargin = currentBottomMargin + navigationBarHeightDp
        }
        messageScrollView?.setOnDividerStateChangeListener { showDividerTop, showDividerBottom ->
            WelcomeFragment.updateDividerVisibility(this, showDividerTop, showDividerBottom) }
        // The list is loaded once here and captured by the country click listener; the stored code
        // sets the label's initial text.
        val countries = CountryUtils.loadCountries(requireActivity())
        val country = CountryUtils.getCountryCode(application)
        val locale = Locale("", country)
        if (countrySpinnerText != null) {
            countrySpinnerText?.text = CountryUtils.countryName(requireContext(), locale)
        }
        countrySpinner?.setOnClickListener { v -> onCountryClick(application, countries, manager, v)}
        // The checkbox stays disabled until the presenter reports finished through
        // onFinishedChanged.
        agreeCheckBox?.setEnabled(false)
        agreeButton?.setText(R.string.STRING_TEXT_SETUP_START)
        setupEulaText()
        val rootView = view
        // Posted, so the sizing reads the root's width and height after layout rather than the
        // zeros it has before measuring.
        rootView.post { WelcomeFragment.adjustVideoLayout(this, rootView) }
    }

    override fun onSignedOutChanged(signedIn: Boolean) {
        // The agree button's enabled state follows the flag it receives.
        agreeButton?.setEnabled(signedIn)
    }

    override fun onFinishedChanged(finished: Boolean) {
        val application = SshApplication.getInstance() ?: return
        // While the legal notice is off, only the toast appears and the checkbox is left
        // untouched.
        if (!application.shouldShowLegalNotice()) {
            val context = application.applicationContext
            Toast.makeText(context, R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK, Toast.LENGTH_LONG)
            .show()
        } else {
            agreeCheckBox?.setEnabled(finished)
            if (finished) {
                // On finish, re-applying the stored country also refreshes the label and replays
                // the checkbox state to the presenter.
                val country = CountryUtils.getCountryCode(application)
                applyLocale(Locale("", country))
            }
        }
    }

    /**
     * Two layouts are chosen by TalkBack state. With TalkBack, eulaText holds the plain sentence
     * and a separate visible TextView carries only the EULA word as a link. Without it, the link
     * covers the EULA word inside the sentence.
     */
    fun setupEulaText() {
        val application = SshApplication.getInstance() ?: return
        val eula = getString(R.string.STRING_TEXT_EULA)
        val eulaText = getString(R.string.STRING_OOBEAPP_WELCOME_CONFIRM_EULA, eula)

        if (AccessibilityUtil.isTalkBackActive(application)) {
            this.eulaText?.text = eulaText
            this.eulaTextAccessibility?.visibility = View.VISIBLE
            val ss = SpannableString(eula)
            // Here eula.indexOf(eula) is 0 and the end is eula.length, so the link spans the whole
            // accessibility text.
            ss.setSpan(
                    AccessibleEulaLinkSpan(application, this, ss),
                    eula.indexOf(eula),
                    eula.indexOf(eula) + eula.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            eulaTextAccessibility?.text = ss
            // LinkMovementMethod is what routes taps to the ClickableSpan; without it, the link
            // cannot be clicked.
            eulaTextAccessibility?.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val eulaTextString = SpannableString(eulaText)
            eulaTextString.setSpan(
                    EulaLinkSpan(application, this, eulaTextString),
                    eulaText.indexOf(eula),
                    eulaText.indexOf(eula) + eula.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            this.eulaText?.setText(eulaTextString)
            this.eulaText?.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }

    /**
     * The view references below are filled in onViewCreated and stay nullable, so every use goes
     * through a safe call.
     */
    private var messageScrollView: DividerScrollView? = null
    private var divider: View? = null
    private var eulaText: TextView? = null
    private var eulaTextAccessibility: TextView? = null
    private var agreeButton: Button? = null
    private var countrySpinner: View? = null
    private var countrySpinnerText: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var welcomeVideoView: VideoView? = null
    private var welcomeAnimeContainer: View? = null
    /**
     * Built in onCreateView and cleared in onDestroyView.
     */
    private var eulaPresenter: EulaPresenter? = null
    /**
     * The system bar appearance captured in onViewCreated and restored in onDestroyView.
     */
    private var systemUiFlags = 0
    private val preparedDelayMillis = 100L

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new presenter is built for each view creation, which pairs with its clearing in
        // onDestroyView.
        eulaPresenter = EulaPresenter(requireActivity())
        return inflater.inflate(R.layout.hec_welcome_fragment, parent, false)
    }

}
