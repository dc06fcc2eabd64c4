/*
 * Robolectric tests for the Process_Detail screen, run against an OaServer loaded from
 * /processdoc-data.json. Before each test a fresh server is started and user id "101" is cached,
 * and after each test that server is stopped. Each test builds an intent the way a caller would,
 * opens the screen with open, and then checks the title, the name line, the URL the WebView
 * loaded, and the step and attachment lists. The second test also reaches the screen through
 * MyReceiver handling an opened push, and the cached user id shows up as no=101 in the URL it
 * loads.
 */
package com.evmedor.app.mainframe.homepage.Process.prcess_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.service.MyReceiver;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Process_DetailTest {

    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = Backend.start("/processdoc-data.json");
        // This id is what the report and push URLs append as no=101.
        Config.cacheUserID(app, "101");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Renders the row at the given position through the adapter, with no recycled view, and reads
     * the TextView with the given id. It is public static because CriticalvaluesListTest reuses
     * it. A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    public static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private Process_Detail open(Intent intent) {
        // setup() runs the activity through create, start and resume. The lists may still be empty
        // at that point.
        Process_Detail detail = Robolectric.buildActivity(Process_Detail.class, intent).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        ListView files = (ListView) detail.findViewById(R.id.process_steplist_att);
        // Both adapters must exist before any row is rendered, otherwise text would fail on a null
        // adapter.
        Backend.waitFor(() -> steps.getAdapter() != null && files.getAdapter() != null);
        return detail;
    }

    @Test
    public void pendingItemShowsItsFormStepsAndAttachments() {
        // as Wait_Examination puts a getwait row
        Intent intent = new Intent(app, Process_Detail.class).putExtra("m_state", "wait_ex").putExtra("s_state", "wait")
                .putExtra("workid", "501").putExtra("fkflow", "001").putExtra("fknode", "102").putExtra("url", "001")
                .putExtra("pathurl", "/ccflow/WF/MyFlow.aspx?FK_Flow=001&FK_Node=102&WorkID=501&FID=0")
                .putExtra("title", "请假申请").putExtra("username", "李四").putExtra("deptname", "内科")
                .putExtra("date", "2024-05-06 09:30");
        Process_Detail detail = open(intent);

        assertEquals("请假申请", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        // The name line is username and deptname joined by two spaces.
        assertEquals("李四  内科", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=001&FK_Node=102&WorkID=501&FID=0",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        assertEquals("发起申请", text(steps, 0, R.id.process_setpadtitle));
        assertEquals("已读-通过", text(steps, 0, R.id.process_ispass));
        ListView files = (ListView) detail.findViewById(R.id.process_steplist_att);
        // Exactly one attachment row is expected for work 501.
        assertEquals(1, files.getCount());
        assertEquals("假条.txt", text(files, 0, R.id.tmafname_x));
    }

    @Test
    public void handledOrPushedItemWithoutPathOpensTheReportOfItsFlow() throws Exception {
        // as After_me puts a row whose url is empty: the flow number only under "url"
        Intent intent = new Intent(app, Process_Detail.class).putExtra("m_state", "my_examination").putExtra("s_state", "apply")
                .putExtra("workid", "501").putExtra("url", "001").putExtra("fknode", "102").putExtra("pathurl", "")
                .putExtra("title", "请假申请");
        Process_Detail detail = open(intent);
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // With pathurl empty, the report URL takes its flow from the "url" extra (001), plus
        // fknode and workid. The middle of the query is left unchecked, so only the prefix and
        // suffix are asserted.
        assertTrue(url.startsWith("http://" + server.address() + "/ccflow/WF/WFRpt.aspx?FK_Flow=001&FK_Node=102&WorkID=501&"));
        assertTrue(url.endsWith("&no=101&DoType=View"));

        // an approval push (type 3) opened: MyReceiver logs in again and puts the item, with no pathurl
        Config.cacheUserName(app, "zhangsan");
        // MyReceiver logs in again when it handles the push, so name and password must be cached
        // before onReceive.
        Config.cacheUserPSW(app, "123456");
        // attr is a JSON-like string with single-quoted keys and values, carrying the fields the
        // receiver turns into intent extras.
        String attr = "{flowname:'请假申请',startername:'李四',nodename:'科室审批',rdt:'2024-05-06 09:30',"
                + "fk_flow:'001',workid:'501',fk_node:'102',fid:'0'}";
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("type", 3).put("attr", attr).toString()));
        // The receiver starts the activity from the application context, so the wait polls the
        // application's started-activity queue.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        detail = open(shadowOf(app).getNextStartedActivity());
        assertEquals("请假申请", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        // The push path builds a MyFlow URL from the attr fields (fk_flow, fk_node, workid, fid)
        // and adds &no=101, whereas the pending-item intent's pathurl carried no user id.
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=001&FK_Node=102&WorkID=501&FID=0&no=101",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
