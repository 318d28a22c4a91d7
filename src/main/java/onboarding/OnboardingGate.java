/*
 * Picks the onboarding screen to show from the stored settings state and the agreement
 * configuration. currentStep checks, in order, whether the store is enabled, whether a name is
 * stored, and the stored page count and version against the required values. It then checks each
 * configured EULA option against a stored page found with findByName. The first failed check
 * decides the step, and passing them all gives FULL_CONTROLLER.
 */
package onboarding;

import java.util.List;

import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import agreement.EulaItem;

import app.settings.SettingsDataSource;
import app.settings.SettingsPage;

/**
 * オンボーディングの進行状況を判定するクラス。
 */
public class OnboardingGate {

    public final int requiredVersion;
    public final int requiredRevision;
    public final SettingsDataSource stateStore;

    /**
     * コンストラクタ。
     *
     * @param requiredVersion  必須バージョン
     * @param requiredRevision 必須リビジョン
     * @param stateStore       状態保存用データソース
     */
    public OnboardingGate(int requiredVersion, int requiredRevision, SettingsDataSource stateStore) {
        this.requiredVersion = requiredVersion;
        this.requiredRevision = requiredRevision;
        this.stateStore = stateStore;
    }

    /**
     * 次に表示すべきステップを取得する。
     *
     * @return オンボーディングステップ
     */
    public OnboardingStep currentStep() {
        // With the store disabled, the result is WELCOME if either a EULA or a privacy policy is
        // configured, and FULL_CONTROLLER otherwise.
        if (!stateStore.isEnabled()) {
            if (AgreementConfigHolder.getInstance().getConfig().getEula() != null
                    || AgreementConfigHolder.getInstance().getConfig().getPrivacyPolicy() != null) {
                return OnboardingStep.WELCOME;
            } else {
                return OnboardingStep.FULL_CONTROLLER;
            }
        }

        if (stateStore.getName().isEmpty()) {
            // An empty name also clears the stored pages before returning EULA_PP, so calling
            // currentStep has this side effect.
            stateStore.clearPages();
            return OnboardingStep.EULA_PP;
        }
        // Page count is compared with requiredVersion and the stored version with
        // requiredRevision; for example, with requiredVersion 2 and only 1 stored page, the result
        // is EULA_PP.
        if (stateStore.getPageCount() < requiredVersion || stateStore.getVersion() < requiredRevision) {
            return OnboardingStep.EULA_PP;
        }

        List<AgreementItem> agreementItems = AgreementConfigHolder.getInstance().getConfig().getEulaItems();
        if (agreementItems != null) {
            for (AgreementItem item : agreementItems) {
                for (EulaItem eulaItem : item.getOptions()) {
                    SettingsPage page = findByName(stateStore.getPages(), eulaItem.getName());
                    // Each option needs a stored page of the same name at or above its required
                    // version; a missing page, or a stored version 2 against a required 3, returns
                    // EULA_PP. A null item list skips this check.
                    if (page == null || page.getVersion() < eulaItem.getRequiredVersion()) {
                        return OnboardingStep.EULA_PP;
                    }
                }
            }
        }
        return OnboardingStep.FULL_CONTROLLER;
    }

    /**
     * 指定名の設定ページを検索する。
     * 見つからなかった場合はnullを返す。
     *
     * @param pages 設定ページリスト
     * @param name  検索名
     * @return 該当ページ、またはnull
     */
    public static SettingsPage findByName(List<SettingsPage> pages, String name) {
        // Linear scan that returns the first page with an equal name.
        for (SettingsPage page : pages) {
            if (page.getName().equals(name)) {
                return page;
            }
        }
        return null;
    }

    /**
     * オンボーディングの進行ステップ。
     */
    public enum OnboardingStep {
        /** ようこそ画面 */
        WELCOME,
        /** EULA/PP画面 */
        EULA_PP,
        /** フルコントローラー画面 */
        FULL_CONTROLLER;

        /**
         * 全ステップを返す。
         *
         * @return 全 OnboardingStep の配列
         */
        public static OnboardingStep[] allSteps() {
            // Builds a new array on each call, in declaration order, so a caller may change it
            // without affecting others.
            return new OnboardingStep[]{WELCOME, EULA_PP, FULL_CONTROLLER};
        }
    }
}
