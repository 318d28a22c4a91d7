package consent;

import java.util.Map;

/**
 * Holds one parsed agreement. The fields are final, but the attributes map and MatchingInfo are
 * stored as passed and can still change. attributes is null when the response had none, and its
 * values may be null.
 */
public class AgreementResult {
    /**
     * Whether the user has consented.
     */
    public final boolean agreed;
    /**
     * The time the agreement was requested.
     */
    public final long requestedAt;
    /**
     * The attributes of the agreement.
     */
    public final Map<String,String> attributes;
    /**
     * The information for individual identification.
     */
    public final MatchingInfo matchingInfo;

    public AgreementResult(boolean agreed, long requestedAt, Map<String, String> attributes, MatchingInfo matchingInfo) {
        this.agreed = agreed;
        this.requestedAt = requestedAt;
        this.attributes = attributes;
        this.matchingInfo = matchingInfo;
    }

    /**
     * {@code MatchingInfo} getter.
     *
     * @return Returns the information for individual identification.
     */
    public MatchingInfo getMatchingInfo() {
        return matchingInfo;
    }

    /**
     * {@code agreed} getter.
     *
     * @return Returns whether the user has consented.
     */
    public boolean isAgreed() {
        return agreed;
    }
}
