package eulapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpContentFragment;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragment;

/** The tests' pages of the first-run flow: each records what its stage shows on it. */
public final class Pages {
    public static class First extends PpContentFragment {
        public String shown;
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return new FrameLayout(inflater.getContext()); }
        @Override public void showUrl(String url) { shown = url; }
        @Override public void showNetworkError() { shown = "network error"; }
        @Override public void showGenericError() { shown = "error"; }
        @Override public void perform() { }
    }

    public static class Usage extends PpTextFragment {
        public String shown;
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return new FrameLayout(inflater.getContext()); }
        @Override public void showUrl(String url) { shown = url; }
        @Override public void showNetworkError() { shown = "network error"; }
        @Override public void showGenericError() { shown = "error"; }
        @Override public void setLoading(boolean loading) { }
        @Override public void setContentVisible(boolean visible) { }
        @Override public void perform() { }
    }
}
