/*
 * A Launcher whose start opens PpActivity from the stored activity with a plain explicit intent
 * that carries no extras or flags.
 */
package app.signin.ui;

import android.app.Activity;
import android.content.Intent;

import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpActivity;

import app.launch.Launcher;

public class PpActivityLauncher implements Launcher {
    public final Activity activity;

    public PpActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        activity.startActivity(new Intent(activity, PpActivity.class));
    }
}
