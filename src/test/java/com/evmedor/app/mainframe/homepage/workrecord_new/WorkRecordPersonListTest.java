/*
 * Exercises WorkRecordPersonList, the list of one person's work records, against the server
 * started from /workrecord.json: listing, opening a record, writing today's record and editing
 * one. openMyRecords runs before each test. It caches user 102 and department 12, opens the list
 * for ID 102 and waits for its adapter. Each test stops the server itself. Saved data is checked
 * in the server's work_records rows, not on screen.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordPersonListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;
    private WorkRecordPersonList screen;
    /**
     * The adapter of this ListView includes header and footer views, so the first record sits at
     * position 1.
     */
    private ListView rows;

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void openMyRecords() throws Exception {
        server = Backend.start("/workrecord.json");
        Config.cacheUserID(app, "102");
        Config.cacheTDID(app, "12");
        // as HomePage builds it for tam_id 19 when GetSuborInfos answered Addition "0"
        screen = Robolectric.buildActivity(WorkRecordPersonList.class,
                new Intent(app, WorkRecordPersonList.class).putExtra("ID", "102")).setup().get();
        // getRefreshableView unwraps the pull-to-refresh widget to reach the ListView that holds
        // the adapter.
        rows = ((PullToRefreshListView) screen.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> rows.getAdapter() != null);
    }

    @Test
    public void listsMyRecordsNewestFirstAndOpensOne() throws Exception {
        // Only this person's three records are listed, although the table holds five rows.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Position 1 holds the newest record, TWR_NO 3 dated 2024-05-07, with one comment.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("工作日:2024-05-07", text(first, R.id.working_day));
        assertEquals("联调一半", text(first, R.id.work_finish));
        assertEquals("1", text(first, R.id.work_comment_number));
        // Clicking a record passes its TWR_NO and SDID on to WorkComment_Back.
        shadowOf(rows).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkComment_Back.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("TWR_NO"));
        assertEquals("102", next.getStringExtra("SDID"));
        server.stop();
    }

    @Test
    public void writesTodaysRecord() throws Exception {
        screen.findViewById(R.id.right_img).performClick();
        Work_New_Work form = Robolectric.buildActivity(Work_New_Work.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The form fills work_day_plan after a server reply. "继续联调" is the plan stored on record
        // 3, the latest, so a new record starts from the previous plan.
        Backend.waitFor(() -> !text(form.getWindow().getDecorView(), R.id.work_day_plan).isEmpty());
        assertEquals("继续联调", text(form.getWindow().getDecorView(), R.id.work_day_plan));
        ((EditText) form.findViewById(R.id.work_completion_day)).setText("联调完成");
        ((EditText) form.findViewById(R.id.work_plan)).setText("上线准备");
        // over_w is clicked before submit, and the saved TWR_STATE is then "1".
        form.findViewById(R.id.over_w).performClick();
        form.findViewById(R.id.work_submit).performClick();
        Backend.waitFor(form::isFinishing);
        // The new row is found by today's date from Tools.getNowTime. The prefilled plan is stored
        // as TWR_TODAYPLAN.
        JSONObject saved = server.find("work_records", "TWR_DAY", Tools.getNowTime());
        assertEquals("102", saved.getString("SDID"));
        assertEquals("1", saved.getString("TWR_STATE"));
        assertEquals("联调完成", saved.getString("TWR_FINISH"));
        assertEquals("继续联调", saved.getString("TWR_TODAYPLAN"));
        server.stop();
    }

    @Test
    public void editsARecordNotYetReviewedOnly() throws Exception {
        // Long clicks are sent straight to the listener and use the same header-inclusive
        // positions, so 3 is the last of the three records.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 3, 0); // the oldest, reviewed
        ShadowDialog.getLatestDialog().findViewById(R.id.work_edit).performClick();
        assertEquals(app.getString(R.string.cannot_write), ShadowToast.getTextOfLatestToast());

        // Position 1 is record 3, which has not been reviewed, so editing opens a prefilled form.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.work_edit).performClick();
        Work_New_Work form = Robolectric.buildActivity(Work_New_Work.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> !text(form.getWindow().getDecorView(), R.id.work_day_plan).isEmpty());
        // In edit mode work_day_plan shows the record's own plan, not the previous record's plan
        // as in the new-record case.
        assertEquals("联调", text(form.getWindow().getDecorView(), R.id.work_day_plan));
        assertEquals("联调一半", text(form.getWindow().getDecorView(), R.id.work_completion_day));
        ((EditText) form.findViewById(R.id.work_completion_day)).setText("联调完成");
        form.findViewById(R.id.over_w).performClick();
        form.findViewById(R.id.work_submit).performClick();
        Backend.waitFor(form::isFinishing);
        // The edit updates record 3 in place. Its day and TWR_PLAN stay as they were, and the
        // table still holds five rows.
        JSONObject saved = server.find("work_records", "TWR_NO", "3");
        assertEquals("联调完成", saved.getString("TWR_FINISH"));
        assertEquals("继续联调", saved.getString("TWR_PLAN"));
        assertEquals("1", saved.getString("TWR_STATE"));
        assertEquals("2024-05-07", saved.getString("TWR_DAY"));
        assertEquals(5, server.rows("work_records").size());
        server.stop();
    }
}
