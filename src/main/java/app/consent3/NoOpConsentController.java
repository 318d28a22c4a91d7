/*
 * Step used when no page needs an answer: every UI action is ignored, and start logs a warning and
 * then hands straight to the starter.
 */
package app.consent3;

import logging.Logger;

import java.util.List;

public class NoOpConsentController implements ConsentStep
{
    public static final String TAG;
    public final ConsentStarter starter;
    
    static {
        TAG = "e";
    }
    
    public NoOpConsentController(final ConsentStarter starter) {
        this.starter = starter;
    }
    
    @Override
    public void acceptItems(final String url, final List<Boolean> detailList) {
    }
    
    @Override
    public void acceptUrl(final String url) {
    }
    
    @Override
    public void pause() {
    }
    
    @Override
    public void decline(final String url) {
    }
    
    @Override
    public void selectCountry(final int countryIndex) {
    }
    
    @Override
    public void start() {
        Logger.log(NoOpConsentController.TAG, "This should not be used !! something is wrong.");
        // The flow still starts after the warning is logged.
        this.starter.startFlow();
    }
}
