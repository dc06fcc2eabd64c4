/*
 * Checks the work-record web pages and the department tree screen. WorkRecord and WorkRecordDatil
 * each load a URL into a WebView; page fetches that URL from the server started from
 * /workrecord-pages.json, so the test can assert on both the query and the returned body.
 * WorkDeptNameNext gets a department tree in its "list" extra and is walked by item clicks: a
 * department opens its people, a person starts a detail screen, and the route bar returns to the
 * top level.
 */
package com.evmedor.app.mainframe.homepage.workrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.communication.Communication_Detail;
import com.evmedor.app.mainframe.homepage.workrecord_new.WorkDeptNameNext;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordTest {

    /**
     * Shared by the Config caching calls and by the intents built in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the WebView's last loaded URL, a newline, then the body fetched from that URL.
     * Robolectric's WebView renders nothing, so this fetch is what lets the test see the page
     * content.
     */
    private static String page(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The body is decoded as UTF-8 so that the Chinese text in the assertions compares
            // correctly.
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds each adapter row afresh and collects its file_name_w text in adapter order. No header
     * rows are skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_name_w)).getText().toString());
        }
        return names;
    }

    @Test
    public void recordPagesAndTheDepartmentTree() throws Exception {
        OaServer server = Backend.start("/workrecord-pages.json");
        Config.cacheUserID(app, "101");
        Config.cacheTDID(app, "11");
        String dept = page(Robolectric.buildActivity(WorkRecord.class).setup().get());
        // The department page URL carries the cached user ID as sdid and the department ID as
        // tdid.
        assertTrue(dept.startsWith("http://" + server.address() + "/s/workRecord/browseWorkRecordManager?sdid=101&tdid=11\n"));
        // The department page holds its members' entries and leaves out the entry that the detail
        // page for 102 shows.
        assertTrue(dept.contains("完成巡检") && dept.contains("完成三楼布线") && !dept.contains("接诊32人"));
        // The "attr" extra chooses whose records WorkRecordDatil loads.
        Intent one = new Intent(app, WorkRecordDatil.class).putExtra("attr", "102");
        String person = page(Robolectric.buildActivity(WorkRecordDatil.class, one).setup().get());
        assertTrue(person.contains("李四") && person.contains("接诊32人") && !person.contains("完成巡检"));

        // the department tree as the host passes it: departments (TYPE 0) holding people (TYPE 1)
        String tree = "[{TYPE:'0',ID:'11',NAME:'信息科',NUM:'2',LIST:[{TYPE:'1',ID:'101',NAME:'张三',NUM:'0',CHILD:''},"
                + "{TYPE:'1',ID:'103',NAME:'王五',NUM:'1',CHILD:''}]},{TYPE:'0',ID:'12',NAME:'内科',NUM:'0',LIST:[]}]";
        Intent start = new Intent(app, WorkDeptNameNext.class).putExtra("list", tree).putExtra("currentdeptname", "全院");
        WorkDeptNameNext next = Robolectric.buildActivity(WorkDeptNameNext.class, start).setup().get();
        ListView list = (ListView) next.findViewById(R.id.listview_Daily_w);
        assertEquals(List.of("信息科", "内科"), names(list));
        shadowOf(list).performItemClick(1);
        assertEquals(List.of("信息科", "内科"), names(list)); // 该门诊下没有人员
        // Clicking the first department fills the same ListView with its LIST entries, in the
        // order given.
        shadowOf(list).performItemClick(0);
        assertEquals(List.of("张三", "王五"), names(list));
        // At the person level, clicking a TYPE 1 entry starts a screen instead of opening a level.
        // Its ID and NAME travel as the sdid and nickname extras.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(next).getNextStartedActivity();
        assertEquals("103|王五", detail.getStringExtra("sdid") + "|" + detail.getStringExtra("nickname"));
        // Building Communication_Detail from that intent checks that it sets up with these extras
        // without failing.
        Robolectric.buildActivity(Communication_Detail.class, detail).setup();
        AdapterView<?> route = (AdapterView<?>) next.findViewById(R.id.Route_Daily_w);
        // Position 0 of the route bar is the top level. A null view is passed, so the listener
        // must not rely on it.
        route.performItemClick(null, 0, 0);
        assertEquals(List.of("信息科", "内科"), names(list));
        server.stop();
    }
}
