package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

public class ClickableTextBuilder {
    /**
     * message must have text after its first "%s". split drops a trailing empty piece, which would
     * leave split[1] missing. Anything after a second "%s" is dropped. Example: "Read %s now" with
     * "terms" gives "Read terms now", with the span covering "terms" at 5 to 10.
     */
    public static SpannableStringBuilder buildClickableText(String message, String linkText, ClickableSpan clickableSpan) {
        String[] split = message.split("%s");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(split[0]);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(linkText);
        spannableStringBuilder.setSpan(clickableSpan, length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(split[1]);
        return spannableStringBuilder;
    }
}
