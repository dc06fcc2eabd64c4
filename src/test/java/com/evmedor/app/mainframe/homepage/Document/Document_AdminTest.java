package com.evmedor.app.mainframe.homepage.Document;

import static com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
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
public class Document_AdminTest {

    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = Backend.start("/processdoc-data.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens Document_Admin as HomePage does (tam_id 14), taps the first row of a tab, returns the intent it starts. */
    private Intent tapFirstRow(int tab, String title) {
        Document_Admin admin = Robolectric.buildActivity(Document_Admin.class, new Intent(app, Document_Admin.class)).setup().get();
        Fragment page = admin.getSupportFragmentManager().getFragments().get(tab);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // the user's one
        assertEquals(title, text(list, 1, R.id.document_title));
        shadowOf(list).performItemClick(1);
        return shadowOf(admin).getNextStartedActivity();
    }

    @Test
    public void receivedDocumentOpensWithItsFormAndTrack() {
        Intent intent = tapFirstRow(0, "关于防汛工作的通知");
        assertEquals(Document_Detail.class.getName(), intent.getComponent().getClassName());

        Document_Detail detail = Robolectric.buildActivity(Document_Detail.class, intent).setup().get();
        assertEquals("关于防汛工作的通知", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("李四  办公室拟办", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("http://" + server.address() + "/ccflow/WF/MyFlow.aspx?FK_Flow=011&FK_Node=1102&WorkID=601&FID=0&no=101",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView steps = (ListView) detail.findViewById(R.id.process_steplist);
        Backend.waitFor(() -> steps.getAdapter() != null);
        assertEquals("收文登记", text(steps, 0, R.id.process_setpadtitle));
        assertEquals("李四", text(steps, 0, R.id.process_setpadname));
    }

    @Test
    public void sentDocumentCarriesItsStarter() {
        Intent intent = tapFirstRow(1, "关于召开院务会的通知");
        assertEquals("关于召开院务会的通知", intent.getStringExtra("biaoti"));
        assertEquals("王五", intent.getStringExtra("startername"));
        assertEquals("0", intent.getStringExtra("state"));
    }
}
