package ble.session;

/**
 * Outcome of BleSession's teardown: success, or how disabling the tandem notification failed.
 */
public enum SessionCloseResult {
    SUCCESS,
    FAIL_DISABLE_TANDEM_FROM_ACC_NOTIFICATION,
    TIMEOUT_DISABLE_TANDEM_FROM_ACC_NOTIFICATION,
    INTERRUPT_DISABLE_TANDEM_FROM_ACC_NOTIFICATION,
    FAIL_UNKNOWN
}
