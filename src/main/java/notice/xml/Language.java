package notice.xml;

/**
 * The language asked of the update-info host for its texts; its code is also the notice's Locale.
 * NONE asks for the host's default.
 */
public enum Language {
    NONE(""),
    ENGLISH("en"),
    JAPANESE("ja"),
    KOREAN("ko"),
    FRENCH("fr"),
    ITALIAN("it"),
    GERMAN("de"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    SWEDISH("sv"),
    FINNISH("fi"),
    DUTCH("nl"),
    SPANISH("es"),
    ENGLISH_US("en-us");

    public final String code;

    Language(String code) {
        this.code = code;
    }
}
