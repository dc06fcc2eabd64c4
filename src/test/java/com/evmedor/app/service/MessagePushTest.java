/*
 * Checks which screen a tapped JPush notification opens, chosen by the type in its extra: type 5
 * opens a news detail and type 25 the emergency list. setUp starts a server seeded from
 * messages.json and caches the user id, name and password. open broadcasts the notification and
 * waits for the receiver to start a screen; each test then builds that screen from the intent and
 * reads it.
 */
package com.evmedor.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.Emergency_approval.Emergency;
import com.evmedor.app.mainframe.homepage.Emergency_approval.EmergencyDetail;
import com.evmedor.app.mainframe.homepage.message_centre.MessageListDetail;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    private OaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/messages.json");
        app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user opens a push notification; returns the screen MyReceiver starts once the login check answers. */
    private Intent open(String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra));
        // The lambda can capture only effectively final locals, so the intent it polls for is kept
        // in a one-element array.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is
        // stored rather than fetched twice.
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(android.app.Activity a, int id) {
        // Finds the view through the window's decor view.
        return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    @Test
    public void opensAPushedNewsItem() throws Exception {
        // attr is a JSON string nested inside the JSON, hence the double escaping; it carries
        // tpiid 2, the item to open.
        Intent intent = open("{\"type\":5,\"attr\":\"{\\\"tpiid\\\":\\\"2\\\"}\"}");
        // The Jumplist extra "Messagepush" marks that the detail was opened from a push.
        assertEquals("Messagepush", intent.getStringExtra("Jumplist"));
        MessageListDetail detail = Robolectric.buildActivity(MessageListDetail.class, intent).setup().get();
        // The fields are filled after loading, so the test polls until the title is no longer
        // empty.
        Backend.waitFor(() -> text(detail, R.id.detailtitle).length() > 0);
        assertEquals("我院举办护理技能大赛", text(detail, R.id.detailtitle));
        assertEquals("院内新闻", text(detail, R.id.detailtype));
        assertEquals("2024-05-12 09:00", text(detail, R.id.detailtime));
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.MyListView)).getAdapter() != null);
        // Opening the item records exactly one read of tpiid 2 on the server.
        assertEquals(1, server.where("published_reads", "tpiid", "2").size());
    }

    @Test
    public void emergencyPushOpensTheEmergencyList() {
        Intent intent = open("{\"type\":25,\"attr\":\"{}\"}");
        Emergency list = Robolectric.buildActivity(Emergency.class, intent).setup().get();
        // the first page of the items the user may read, newest first
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.messagelistview)).getRefreshableView();
        // The list is loaded after the screen is built, so the test polls until an adapter is set.
        Backend.waitFor(() -> rows.getAdapter() != null);
        // The wrapped adapter's count leaves out header and footer, so the first page holds
        // exactly 10 items.
        assertEquals(10, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        // Position 1 is the first data row after the header view.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("关于国庆放假的通知", ((TextView) first.findViewById(R.id.emergency_title)).getText().toString());
        assertEquals("2024-09-25 10:00", ((TextView) first.findViewById(R.id.emergency_time)).getText().toString());

        // right_img opens EmergencyDetail; building it only checks that it starts without error.
        list.findViewById(R.id.right_img).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EmergencyDetail.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(EmergencyDetail.class, detail).setup();
    }
}
