package bluetooth;

/**
 * Why a GATT operation or link failed.
 */
public enum ConnectionResult {
    /** The stack answered with a status other than success. */
    GATT_FAILURE,
    /** The link dropped without a disconnect being asked for. */
    LINK_LOST,
    UNKNOWN
}
