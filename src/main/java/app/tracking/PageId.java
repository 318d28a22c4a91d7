package app.tracking;

/**
 * Page identifiers, each paired with a tag. Most tags match the constant name, but SIGNING and
 * DL_RESOURCE differ, so lookups by text must use the tag.
 */
public enum PageId {
    SIGNING("SIGNIN"),
    SIGNOUT("SIGNOUT"),
    DELETE_ACCOUNT("DELETE_ACCOUNT"),
    DL_RESOURCE("DL_RESOURE"),
    FW_UPDATE("FW_UPDATE"),
    DEVICE_LIST("DEVICE_LIST"),
    REMOTE_CONTROL("REMOTE_CONTROL"),
    PP("PP"),
    EULA("EULA"),
    INFORMATION("INFORMATION"),
    WELCOME("WELCOME"),
    DEVICE_ECIA("DEVICE_ECIA"),
    OOBE_RESUME("OOBE_RESUME"),
    WIFI_SHARING("WIFI_SHARING"),
    WIFI_SHARING_TV("WIFI_SHARING_TV"),
    DDL("DDL"),
    UNKNOWN("UNKNOWN");

    /**
     * This field is not final, so any code can reassign it. That changes what getTag returns for
     * every user of that constant.
     */
    public String tag;

    PageId(String tag) {
        this.tag = tag;
    }

    public static PageId[] allValues() {
        return new PageId[]{
                SIGNING,
                SIGNOUT,
                DELETE_ACCOUNT,
                DL_RESOURCE,
                FW_UPDATE,
                DEVICE_LIST,
                REMOTE_CONTROL,
                PP,
                EULA,
                INFORMATION,
                WELCOME,
                DEVICE_ECIA,
                OOBE_RESUME,
                WIFI_SHARING,
                WIFI_SHARING_TV,
                DDL,
                UNKNOWN
        };
    }

    public String getTag() {
        return tag;
    }
}
