package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickableTextBuilderTest {
    @Test
    public void linkSpanCoversTheInsertedText() {
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        SpannableStringBuilder text = ClickableTextBuilder.buildClickableText("Read %s now", "terms", link);
        assertEquals("Read terms now", text.toString());
        assertSame(link, text.getSpans(0, text.length(), ClickableSpan.class)[0]);
        assertEquals(5, text.getSpanStart(link));
        assertEquals(10, text.getSpanEnd(link));
    }
}
