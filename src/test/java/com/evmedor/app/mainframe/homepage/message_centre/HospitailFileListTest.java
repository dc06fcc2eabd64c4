/*
 * Opens the file list of one circulated document under Robolectric against a fixture server, using
 * the extras that a document row passes. It checks the first file's name and size and follows a
 * tap to HospitailForm. It then fetches the file path from the intent over HTTP and compares the
 * body.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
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
public class HospitailFileListTest {

    @Test
    public void listsTheDocumentsFilesAndOpensOne() throws Exception {
        // Starts its own server from the circulated-files fixture; the test stops it at the end.
        OaServer server = Backend.start("/circulate-files.json");
        Application app = RuntimeEnvironment.getApplication();
        // User "101" is cached before the screen starts, so its first request already carries that
        // user.
        Config.cacheUserID(app, "101");
        // as a row of HospitalDocuments puts it
        Intent intent = new Intent(app, HospitailFileList.class).putExtra("type", "22").putExtra("Jumplist", "messagelist")
                .putExtra("TFC_TYPE", "1").putExtra("WORKID", "5001");
        HospitailFileList screen = Robolectric.buildActivity(HospitailFileList.class, intent).setup().get();
        // A plain ListView with no header row, so adapter positions and click positions match
        // here, unlike the pull-to-refresh lists.
        ListView list = screen.findViewById(R.id.messagelist);
        // Waits until the list has an adapter, which happens once the file list has arrived; the
        // row checks below need it.
        Backend.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("院感培训通知.txt", ((TextView) row.findViewById(R.id.tfp_name_f)).getText().toString());
        assertEquals("17", ((TextView) row.findViewById(R.id.tfp_size_f)).getText().toString());

        // Clicks position 0, the first file, which has no header offset in this list.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HospitailForm.class.getName(), next.getComponent().getClassName());
        // fileviewurl holds only a path, so the server's address is put in front of it to fetch
        // the file.
        URL file = new URL("http://" + server.address() + next.getStringExtra("fileviewurl"));
        assertEquals("本月20日培训", new String(file.openStream().readAllBytes(), StandardCharsets.UTF_8));
        server.stop();
    }
}
