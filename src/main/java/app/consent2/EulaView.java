/*
 * Declares what a consent screen must show beyond MenuView: documents and policies, country
 * selection and the country list, the agreement prompt, and titles and messages. It also reports
 * whether the EULA is accepted.
 */
package app.consent2;

import app.consent3.ConsentPage;
import app.dialog4.UrlOpener;
import app.menu2.MenuView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The consent view contract. It also includes the methods inherited from MenuView.
 */
public interface EulaView extends MenuView {
    public void showDocument(UrlOpener opener, String doc);
    public void showPolicy(ConsentPage policy);
    public void showCountrySelection();
    /**
     * Takes a locale list and a country code, the same pair that
     * EulaCountryDialogFragment.newInstance accepts.
     */
    public void showCountryList(final ArrayList<Locale> countries, String countryCode);
    public void showAgreement(String title, String details,
                              String buttonTitle, boolean allowNext);

    public boolean isEulaAccepted();
    public void dismissDialog();

    public void showTitle(String title);
    public void showMessage(String message);
}
