package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import ad.radio.view.CheckBoxAnswer;
import ad.radio.view.CheckBoxGroup;
import ad.radio.view.DialogContainerView;
import ad.radio.view.PageWebView;
import ad.radio.view.RadioButtonGroupAnswerData;
import ad.radio.view.RadioGroupView;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireViewTest {

    private static final String LAYOUT = "{\"Vertical-Container\":{\"Children\":["
            + "{\"Radio-Button-Group\":{\"Tag\":\"q1_age\",\"Qid\":\"q1\",\"Children\":["
            + "{\"Radio-Button\":{\"Text\":\"Under 30\",\"Selected-Value\":\"young\"}},"
            + "{\"Radio-Button\":{\"Text\":\"30 or over\",\"Selected-Value\":\"old\"}}]}},"
            + "{\"Check-Box-Group\":{\"Tag\":\"q2_use\",\"Qid\":\"q2\",\"Columns\":2,\"Children\":["
            + "{\"Check-Box\":{\"Text\":\"Music\",\"Checked-Value\":\"music\"}},"
            + "{\"Check-Box\":{\"Text\":\"TV\",\"Checked-Value\":\"tv\"}}]}}]}}";

    @Test
    public void groupsBuildFromJsonAndASelectionAnswersAndRunsItsAction() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DialogContainerView root = (DialogContainerView) new DialogViewBuilder().buildView(context, new JSONObject(LAYOUT));
        RadioGroupView radios = (RadioGroupView) root.findByQid("q1");
        CheckBoxGroup boxes = (CheckBoxGroup) root.findByQid("q2");
        assertEquals(Collections.singletonList(""), radios.getAnswer().getChoices());
        assertEquals(2, boxes.getChildCount());

        // Selecting an answer checks every box of the other group.
        radios.getActions().add(DialogStepFactory.INSTANCE.create(Action.ActionEventType.SELECT, Collections.emptyList(), null,
                Collections.singletonList(new CheckBoxOperation(OperationType.CHECK, Collections.singletonList(boxes), "Checked")),
                Collections.emptyList(), null, null));
        ((ViewGroup) radios.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SurveyQuestion answer = radios.getAnswer();
        assertEquals("q1", answer.getQid());
        assertEquals(Collections.singletonList("old"), answer.getChoices());
        assertEquals(Collections.singletonList("30 or over"), answer.getOptions());
        assertEquals(Arrays.asList("music", "tv"), boxes.getAnswer().getChoices());
        assertEquals(Arrays.asList("Music", "TV"), boxes.getAnswer().getOptions());

        // Answers of another type, for another tag or with a value no item has are refused.
        radios.setAnswer(new CheckBoxAnswer("q1_age", "q1", Collections.singletonList("Under 30"), Collections.singletonList("young")));
        radios.setAnswer(new RadioButtonGroupAnswerData("q2_use", "q1", "Under 30", "young"));
        radios.setAnswer(new RadioButtonGroupAnswerData("q1_age", "q1", null, "nobody"));
        assertEquals(Collections.singletonList("old"), radios.getAnswer().getChoices());
        boxes.setAnswer(new RadioButtonGroupAnswerData("q2_use", "q2", "TV", "tv"));
        assertEquals(Arrays.asList("music", "tv"), boxes.getAnswer().getChoices());

        radios.setAnswer(new RadioButtonGroupAnswerData("q1_age", "q1", null, "young"));
        assertEquals(Collections.singletonList("young"), radios.getAnswer().getChoices());
    }

    @Test
    public void aPageThatFailedOnceShowsTheFailureOnlyForTheLoadThatFailed() {
        PageWebView page = new PageWebView(ApplicationProvider.getApplicationContext());
        WebViewClient client = page.getWebViewClient();
        WebResourceRequest mainFrame = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://example.invalid/page"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceResponse notFound = new WebResourceResponse("text/html", "UTF-8", 404, "Not Found",
                Collections.emptyMap(), null);

        client.onPageStarted(page, "https://example.invalid/page", null);
        client.onReceivedHttpError(page, mainFrame, notFound);
        client.onPageFinished(page, "https://example.invalid/page");
        assertTrue(page.getLoadFailedImageVisible());

        client.onPageStarted(page, "https://example.invalid/page", null);
        client.onPageFinished(page, "https://example.invalid/page");
        assertFalse(page.getLoadFailedImageVisible());

        // The WebView may report a main-frame HTTP error before the page start of the same load.
        client.onReceivedHttpError(page, mainFrame, notFound);
        client.onPageStarted(page, "https://example.invalid/page", null);
        client.onPageFinished(page, "https://example.invalid/page");
        assertTrue(page.getLoadFailedImageVisible());
    }
}
