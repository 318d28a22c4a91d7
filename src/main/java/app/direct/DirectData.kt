/*
 * Builds log records for DIRECT and HELP events. Each record holds an action type, screen,
 * connection status, device list and device ID, plus optional fields. The private constructor
 * sends callers through the three companion factories. Each factory sets the core values, fills
 * only the optional fields for its case, logs the record at info level and returns it. Nested
 * wrappers turn the pigeon enums Section, GuideType and ErrorKind into fixed strings, and
 * toConnectStatus converts the pigeon connection state into the action-log ConnectStatus.
 */
package app.direct

import app.actionlog.ActionType
import app.actionlog.ConnectStatus
import app.actionlog.DirectIdValue
import app.actionlog.ErrorIdValue
import app.bridge.describeProduct
import pigeon.ConciergeApi
import pigeon.ConciergeApi.ConnectionState
import pigeon.ConciergeApi.ErrorKind
import pigeon.ConciergeApi.GuideType
import pigeon.ConciergeApi.Section
import logging.Logger

/**
 * Data model for DIRECT and HELP event logs.
 */
class DirectData private constructor(
        val actionType: ActionType,
        val screen: ScreenIdString,
        val connectStatus: ConnectStatus,
        val products: List<ConciergeApi.DeviceInfo>,
        val deviceId: String) {

    /**
     * The factories set these optional fields after construction and leave the rest null; for
     * example, createHelpData sets only extraInfo and message.
     */
    var errorId: ErrorIdValue? = null
    var extraInfo: String? = null
    var directId: DirectIdValue? = null
    var message: String? = null
    var detail: String ?= null
    
    /**
     * Whether bluetooth is connected or not.
     *
     * @return `true` if bluetooth is connected.
     */
    val isConnected: Boolean
        get() = connectStatus == ConnectStatus.CONNECTED
    
    /**
     * Screen ID.
     */
    class ScreenIdString(private val mScreenIdString: Section) {

        /**
         * This when must cover every Section value, so adding a Section constant stops compilation
         * here until it gets a name.
         */
        fun getScreenName(): String = when (mScreenIdString) {
            Section.DASHBOARD -> "DASHBOARD"
        }
    }

    /**
     * Direct ID.
     */
    class DirectIdString(private val mDirectIdString: GuideType) : DirectIdValue {

        /**
         * Maps each GuideType to its log string. GUIDE_PAGE and GUIDE_HOME give values ending in
         * an underscore, and DirectIdActionLog.putDirectId appends a tail to value(), so
         * GUIDE_HOME with tail "2" is stored as "PTHOME_2".
         */
        override fun value(): String = when (mDirectIdString) {
            GuideType.WIFI_SETTING -> "WIFI_SETTING"
            GuideType.GUIDE_PAGE -> "PTOUR_"
            GuideType.GUIDE_HOME -> "PTHOME_"
            GuideType.BT_A2DP_PAIRING_GUIDE -> "BT_A2DP_PAIRING_GUIDE"
            GuideType.AD360RA_COUPON_GUIDE -> "360RA_COUPON_GUIDE_HEC_ANDROID"
            GuideType.AE360RA_APP -> "AE_360RA_APP"
            GuideType.AE360RA_HDMI -> "AE_360RA_HDMI"
            GuideType.HDMI_CONNECTION_SUPPORT -> "HDMI_CONNECTION_SUPPORT"
            GuideType.AE_NOT_SUPPORT_ARC -> "AE_NOT_SUPPORT_ARC"
            GuideType.AE_SP_WALL_MOUNT -> "AE_SP_WALL_MOUNT"
            GuideType.AE_ACS_SUPPORT -> "AE_ACS_SUPPORT"
            GuideType.SUB_SP_SOUND_DROPOUT -> "SUB_SP_SOUND_DROPOUT"
            GuideType.SF_FOOT_SUPPORT -> "SF_FOOT_SUPPORT"
            GuideType.APP_DEVICE_SUPPORT -> "APP_DEVICE_SUPPORT"
            GuideType.SF_SUB_SP_SOUND_DROPOUT -> "SF_SUB_SP_SOUND_DROPOUT"
            GuideType.SF_OP_SP_SUPPORT -> "SF_OP_SP_SUPPORT"
            GuideType.SF360RA_APP -> "SF_360RA_APP"
            GuideType.SF360RA_HDMI -> "SF_360RA_HDMI"
            GuideType.SF_ACS_SUPPORT -> "SF_ACS_SUPPORT"
            GuideType.IMAX_OPTION_SPEAKER_GUIDE -> "IMAX_OPTION_SPEAKER_GUIDE"
            GuideType.CG1FOOT_SUPPORT -> "CG1_FOOT_SUPPORT"
            GuideType.EG1FOOT_SUPPORT -> "EG1_FOOT_SUPPORT"
            GuideType.EG1WALL_MOUNT -> "EG1_WALL_MOUNT"
            GuideType.EG1INSTALL_GUIDE -> "EG1_INSTALL_GUIDE"
            GuideType.RG2WALL_MOUNT -> "RG2_WALL_MOUNT"
            GuideType.SF_NOT_SUPPORT_ARC -> "SF_NOT_SUPPORT_ARC"
        }
    }

    /**
     * Error ID.
     */
    class ErrorIdString(private val mErrorIdString: ErrorKind) : ErrorIdValue {

        /**
         * Maps each ErrorKind to a string spelled the same as the constant; a new ErrorKind
         * constant must be mapped here before this when compiles.
         */
        override fun value(): String = when (mErrorIdString) {
            ErrorKind.CONNECTION_ERROR -> "CONNECTION_ERROR"
            ErrorKind.NW_CONNECTION_ERROR -> "NW_CONNECTION_ERROR"
            ErrorKind.DEVICE_REGISTRATION_ERROR -> "DEVICE_REGISTRATION_ERROR"
            ErrorKind.SFO_NETWORK_ERROR -> "SFO_NETWORK_ERROR"
            ErrorKind.TV_DEVICE_REGISTRATION_ERROR -> "TV_DEVICE_REGISTRATION_ERROR"
            ErrorKind.TV_CONNECTION_ERROR -> "TV_CONNECTION_ERROR"
        }
    }

    companion object {

        private val TAG = DirectData::class.java.simpleName

        /**
         * Maps the three states one to one. A CONNECTING result still makes isConnected false,
         * since that property accepts only CONNECTED.
         */
        fun toConnectStatus(status: ConnectionState): ConnectStatus = when (status) {
            ConnectionState.NOT_CONNECTED -> ConnectStatus.NOT_CONNECTED
            ConnectionState.CONNECTING -> ConnectStatus.CONNECTING
            ConnectionState.CONNECTED -> ConnectStatus.CONNECTED
        }

        /**
         * Builds an ActionType.DIRECT record that carries directId and detail; errorId stays null.
         */
        fun createDirectData(screen: ScreenIdString,
                             btConnectStatus: ConnectStatus,
                             deviceId: String,
                             directId: DirectIdString,
                             detail: String?,
                             extraInfo: String?,
                             message: String?,
                             products: List<ConciergeApi.DeviceInfo>): DirectData {
            val dd = DirectData(
                    actionType = ActionType.DIRECT,
                    screen = screen,
                    connectStatus = btConnectStatus,
                    deviceId = deviceId,
                    products = products)
            // apply runs on dd itself, so these assignments change the same record that is logged
            // and returned.
            dd.apply {
                this.directId = directId
                this.detail = detail
                this.extraInfo = extraInfo
                this.message = message
            }
            // Logs every field, showing products through describeProduct and directId through
            // value(); a null detail, message or extraInfo prints as "null".
            Logger.i(TAG,
                    "createDirectData: [ ${dd.actionType}, ${dd.screen.getScreenName()}, ${dd.connectStatus}, ${dd.deviceId}, ${dd.extraInfo}, ${dd.message}, ${products.map { it.describeProduct() }}, ${dd.directId?.value()}, ${dd.detail} ]")
            return dd
        }

        /**
         * HELP records carry no directId, errorId or detail, so those stay null and are left out
         * of the log line.
         */
        fun createHelpData(screen: ScreenIdString,
                           btConnectStatus: ConnectStatus,
                           deviceId: String,
                           extraInfo: String?,
                           message: String?,
                           products: List<ConciergeApi.DeviceInfo>): DirectData {
            val hd = DirectData(
                    actionType = ActionType.HELP,
                    screen = screen,
                    connectStatus = btConnectStatus,
                    deviceId = deviceId,
                    products = products)
            hd.apply {
                this.extraInfo = extraInfo
                this.message = message
            }

            Logger.i(TAG,
                    "createHelpData: [ ${hd.actionType}, ${hd.screen.getScreenName()}, ${hd.connectStatus}, ${hd.deviceId}, ${hd.extraInfo}, ${hd.message}, ${products.map { it.describeProduct() }} ]")
            return hd
        }

        /**
         * Error records also use ActionType.DIRECT. They differ from direct records by a non-null
         * errorId, with directId and detail left null.
         */
        fun createErrorData(screen: ScreenIdString,
                            btConnectStatus: ConnectStatus,
                            deviceId: String,
                            errorId: ErrorIdString,
                            extraInfo: String?,
                            message: String?,
                            products: List<ConciergeApi.DeviceInfo>): DirectData {
            val ed = DirectData(
                    actionType = ActionType.DIRECT,
                    screen = screen,
                    connectStatus = btConnectStatus,
                    deviceId = deviceId,
                    products = products)
            ed.apply {
                this.errorId = errorId
                this.extraInfo = extraInfo
                this.message = message
            }
            // The log line ends with the errorId string; for example,
            // ErrorKind.NW_CONNECTION_ERROR logs "NW_CONNECTION_ERROR".
            Logger.i(TAG,
                    "createDirectData: [ ${ed.actionType}, ${ed.screen.getScreenName()}, ${ed.connectStatus}, ${ed.deviceId}, ${ed.extraInfo}, ${ed.message}, ${products.map { it.describeProduct() }}, ${ed.errorId?.value()} ]")
            return ed

        }
    }
}
