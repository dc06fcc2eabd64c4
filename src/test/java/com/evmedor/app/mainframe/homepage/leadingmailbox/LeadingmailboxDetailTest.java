/*
 * Opens a leader-mailbox letter the way a list row starts it and checks what the detail screen
 * loads from the leaderbox fixture. The screen shows the time, title, station and publisher, and
 * puts the letter body into a web view. It lists one file, and tapping that file opens WebPage
 * with a relative file URL. The test fetches that URL from the local server to check the file's
 * content.
 */
package com.evmedor.app.mainframe.homepage.leadingmailbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LeadingmailboxDetailTest {

    @Test
    public void showsTheLetterWithItsTextAndOpensItsFile() throws Exception {
        OaServer server = Backend.start("/leaderbox.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // as a row of Leadingmailbox puts it
        Intent intent = new Intent(app, LeadingmailboxDetail.class).putExtra("tlbtitle", "停车场管理")
                .putExtra("sdidname", "").putExtra("tlbstationname", "后勤保障").putExtra("tlbid", "2").putExtra("Addition", "1");
        // sdidname is empty here, which is why the publisher shows the anonymous label below.
        LeadingmailboxDetail detail = Robolectric.buildActivity(LeadingmailboxDetail.class, intent).setup().get();
        TextView time = detail.findViewById(R.id.detailtime);
        // The time is filled only from the backend reply, so non-empty text marks that the detail
        // has loaded.
        Backend.waitFor(() -> time.getText().length() > 0);

        assertEquals("2024-05-08 16:40", time.getText().toString());
        assertEquals("停车场管理", ((TextView) detail.findViewById(R.id.detailtitle)).getText().toString());
        assertEquals("后勤保障", ((TextView) detail.findViewById(R.id.detailtype)).getText().toString());
        assertEquals("匿名", ((TextView) detail.findViewById(R.id.detailpublisher)).getText().toString());
        // The body goes through loadDataWithBaseURL with its line break kept as a br tag.
        assertEquals("车位被占用<br>请加强管理", shadowOf((WebView) detail.findViewById(R.id.detail_web)).getLastLoadDataWithBaseURL().data);

        ListView files = detail.findViewById(R.id.MyListView);
        assertEquals(1, files.getAdapter().getCount());
        // The file row starts WebPage with a mail marker and a path relative to the server, so the
        // test prefixes the server address to fetch it.
        files.performItemClick(null, 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), next.getComponent().getClassName());
        assertEquals("leadmail", next.getStringExtra("mail"));
        URL file = new URL("http://" + server.address() + next.getStringExtra("fileviewurl"));
        assertEquals("东门车位", new String(file.openStream().readAllBytes(), StandardCharsets.UTF_8));
        server.stop();
    }
}
