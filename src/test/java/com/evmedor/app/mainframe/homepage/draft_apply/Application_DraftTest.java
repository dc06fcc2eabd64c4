/*
 * Drives the draft-application screen against a local backend seeded from a JSON fixture. The test
 * waits for the template list to load and checks how it is grouped and expanded. It then taps one
 * template, follows the started intent into WebPage, and fetches the URL that the web view loaded,
 * so the check covers the form the server actually returns and not only the link. Setup starts a
 * new server and caches the user ID before each test, and teardown stops that server.
 */
package com.evmedor.app.mainframe.homepage.draft_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Before;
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
public class Application_DraftTest {

    /**
     * Assigned fresh in start() before each test and stopped in stop(), so no server outlives a
     * test.
     */
    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Started before any activity is built, because the screen's list only fills once the
        // backend answers.
        server = Backend.start("/processdoc-data.json");
        // This cached ID is what appears later as the no=101 parameter of the form URL.
        Config.cacheUserID(app, "101");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void flowTemplateOpensItsBlankForm() throws Exception {
        // as HomePage starts it for tam_id 5
        Application_Draft draft = Robolectric.buildActivity(Application_Draft.class, new Intent(app, Application_Draft.class)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) draft.findViewById(R.id.pull_expandable)).getRefreshableView();
        // The adapter is set only after the backend reply arrives, so reading it earlier would
        // give null.
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("后勤类", ((TextView) adapter.getGroupView(1, false, null, list).findViewById(R.id.search_grouptv)).getText());
        // The first group must be expanded for the flat click position used below to land on one
        // of its children.
        assertTrue(list.isGroupExpanded(0));
        assertEquals("出差申请", ((TextView) adapter.getChildView(0, 1, true, null, list).findViewById(R.id.loan_tename)).getText());

        // With group 0 expanded, flat position 0 is its header and position 1 is its first child,
        // so this taps child 0.
        list.performItemClick(null, 1, 0); // 人事类 / 请假申请
        // The intent recorded from the click is passed unchanged to WebPage, so the URL check
        // covers what the draft screen put into it.
        Intent intent = shadowOf(draft).getNextStartedActivity();
        WebPage web = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Built from the running server's address, the template's flow number and the cached user
        // ID 101.
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=001&no=101", url);
        // A real HTTP fetch from the local server proves that this URL serves the named blank form
        // with its input field.
        try (InputStream in = new URL(url).openStream()) {
            String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(form.contains("<h3>请假申请</h3><p>张三 信息科</p>") && form.contains("<input name=\"请假天数\">"));
        }
    }
}
