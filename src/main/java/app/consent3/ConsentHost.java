/*
 * Receives page display and close requests from a consent step, and its result.
 */
package app.consent3;

import agreement.ResultListener;

public interface ConsentHost extends ResultListener<ConsentStep>
{
    void closeFlow();
    
    void showNextPage(final ConsentPage page);
    
    void showPage(final ConsentPage page);
}
