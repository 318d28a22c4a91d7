package app.actionlog;

/** The type of the value at the end of an ActionPath. */
public enum ValueType {
    STRING("string"),
    INTEGER("integer"),
    LONG("long"),
    STRING_ARRAY("string[]"),
    INTEGER_ARRAY("integer[]"),
    LONG_ARRAY("long[]");

    private final String name;

    ValueType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
