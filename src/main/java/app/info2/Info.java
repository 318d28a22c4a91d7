package app.info2;

import java.util.Map;

/**
 * Common contract for information records: a type tag plus JSON and flat-map forms.
 */
public interface Info {
    /**
     * Returns the type of this information.
     *
     * @return The type of this information.
     */
    public String getType();

    /**
     * Converts this information to JSON.
     *
     * @return The JSON representation of this information.
     */
    public String toJson();
    
    /**
     * Gets the map representation of this information.
     *
     * @return A map of this information.
     */
    public Map<String, String> toMap();
}
