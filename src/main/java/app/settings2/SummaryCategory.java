/*
 * Preference category with its own layout whose summary can carry tappable links. When the summary
 * is Spanned, binding either shows the separate summary_talkback view with summaryText for
 * TalkBack users, or makes the normal summary view respond to any ClickableSpan.
 */
package app.settings2;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import app.ui.AccessibilityUtil;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class SummaryCategory extends PreferenceCategory {

    public final CharSequence summaryText;

    public SummaryCategory(Context context, CharSequence summaryText) {
        super(context);
        this.summaryText = summaryText;
        setLayoutResource(R.layout.ui_common_preference_category);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        // Plain-text summaries need no link handling, so nothing extra is done for them.
        if (getSummary() instanceof Spanned) {
            TextView summaryView = (TextView) viewHolder.findViewById(android.R.id.summary);
            // The TalkBack view is used only when the application instance exists, TalkBack is
            // active and summaryText is non-null; otherwise the normal summary view is used.
            SshApplication shshApplication = SshApplication.getSharedInstance();
            // Text clickable span for talkback
            if (shshApplication != null && AccessibilityUtil.isTalkBackActive(shshApplication) && summaryText != null) {
                TextView summaryTalkbackView = (TextView) viewHolder.findViewById(R.id.summary_talkback);
                summaryTalkbackView.setVisibility(View.VISIBLE);
                summaryTalkbackView.setText(summaryText);
                // LinkMovementMethod makes ClickableSpans in the text respond to taps and focus
                // navigation.
                summaryTalkbackView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                Spanned spanOfSummary = (Spanned) getSummary();
                ClickableSpan[] clickableSpans = spanOfSummary.getSpans(0, spanOfSummary.length(), ClickableSpan.class);
                // The movement method is set only when at least one ClickableSpan exists anywhere
                // in the summary, from index 0 to its length.
                if (clickableSpans != null && clickableSpans.length > 0) {
                    summaryView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }
}
