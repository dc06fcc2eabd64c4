/*
 * Walks the leader's view in Work_DeptName. It shows departments with a count of records waiting
 * for review, grades those records one by one in a dialog, then opens the same person's record
 * list once none are waiting. The ListView's content is replaced in place when an item is clicked,
 * so each step waits on the adapter's count and item names. Grades are checked in the server's
 * work_records rows, and TWR_SDID appearing on the last record shows that the last submission
 * arrived.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.WorkDeptnameBean;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Work_DeptNameTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads NAME from the adapter's WorkDeptnameBean item, so the check does not depend on the row
     * layout.
     */
    private static String name(ListView list, int position) {
        return ((WorkDeptnameBean) list.getAdapter().getItem(position)).getNAME();
    }

    @Test
    public void leaderGradesPendingRecordsThenBrowsesThem() throws Exception {
        OaServer server = Backend.start("/workrecord.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // HomePage opens it for tam_id 19 when GetSuborInfos answered Addition "1"
        Work_DeptName screen = Robolectric.buildActivity(Work_DeptName.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_Daily_w);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("信息科", name(list, 0));
        // file_size_w shows two records waiting in this department.
        assertEquals("2", text(list.getAdapter().getView(0, null, list), R.id.file_size_w));
        shadowOf(list).performItemClick(0);
        // The department level is replaced by its two people. The test waits until the second
        // entry is ID 103's name.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2 && "王五".equals(name(list, 1)));

        // A person with records waiting opens a review dialog instead of a record list.
        shadowOf(list).performItemClick(1);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog review = ShadowDialog.getLatestDialog();
        // The first record waiting is the 2024-05-07 one, TWR_NO 4.
        assertEquals("2024-05-07", text(review.getWindow().getDecorView(), R.id.workRecord_day_aa));
        // daily_good picks the grade saved as "良" in TWR_GRADE.
        review.findViewById(R.id.daily_good).performClick();
        ((EditText) review.findViewById(R.id.approval_opinions_aa)).setText("按计划推进");
        review.findViewById(R.id.mydaily_sure_aa).performClick();
        // Confirming opens a dialog for the next record waiting. The wait is for a new dialog
        // instance, because the old one is still the latest until then.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != review && ShadowDialog.getLatestDialog().isShowing());
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("2024-05-08", text(next.getWindow().getDecorView(), R.id.workRecord_day_aa));
        next.findViewById(R.id.mydaily_sure_aa).performClick(); // no grade picked in this one
        JSONObject last = server.find("work_records", "TWR_NO", "5");
        // The reviewer's ID fills TWR_SDID, as record 4 shows below, so a non-empty value marks
        // record 5 as saved.
        Backend.waitFor(() -> !last.optString("TWR_SDID").isEmpty());

        JSONObject first = server.find("work_records", "TWR_NO", "4");
        assertEquals("良", first.getString("TWR_GRADE"));
        assertEquals("按计划推进", first.getString("TWR_CONTENT"));
        assertEquals("101", first.getString("TWR_SDID"));
        // Confirming without picking a grade stores an empty string.
        assertEquals("", last.getString("TWR_GRADE"));

        // nothing waits any more: back at the top level, the person's records open
        long settle = System.currentTimeMillis() + 500;
        // The top level is refreshed after the reviews, and this pause lets that finish before the
        // count is read.
        Backend.waitFor(() -> System.currentTimeMillis() > settle);
        // With nothing waiting, the count label is hidden instead of showing 0.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.file_size_w).getVisibility());
        shadowOf(list).performItemClick(0);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2 && "王五".equals(name(list, 1)));
        shadowOf(list).performItemClick(1);
        // With nothing waiting, the person click starts WorkRecordPersonList, which may depend on
        // a server reply, so the test waits for the start.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkRecordPersonList.class.getName(), records.getComponent().getClassName());
        // The ID extra is the person's ID, 103.
        assertEquals("103", records.getStringExtra("ID"));
        server.stop();
    }
}
