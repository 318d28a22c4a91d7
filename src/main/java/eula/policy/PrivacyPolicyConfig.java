/*
 * Downloads a JSON policy configuration and then a JSON strings file, validates both, and exposes
 * the EULA URL and version, privacy-policy usages with their agreements, and localized texts. load
 * decides whether a refresh is due, resets the locale and the usage list, and calls
 * parseEulaConfig and then parsePpStrings. Only when both succeed are the usages and their
 * agreements sorted and loaded set. Every download goes through fetchString, which leaves the
 * response in the shared body field, so the strings fetch replaces the config body and the config
 * must be fully parsed first. Responses are cached per URL, and a background fetch is awaited for
 * at most five seconds.
 */
package eula.policy;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpFetcher;
import util.BackgroundExecutor;
import logging.Logger;

public class PrivacyPolicyConfig {
    /**
     * Holds one downloaded response body with the UTC time it was fetched; fetchString treats it
     * as fresh for 15 seconds after fetchedAt.
     */
    public static class CacheEntry {
        public final String body;

        public final LocalDateTime fetchedAt;

        public CacheEntry(String body, LocalDateTime fetchedAt) {
            this.body = body;
            this.fetchedAt = fetchedAt;
        }

        public String getBody() {
            return this.body;
        }

        public LocalDateTime getFetchedAt() {
            return this.fetchedAt;
        }
    }

    /**
     * Selects the EULA version key that parseEulaUrl reads: Android reads eula_android, and any
     * other value reads eula_iOS.
     */
    public static enum ConsentPlatform {
        Android,
        iOs;

        /**
         * Builds a new array on each call, so a caller can modify it without affecting later
         * calls.
         */
        public static ConsentPlatform[] allPlatforms() {
            return new ConsentPlatform[] { Android, iOs };
        }
    }

    /**
     * One agreement inside a usage; parsePpConfig fills every field except text, and
     * applyPpStrings fills text.
     */
    public static class PolicyAgreement implements Comparable<PolicyAgreement> {
        public String text = "";

        public static int getOrder(PolicyAgreement obj) {
            return obj.order;
        }

        /**
         * The static setters return the value they store, so a call can be used as an expression.
         */
        public static int setOrder(PolicyAgreement obj, int value) {
            obj.order = value;
            return value;
        }

        public static String getStringId(PolicyAgreement obj) {
            return obj.stringId;
        }

        public static String setStringId(PolicyAgreement obj, String value) {
            obj.stringId = value;
            return value;
        }

        /**
         * Compares every field, text included, and hashCode mixes the same fields, so equal
         * agreements always share a hash code.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof PolicyAgreement)) {
                return false;
            }
            PolicyAgreement obj = (PolicyAgreement) o;
            return this.id.equals(obj.id) && this.agreementId.equals(obj.agreementId) && this.text.equals(obj.text)
                    && this.agreementVersion == obj.agreementVersion && this.ppUrl.equals(obj.ppUrl)
                    && this.logUpload == obj.logUpload && this.adIdUpload == obj.adIdUpload
                    && this.questionnaireDisplay == obj.questionnaireDisplay && this.order == obj.order
                    && this.stringId.equals(obj.stringId);
        }

        @Override
        public int hashCode() {
            return (((((((((0 + this.id.hashCode()) * 31 + this.agreementId.hashCode()) * 31
                    + this.text.hashCode()) * 31 + this.agreementVersion) * 31 + this.ppUrl.hashCode()) * 31
                    + (this.logUpload ? 1 : 0)) * 31 + (this.adIdUpload ? 1 : 0)) * 31
                    + (this.questionnaireDisplay ? 1 : 0)) * 31 + this.order) * 31 + this.stringId.hashCode();
        }

        /**
         * Orders by order alone, so two unequal agreements with the same order compare as 0;
         * Collections.sort in load is stable and keeps their parse order.
         */
        @Override
        public int compareTo(PolicyAgreement o) {
            return Integer.compare(this.order, o.order);
        }

        public String id = "";

        public String agreementId = "";

        /**
         * -1 marks a missing version. optInt also returns -1 for a missing key, so an explicit -1
         * in the JSON is rejected the same way.
         */
        public int agreementVersion = -1;

        public String ppUrl = "";

        public boolean logUpload = false;

