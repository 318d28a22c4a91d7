package app.tracking;

/**
 * Screen identifiers, each paired with an id that equals its constant name.
 */
public enum ScreenName {
    About_APP("About_APP"),
    oobeAPP_Welcome("oobeAPP_Welcome"),
    oobeAPP_PP("oobeAPP_PP"),
    oobeAPP_PP_usage("oobeAPP_PP_usage"),
    oobeAPP_PP_usage_withcheckbox("oobeAPP_PP_usage_withcheckbox"),
    APP_Licence_Information("APP_Licence_Information"),
    InfotoUser_List("InfotoUser_List"),
    InfotoUser_Detail("InfotoUser_Detail"),
    background("background"),
    unknown("unknown");

    public final String id;

    ScreenName(String id) {
        this.id = id;
    }

    /**
     * Returns a new array of all ten constants in declaration order, so callers can change it
     * freely. A constant added to the enum must also be listed here to appear.
     */
    public static ScreenName[] allValues() {
        return new ScreenName[] {
            About_APP,
            oobeAPP_Welcome,
            oobeAPP_PP,
            oobeAPP_PP_usage,
            oobeAPP_PP_usage_withcheckbox,
            APP_Licence_Information,
            InfotoUser_List,
            InfotoUser_Detail,
            background,
            unknown
        };
    }

    public String getId() {
        return id;
    }
}
