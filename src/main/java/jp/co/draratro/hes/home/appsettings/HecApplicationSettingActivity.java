/*
 * Adds a license entry to the settings screen whose view is filled from a raw text resource.
 * Inflating the view stores its TextView and starts loadLicenseAsync, which hands readLicenseFile
 * to MainThreadExecutor.runAsync. The reader builds text in 1000-line chunks and passes each chunk
 * to showLicenseChunk, which posts an append to the stored view.
 */
package jp.co.draratro.hes.home.appsettings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import logging.Logger;
import app.util.MainThreadExecutor;
import jp.co.draratro.hes.home.R;

import license.ui.LicenseItem;
import app.intent.SettingsScreenActivity;

public class HecApplicationSettingActivity extends SettingsScreenActivity {

    public static final String TAG = "HecApplicationSettingActivity";
    /**
     * Replaced each time getView inflates a new view; appends go to whichever view was stored
     * last.
     */
    public TextView licenseInfoView;

    @Override
    public LicenseItem createSignInFlow() {

        return new LicenseItem() {
            @Override
            public View getView() {
                View view = View.inflate(HecApplicationSettingActivity.this, R.layout.license_view,
                        null);

                licenseInfoView = view.findViewById(R.id.license_info);

                // Each getView call starts a new read into the newly inflated view.
                loadLicenseAsync();
                return view;
            }
        };
    }

    /**
     * Chunks that arrive while no view is stored are dropped.
     */
    private void appendText(String text) {
        if(licenseInfoView != null) {
            licenseInfoView.append(text);
        }
    }

    private void readLicenseFile(Resources res) {

        final StringBuilder builder = new StringBuilder();

        // The text is handed to the view in chunks of 1000 lines.
        try (final BufferedReader reader =
                new BufferedReader(new InputStreamReader(res.openRawResource(R.raw.hec_license_info), StandardCharsets.UTF_8))) {

            int lineCount = 0;
            String lineStr = null;

            // readLine strips line endings, and "\r\n" is put back only between lines still held
            // in the builder, so each chunk starts with its first line.
            while (null != (lineStr = reader.readLine())) {

                lineCount++;

                if (builder.length() > 0) {
                    builder.append("\r\n");
                }
                builder.append(lineStr);

                if ((lineCount % 1000) == 0) {

                    String readStr = builder.toString();
                    builder.delete(0, builder.length());

                    showLicenseChunk(readStr);
                }
            }
            
            // Sent even when the builder is empty, for example when the file is empty or its line
            // count is a multiple of 1000; in that case an empty string is appended.
            showLicenseChunk(builder.toString());

        } catch (IOException e) {
            // Chunks already posted stay on screen; the rest of the text is not shown.
            Logger.error(TAG, "Reading of the raw resource file failed.");
        }
    }

    public final void showLicenseChunk(final String text) {

        // Appending goes through post on the same executor, so the TextView is only touched from
        // what that executor runs.
        MainThreadExecutor.getInstance().post(() -> appendText(text));
    }

    public final void loadLicenseAsync() {

        // Resources come from the application context rather than from the activity.
        final Context context = this.getApplicationContext();
        if (null == context) { return; }

        final Resources res = context.getResources();
        if (null == res) { return; }

        MainThreadExecutor.getInstance().runAsync(() -> readLicenseFile(res));
    }
}
