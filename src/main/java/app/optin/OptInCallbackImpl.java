/*
 * Bridges a dialog-based agreement query back to OptInManager.syncAgreements, whose loop blocks on
 * the latch until one of these listener methods runs.
 */
package app.optin;

import java.util.concurrent.CountDownLatch;

import app.dialog4.DialogHost.DialogListener;
import app.settings.SettingsDataSource;

/**
 * 同意状態問い合わせの結果を受け取るimplクラス。
 * onNegative の場合は対象の同意を false に更新し、いずれの場合も待機を解除する。
 */
public class OptInCallbackImpl implements DialogListener {

    /**
     * outer and pages are used only by onNegative to update the stored agreement.
     */
    private final OptInManager outer;
    private final SettingsDataSource pages;
    private final OptInManager.AgreementChange change;
    private final CountDownLatch latch;

    public OptInCallbackImpl(OptInManager outer, SettingsDataSource pages,
                      OptInManager.AgreementChange change, CountDownLatch latch) {
        this.outer = outer;
        this.pages = pages;
        this.change = change;
        this.latch = latch;
    }


    @Override
    public void onPositive() {
        latch.countDown();
    }

    @Override
    public void onNegative() {
        // The agreement is set to false before the latch is released, so the waiting sync loop
        // resumes only after the pages are updated.
        OptInManager.applyAgreement(outer,
                pages, change.agreementId, false
        );
        latch.countDown();
    }

    @Override
    public void onNeutral() {
        latch.countDown();
    }

    @Override
    public void onCancel() {
        latch.countDown();
    }
}
