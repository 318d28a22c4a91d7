/*
 * Connects the Flutter side to the native information and notification features through
 * Pigeon-generated APIs. The init block registers this object as the host handler, so Dart calls
 * land in the overrides, which hand off to the InformationManager singleton, the application's
 * current activity or its pending item id. Results travel back through the outgoing channel from
 * four listener objects: the request-state callback, the dialog-dismiss and hover listeners given
 * to each PopupAdPresenter, and the tap listener installed on the shared application. Request
 * results reach Dart only between setRequestStateObserver and removeRequestStateObserver, and taps
 * only after setNotificationStateObserver has run. Each outgoing call carries its own Reply object
 * that only logs the outcome.
 */
package app.bridge

import android.content.Intent
import androidx.fragment.app.DialogFragment
import app.dialog.ItuDialogFragment
import app.dialog.ItuDialogFragment.DialogRequestListener
import app.dialog.PopupAdPresenter
import app.information.InfoListFragment
import app.information.InformationManager
import logging.Logger
import app.navigation.FragmentTags
import app.reader.AdCallback
import app.reader.AdError
import flutter.input.BaseActivity
import jp.co.draratro.hes.home.SshApplication
import jp.co.draratro.hes.home.information.info.InformationDetailActivity
import pigeon.InformationNotificationMessages.DisplayMode
import pigeon.InformationNotificationMessages.InformationItem
import pigeon.InformationNotificationMessages.InformationNotificationFlutterApi
import pigeon.InformationNotificationMessages.InformationNotificationHostApi
import pigeon.InformationNotificationMessages.Reply
import io.flutter.plugin.common.BinaryMessenger

