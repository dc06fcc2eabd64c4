/*
 * Checks what the app does when a user opens a JPush notification: each push type, with its attr
 * text, must start a given activity that carries given string extras. open sends the
 * notification-opened broadcast and then waits briefly for Robolectric's shadow application to
 * record a started activity. With a test server and a cached user in place, the receiver logs in
 * again before it opens a screen. A push without attr goes straight to the home screen and sends
 * no request, and a login the server refuses ends at Login.
 */
package com.evmedor.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evmedor.app.Backend;
import com.evmedor.app.mainframe.homepage.Emergency_approval.Emergency;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.mainframe.homepage.antibacterial.Antibacterial;
import com.evmedor.app.mainframe.homepage.daily.DailyDetail;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox_Detail;
import com.evmedor.app.mainframe.homepage.meeting.MeetingList;
import com.evmedor.app.mainframe.homepage.message_centre.MessageListDetail;
import com.evmedor.app.mainframe.homepage.schedule.SeeSchedule;
import com.evmedor.app.mainframe.homepage.workrecord_new.WorkComment_Back;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.mainframe.my_center.online_test.Online_Test;
import com.evmedor.app.mainframe.my_center.question.Questionnaire;
import com.evmedor.app.mainframe.my_center.vote.Vote_Activity;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user taps a notification whose extra JSON has this type and attr; returns the screen started. */
    private Intent open(int type, String attr) throws Exception {
        // The attr is put in as a JSON string value, not as a nested object, so the receiver gets
        // text it must parse again; type 26 sends the bare text 12.
        String extra = new JSONObject().put("type", type).put("attr", attr).toString();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The 1.5 s deadline ends the wait for a push that starts no activity, so open then
        // returns null, as type 2 expects.
        long end = System.currentTimeMillis() + 1500;
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
        // Unlike peek, get removes the intent from the shadow's queue, so each later call to open
        // sees only the activity its own push starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logsInAgainAndOpensTheScreenOfEachPushType() throws Exception {
        // The cached name, password and ID are what the receiver logs in with again; the server
        // started from /start.json is expected to know the user zhangsan.
        OaServer server = Backend.start("/start.json");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        Config.cacheUserID(app, "101");
        // Each row holds a push type, an attr, the expected activity, then pairs of extra name and
        // value. For example, type 10 with taiid 3 must start SeeSchedule with
        // JumpSchedule=SchedulePush and taiid=3. Type 12 appears twice because opentype 0 and
        // opentype 1 lead to different screens.
        Object[][] table = {
                {1, "{\"tmsdid\":\"102\",\"tmsid\":\"9\"}", MailBox_Detail.class, "JumpMail", "Mailpush", "hf", "sc", "type", "1", "tmsdid", "102", "tmsid", "9"},
                {3, "{\"flowname\":\"请假申请\",\"startername\":\"李四\",\"nodename\":\"科室审批\",\"rdt\":\"2024-05-06 09:30\","
                        + "\"fk_flow\":\"001\",\"workid\":\"501\",\"fk_node\":\"102\",\"fid\":\"0\"}", Process_Detail.class,
                        "m_state", "wait_ex", "title", "请假申请", "username", "李四", "date", "2024-05-06 09:30",
                        "workid", "501", "fknode", "102", "url", "001"},
                {10, "{\"taiid\":\"3\"}", SeeSchedule.class, "JumpSchedule", "SchedulePush", "taiid", "3"},
                {12, "{\"opentype\":\"0\",\"FK_Flow\":\"021\",\"FK_Node\":\"2102\",\"WorkID\":\"801\",\"FID\":\"0\"}", WebPage.class,
                        "m_state", "meetingnotice", "fkflow", "021", "fknode", "2102", "workid", "801", "fid", "0"},
                {12, "{\"opentype\":\"1\",\"opentitle\":\"会议通知\"}", MeetingList.class, "titlebar", "会议通知"},
                {13, "{}", Online_Test.class, "Jumplist", "1"},
                {14, "{}", Vote_Activity.class, "Jumplist", "1"},
                {15, "{}", Questionnaire.class, "Jumplist", "1"},
                {24, "{}", Antibacterial.class},
                {25, "{}", Emergency.class},
                {26, "12", DailyDetail.class, "tci_id", "12"},
                {29, "{\"TWR_NO\":\"3\",\"SDID\":\"102\"}", WorkComment_Back.class, "TWR_NO", "3", "SDID", "102"}};
        for (Object[] row : table) {
            Intent next = open((Integer) row[0], (String) row[1]);
            assertEquals("type " + row[0], ((Class<?>) row[2]).getName(), next.getComponent().getClassName());
            // Pairs start at index 3, so rows of only three entries, such as type 24, check the
            // activity and no extras.
            for (int i = 3; i < row.length; i += 2) {
                assertEquals("type " + row[0] + " " + row[i], row[i + 1], next.getStringExtra((String) row[i]));
            }
        }
        // All eight types open the message detail screen and differ only in the type extra, which
        // echoes the push type as text.
        for (int type : new int[]{5, 6, 7, 16, 18, 19, 20, 21}) {
            Intent next = open(type, "{\"tpiid\":\"7\"}");
            assertEquals(MessageListDetail.class.getName(), next.getComponent().getClassName());
            assertEquals("Messagepush", next.getStringExtra("Jumplist"));
            assertEquals("7", next.getStringExtra("tpiid"));
            assertEquals(String.valueOf(type), next.getStringExtra("type"));
        }
        assertNull(open(2, "{}"));

        // no attr: the home screen, without logging in
        int logins = server.log.size();
        Intent home = open(1, "");
        assertEquals(HomePageFragment.class.getName(), home.getComponent().getClassName());
        // An unchanged request log shows that nothing reached the server for a push without attr.
        assertEquals(logins, server.log.size());

        // the saved password no longer works: back to Login
        server.find("users", "username", "zhangsan").put("password", "999999");
        // Once the server's password changes, the same type 1 push that opened MailBox_Detail
        // above now lands on Login.
        assertEquals(Login.class.getName(), open(1, "{\"tmsdid\":\"102\",\"tmsid\":\"9\"}").getComponent().getClassName());
        server.stop();
    }
}
