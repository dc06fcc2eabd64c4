/*
 * Checks the department daily-report screen for the leader, user 101. Opening the one person
 * listed under the department first brings up a review dialog, and the opinion entered there is
 * written to that person's work record. Opening the same person again afterwards starts
 * TimeWorkList for that person's id.
 */
package com.evmedor.app.mainframe.homepage.timework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
public class TimeWorkDeptTest {

    /**
     * The list starts with one entry; tapping it makes two, the second being the named person, who
     * is then tapped.
     */
    private static void openPerson(ListView list, String name) {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(name, ((WorkDeptnameBean) list.getAdapter().getItem(1)).getNAME());
        shadowOf(list).performItemClick(1);
    }

    @Test
    public void leaderReviewsWhatWaitsThenOpensThePersonsReports() throws Exception {
        OaServer server = Backend.start("/timework.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        TimeWorkDept screen = Robolectric.buildActivity(TimeWorkDept.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview_Daily_w);
        openPerson(list, "王五");
        // The review dialog appears some time after the tap, so it is awaited until it is showing.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog review = ShadowDialog.getLatestDialog();
        ((EditText) review.findViewById(R.id.approval_opinions_aa)).setText("已阅");
        review.findViewById(R.id.mydaily_sure_aa).performClick();
        JSONObject record = server.find("work_records", "TWR_NO", "1");
        // The write is done once the record's reviewer id is 101. Only an opinion was entered, so
        // the grade stays empty.
        Backend.waitFor(() -> "101".equals(record.optString("TWR_SDID")));
        assertEquals("已阅", record.getString("TWR_CONTENT"));
        assertEquals("", record.getString("TWR_GRADE"));

        // waitFor polls the wall clock here, so the second tap comes at least 500 ms after the
        // review.
        long settle = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > settle);
        openPerson(list, "王五");
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reports = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeWorkList.class.getName(), reports.getComponent().getClassName());
        // The report list opens for the person's id 103, not the leader's 101.
        assertEquals("103", reports.getStringExtra("ID"));
        server.stop();
    }
}
