/*
 * Receives one checkAgreement reply for a single agreement ID and adds it to a list shared with
 * OptInManager.collectAgreements. It then counts down the latch that the collecting thread waits
 * on, so one instance is made for each ID checked.
 */
package app.optin;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

class AgreementCallbackImpl implements EventSender.AgreementCallback {

    private final OptInManager outer;
    private final String agreementId;
    /**
     * Shared with collectAgreements, which copies it under the same lock used here for adding.
     */
    private final List results;
    private final CountDownLatch latch;

    /**
     * @param outer       外殻クラス
     * @param agreementId 同意目的Id
     * @param results     取得した同意書状態のリスト
     * @param latch       待機オブジェクト
     */
    AgreementCallbackImpl(
            OptInManager outer,
            String agreementId,
            List results,
            CountDownLatch latch
    ) {
        this.outer = outer;
        this.agreementId = agreementId;
        this.results = results;
        this.latch = latch;
    }

    //region AgreementCallback override
    @Override
    public void onFailure() {
        // A failure adds nothing but still releases the waiting thread.
        Logger.debug(OptInManager.getTag(), "onFail()");
        latch.countDown();
    }

    @Override
    public void onSuccess(boolean hasPendingRequest, boolean isAgreed) {
        Logger.debug(OptInManager.getTag(), "onSuccess() agreementId=" + agreementId + ", isAgreed=" + isAgreed);
        // A result is recorded only when no request is pending; either way the latch is released
        // so the waiting loop moves on.
        if (!hasPendingRequest) {
            synchronized (results) {
                results.add(
                        new OptInManager.AgreementResult(agreementId, isAgreed)
                );
            }
        }
        latch.countDown();
    }
    //endregion
}
