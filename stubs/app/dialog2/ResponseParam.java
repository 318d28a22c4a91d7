// Stand-in for the ad SDK's response parameters (outside code): the creative's format, whether the
// load succeeded, and the ad response.
package app.dialog2;

import adparams.AdResponse;

public class ResponseParam {
    private String format;
    private boolean success;
    private AdResponse adResponse;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }
}
