/*
 * Robolectric tests for the older MeetingList screen. Each test runs against an OaServer seeded
 * from /meeting.json, with user 101 cached in Config. The tests cover the list's rows, filtering
 * through the search dialog, loading later pages while a search is active, and routing of
 * meeting-notice pushes. List reading and paging come from MeetingCentreTest's static helpers.
 * search relies on the adapter being replaced by a new object to know that results have arrived.
 */
package com.evmedor.app.mainframe.homepage.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.mainframe.homepage.meeting_new.MeetingCentreTest;
import com.evmedor.app.utils.Config;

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
public class MeetingListTest {
    /**
     * Started afresh in setUp and stopped in tearDown, so each test sees only the seeded data plus
     * its own inserts.
     */
    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/meeting.json");
        // The flows inserted in laterPagesOfASearchKeepItsConditions use starter "101" to match
        // this cached ID.
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The old meeting list as HomePage's menu tam_id 7 opens it. */
    private MeetingList open() {
        return Robolectric.buildActivity(MeetingList.class, new Intent(app, MeetingList.class)).setup().get();
    }

    /** Searches with the dialog of the title bar's search icon: title, then the radio buttons to tick. */
    private static void search(MeetingList a, String title, int... choices) {
        a.findViewById(R.id.right_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.meetingedittext)).setText(title);
        for (int choice : choices) {
            dialog.findViewById(choice).performClick();
        }
        ListView list = MeetingCentreTest.list(a);
        // The wait below compares adapters by reference, so it stays unsatisfied for as long as
        // the list keeps this same adapter object.
        ListAdapter before = MeetingCentreTest.rows(list);
        dialog.findViewById(R.id.meeting_sure).performClick();
        Backend.waitFor(() -> MeetingCentreTest.rows(list) != before);
    }

    private WebView page(Intent intent) {
        // Checks the target before building, so a wrong destination fails as an assertion instead
        // of inside buildActivity.
        assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
        return (WebView) Robolectric.buildActivity(WebPage.class, intent).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void meetingsAreSearchedAndOneOpened() throws Exception {
        MeetingList a = open();
        ListView list = MeetingCentreTest.list(a);
        assertEquals(Arrays.asList("信息化建设推进会|行政楼三楼|2024-05-10 09:00", "护理质量分析会|行政楼二楼|2024-04-25 14:00",
                "科室周例会|门诊楼五楼|2024-05-20 15:00", "信息安全总结会|行政楼三楼|2024-03-05 09:00"),
                MeetingCentreTest.texts(list, R.id.meet_title, R.id.meet_state, R.id.meet_name));
        // Runs the load-more path before searching; the search must then replace every loaded row
        // with its own matches.
        MeetingCentreTest.scrollToEnd(server, list);

        // meetings I applied for that have ended
        search(a, "", R.id.my_meet_apply, R.id.meeting_state_end);
        assertEquals(Arrays.asList("信息安全总结会"), MeetingCentreTest.texts(list, R.id.meet_title));

        // Position 0 is the pull-to-refresh header (rows() unwraps a HeaderViewListAdapter), so 1
        // is the single remaining meeting.
        shadowOf(list).performItemClick(1);
        String url = shadowOf(page(shadowOf(a).getNextStartedActivity())).getLastLoadedUrl();
        assertEquals("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?WorkID=504&FK_Flow=012&FK_Node=1203&DoType=View", url);
        assertTrue(MeetingCentreTest.page(url).contains("信息安全总结会"));
    }

    @Test
    public void laterPagesOfASearchKeepItsConditions() throws Exception {
        // Even i gives 党委会 and odd i gives 院务会, so the 22 inserts contain 11 党委会 rows (i = 0, 2,
        // …, 20).
        for (int i = 0; i < 22; i++) {
            server.insert("meeting_flows", new JSONObject().put("workid", "7" + i).put("kind", "meeting").put("starter", "101")
                    .put("title", (i % 2 == 0 ? "党委会" : "院务会") + i).put("rrsdate", "2024-06-01 09:00"));
        }
        MeetingList a = open();
        ListView list = MeetingCentreTest.list(a);
        // Waits for the first load so that the search dialog is opened over a populated list.
        MeetingCentreTest.rows(list);
        search(a, "党委会");
        MeetingCentreTest.scrollToEnd(server, list);
        List<String> titles = MeetingCentreTest.texts(list, R.id.meet_title);
        // If later pages dropped the title condition, 院务会 rows would appear or the count would
        // differ from 11.
        assertEquals(11, titles.size());
        for (String title : titles) {
            assertTrue(title, title.startsWith("党委会"));
        }
    }

    /** A meeting notice opened from the notification bar, as JPush broadcasts it. */
    private Intent push(String attr) throws Exception {
        Bundle extras = new Bundle();
        // The payload is a JSON string under the extra key, with a numeric type and an attr string
        // that holds its own JSON.
        extras.putString("cn.jpush.android.EXTRA", new JSONObject().put("type", 12).put("attr", attr).toString());
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()).putExtras(extras));
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Consumes the started intent, so the next push call sees only the activity that push
        // itself starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void meetingNoticePushOpensTheMeetingOrTheList() throws Exception {
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        // An opentype of "0" carrying workflow keys should open WebPage on the report for WorkID
        // 501.
        WebView notice = page(push("{'opentype':'0','FK_Flow':'012','FK_Node':'1202','WorkID':'501','FID':'0'}"));
        String url = shadowOf(notice).getLastLoadedUrl();
        // Only the prefix is fixed; the rest of the query string is not checked.
        assertTrue(url, url.startsWith("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?no=&WorkID=501&FK_Flow=012&"));
        assertTrue(MeetingCentreTest.page(url).contains("信息化建设推进会"));

        // An opentype of "1" routes to the meeting list itself rather than to a single meeting.
        Intent list = push("{'opentype':'1','opentitle':'会议通知'}");
        assertEquals(MeetingList.class.getName(), list.getComponent().getClassName());
    }
}
