/*
 * Sends the broadcast JPush makes for a tapped mail notification and checks the mail detail screen
 * it starts. The notification has type 1, and its attr carries tmsdid 102 and tmsid 1. User id,
 * name and password are cached first so MyReceiver can log in again. The date, title, detailtype
 * and detailCc labels and the attachment list are filled after loading, so the test polls for them
 * before checking.
 */
package com.evmedor.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox_Detail;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverMailTest {

    @Test
    public void anOpenedMailPushLogsInAgainAndShowsTheMail() throws Exception {
        OaServer server = Backend.start("/mail.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        // as JPush broadcasts a tapped mail notification
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"attr\":\"{\\\"tmsdid\\\":102,\\\"tmsid\\\":1}\"}"));
        // The screen is started only after the login check answers, so the test polls with peek,
        // leaving the intent to be taken below.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        MailBox_Detail detail = Robolectric.buildActivity(MailBox_Detail.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView date = detail.findViewById(R.id.detailtime);
        ListView files = detail.findViewById(R.id.MyListView);
        // The date and the attachment list load separately, so the test waits for both before any
        // check.
        Backend.waitFor(() -> date.getText().length() > 0 && files.getAdapter() != null);
        assertEquals("2024-05-06 09:00", date.getText().toString());
        assertEquals("周会通知", ((TextView) detail.findViewById(R.id.detailtitle)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.detailtype)).getText().toString());
        assertEquals("王五", ((TextView) detail.findViewById(R.id.detailCc)).getText().toString());
        // The mail has exactly one attachment.
        assertEquals(1, files.getAdapter().getCount());
        server.stop();
    }
}
