/*
 * Records locale, time zone, device model, OS version, optional metadata and a device ID as a
 * BaseInfo of type "environmentInfo". EnvironmentInfoBuilder wraps a Locale. Its use methods fill
 * fields from that Locale, the default TimeZone and android.os.Build, alongside plain setters.
 * create passes whatever was set, leaving unset strings null and timeZoneOffset at 0. Only country
 * and language carry FieldAlias, so toMap yields at most the keys "region" and "language".
 */
package app.info2;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import sa.c_2;

/**
 * Holds information about the application's running environment.
 */
public class EnvironmentInfo extends BaseInfo {

    /**
     * The country code
     */
    @FieldAlias("region")
    @c_2("country")
    public final String country;

    /**
     * The language code
     */
    @FieldAlias("language")
    @c_2("language")
    public final String language;

    /**
     * a long value representing the time zone offset in milliseconds.
     */
    @c_2("timeZoneOffset")
    public final long timeZoneOffset;

    /**
     * The manufacturer and model name of the device
     */
    @c_2("modelName")
    public final String modelName;

    /**
     * The OS version
     */
    @c_2("os_version")
    public final String osVersion;

    @c_2("metadata")
    public Map<String, String> metadata;

    @c_2("device_id")
    public String deviceId;

    /**
     * Non-null metadata is copied, so the instance does not share the map it was given.
     */
    public EnvironmentInfo(String country, String language, long timeZoneOffset, String modelName, String osVersion, Map<String, String> metadata, String device_id) {
        super("environmentInfo");

        this.country = country;
        this.language = language;
        this.timeZoneOffset = timeZoneOffset;
        this.modelName = modelName;
        this.osVersion = osVersion;
        if (metadata != null) {
            this.metadata = new HashMap<>(metadata);
        }
        this.deviceId = device_id;
    }

    static public class EnvironmentInfoBuilder extends BaseInfoBuilder<EnvironmentInfo> {

        public String country;
        public String language;
        public long timeZoneOffset;
        public String modelName;
        public String osVersion;
        public Map<String, String> metadata;
        public String deviceId;
        /**
         * Supplies the values for useLocaleCountry and useLocaleLanguage and is read nowhere else.
         */
        public final Locale locale;

        public EnvironmentInfoBuilder(Locale locale) {
            this.locale = locale;
        }

        public EnvironmentInfoBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public EnvironmentInfoBuilder useLocaleCountry() {
            // Locale.getCountry returns the region code, for example "JP" for Locale.JAPAN, or an
            // empty string when the locale has no region.
            return setCountry(locale.getCountry());
        }

        public EnvironmentInfoBuilder useLocaleLanguage() {
            return setLanguage(locale.getLanguage());
        }

        public EnvironmentInfoBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public EnvironmentInfoBuilder setTimeZoneOffset(long offset) {
            this.timeZoneOffset = offset;
            return this;
        }

        public EnvironmentInfoBuilder useTimeZoneOffset() {
            // getRawOffset leaves out daylight saving. UTC+9 yields 32400000 ms all year, and a
            // zone in summer time still reports its standard offset.
            return setTimeZoneOffset(TimeZone.getDefault().getRawOffset());
        }

        public EnvironmentInfoBuilder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public EnvironmentInfoBuilder useDeviceModel() {
            // Joins the manufacturer and model with one space.
            return setModelName(Build.MANUFACTURER + " " + Build.MODEL);
        }

        /**
         * Joins codename, SDK_INT, release and incremental with single spaces. Codename REL, SDK
         * 33 and release 13 give "REL 33 13 " followed by the incremental string. No plain setter
         * exists for osVersion.
         */
        public EnvironmentInfoBuilder setOsVersionFromBuild() {
            osVersion = Build.VERSION.CODENAME + " " + Build.VERSION.SDK_INT + " " +
                    Build.VERSION.RELEASE + " " + Build.VERSION.INCREMENTAL;
            return this;
        }

        @Override
        public EnvironmentInfo create() {
            return new EnvironmentInfo(country, language, timeZoneOffset, modelName, osVersion, metadata, deviceId);
        }
    }
}
