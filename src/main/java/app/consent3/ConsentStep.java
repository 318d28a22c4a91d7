/*
 * Actions a consent UI sends to its step: answers by page key, pausing, country choice and start.
 */
package app.consent3;

import agreement.Startable;

import java.util.List;

public interface ConsentStep extends Startable
{
    void acceptItems(final String pageKey, final List<Boolean> accepted);
    
    void acceptUrl(final String pageKey);
    
    void decline(final String pageKey);
    
    void pause();
    
    void selectCountry(final int countryIndex);
}
