/*
 * Process-wide holder of the current AgreementConfig. It starts from an empty builder's config,
 * which has no items, null links and is disabled, until setConfig replaces it.
 */
package agreement;

public class AgreementConfigHolder {
    public static final AgreementConfigHolder INSTANCE = new AgreementConfigHolder();
    public AgreementConfig config = new AgreementConfig.Builder().build();

    public static AgreementConfigHolder getInstance() {
        return INSTANCE;
    }


    public AgreementConfig getConfig() {
        return this.config;
    }

    public void setConfig(AgreementConfig agreementConfig) {
        this.config = agreementConfig;
    }
}
