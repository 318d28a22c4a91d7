package consent;

/**
 * Callback of sendAgreement and syncAgreement, which report a status alone.
 */
public interface AgreementCallback2 extends StatusCallback {
}
