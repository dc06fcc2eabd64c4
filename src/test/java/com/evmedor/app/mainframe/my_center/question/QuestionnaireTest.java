/*
 * Robolectric tests for the questionnaire screens, reusing Online_TestTest's login and its helpers
 * for opening the screen and reading list rows, and Personal_CenterTest.next to follow started
 * activities. One test answers a survey end to end, then checks what the server stored and what
 * the statistics show. Another checks which screen a half-answered survey reopens. The last
 * destroys the screen while its list request is still outstanding.
 */
package com.evmedor.app.mainframe.my_center.question;

import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.list;
import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.push;
import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.my_center.Personal_CenterTest;
import com.evmedor.app.mainframe.my_center.online_test.Online_TestTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    @Before
    public void start() throws Exception {
        server = Online_TestTest.logIn(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits until the question list has exactly the given number of child views, so it also serves
     * to wait for a page change after tapping next.
     */
    private static ListView rows(Activity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.vote_startlist);
        Backend.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void answersAQuestionnaireAndSeesItsResultsAndAnswers() throws Exception {
        Questionnaire questionnaires = push(app, 15, Questionnaire.class);
        ListView open = list(questionnaires, Question_NewFragment.class);
        assertEquals("开始问卷", text(open, 0, R.id.ontest_nocount));
        shadowOf(open).performItemClick(1);
        // Tapping the survey shows its description page, read through page(), before the answer
        // screen starts.
        assertTrue(Online_TestTest.page(app)[1].contains("<h2>职工食堂满意度调查</h2>"));
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Question_Start answer = Personal_CenterTest.next(questionnaires, Question_Start.class);
        // The first question has three options; the second option's checkbox is ticked, and it is
        // stored below as answer "2".
        rows(answer, 3).getChildAt(1).findViewById(R.id.ques_cb).performClick();
        answer.findViewById(R.id.vote_nextback).performClick();
        assertEquals("问答", Personal_CenterTest.text(answer, R.id.vote_starttype));
        ((EditText) rows(answer, 1).getChildAt(0).findViewById(R.id.ques_conten_x)).setText("希望增加夜宵, '周末'也开");
        // The answer contains a comma and single quotes, so the stored text shows they pass
        // through unchanged.
        answer.findViewById(R.id.right_linear).performClick();
        // Submitting asks for confirmation in a dialog, and the screen finishes once the server
        // accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_sure).performClick();
        Backend.waitFor(answer::isFinishing);
        // vhstate 1 marks the sheet as submitted, unlike the open sheet with 0 inserted in the
        // next test.
        JSONObject sheet = server.where("answersheets", "sdid", "101").get(0);
        assertEquals("1", sheet.getString("vhstate"));
        List<JSONObject> answers = server.where("answers", "vhidx", sheet.getString("vhidx"));
        assertEquals("2|希望增加夜宵, '周末'也开", answers.get(0).getString("vaanswer") + "|" + answers.get(1).getString("vaanswer"));

        questionnaires = push(app, 15, Questionnaire.class);
        questionnaires.findViewById(R.id.my_ex_select_1).performClick();
        ListView mine = list(questionnaires, Question_MyFragment.class);
        assertEquals("查看问卷统计", text(mine, 0, R.id.ontest_nocount));
        shadowOf(mine).performItemClick(1);
        Question_Statistics results = Personal_CenterTest.next(questionnaires, Question_Statistics.class);
        ListView counts = rows(results, 3);
        // One earlier vote on the first option and this one on the second make two votes split 1
        // and 1, each 50.0%; the third option gets none.
        assertEquals(Arrays.asList("1票 50.0%", "1票 50.0%", "0票 0.0%"),
                Arrays.asList(text(counts, 0, R.id.vote_protxt), text(counts, 1, R.id.vote_protxt), text(counts, 2, R.id.vote_protxt)));
        results.findViewById(R.id.vote_nextback).performClick();
        // Tapping the text question expands its list of written answers from the server; the
        // earlier respondent's answer comes before the one just sent.
        rows(results, 1).getChildAt(0).findViewById(R.id.ques_edtext).performClick();
        ListView each = (ListView) rows(results, 1).getChildAt(0).findViewById(R.id.answer_list);
        Backend.waitFor(() -> each.getAdapter() != null && each.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("李四", "菜品可以再丰富些", "张三", "希望增加夜宵, '周末'也开"), Arrays.asList(text(each, 0, R.id.quname),
                text(each, 0, R.id.quremark), text(each, 1, R.id.quname), text(each, 1, R.id.quremark)));
    }

    @Test
    public void aQuestionnaireLeftOpenContinuesUntilItEnds() throws Exception {
        // An unfinished sheet for survey 3 makes the Mine list offer to continue it, and the
        // answer screen receives that sheet's vhidx.
        server.insert("answersheets", new JSONObject().put("vhidx", "3").put("tesid", "3").put("sdid", "101").put("vhstate", "0"));
        Questionnaire questionnaires = push(app, 15, Questionnaire.class);
        ListView mine = list(questionnaires, Question_MyFragment.class);
        assertEquals("继续问卷", text(mine, 0, R.id.ontest_nocount));
        shadowOf(mine).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("3", Personal_CenterTest.next(questionnaires, Question_Start.class).getIntent().getStringExtra("vhidx"));

        // The stored survey is changed in place and read again on the next push; once it has this
        // end date, the same row opens the statistics instead.
        server.find("surveys", "tesid", "3").put("tesenddate", "2024-12-31 18:00");
        questionnaires = push(app, 15, Questionnaire.class);
        shadowOf(list(questionnaires, Question_MyFragment.class)).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Personal_CenterTest.next(questionnaires, Question_Statistics.class);
    }

    @Test
    public void leavingBeforeTheListsAnswerEndsQuietly() throws Exception {
        // Runs once with the server up and once with it stopped, so the late answer is either a
        // reply or a failed connection.
        for (boolean reachable : new boolean[] {true, false}) {
            synchronized (server) { // the server answers once the user has left
                Questionnaire questionnaires = Robolectric.buildActivity(Questionnaire.class,
                        new Intent(app, Questionnaire.class).putExtra("Jumplist", "0")).setup().get(); // as PersonalCenter opens it
                // The screen is destroyed while still inside the lock, before any answer can
                // arrive.
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(questionnaires);
                if (!reachable) {
                    server.stop();
                }
            }
            // The test passes if nothing fails during the 1.5 s that follow, while the outstanding
            // answer reaches the destroyed screen.
            long answered = System.currentTimeMillis() + 1500;
            Backend.waitFor(() -> System.currentTimeMillis() > answered);
        }
    }
}