        public boolean adIdUpload = false;

        public boolean questionnaireDisplay = false;

        public int order = -1;

        public String stringId = "";
    }

    /**
     * One usage section: parsePpConfig fills its URLs, string ids and agreements, and
     * applyPpStrings resolves the ids into the text fields.
     */
    public static class PolicyUsage implements Comparable<PolicyUsage> {
        public List<PolicyAgreement> agreements;

        public static int getOrder(PolicyUsage obj) {
            return obj.order;
        }

        public static int setOrder(PolicyUsage obj, int value) {
            obj.order = value;
            return value;
        }

        public static String getSubtitleStringId(PolicyUsage obj) {
            return obj.subtitleStringId;
        }

        public static String setSubtitleStringId(PolicyUsage obj, String value) {
            obj.subtitleStringId = value;
            return value;
        }

        public static String getCheckboxShowAllStringId(PolicyUsage obj) {
            return obj.checkboxShowAllStringId;
        }

        public static String setCheckboxShowAllStringId(PolicyUsage obj, String value) {
            obj.checkboxShowAllStringId = value;
            return value;
        }

        public static String getNextButtonStringId(PolicyUsage obj) {
            return obj.nextButtonStringId;
        }

        public static String setNextButtonStringId(PolicyUsage obj, String value) {
            obj.nextButtonStringId = value;
            return value;
        }

        public static String getAgreeStartStringId(PolicyUsage obj) {
            return obj.agreeStartStringId;
        }

        public static String setAgreeStartStringId(PolicyUsage obj, String value) {
            obj.agreeStartStringId = value;
            return value;
        }

        public static String getDisagreeStartStringId(PolicyUsage obj) {
            return obj.disagreeStartStringId;
        }

        public static String setDisagreeStartStringId(PolicyUsage obj, String value) {
            obj.disagreeStartStringId = value;
            return value;
        }

        public static String getAgreeProceedStringId(PolicyUsage obj) {
            return obj.agreeProceedStringId;
        }

        public static String setAgreeProceedStringId(PolicyUsage obj, String value) {
            obj.agreeProceedStringId = value;
            return value;
        }

        public static String getDisagreeProceedStringId(PolicyUsage obj) {
            return obj.disagreeProceedStringId;
        }

        public static String setDisagreeProceedStringId(PolicyUsage obj, String value) {
            obj.disagreeProceedStringId = value;
            return value;
        }

        public static String getAgreeStringId(PolicyUsage obj) {
            return obj.agreeStringId;
        }

        public static String setAgreeStringId(PolicyUsage obj, String value) {
            obj.agreeStringId = value;
            return value;
        }

        public static String getDisagreeStringId(PolicyUsage obj) {
            return obj.disagreeStringId;
        }

        public static String setDisagreeStringId(PolicyUsage obj, String value) {
            obj.disagreeStringId = value;
            return value;
        }

