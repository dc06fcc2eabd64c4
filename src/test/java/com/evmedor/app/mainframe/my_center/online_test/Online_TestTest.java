/*
 * Tests the online exam screens reached through a push notification, and holds helpers that the
 * vote tests reuse. logIn seeds the server and the cached credentials; push fakes a tapped JPush
 * notification and builds the screen it opens. list and text read the loaded rows of one tab, and
 * page builds the WebPage started next and fetches its content. Each test gets a new server in
 * start, which stop ends. The tests open an exam from its notice and again from my exams, and
 * check both refusals: before the start time and once no attempts are left.
 */
package com.evmedor.app.mainframe.my_center.online_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Online_TestTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started before each test and stopped after it; the tests change its records directly.
     */
    private OaServer server;

    @Before
    public void start() throws Exception {
        server = logIn(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logged in as zhangsan, as Login leaves the settings (MyReceiver logs in again with them). */
    public static OaServer logIn(Application app) throws Exception {
        OaServer server = Backend.start("/surveys.json");
        Config.cacheUserID(app, "101");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        return server;
    }

    /** The user taps a notification of this type, as JPush broadcasts it; builds the screen it opens. */
    public static <T extends FragmentActivity> T push(Application app, int type, Class<T> screen) throws Exception {
        // The notification extra is JSON: an integer type, which chooses the screen, and attr,
        // itself a JSON string, which is empty here.
        String extra = new JSONObject().put("type", type).put("attr", "{}").toString();
        // The broadcast uses the action and extra key that JPush uses for a tapped notification,
        // with the app's package name as its category.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The receiver starts a screen only after its login check answers, so the start is polled
        // with peek, which leaves the intent for getNextStartedActivity to take.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list of the tab showing this fragment, once loaded. */
    public static ListView list(FragmentActivity a, Class<? extends Fragment> tab) {
        // Returns the list of the first attached fragment of the given class, and fails if the tab
        // was never shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The list sits inside a PullToRefreshListView, whose refreshable view is the
                // plain ListView.
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.messagelistview)).getRefreshableView();
                Backend.waitFor(() -> list.getAdapter() != null);
                return list;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The text of the view in row i (0 the first) of the list. */
    public static String text(ListView list, int i, int id) {
        // Adding the header count turns a data row index into an adapter position; every call
        // inflates a fresh row view.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The web page that WebPage, started next, loads: its address and, fetched as the WebView does, its text. */
    public static String[] page(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
        WebPage web = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        // Robolectric's WebView loads nothing, so the page text is fetched directly from the last
        // loaded address.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String[]{url, new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    @Test
    public void startsAnExamFromItsNoticeAndOpensItAgainFromMyExams() throws Exception {
        // Type 13 opens Online_Test.
        Online_Test test = push(app, 13, Online_Test.class);
        ListView notices = list(test, Ontest_notice.class);
        assertEquals("院感防控知识考试", text(notices, 0, R.id.ontest_noname));
        assertEquals("次数：2", text(notices, 0, R.id.ontest_nocount));
        // Position 1 is the first row after the header.
        shadowOf(notices).performItemClick(1);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String[] exam = page(app);
        // The address carries the exam's tesid 1, a tag of 1 and the user id 101 cached by logIn.
        assertEquals("http://" + server.address() + "/s/exam/examStart?tesid=1&tag=1&sdid=101", exam[0]);
        // The page text is also the failure message, so a failed check shows what was loaded.
        assertTrue(exam[1], exam[1].contains("<h4>1. 接触患者前须洗手吗</h4><ol><li>是</li><li>否</li></ol>"));

        test = push(app, 13, Online_Test.class);
        // my_ex_select_1 switches to the my-exams tab, shown by OnMytest.
        test.findViewById(R.id.my_ex_select_1).performClick();
        ListView mine = list(test, OnMytest.class);
        // A row joins its start and end times with "——".
        assertEquals("2024-03-01 09:00——2099-12-31 18:00", text(mine, 0, R.id.ontest_notime));
        shadowOf(mine).performItemClick(1);
        assertTrue(page(app)[1].contains("院感防控知识考试"));
        // reopened from my exams, it is the same attempt
        assertEquals(1, server.where("answersheets", "tesid", "1").size());
    }

    @Test
    public void anExamOpensOnlyFromItsStartAndWhileAttemptsAreLeft() throws Exception {
        // The record is changed in place, and the next push loads the exam with a start time that
        // is still ahead.
        JSONObject exam = server.find("surveys", "tesid", "1").put("tesstartdate", "2099-01-01 09:00");
        ListView notices = list(push(app, 13, Online_Test.class), Ontest_notice.class);
        shadowOf(notices).performItemClick(1);
        // Tapping the exam gives a toast that its time has not come, and no page opens.
        Backend.waitFor(() -> "考试时间未到".equals(ShadowToast.getTextOfLatestToast()));

        // With the start back in the past and the count at "0", the same tap is now refused
        // because the attempts are used up.
        exam.put("tesstartdate", "2024-03-01 09:00").put("count", "0");
        notices = list(push(app, 13, Online_Test.class), Ontest_notice.class);
        shadowOf(notices).performItemClick(1);
        Backend.waitFor(() -> "考试次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is left started by the refusals.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
