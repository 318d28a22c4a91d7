package app.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireRulesTest {

    /** A check box as the conditions see it. */
    static class Box extends View implements Checkable {
        boolean checked;
        Box() { super(ApplicationProvider.<Application>getApplicationContext()); }
        @Override public boolean isChecked2() { return checked; }
    }

    /** Records what the processes ask of the running questionnaire. */
    static class Session implements SurveySession {
        final List<String> calls = new ArrayList<>();
        boolean answered;
        @Override public boolean isActive() { return true; }
        @Override public boolean isFinished() { return false; }
        @Override public boolean isFirstQuestion() { return false; }
        @Override public boolean isLastQuestion() { return false; }
        @Override public boolean isPaused() { return false; }
        @Override public void setCurrentQuestion(String qid) { }
        @Override public boolean isQuestionAnswered(String qid) { calls.add("answered? " + qid); return answered; }
        @Override public boolean containsAll(List<String> list) { return false; }
        @Override public boolean hasAnswer(String qid2) { return false; }
        @Override public void reset() { calls.add("reset"); }
    }

    @Test
    public void checkedBoxRunsTheSatisfyProcessesAndUncheckedTheOthers() {
        Box box = new Box();
        Session session = new Session();
        Validation validation = new Validation(
                new SimpleConditionalExpression(box, CheckState.UNCHECKED),
                Collections.singletonList(new SimpleOperation(OperationType.CLOSE, session)),
                Collections.singletonList(new TransitionOperation(OperationType.NEXT, "q2", session)));

        assertFalse(validation.evaluate());
        box.checked = true;
        assertTrue(validation.evaluate());
        assertEquals(List.of("answered? q2", "reset"), session.calls);
    }

    @Test
    public void requiredConditionsStopAtAnExitAndReportAProcessThatFails() {
        Session session = new Session();
        SurveyProvider satisfied = () -> new ConditionResult(true, false, false);
        SurveyProvider unsatisfied = () -> new ConditionResult(false, false, false);

        // All conditions hold: the transition runs; as it can't go on, the result is an error.
        ConditionResult failed = new RequiredConditions(List.of(satisfied, satisfied),
                List.of(new TransitionOperation(OperationType.NEXT, "q3", session)), List.of()).getSurvey();
        assertTrue(failed.getSatisfy());
        assertTrue(failed.getError());
        assertTrue(failed.getExecuteExitProcess());

        // One condition fails: the other branch runs, and a close ends the process.
        session.answered = true;
        ConditionResult closed = new RequiredConditions(List.of(satisfied, unsatisfied),
                List.of(new TransitionOperation(OperationType.NEXT, "q3", session)),
                List.of(new SimpleOperation(OperationType.CLOSE, session),
                        new SimpleOperation(OperationType.CLOSE, session))).getSurvey();
        assertFalse(closed.getSatisfy());
        assertFalse(closed.getError());
        assertTrue(closed.getExecuteExitProcess());
        assertEquals(List.of("answered? q3", "reset"), session.calls);
    }
}