        /**
         * Includes the agreement list, which is compared element by element in list order;
         * hashCode mixes the same fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof PolicyUsage)) {
                return false;
            }
            PolicyUsage obj = (PolicyUsage) o;
            return this.ppUrlBase.equals(obj.ppUrlBase) && this.summaryUrl.equals(obj.summaryUrl)
                    && this.updateSummaryUrl.equals(obj.updateSummaryUrl) && this.subtitle.equals(obj.subtitle)
                    && this.showAllCheckbox == obj.showAllCheckbox
                    && this.checkboxShowAllText.equals(obj.checkboxShowAllText)
                    && this.nextButtonText.equals(obj.nextButtonText) && this.agreeText.equals(obj.agreeText)
                    && this.disagreeText.equals(obj.disagreeText) && this.agreeStartText.equals(obj.agreeStartText)
                    && this.disagreeStartText.equals(obj.disagreeStartText)
                    && this.agreeProceedText.equals(obj.agreeProceedText)
                    && this.disagreeProceedText.equals(obj.disagreeProceedText)
                    && this.agreements.equals(obj.agreements) && this.order == obj.order
                    && this.subtitleStringId.equals(obj.subtitleStringId)
                    && this.checkboxShowAllStringId.equals(obj.checkboxShowAllStringId)
                    && this.nextButtonStringId.equals(obj.nextButtonStringId)
                    && this.agreeStringId.equals(obj.agreeStringId)
                    && this.disagreeStringId.equals(obj.disagreeStringId)
                    && this.agreeStartStringId.equals(obj.agreeStartStringId)
                    && this.disagreeStartStringId.equals(obj.disagreeStartStringId)
                    && this.agreeProceedStringId.equals(obj.agreeProceedStringId)
                    && this.disagreeProceedStringId.equals(obj.disagreeProceedStringId);
        }

        @Override
        public int hashCode() {
            return (((((((((((((((((((((((0 + this.ppUrlBase.hashCode()) * 31
                    + this.summaryUrl.hashCode()) * 31
                    + this.updateSummaryUrl.hashCode()) * 31
                    + this.subtitle.hashCode()) * 31
                    + this.agreeText.hashCode()) * 31
                    + this.disagreeText.hashCode()) * 31
                    + this.agreeStartText.hashCode()) * 31
                    + this.disagreeStartText.hashCode()) * 31
                    + this.agreeProceedText.hashCode()) * 31
                    + this.disagreeProceedText.hashCode()) * 31
                    + (this.showAllCheckbox ? 1 : 0)) * 31
                    + this.checkboxShowAllText.hashCode()) * 31
                    + this.nextButtonText.hashCode()) * 31
                    + this.agreements.hashCode()) * 31
                    + this.order) * 31
                    + this.subtitleStringId.hashCode()) * 31
                    + this.checkboxShowAllStringId.hashCode()) * 31
                    + this.nextButtonStringId.hashCode()) * 31
                    + this.agreeStringId.hashCode()) * 31
                    + this.disagreeStringId.hashCode()) * 31
                    + this.agreeStartStringId.hashCode()) * 31
                    + this.disagreeStartStringId.hashCode()) * 31
                    + this.agreeProceedStringId.hashCode()) * 31
                    + this.disagreeProceedStringId.hashCode();
        }

        /**
         * Only order matters for sorting in load; equal orders keep their JSON order.
         */
        @Override
        public int compareTo(PolicyUsage o) {
            return Integer.compare(this.order, o.order);
        }

        /**
         * Stored after formatting with baseUrl prepended; each agreement's ppUrl is appended to
         * this value.
         */
        public String ppUrlBase = "";

        public String summaryUrl = "";

        public String updateSummaryUrl = "";

        /**
         * When true, parsePpConfig requires a checkbox string id and applyPpStrings requires a
         * non-empty checkboxShowAllText.
         */
        public boolean showAllCheckbox = false;

        public String nextButtonText = "";

        public String subtitleStringId = "";

        public String checkboxShowAllStringId = "";

        public String nextButtonStringId = "";

        public String agreeStartStringId = "";

        public String disagreeStartStringId = "";

        public String agreeProceedStringId = "";

        public String disagreeProceedStringId = "";

        public String agreeStringId = "";

        public String disagreeStringId = "";

        public int order = -1;

        /**
         * The text fields stay empty until applyPpStrings resolves their string ids for
         * this.country.
         */
        public String subtitle = "";

        public String checkboxShowAllText = "";

        public String agreeStartText = "";

        public String disagreeStartText = "";

        public String agreeProceedText = "";

        public String disagreeProceedText = "";

        public String agreeText = "";

        public String disagreeText = "";

        /**
         * Starts with an empty, mutable list that parsePpConfig appends to.
         */
        public PolicyUsage() {
            this.agreements = new ArrayList<>();
        }
    }

    public static final String TAG = "b";

    /**
     * Synchronized because fetchAndCache writes from a background thread while fetchString reads
     * on the caller's thread. Keyed by the full URL.
     */
    public final Map<String, CacheEntry> cache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Gates the getters below and is set only after both parse steps succeed.
     */
    public boolean loaded = false;

    public String country = "";

    /**
     * Language and region default to ww. load compares them to decide on a reload, and the parse
     * steps format URLs with them.
     */
    public String language = "ww";

    public String region = "ww";

    /**
     * Starts at MIN, and loaded is still false at that point, so the first load always parses.
     * Stored in local time, while cache entries use UTC.
     */
    public LocalDateTime loadedAt = LocalDateTime.MIN;

    /**
     * Scratch holder of the last fetched response; each parse step reads it right after its own
     * fetchString call.
     */
    public String body = "";

