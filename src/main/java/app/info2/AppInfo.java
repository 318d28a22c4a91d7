/*
 * Describes the host application as a BaseInfo of type "appInfo". Its c_2-annotated fields carry
 * the name, version, SDK version, language, country, build platform and optional metadata.
 * AppInfoBuilder gathers these through chained setters, two of which read values from the
 * PackageManager, and create passes them to the constructor.
 */
package app.info2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import app.logging2.Logger;
import sa.c_2;

public final class AppInfo extends BaseInfo {

    @c_2("name")
    public final String name;
    @c_2("version")
    public final String version;
    @c_2("sdkVer")
    public final String sdkVersion;
    @c_2("language")
    public final String language;
    @c_2("country")
    public final String country;
    @c_2("build_platform")
    public final String buildPlatform;
    @c_2("metadata")
    public Map<String, String> metadata;

    /**
     * Arguments are assigned by position, not by name. The fifth argument, called name, becomes
     * language, and the sixth, called sdkVer, becomes country. This matches how create passes the
     * builder's name and sdkVer fields.
     */
    public AppInfo(String appName, String version, String sdkVersion, String appPlatform, final String name, final String sdkVer, final Map<String, String> metadata) {
        super("appInfo");
        this.name = appName;
        this.version = version;
        this.sdkVersion = sdkVersion;
        this.language = name;
        this.country = sdkVer;
        this.buildPlatform = appPlatform;
        // A null map leaves metadata null. Otherwise the map is copied, so later putMetadata calls
        // on the builder do not change this object.
        if (metadata != null) {
            this.metadata = new HashMap<>(metadata);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class AppInfoBuilder extends BaseInfoBuilder<AppInfo> {

        /**
         * This value is passed as sdkVersion, and none of the builder's setters change it.
         */
        public String sdkVersionValue = "2.15.0";
        public String sdkVer;
        public String name;
        public Map<String, String> metadata;
        public String appName;
        public String appVersion;
        public String buildPlatform;
        public final Context context;

        public AppInfoBuilder(Context context) {
            this.context = context;
            this.buildPlatform = "Android";
        }
        @Override
        public AppInfo create() {
            return new AppInfo(appName, appVersion, sdkVersionValue, buildPlatform, name, sdkVer, metadata);
        }

        public AppInfoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppInfoBuilder useApplicationLabel() {
            // Uses the label that the PackageManager reports for this context's application as the
            // app name.
            return setAppName(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
        }

        public AppInfoBuilder setVersion(String version) {
            this.appVersion = version;
            return this;
        }

        /**
         * On NameNotFoundException the error is logged and appVersion keeps its previous value.
         * The builder is still returned, so the chain continues.
         */
        public AppInfoBuilder useVersionFromPackage() {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return setVersion(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Error retrieving app version: " + e);
            }
            return this;
        }

        public AppInfoBuilder setSdkVer(final String sdkVer) {
            this.sdkVer = sdkVer;
            return this;
        }

        public AppInfoBuilder setName(final String name) {
            this.name = name;
            return this;
        }

        /**
         * The map is created on the first put. A repeated key overwrites the earlier value.
         */
        public AppInfoBuilder putMetadata(String key, String value) {
            if(metadata == null) {
                this.metadata = new HashMap<>();
            }
            this.metadata.put(key, value);
            return this;
        }
    }
}
