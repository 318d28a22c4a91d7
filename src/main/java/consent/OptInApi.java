package consent;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Operations of an opt-in client. Every result arrives through the callback, not as a return
 * value.
 */
public interface OptInApi {

    /**
     * Sends the agreement together with the information for individual identification.
     *
     * @param locationNo  the location number.
     * @param requestedAt the time of the request.
     * @param attributes  the attributes.
     * @param callback the callback for the result of the call
     */
    void sendAgreement(
            @NonNull String locationNo, long requestedAt, Map<String, String> attributes,
            @NonNull AgreementCallback2 callback);

    /**
     * Synchronizes the agreement together with the information for individual identification.
     *
     * @param locationNo  the location number.
     * @param requestedAt the time of the request.
     * @param attributes  the attributes.
     * @param callback the callback for the result of the call
     */
    void syncAgreement(
            @NonNull String locationNo, long requestedAt, Map<String, String> attributes,
            @NonNull AgreementCallback2 callback);

    /**
     * Fetches the agreement.
     *
     * @param locationNo the location number.
     * @param callback   the callback for the result of the call
     */
    void fetchAgreement(@NonNull String locationNo, @NonNull AgreementCallback callback);

    /**
     * Updates the attributes.
     *
     * @param locationNo the location number.
     * @param attributes the attributes.
     * @param callback   the callback for the result of the call
     */
    void updateAttributes(
            @NonNull String locationNo, Map<String, String> attributes,
            @NonNull SimpleStatusCallback callback);

}
