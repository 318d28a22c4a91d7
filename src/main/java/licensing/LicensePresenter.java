package licensing;

/**
 * Binds itself to the license screen on construction and shows the content once started.
 */
public class LicensePresenter {
    public final LicenseView view;
    public final ViewProvider content;

    public LicensePresenter(LicenseView view, ViewProvider content) {
        this.view = view;
        this.content = content;
        view.setPresenter(this);
    }

    public void start() {
        view.showContent(content);
    }
}
