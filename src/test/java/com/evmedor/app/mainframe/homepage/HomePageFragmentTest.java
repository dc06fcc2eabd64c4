/*
 * Tests the main activity that hosts the four bottom tabs: its title and tab switching, the first
 * download of the contact directory into the local database with a later sync of changed staff,
 * and the offer and download of a newer release. loggedIn caches user 101 and the hospital title,
 * grants storage and location, and deletes the database directory, so every test starts with an
 * empty contact table. Each test builds the activity with the same intent through home().
 */
package com.evmedor.app.mainframe.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.dbs.SDBHelper;
import com.evmedor.app.mainframe.communication.Communication;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.mainframe.my_center.Personal_Center;
import com.evmedor.app.mainframe.workcheck.Work;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DataCleanManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    /** The user logged in (as Login leaves the settings), with the permissions it asks for allowed. */
    @Before
    public void loggedIn() throws Exception {
        server = Backend.start("/start.json");
        Config.cacheUserID(app, "101");
        Config.cacheTitleName(app, "市第一人民医院");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        DataCleanManager.deleteDir(new File(SDBHelper.DB_DIR)); // as Login does before each login
    }

    @After
    public void stop() {
        server.stop();
    }

    /** HomePageFragment with the intent Login and the splash build. */
    private HomePageFragment home() {
        return Robolectric.buildActivity(HomePageFragment.class,
                new Intent(app, HomePageFragment.class).putExtra("toupdata", "updata")).setup().get();
    }

    private String title(HomePageFragment home) {
        return ((TextView) home.findViewById(R.id.title_id)).getText().toString();
    }

    private Object tab(HomePageFragment home) {
        // The current tab is whichever fragment occupies linearLayout_top.
        return home.getSupportFragmentManager().findFragmentById(R.id.linearLayout_top);
    }

    @Test
    public void switchesTheFourTabs() {
        HomePageFragment home = home();
        assertTrue(tab(home) instanceof HomePage);
        assertEquals("市第一人民医院", title(home));
        home.findViewById(R.id.homeselect_2).performClick();
        // The fragment swap completes after the click returns, so the test polls for it before
        // reading the title.
        Backend.waitFor(() -> tab(home) instanceof Communication);
        assertEquals("通讯录", title(home));
        home.findViewById(R.id.homeselect_3).performClick();
        Backend.waitFor(() -> tab(home) instanceof Work);
        assertEquals("工作", title(home));
        home.findViewById(R.id.right_workcheck).performClick();
        // This button opens the work calendar; after the switch to the personal center, the test
        // checks that it is hidden.
        assertEquals(WorkCheckCalendar.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.homeselect_5).performClick();
        // Waiting for a non-empty nick name makes sure the profile has loaded before the title is
        // read.
        Backend.waitFor(() -> tab(home) instanceof Personal_Center
                && ((TextView) ((Personal_Center) tab(home)).getView().findViewById(R.id.nick_name)).getText().length() > 0);
        assertEquals("个人中心", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.right_workcheck).getVisibility());
        home.findViewById(R.id.homeselect_1).performClick();
        Backend.waitFor(() -> tab(home) instanceof HomePage);
        assertEquals("市第一人民医院", title(home));
    }

    @Test
    public void downloadsTheContactsOnceAndSyncsChangedEntries() throws Exception {
        HomePageFragment home = home();
        DBManager db = new DBManager(app);
        // With the directory deleted in loggedIn, all 3 people come from this run's download.
        Backend.waitFor(() -> db.QueryPel().size() == 3);
        SearchBean lisi = db.PerCenterQuery("102").get(0);
        assertEquals("主治医师", lisi.getTitle());
        assertEquals("nk", lisi.getDept_input_code());
        assertEquals(1, db.Personalgroup(1).size());

        // the directory changes on the server; the contacts tab fetches the change and acknowledges it
        server.find("staff", "sdid", "102").put("title", "副主任医师");
        server.insert("staff_changes", new JSONObject().put("sdid", "102"));
        for (int i = 0; i < 130; i++) { // and 130 people join, more than a byte counts
            server.insert("users", new JSONObject().put("sdid", 1000 + i).put("name", "新" + i).put("tdid", "12"));
            server.insert("staff_changes", new JSONObject().put("sdid", 1000 + i));
        }
        home.findViewById(R.id.homeselect_2).performClick();
        // Waits until the server has recorded at least one acknowledgement.
        Backend.waitFor(() -> server.data.optJSONArray("staff_delivered") != null
                && server.data.optJSONArray("staff_delivered").length() > 0);
        assertEquals("副主任医师", db.PerCenterQuery("102").get(0).getTitle());
        JSONObject delivered = server.rows("staff_delivered").get(0);
        assertEquals("101", delivered.getString("cursdid"));
        assertEquals("102", delivered.getString("sdid"));
        // 131 is sdid 102 plus the 130 joiners: one acknowledgement for each change row.
        assertEquals(131, server.rows("staff_delivered").size());
        // QueryPel still reports 3 people after the sync.
        assertEquals(3, db.QueryPel().size());
    }

    @Test
    public void offersTheNewerReleaseAndDownloadsIt() throws Exception {
        home();
        // The release check answers asynchronously, so the test polls for the dialog.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到最新版本,请及时更新!", shadowOf(update).getMessage().toString());
        // Accepting the dialog starts the download, which shows a ProgressDialog.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        // ISO-8859-1 turns each character into one byte, so the array length is the download size
        // that the progress maximum and final value must equal.
        byte[] apk = "PK\003\004shtjoa-1.1".getBytes("ISO-8859-1");
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        // the download is not signed as this app, so the installer is not started
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