    public String stringsUrl = "";

    /**
     * Must be at least 2 for parseEulaConfig to go on.
     */
    public int formatVersion = -1;

    public int eulaVersion = -1;

    public String eulaUrl = "";

    public int ppWithoutUsageVersion = -1;

    /**
     * Top-level string id; applyPpStrings looks up ppFullContent with it, and that text must be
     * non-empty.
     */
    public String nextButtonStringId = "";

    public boolean adIdUploadAlways = false;

    public String ppFullContent = "";

    /**
     * Cleared by load before each parse, filled in JSON order by parsePpConfig, then sorted.
     */
    public final List<PolicyUsage> usages = new ArrayList<>();

    /**
     * Read from the config root; a missing value (-1) makes parseEulaConfig return false.
     */
    public int forceDisplayVersion = -1;

    /**
     * Runs on a background thread and writes this.body only while the caller still waits. The latch is counted down in
     * finally, so the waiting thread is released even when the fetch throws.
     */
    private void fetchAndCache(String url, CountDownLatch latch) {
        HttpFetcher agent = new HttpFetcher();
        try {
            String fetched = agent.fetchString(url, 3000, 3000);
            // fetchString holds the same lock around its final countDown, so this check and write
            // cannot interleave with the caller giving up.
            synchronized (latch) {
                if (latch.getCount() > 0) {
                    this.body = fetched;
                }
            }
            // Cached even when it arrives too late for body, so a repeat request within 15 seconds
            // can reuse it.
            this.cache.put(url, new CacheEntry(fetched,
                    LocalDateTime.now(ZoneId.of("UTC"))));
            Logger.debug(TAG, "Not Use Cache :" + url);
        } catch (Exception e) { // fetchString throws HttpException without declaring it
            Logger.error(TAG, "Failed load str. e = " + e
                    .toString());
        } finally {
            latch.countDown();
        }
    }

    /**
     * The opt helpers turn a missing key, or a value the getter cannot return, into a default:
     * null for arrays and objects, false, -1 or an empty string. Callers treat these defaults as
     * absent, so a real -1, false or empty value reads the same as a missing one.
     */
    public final JSONArray optArray(JSONObject obj, String path) {
        JSONArray result = null;
        try {
            result = obj.getJSONArray(path);
        } catch (JSONException ignored) {
        }
        return result;
    }

    public final boolean optBoolean(JSONObject obj, String path) {
        boolean ret = false;
        try {
            ret = obj.getBoolean(path);
        } catch (JSONException ignored) {
        }
        return ret;
    }

    public final int optInt(JSONObject obj, String path) {
        int ret = -1;
        try {
            ret = obj.getInt(path);
        } catch (JSONException ignored) {
        }
        return ret;
    }

    public final JSONObject optObject(JSONObject obj, String path) {
        JSONObject result = null;
        try {
            result = obj.getJSONObject(path);
        } catch (JSONException ignored) {
        }
        return result;
    }

    public final String optString(JSONObject obj, String path) {
        String ret = "";
        try {
            ret = obj.getString(path);
        } catch (JSONException ignored) {
        }
        return ret;
    }

