/*
 * Checks the home menu grid against the start.json backend. Once the menu and its counts have
 * loaded, the grid has one cell for each SCREENS entry in the same order, with a count badge only
 * where the count is positive. Each click starts the listed activity, and some intents carry
 * extras; the two web previews load their URL with the user's sdid appended and serve the expected
 * HTML. A push broadcast then makes the menu fetch its counts again. Scrolling afterwards shows
 * that reused cells keep their badges in step with their counts.
 */
package com.evmedor.app.mainframe.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.GridViewBean;
import com.evmedor.app.mainframe.homepage.Document.Document_Admin;
import com.evmedor.app.mainframe.homepage.Process.Process_Management;
import com.evmedor.app.mainframe.homepage.antibacterial.Antibacterial;
import com.evmedor.app.mainframe.homepage.archives.Archives;
import com.evmedor.app.mainframe.homepage.cloud_disk.Cloud_Disk;
import com.evmedor.app.mainframe.homepage.criticalvalues.CriticalvaluesList;
import com.evmedor.app.mainframe.homepage.daily.DailyList;
import com.evmedor.app.mainframe.homepage.draft_apply.Application_Draft;
import com.evmedor.app.mainframe.homepage.leadingmailbox.SendLeadingmailbox;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox;
import com.evmedor.app.mainframe.homepage.meeting.MeetingList;
import com.evmedor.app.mainframe.homepage.meeting_new.MeetingList_New;
import com.evmedor.app.mainframe.homepage.message_centre.Message_Centre;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.mainframe.homepage.schedule.Schedule;
import com.evmedor.app.mainframe.homepage.scheduling.Scheduling;
import com.evmedor.app.mainframe.homepage.timework.TimeWorkDept;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleList;
import com.evmedor.app.mainframe.homepage.wages.WagesPreview;
import com.evmedor.app.mainframe.homepage.workrecord_new.Work_DeptName;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pairs of tam_id and the activity its cell opens, in grid order; the array length is the
     * expected number of cells.
     */
    private static final Object[][] SCREENS = {
            {"1", Message_Centre.class}, {"4", Process_Management.class}, {"5", Application_Draft.class},
            {"6", HomePageFragment.class}, {"7", MeetingList.class}, {"8", MailBox.class}, {"9", Schedule.class},
            {"10", WorkCheckCalendar.class}, {"11", Scheduling.class}, {"12", Archives.class}, {"13", Antibacterial.class},
            {"14", Document_Admin.class}, {"15", SendLeadingmailbox.class}, {"16", DailyList.class},
            {"17", CriticalvaluesList.class}, {"18", VehicleList.class}, {"19", Work_DeptName.class}, {"20", Cloud_Disk.class},
            {"36", TimeWorkDept.class}, {"39", MeetingList_New.class}, {"45", WagesPreview.class}, {"50", ElsePreview.class}};

    @Test
    public void showsTheMenuWithCountsAndOpensEachItem() throws Exception {
        OaServer server = Backend.start("/start.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        HomePageFragment home = Robolectric.buildActivity(HomePageFragment.class,
                new Intent(app, HomePageFragment.class).putExtra("toupdata", "updata")).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.myGridView);
        // Waits for the adapter and for the three named requests to appear in the server log.
        Backend.waitFor(() -> grid.getAdapter() != null && server.log.toString().contains("IsCCList")
                && server.log.toString().contains("CustomerInformationQuery") && server.log.toString().contains("GetSuborInfos"));
        // After the last request, a fixed 500 ms gives the answers time to reach the cells.
        long settle = System.currentTimeMillis() + 500; // the last answers reach the screen
        Backend.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(SCREENS.length, grid.getAdapter().getCount()); // tam_id 2 is not shown
        assertEquals("流程审批", ((TextView) grid.getChildAt(1).findViewById(R.id.itemTextView)).getText().toString());
        // Cell 1, tam_id 4, shows a badge of 2, while cell 0 has no count, so its badge is gone.
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.message_count)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.message_count).getVisibility());

        for (int i = 0; i < SCREENS.length; i++) {
            assertEquals(SCREENS[i][0], ((GridViewBean) grid.getAdapter().getItem(i)).getTam_id());
            shadowOf(grid).performItemClick(i);
            // Starts are recorded on the application shadow, and each call removes the intent it
            // returns.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) SCREENS[i][1]).getName(), next.getComponent().getClassName());
            if (SCREENS[i][0].equals("45") || SCREENS[i][0].equals("50")) {
                // For 45 and 50, the screen is built, its WebView URL must be tam_url followed by
                // sdid=101, and the page is then fetched from the local server to check its
                // content; the HTML is the failure message.
                Activity page = Robolectric.buildActivity((Class<? extends Activity>) SCREENS[i][1], next).setup().get();
                String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
                assertEquals(next.getStringExtra("tam_url") + "sdid=101", url);
                try (InputStream in = new URL(url).openStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    assertTrue(html, html.contains(SCREENS[i][0].equals("45") ? "<td>7870</td>" : "五一放假通知"));
                }
            } else if (SCREENS[i][0].equals("4")) {
                assertEquals("传阅", next.getStringExtra("CcAddition"));
            } else if (SCREENS[i][0].equals("16")) {
                assertEquals("1", next.getStringExtra("dailyAddition"));
            } else if (SCREENS[i][0].equals("6")) {
                // Opening tam_id 6 sets the static type to 6, and resetting it to 1 keeps that
                // value from carrying over to later code in this JVM.
                assertEquals(6, HomePageFragment.type);
                HomePageFragment.type = 1;
            }
        }

        // a push arrives: the menu is fetched again with the new count
        server.insert("works", new JSONObject().put("workid", "504").put("todo", "101"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "您有新的待办").putExtra("cn.jpush.android.EXTRA", "{}"));
        Backend.waitFor(() -> grid.getChildAt(1) != null
                && "3".equals(((TextView) grid.getChildAt(1).findViewById(R.id.message_count)).getText().toString()));

        // scrolled by a row, the cells without a count show no badge
        grid.scrollListBy(grid.getChildAt(0).getHeight() + 1);
        Backend.waitFor(() -> grid.getFirstVisiblePosition() > 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i shows adapter position firstVisible + i, and its badge must be visible
            // exactly when that item's count is positive.
            int count = ((GridViewBean) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i)).getCount();
            assertEquals(count > 0, grid.getChildAt(i).findViewById(R.id.message_count).getVisibility() == View.VISIBLE);
        }
        server.stop();
    }
}
