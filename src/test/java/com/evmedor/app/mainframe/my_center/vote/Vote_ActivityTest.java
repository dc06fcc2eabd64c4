/*
 * Tests the vote screens reached through a type 14 push, reusing Online_TestTest's login, push,
 * list and text helpers with a new server for each test. The first test votes on two questions,
 * checks the saved answer sheet and its answers, and then opens the statistics from the my-votes
 * tab. The second seeds an unfinished sheet and checks that it can be continued. It then gives a
 * vote an end date that has passed and checks that the vote opens on its results.
 */
package com.evmedor.app.mainframe.my_center.vote;

import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.list;
import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.push;
import static com.evmedor.app.mainframe.my_center.online_test.Online_TestTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.my_center.Personal_CenterTest;
import com.evmedor.app.mainframe.my_center.online_test.Online_TestTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Vote_ActivityTest {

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

    /** The screen's list of options once shown, row i of the list on screen. */
    private static ListView options(Activity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.vote_startlist);
        Backend.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void votesAndSeesTheResults() throws Exception {
        Vote_Activity votes = push(app, 14, Vote_Activity.class);
        ListView open = list(votes, Vote_NewFragment.class);
        // In the open tab, the first row offers 开始投票.
        assertEquals("开始投票", text(open, 0, R.id.ontest_nocount));
        shadowOf(open).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Vote_Start vote = Personal_CenterTest.next(votes, Vote_Start.class);
        // The first question shows three options, and its title allows at most two of them.
        ListView first = options(vote, 3);
        assertEquals("1.优秀科室（至多两项）", Personal_CenterTest.text(vote, R.id.vote_title));
        // The first two options are ticked, the most this question allows.
        first.getChildAt(0).findViewById(R.id.vote_cb).performClick();
        first.getChildAt(1).findViewById(R.id.vote_cb).performClick();
        // vote_nextback moves on to the second question, which has two options; its second option
        // is ticked.
        vote.findViewById(R.id.vote_nextback).performClick();
        options(vote, 2).getChildAt(1).findViewById(R.id.vote_cb).performClick();
        // right_linear submits the vote, and the dialog's submit_sure control confirms it.
        vote.findViewById(R.id.right_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_sure).performClick();
        Backend.waitFor(vote::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sheet = server.where("answersheets", "sdid", "101").get(0);
        // The user's sheet is saved with vhstate "1", where the seeded sheet in the next test has
        // "0".
        assertEquals("1", sheet.getString("vhstate"));
        List<JSONObject> answers = server.where("answers", "vhidx", sheet.getString("vhidx"));
        // There is one answer per question, in order: the first holds the ticked option ids joined
        // by a comma, "1,2", and the second holds "2".
        assertEquals("1,2|2", answers.get(0).getString("vaanswer") + "|" + answers.get(1).getString("vaanswer"));

        votes = push(app, 14, Vote_Activity.class);
        votes.findViewById(R.id.my_ex_select_1).performClick();
        ListView mine = list(votes, Vote_MyFragment.class);
        assertEquals("查看投票统计", text(mine, 0, R.id.ontest_nocount));
        shadowOf(mine).performItemClick(1);
        Vote_Statistics results = Personal_CenterTest.next(votes, Vote_Statistics.class);
        ListView counts = options(results, 3);
        // Each row shows the votes and a percentage in option order; here 2 votes give 100.0% and
        // 1 vote gives 50.0%.
        assertEquals(Arrays.asList("2票 100.0%", "1票 50.0%", "1票 50.0%"),
                Arrays.asList(text(counts, 0, R.id.vote_protxt), text(counts, 1, R.id.vote_protxt), text(counts, 2, R.id.vote_protxt)));
    }

    @Test
    public void aVoteLeftOpenContinuesAndAnEndedOneShowsItsResults() throws Exception {
        // Seeds an unfinished sheet for user 101 on survey 2, with vhstate "0" and vhidx 3.
        server.insert("answersheets", new JSONObject().put("vhidx", "3").put("tesid", "2").put("sdid", "101").put("vhstate", "0"));
        Vote_Activity votes = push(app, 14, Vote_Activity.class);
        ListView mine = list(votes, Vote_MyFragment.class);
        // For the unfinished sheet, the my-votes row offers 继续投票.
        assertEquals("继续投票", text(mine, 0, R.id.ontest_nocount));
        shadowOf(mine).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The sheet's vhidx is passed on to Vote_Start.
        assertEquals("3", Personal_CenterTest.next(votes, Vote_Start.class).getIntent().getStringExtra("vhidx"));

        // Once the end date has passed, tapping the vote in the open tab leads to Vote_Statistics
        // rather than Vote_Start; next fails on any other screen.
        server.find("surveys", "tesid", "2").put("tesenddate", "2024-12-31 18:00");
        votes = push(app, 14, Vote_Activity.class);
        shadowOf(list(votes, Vote_NewFragment.class)).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Personal_CenterTest.next(votes, Vote_Statistics.class);
    }
}