    public final boolean parseEulaConfig(String baseUrl, String confUrl,
                                    ConsentPlatform consentPlatform) {
        boolean ret = false;
        // Leaves the response in this.body; empty means the fetch failed, timed out or returned
        // nothing.
        fetchString(confUrl);
        if (this.body.isEmpty()) {
            Logger.error(TAG, "Failed to load eula/pp conf.");
        } else {
            try {
                JSONObject root = new JSONObject(this.body);
                JSONObject jsonFormatVersion = optObject(root, "conf_info");
                // formatVersion is assigned only when conf_info exists. A version below 2, or a
                // missing one, makes ret false, and every later section is then skipped.
                ret = jsonFormatVersion != null
                        && (this.formatVersion = optInt(jsonFormatVersion, "format_version")) >= 2;
                // A missing urgent_reacceptance_date or privacy_policy_latest_contents object
                // leaves ret unchanged and skips that section.
                JSONObject jsonEula = optObject(root, "urgent_reacceptance_date");
                if (ret && jsonEula != null) {
                    ret = parseEulaUrl(jsonEula, baseUrl, consentPlatform);
                }
                JSONObject jsonPp = optObject(root, "privacy_policy_latest_contents");
                if (ret && jsonPp != null) {
                    ret = parsePpConfig(jsonPp, baseUrl);
                }
                if (ret) {
                    // Example: format_version 2, both sections valid and a force display version
                    // of 3 give true; a missing key gives -1 and false.
                    this.forceDisplayVersion = optInt(root, "privacy_policy_full_content_force_display_version");
                    ret = (this.forceDisplayVersion != -1);
                }
                if (!ret) {
                    Logger.error(TAG, "Failed to parse eula/pp conf.");
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Failed to parse eula/pp conf. e = " + e.toString());
            }
        }
        return ret;
    }

    /**
     * Reads the top-level fields, then validates and builds one PolicyUsage per usages entry.
     * Returns true only when every entry produced a valid usage.
     */
    public final boolean parsePpConfig(JSONObject usagesJson, String baseUrl) throws JSONException {
        boolean ret = false;
        this.ppWithoutUsageVersion = optInt(usagesJson, "pp_without_usage_version");
        this.stringsUrl = baseUrl + optString(usagesJson, "strings_url");
        this.nextButtonStringId = optString(usagesJson, "next_button_string_id");
        this.adIdUploadAlways = optBoolean(usagesJson, "ad_id_upload_always");
        JSONArray usagesJsonArray = optArray(usagesJson, "usages");
        // All four top-level values must be present before any usage is read; otherwise the loop
        // is skipped and the final check fails, because load leaves usages empty.
        if (this.ppWithoutUsageVersion != -1 && !this.stringsUrl.equals("") && !this.nextButtonStringId.equals("") && usagesJsonArray != null) {
            for (int i = 0; i < usagesJsonArray.length(); i++) {
                JSONObject usageJson = null;
                // isNull catches JSON null entries before the cast; a null entry sets ret to false
                // and stops the loop.
                if (!usagesJsonArray.isNull(i)) {
                    usageJson = (JSONObject) usagesJsonArray.get(i);
                }
                ret = (usageJson != null);
                if (ret) {
                    PolicyUsage newPolicyUsage = new PolicyUsage();
                    PolicyUsage.setOrder(newPolicyUsage, optInt(usageJson, "order"));
                    newPolicyUsage.ppUrlBase = optString(usageJson, "pp_url_base");
                    newPolicyUsage.summaryUrl = optString(usageJson, "summary_url");
                    newPolicyUsage.updateSummaryUrl = optString(usageJson, "update_summary_url");
                    PolicyUsage.setSubtitleStringId(newPolicyUsage, optString(usageJson, "subtitle_string_id"));
                    newPolicyUsage.showAllCheckbox = optBoolean(usageJson, "checkbox_show_all");
                    PolicyUsage.setCheckboxShowAllStringId(newPolicyUsage, optString(usageJson, "checkbox_show_all_string_id"));
                    PolicyUsage.setNextButtonStringId(newPolicyUsage, optString(usageJson, "next_button_string_id"));
                    PolicyUsage.setAgreeStartStringId(newPolicyUsage, optString(usageJson, "agree_start_string_id"));
                    PolicyUsage.setDisagreeStartStringId(newPolicyUsage, optString(usageJson, "disagree_start_string_id"));
                    PolicyUsage.setAgreeProceedStringId(newPolicyUsage, optString(usageJson, "agree_proceed_string_id"));
                    PolicyUsage.setDisagreeProceedStringId(newPolicyUsage, optString(usageJson, "disagree_proceed_string_id"));
                    PolicyUsage.setAgreeStringId(newPolicyUsage, optString(usageJson, "agree_string_id"));
                    PolicyUsage.setDisagreeStringId(newPolicyUsage, optString(usageJson, "disagree_string_id"));
                    // Required: order, the three URL formats and the subtitle id; the checkbox id
                    // is required only when checkbox_show_all is true. The other string ids may be
                    // empty.
                    ret = (PolicyUsage.getOrder(newPolicyUsage) != -1 && !newPolicyUsage.ppUrlBase.equals("") && !newPolicyUsage.summaryUrl.equals("") && !newPolicyUsage.updateSummaryUrl.equals("") && !PolicyUsage.getSubtitleStringId(newPolicyUsage).equals("") && (!newPolicyUsage.showAllCheckbox || !PolicyUsage.getCheckboxShowAllStringId(newPolicyUsage).equals("")));
                    if (ret) {
                        // Each format receives region, then country. Example: baseUrl B and
                        // pp_url_base "pp/%s/%s/" with region eu and country de give B +
                        // "pp/eu/de/".
                        newPolicyUsage.ppUrlBase = baseUrl + String.format(newPolicyUsage.ppUrlBase, this.region, this.country);
                        newPolicyUsage.summaryUrl = baseUrl + String.format(newPolicyUsage.summaryUrl, this.region, this.country);
                        newPolicyUsage.updateSummaryUrl = baseUrl + String.format(newPolicyUsage.updateSummaryUrl, this.region, this.country);
                        JSONArray agreementsJsonArray = optArray(usageJson, "agreements");
                        for (int j = 0; agreementsJsonArray != null && j < agreementsJsonArray.length(); j++) {
                            JSONObject agreementJson = null;
                            if (!agreementsJsonArray.isNull(j)) {
                                agreementJson = (JSONObject) agreementsJsonArray.get(j);
                            }
                            if (agreementJson != null) {
                                PolicyAgreement newPolicyAgreement = new PolicyAgreement();
                                newPolicyAgreement.id = optString(agreementJson, "id");
                                PolicyAgreement.setOrder(newPolicyAgreement, optInt(agreementJson, "order"));
                                newPolicyAgreement.agreementId = optString(agreementJson, "agreement_id");
                                PolicyAgreement.setStringId(newPolicyAgreement, optString(agreementJson, "string_id"));
                                newPolicyAgreement.agreementVersion = optInt(agreementJson, "agreement_version");
                                newPolicyAgreement.ppUrl = optString(agreementJson, "pp_url");
                                newPolicyAgreement.logUpload = optBoolean(agreementJson, "log_upload");
                                newPolicyAgreement.adIdUpload = optBoolean(agreementJson, "ad_id_upload");
                                newPolicyAgreement.questionnaireDisplay = optBoolean(agreementJson, "questionnaire_display");
                                // An agreement missing any of id, order, agreement id, string id,
                                // version or pp_url is dropped here, and the size check below then
                                // fails the whole usage.
                                if (!newPolicyAgreement.id.equals("") && PolicyAgreement.getOrder(newPolicyAgreement) != -1 && !newPolicyAgreement.agreementId.equals("") && !PolicyAgreement.getStringId(newPolicyAgreement).equals("") && newPolicyAgreement.agreementVersion != -1 && !newPolicyAgreement.ppUrl.equals("")) {
                                    // Appends to the already formatted base. Example: B +
                                    // "pp/eu/de/" and pp_url "a.html" give B + "pp/eu/de/a.html".
                                    newPolicyAgreement.ppUrl = newPolicyUsage.ppUrlBase + newPolicyAgreement.ppUrl;
                                    newPolicyUsage.agreements.add(newPolicyAgreement);
                                }
                            }
                        }
                        // Needs at least one agreement, and every entry must survive; a null entry
                        // also counts against the length. Example: 3 entries with one dropped give
                        // 2 != 3, so false.
                        ret = (agreementsJsonArray != null && newPolicyUsage.agreements
                                .size() > 0 && newPolicyUsage.agreements.size() == agreementsJsonArray.length());
                    }
                    if (ret) {
                        this.usages.add(newPolicyUsage);
                    }
                }
                // The first invalid usage stops the loop; usages already added stay in the list.
                if (!ret) {
                    break;
                }
            }
        }
        // Recomputed from the list instead of the last loop value. Example: 3 usages with the
        // second invalid leave 1 in the list, and 1 != 3 gives false; an empty usages array gives
        // 0, so false.
        ret = (usagesJsonArray == null || this.usages.size() <= 0 || this.usages.size() != usagesJsonArray.length()) ? false : true;
        return ret;
    }

    /**
     * While loaded is false these getters return defaults, so callers see nothing from a failed or
     * not-yet-run load.
     */
    public String getEulaUrl() {
        return this.loaded ? this.eulaUrl : "";
    }

    public int getEulaVersion() {
        return this.loaded ? this.eulaVersion : -1;
    }

    public int getForceDisplayVersion() {
        return this.loaded ? this.forceDisplayVersion : -1;
    }

    public String getPpFullContent() {
        return this.loaded ? this.ppFullContent : "";
    }

    public int getPpWithoutUsageVersion() {
        return this.loaded ? this.ppWithoutUsageVersion : -1;
    }

    /**
     * When loaded, returns the live list, so changes made by the caller reach this object;
     * otherwise returns a fresh empty list.
     */
    public List<PolicyUsage> getUsages() {
        return this.loaded ? this.usages : new ArrayList<>();
    }

    /**
     * Not gated by loaded: returns whatever the last parsePpConfig call read.
     */
    public boolean isAdIdUploadAlways() {
        return this.adIdUploadAlways;
    }

    /**
     * Synchronized so concurrent callers cannot interleave the reset and parse steps on the shared
     * fields.
     */
    public synchronized boolean load(String language, String region, String country, String baseUrl, String confUrl, ConsentPlatform consentPlatform) {
        // Reload when the locale changed or the data is older than six hours.
        if (!this.loaded || !language.equals(this.language) || !region.equals(this.region) || !country
                .equals(this.country) || ChronoUnit.HOURS.between(this.loadedAt, LocalDateTime
                .now()) > 6L) {
            // Cleared first, so a failed reload leaves the getters returning defaults instead of
            // older data.
            this.loaded = false;
            // Stored before parsing because parseEulaUrl and parsePpConfig format URLs with these
            // values, and applyPpStrings selects texts by country.
            this.language = language;
            this.region = region;
            this.country = country;
            // parsePpConfig appends to this list and compares its size with the JSON array length,
            // so the list must start empty.
            this.usages.clear();
            // The strings URL comes from the config, so parsePpStrings runs only after
            // parseEulaConfig succeeds.
            if (parseEulaConfig(baseUrl, confUrl, consentPlatform) &&
                    parsePpStrings(country)) {
                Collections.sort(this.usages);
                for (PolicyUsage usage : this.usages) {
                    Collections.sort(usage.agreements);
                }
                this.loaded = true;
                // Local time, matching the age check above; a failed load leaves loadedAt
                // unchanged.
                this.loadedAt = LocalDateTime.now();
            }
        }
        return this.loaded;
    }

    public final boolean parsePpStrings(String country) {
        boolean result = false;
        // Replaces body with the strings file. A fetch failure or malformed JSON returns false.
        fetchString(this.stringsUrl);
        if (this.body.isEmpty()) {
            Logger.error(TAG, "Failed to load pp strings.");
        } else {
            JSONObject jsonStrings = null;
            try {
                jsonStrings = new JSONObject(this.body);
            } catch (JSONException e) {
                Logger.error(TAG, "Failed to parse pp strings.");
            }
            if (jsonStrings != null) {
                result = applyPpStrings(jsonStrings);
            }
        }
        return result;
    }

    /**
     * Expects an object keyed by string id, where each value is an object keyed by country, and
     * reads strings[id][this.country]. Example: {"s1": {"de": "Text"}} with country de resolves s1
     * to Text.
     */
    public final boolean applyPpStrings(JSONObject strings) {
        boolean result = false;
        // ppFullContent is looked up with the top-level nextButtonStringId and must be non-empty;
        // otherwise no usage is processed.
        JSONObject stringsItem = optObject(strings, this.nextButtonStringId);
        if (stringsItem != null) {
            this.ppFullContent = optString(stringsItem, this.country);
            result = !this.ppFullContent.equals("");
        }
        if (result) {
            for (PolicyUsage usage : this.usages) {
                stringsItem = optObject(strings, PolicyUsage.getSubtitleStringId(usage));
                if (stringsItem != null) {
                    usage.subtitle = optString(stringsItem, this.country);
                }
                // The subtitle is required, and so is the checkbox text when showAllCheckbox is
                // set. A false result skips the remaining lookups for this usage and ends the
                // loop.
                result = !usage.subtitle.equals("");
                if (result && usage.showAllCheckbox) {
                    stringsItem = optObject(strings, PolicyUsage.getCheckboxShowAllStringId(usage));
                    if (stringsItem != null) {
                        usage.checkboxShowAllText = optString(stringsItem, this.country);
                    }
                    result = !usage.checkboxShowAllText.equals("");
                }
                // Button and agree or disagree texts are optional: a missing entry leaves the
                // field empty and result unchanged.
                if (result && !PolicyUsage.getNextButtonStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getNextButtonStringId(usage));
                    if (stringsItem != null) {
                        usage.nextButtonText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getAgreeStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getAgreeStringId(usage));
                    if (stringsItem != null) {
                        usage.agreeText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getDisagreeStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getDisagreeStringId(usage));
                    if (stringsItem != null) {
                        usage.disagreeText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getAgreeStartStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getAgreeStartStringId(usage));
                    if (stringsItem != null) {
                        usage.agreeStartText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getDisagreeStartStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getDisagreeStartStringId(usage));
                    if (stringsItem != null) {
                        usage.disagreeStartText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getAgreeProceedStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getAgreeProceedStringId(usage));
                    if (stringsItem != null) {
                        usage.agreeProceedText = optString(stringsItem, this.country);
                    }
                }
                if (result && !PolicyUsage.getDisagreeProceedStringId(usage).equals("")) {
                    stringsItem = optObject(strings, PolicyUsage.getDisagreeProceedStringId(usage));
                    if (stringsItem != null) {
                        usage.disagreeProceedText = optString(stringsItem, this.country);
                    }
                }
                // Every agreement text is required; an earlier failure in this usage skips all of
                // them.
                for (PolicyAgreement agreement : usage.agreements) {
                    if (result && !PolicyAgreement.getStringId(agreement).equals("")) {
                        stringsItem = optObject(strings, PolicyAgreement.getStringId(agreement));
                        if (stringsItem != null) {
                            agreement.text = optString(stringsItem, this.country);
                        }
                        result = !agreement.text.equals("");
                    }
                }
                // Stops at the first usage that lacks a required text; texts already set on
                // earlier usages remain.
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    public final void fetchString(String url) {
        // Reset first, so a timeout, an interruption or a fetch error leaves body empty, which
        // callers treat as failure.
        this.body = "";
        CacheEntry entry = this.cache.get(url);
        // Responses younger than 15 seconds are served from the cache.
        if (entry == null || !entry.getFetchedAt().plusSeconds(15L)
                .isAfter(LocalDateTime.now(ZoneId.of("UTC")))) {
            // Missing or stale entry. Example: an entry fetched at t and read at t+10s is still
            // fresh, because t+15s is after now; at t+15s or later it is fetched again on the
            // background executor.
            CountDownLatch latch = new CountDownLatch(1);
            BackgroundExecutor.execute(() -> fetchAndCache(url, latch));
            try {
                // await returns false on timeout, and the fetch keeps running in the background.
                boolean completed = latch.await(5L, TimeUnit.SECONDS);
                if (!completed) {
                    Logger.debug(TAG, "latch await Timeout!");
                }
            } catch (InterruptedException e) {
                Logger.error(TAG, "Failed load str (await). e = " + e
                        .toString());
            }
            // Counting down under the latch lock drops the count to 0, so a fetchAndCache that
            // finishes later leaves body alone. After a completed fetch the count is already 0,
            // and this call does nothing.
            synchronized (latch) {
                latch.countDown();
            }
        } else {
            // Cache hit: body comes straight from the entry, with no network call.
            this.body = entry.getBody();
            Logger.debug(TAG, "Use Cache :" + url);
        }
    }

    /**
     * Reads the platform's EULA version, then formats eula_url with language, language and country
     * in that order. Example: "e/%s/%s_%s" with language en and country us gives baseUrl +
     * "e/en/en_us". Returns false when the version is -1 or the format is empty, and eulaUrl is
     * then left unchanged.
     */
    public final boolean parseEulaUrl(JSONObject eulaJson, String baseUrl, ConsentPlatform consentPlatform) {
        this.eulaVersion = optInt(eulaJson, (consentPlatform == ConsentPlatform.Android) ? "eula_android" : "eula_iOS");
        if (this.eulaVersion != -1) {
            String eulaUrlFormat = optString(eulaJson, "eula_url");
            if (!eulaUrlFormat.equals("")) {
                this.eulaUrl = baseUrl + String.format(eulaUrlFormat, this.language, this.language, this.country);
                return true;
            }
        }
        return false;
    }
}
