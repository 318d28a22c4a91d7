package app.consent3;

import agreement.Startable;

import java.util.List;

/**
 * Actions a consent screen sends to the flow; the String arguments are page keys.
 */
public interface ConsentStep extends Startable
{
    void acceptItems(final String p0, final List<Boolean> p1);
    
    void acceptUrl(final String p0);
    
    void decline(final String p0);
    
    void pause();
    
    void selectCountry(final int countryIndex);
}
