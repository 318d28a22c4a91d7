package licensing;

/**
 * The license screen: shows the content its presenter hands it.
 */
public interface LicenseView {
    void setPresenter(LicensePresenter presenter);

    void showContent(ViewProvider provider);
}