class InformationNotificationProxy(application: SshApplication, binaryMessenger: BinaryMessenger)
    :AppContextHolder(application), InformationNotificationHostApi, RefreshListener {
    override fun getChannelPrefix() = "InformationNotificationChannelProxy"
    /**
     * Outgoing half of the bridge; every notification sent to Dart from this class goes through
     * this object.
     */
    private val channel = InformationNotificationFlutterApi(binaryMessenger)
    /**
     * Shared by both PopupAdPresenter constructions, so any pop-up dismissal reaches Dart as the
     * map {"closed": true} through onInfoDialogDismiss.
     */
    private val onDialogDismiss = DialogRequestListener { onInfoDialogDismiss() }
    private val hoverListener = object : HoverItemListener {
        override fun onHoverItemChanged(metaData: InformationItem) {
            channel.notifyHoverItem(metaData, HoverItemCallback())
        }
    }
    private val notificationTapListener = object : NotificationTapListener {
        override fun onNotificationTapped(infoId: String) {
            Logger.log(TAG, "onNotificationTapped: infoId = $infoId")
            channel.onNotificationTapped(infoId, NotificationTapCallback())
        }
    }
    /**
     * Kept in one field so that the same instance is passed to registerAdListener and to
     * removeAdListener.
     */
    private val requestStateListener = object : AdCallback {
        override fun onResult(hasNewInfo: Boolean, hasUnreadInfo: Boolean) {
            Logger.log(TAG, "onRequestCompleted : hasNewInfo = $hasNewInfo hasUnreadInfo = $hasUnreadInfo")
            val result = createRequestStateMap(hasNewInfo, hasUnreadInfo)
            channel.notifyItuResponse(result, RequestCompletedCallback())
        }

        override fun onError(error: AdError) {
            Logger.log(TAG, "onLoadError() error = $error")
            // Dart still gets a response on failure, with both flags false: {"hasNewInfo": false,
            // "hasUnreadInfo": false}.
            val result = createRequestStateMap(false, false)
            channel.notifyItuResponse(result, RequestLoadErrorCallback())

            // Only NOT_EXIST_AD and UNKNOWN_ERROR turn the pop-up information off; any other error
            // leaves it enabled.
            when (error) {
                AdError.NOT_EXIST_AD, AdError.UNKNOWN_ERROR -> {
                    InformationManager.getInstance().disablePopUpInfo()
                }
                else -> {
                    // nop
                }
            }
        }
    }

    init {
        // From here on, incoming Dart calls on this messenger are dispatched to this instance.
        InformationNotificationHostApi.setUp(binaryMessenger, this)
    }

    private fun onInfoDialogDismiss() {
        Logger.log(TAG, "onInfoDialogDismiss")
        val result = createClosedMap()
        channel.notifyItuDialogResponse(result, InfoDialogDismissCallback())
    }

    override fun checkInfoStatus(
        deviceHistoryList: List<String>?,
        fwDeviceHashMap: Map<String, String>?
    ) {
        // A null list or map is prefetched as an empty one, as in showPopUpInformation.
        val deviceMap = fwDeviceHashMap?.let { HashMap<String, String>(it) } ?: HashMap()
        Logger.log(TAG, "checkInfoStatus: deviceHistoryList = $deviceHistoryList fwDeviceMap = $fwDeviceHashMap")
        // With no application or context the exception leaves this host call and nothing is
        // prefetched.
        val context = application?.applicationContext ?: throw Exception("checkInfoStatus error")
        InformationManager.getInstance().prefetchItuContents(context, deviceHistoryList ?: emptyList(), deviceMap)
    }

    override fun removeRequestStateObserver() {
        Logger.log(TAG, "removeRequestStateObserver()")
        InformationManager.getInstance().removeAdListener(requestStateListener)
    }

    override fun removeNewArrivalFlag(itemId: String) {
        InformationManager.getInstance().removeAgreement(itemId)
    }

    override fun setNotificationStateObserver() {
        Logger.log(TAG, "setNotificationStateObserver()")
        // The listener goes to the shared application instance, not to the one passed to the
        // constructor.
        SshApplication.getSharedInstance()?.setNotificationTapListener(notificationTapListener)
    }

    override fun initializeInformationItemId() {
        // getInformationItemId reads the same pending value, so it answers null after this call
        // until the application sets a new id.
        application?.setPendingInformationItemId(null)
    }

    override fun showPopUpInformation(
        deviceHistoryList: List<String>?,
        fwDeviceHashMap: Map<String, String>?
    ) {
        val deviceMap = fwDeviceHashMap?.let { HashMap<String, String>(it) } ?: HashMap()
        Logger.log(TAG, "showDialog: deviceHistoryList = $deviceHistoryList fwDeviceHashMap = $deviceMap")
        // Unlike openInformation, a missing host activity is raised as an exception here.
        val activity = getHostActivity(application) ?: throw Exception("showDialog error")
        // Dismiss a dialog that is still showing before the new popup is shown
        (activity.supportFragmentManager.findFragmentByTag(ItuDialogFragment.FRAGMENT_TAG) as DialogFragment?)?.dismiss()
        // Built without an item id and shown at once, whereas openInformation calls register
        // instead of showPopup.
        val presenter = PopupAdPresenter(activity,
            deviceHistoryList ?: emptyList(),
            deviceMap,
            onDialogDismiss,
            hoverListener)
        presenter.showPopup()
    }

    override fun getInformationItemList(): MutableList<String?> {
        return InformationManager.getInstance().contentIds
    }

    override fun openInformation(
        deviceHistoryList: List<String>?,
        fwDeviceHashMap: Map<String, String>?,
        cid: String?,
        mode: DisplayMode
    ) {
        val hostActivity = getHostActivity(application)
        // The mode chooses between loading the list through a presenter and opening the detail
        // screen directly.
        when (mode) {
            DisplayMode.GET_LIST_AND_SHOW_INFORMATION,
            DisplayMode.GET_LIST_AND_SHOW_INFORMATION_AND_BACK_TO_HOME -> {
                // With no host activity the call returns quietly and Dart gets no notice.
                if (hostActivity == null) return
                // A null cid becomes "", and the final flag is true only for
                // GET_LIST_AND_SHOW_INFORMATION_AND_BACK_TO_HOME.
                val presenter = PopupAdPresenter(hostActivity,
                    deviceHistoryList ?: emptyList(),
                    HashMap<String, String>(fwDeviceHashMap?: mutableMapOf()),
                    onDialogDismiss,
                    hoverListener,
                    cid?: "",
                    mode == DisplayMode.GET_LIST_AND_SHOW_INFORMATION_AND_BACK_TO_HOME)
                presenter.register()
            }
            DisplayMode.JUST_SHOW_INFORMATION -> {
                if (hostActivity == null) return
                val intent = Intent(hostActivity, InformationDetailActivity::class.java)
                // Added so the detail activity can be started from the host activity as given.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Device extras are attached only when both the list and the map are present; if
                // only one is given, neither is sent. Both are copied into ArrayList and HashMap
                // so they go in as Serializable extras.
                if (deviceHistoryList!=null && fwDeviceHashMap!=null) {
                    val serializableHashMap = HashMap<String, String>(fwDeviceHashMap)
                    intent.putExtra("EXTRA_DEVICE_HISTORY_LIST_KEY",
                        ArrayList(deviceHistoryList))
                    intent.putExtra("EXTRA_FW_DEVICE_HASH_MAP_KEY",
                        serializableHashMap)
                }
                // The item id extra is always set, empty when cid is null.
                intent.putExtra("EXTRA_DISPLAY_ITEM_ID_KEY", cid?: "")
                hostActivity.startActivity(intent)
            }

            else -> {
                // nop
            }
        }
    }

    override fun getInformationItemCount(): Long {
        return countInformationItems()
    }

    override fun getInformationItemId(): String? {
        return application?.getPendingInformationItemId()
    }

    override fun sendImpressionBeacon(itemId: String) {
        InformationManager.getInstance().updateContent(itemId)
    }

    override fun needsRequestPopUpInfo(): Boolean {
        return hasUnreadInformation()
    }

    override fun setRequestStateObserver() {
        Logger.log(TAG, "setRequestStateObserver()")
        InformationManager.getInstance().registerAdListener(requestStateListener)
    }

    override fun isDialogShowing(): Boolean {
        return hasPopUpVisible()
    }

    override fun refreshInformationList() {
        // Starts a new request, then refreshes the list fragment if it is currently attached under
        // FragmentTags.INFO_LIST.
        InformationManager.getInstance().startItuRequest()
        getHostActivity(application)?.let {
            (it.supportFragmentManager.findFragmentByTag(FragmentTags.INFO_LIST) as InfoListFragment?)?.refreshForVisibility(true)
        }
    }

    /**
     * Asks the Flutter side, through the pop-up's dialog response, to go back to its home screen.
     */
    fun navigateHome(backToHome: Boolean) {
        // Sent through the same channel method as the dismissal map, so Dart tells the two apart
        // by the key "backToHome" versus "closed".
        channel.notifyItuDialogResponse(mapOf("backToHome" to backToHome), NavigateHomeCallback())
    }

    fun notifyUnreadState(isUnread: Boolean) {
        channel.notifyListUpdated(isUnread, ListUpdatedCallback())
    }

    override fun onRefresh() {
    }

    override fun getNewArrivalIds(): MutableList<String?> {
        return InformationManager.getInstance().newArrivalIds
    }

    /**
     * True when a fragment with the ItuDialogFragment tag is found; false when none is attached or
     * there is no host activity.
     */
    fun hasPopUpVisible(): Boolean = getHostActivity(application)?.let {
        ((it.supportFragmentManager.findFragmentByTag(ItuDialogFragment.FRAGMENT_TAG) as DialogFragment?) != null)
    } ?: false

    fun hasUnreadInformation(): Boolean {
        return InformationManager.getInstance().needsRequestsPopUpInfo()
    }

    fun countInformationItems(): Long {
        return InformationManager.getInstance().itemCount
    }

    fun createClosedMap(): Map<String, Boolean> {
        return mapOf("closed" to true)
    }

    /**
     * For example, hasNewInfo = true and hasUnreadInfo = false yields {"hasNewInfo": true,
     * "hasUnreadInfo": false}.
     */
    fun createRequestStateMap(hasNewInfo: Boolean, hasUnreadInfo: Boolean): Map<String, Boolean> {
        val result = mutableMapOf<String, Boolean>()
        result["hasNewInfo"] = hasNewInfo
        result["hasUnreadInfo"] = hasUnreadInfo
        return result
    }

    companion object {
        private val TAG = InformationNotificationProxy::class.java.simpleName

        /**
         * The nullable cast gives null when there is no current activity, but throws
         * ClassCastException if that activity is not a BaseActivity.
         */
        private fun getHostActivity(
            application: SshApplication?,
        ): BaseActivity? {
            return application?.currentActivity as BaseActivity?
        }
    }

    /**
     * Each Reply class below only logs whether one outgoing call succeeded; none retries or
     * changes any state.
     */
    private class InfoDialogDismissCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "onInfoDialogDismiss success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "onInfoDialogDismiss error")
        }
    }

    private class NotificationTapCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "onNotificationTapped success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "onNotificationTapped error")
        }
    }

    private class HoverItemCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "notifyHoverItem success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "notifyHoverItem error")
        }
    }

    private class RequestLoadErrorCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "onRequestCompleted success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "onRequestCompleted error")
        }
    }

    private class RequestCompletedCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "onRequestCompleted success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "onRequestCompleted error")
        }
    }

    private class NavigateHomeCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "navigateHome success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "navigateHome error")
        }
    }

    private class ListUpdatedCallback : Reply {
        override fun onSuccess() {
            Logger.log(TAG, "notifyListUpdated success")
        }

        override fun onError(error: Throwable) {
            Logger.log(TAG, "notifyListUpdated error")
        }
    }

    /**
     * Implemented by notificationTapListener, which forwards the tapped id to Dart.
     */
    interface NotificationTapListener {
        fun onNotificationTapped(infoId: String)
    }

    /**
     * Implemented by hoverListener, which forwards the item to Dart through notifyHoverItem.
     */
    interface HoverItemListener {
        fun onHoverItemChanged(metaData: InformationItem)
    }
}
