/*
 * Groups the timeout, endpoint URLs and replacement parameters used for network calls, with value
 * equality over all six properties.
 */
package app.dialog2

import app.net3.HttpsUrl

class NetworkParam(
    val timeoutThreshold: Int,
    val cdnURI: HttpsUrl,
    val submissionURL: HttpsUrl,
    val submissionStatusURL: HttpsUrl,
    val displayImpressionURL: HttpsUrl?,
    val replacementParameters: Map<String, String>
) {

    /**
     * Compares every property, including the nullable impression URL and the map entries. Two
     * separately built instances with equal values are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkParam) return false

        if (timeoutThreshold != other.timeoutThreshold) return false
        if (cdnURI != other.cdnURI) return false
        if (submissionURL != other.submissionURL) return false
        if (submissionStatusURL != other.submissionStatusURL) return false
        if (displayImpressionURL != other.displayImpressionURL) return false
        return replacementParameters == other.replacementParameters
    }

    /**
     * Combines the same properties as equals using the multiplier 31, with a null impression URL
     * counted as 0, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = timeoutThreshold.hashCode()
        result = 31 * result + cdnURI.hashCode()
        result = 31 * result + submissionURL.hashCode()
        result = 31 * result + submissionStatusURL.hashCode()
        result = 31 * result + (displayImpressionURL?.hashCode() ?: 0)
        result = 31 * result + replacementParameters.hashCode()
        return result
    }

    override fun toString(): String {
        return "VOCINetworkParam(timeoutThreshold=$timeoutThreshold, cdnURI=$cdnURI, submissionURL=$submissionURL, submissionStatusURL=$submissionStatusURL, displayImpressionURL=$displayImpressionURL, replacementParameters=$replacementParameters)"
    }
}
