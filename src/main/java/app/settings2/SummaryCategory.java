package app.settings2;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

import app.ui.AccessibilityUtil;
import app.view2.CheckableView;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class SummaryCategory extends PreferenceCategory {

    public final CharSequence summaryText;

    public SummaryCategory(Context context, CharSequence summaryText) {
        super(context);
        this.summaryText = summaryText;
        D0(R.layout.ui_common_preference_category);
    }

    @Override
    public void a0(CheckableView viewHolder) {
        super.a0(viewHolder);
        if (M() instanceof Spanned) {
            TextView summaryView = (TextView) viewHolder.N(android.R.id.summary);
            SshApplication shshApplication = SshApplication.getSharedInstance();
            // Text clickable span for talkback
            if (shshApplication != null && AccessibilityUtil.isTalkBackActive(shshApplication) && summaryText != null) {
                TextView summaryTalkbackView = (TextView) viewHolder.N(R.id.summary_talkback);
                summaryTalkbackView.setVisibility(View.VISIBLE);
                summaryTalkbackView.setText(summaryText);
                summaryTalkbackView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                Spanned spanOfSummary = (Spanned) M();
                ClickableSpan[] clickableSpans = spanOfSummary.getSpans(0, spanOfSummary.length(), ClickableSpan.class);
                if (clickableSpans != null && clickableSpans.length > 0) {
                    summaryView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }
}
