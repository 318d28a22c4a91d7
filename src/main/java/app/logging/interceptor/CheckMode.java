/*
 * Lists three modes, NO_CHECK, SOFT_FAIL and HARD_FAIL, in that ordinal order.
 */
package app.logging.interceptor;

public enum CheckMode {
    NO_CHECK,

    SOFT_FAIL,

    HARD_FAIL
}
