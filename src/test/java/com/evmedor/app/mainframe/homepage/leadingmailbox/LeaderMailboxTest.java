/*
 * Tests the leader mailbox against the mail fixture. The letter form is opened the way HomePage
 * opens it and waits until its categories have loaded. One test sends an anonymous letter with a
 * category and an attached file, then a signed letter. The other test opens the letter list from
 * the form's view button, searches it by title, opens a result, and finally checks that a
 * different user gets no view button. Each test gets its own server, the storage permission and
 * user 101.
 */
package com.evmedor.app.mainframe.homepage.leadingmailbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderMailboxTest {

    private OaServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start("/mail.json");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Config.cacheUserID(app, "101");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The letter form as HomePage's grid (tam_id 15) opens it, once its categories have come. */
    private SendLeadingmailbox open() {
        // The category label fills only after the backend replies, so non-empty text means the
        // form is ready to use.
        SendLeadingmailbox form = Robolectric.buildActivity(SendLeadingmailbox.class, new Intent(app, SendLeadingmailbox.class)).setup().get();
        Backend.waitFor(() -> ((TextView) form.findViewById(R.id.sendtypename)).getText().length() > 0);
        return form;
    }

    /**
     * Fills a title and a fixed body, taps the given send button, confirms the dialog, and waits
     * for the form to finish before looking the letter up by title. Each letter uses a distinct
     * title so that the lookup finds this one.
     */
    private JSONObject send(SendLeadingmailbox form, int button, String title) throws Exception {
        ((EditText) form.findViewById(R.id.sendtitle)).setText(title);
        ((EditText) form.findViewById(R.id.sendleadingcontent)).setText("内容");
        form.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        Backend.waitFor(form::isFinishing);
        return server.find("leaderbox", "tlbtitle", title);
    }

    @Test
    public void writesLettersAnonymouslyWithAFileAndByName() throws Exception {
        SendLeadingmailbox form = open();
        // The type selector opens a popup list, and item 1 is the category whose station is "2" in
        // the letter checked below.
        form.findViewById(R.id.sendtypely).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist)).performItemClick(null, 1, 1);
        assertEquals("医疗服务", ((TextView) form.findViewById(R.id.sendtypename)).getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "photo.txt");
        Files.write(file.toPath(), "照片".getBytes(StandardCharsets.UTF_8));
        // The attach button starts a picker. The test answers it directly with result code 17 and
        // the path, name and size extras that File_Manager returns.
        form.findViewById(R.id.sendfujian).performClick();
        shadowOf(form).receiveResult(shadowOf(app).getNextStartedActivity(), 17, new Intent()
                .putExtra("current_path", file.getAbsolutePath()).putExtra("current_name", "photo.txt").putExtra("current_size", "6 B"));

        JSONObject letter = send(form, R.id.send_anonymous, "挂号排队");
        // An anonymous send stores sdid "0" rather than the cached user ID.
        assertEquals("0", letter.optString("sdid"));
        assertEquals("2", letter.optString("tlbstation"));
        // The attached file is stored as a public_files row whose tfp_flag is the letter's tlbid,
        // with its content intact.
        assertEquals("照片", server.find("public_files", "tfp_flag", letter.optString("tlbid")).optString("content"));

        // The first form has finished, so a fresh one is opened; without a pick it keeps the
        // default category, station "1".
        letter = send(open(), R.id.send_realname, "食堂菜价");
        assertEquals("101", letter.optString("sdid"));
        assertEquals("1", letter.optString("tlbstation"));
    }

    @Test
    public void aLeaderSearchesTheLettersAndOpensOne() {
        // For user 101 the form's hold button reads as a view button that opens the letter list.
        TextView see = open().findViewById(R.id.hold);
        assertEquals("查看", see.getText().toString());
        see.performClick();
        Leadingmailbox letters = Robolectric.buildActivity(Leadingmailbox.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) letters.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() != null);
        // The adapter counts two rows that are not letters, so two letters are listed, and letter
        // rows start at position 1.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // An anonymous letter shows the anonymous label where the sender's name would be.
        assertEquals("匿名", text(list, 1, R.id.leadmailbox_title));
        assertEquals("李四", text(list, 2, R.id.leadmailbox_title));

        // The right icon opens a search dialog, and the title filter is confirmed with its sure
        // button.
        letters.findViewById(R.id.right_img).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.my_archivetitle)).setText("食堂");
        ShadowDialog.getLatestDialog().findViewById(R.id.myarch_sure).performClick();
        // Only one letter matches the title word once the search reply has replaced the list.
        Backend.waitFor(() -> list.getAdapter().getCount() - 2 == 1);
        // Position 1 is the first letter row, after the leading non-letter row.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(LeadingmailboxDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("tlbid"));
        assertEquals("后勤保障", detail.getStringExtra("tlbstationname"));
        // The detail intent carries the letter's ID, its station name and an Addition flag, which
        // LeadingmailboxDetailTest builds by hand in the same way.
        assertEquals("1", detail.getStringExtra("Addition"));

        // After switching to user 102, a new form shows an empty hold label, so the view button is
        // offered per user.
        Config.cacheUserID(app, "102");
        assertEquals("", ((TextView) open().findViewById(R.id.hold)).getText().toString());
    }

    /**
     * Builds a fresh view for an adapter position and reads one TextView from it.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
