/*
 * Robolectric tests for the settings and about screens reached from the personal center tab. Each
 * starts from Personal_CenterTest.logIn and opens screens with its open() helper. They check the
 * push schedule and quiet hours kept in JPushInterface, clearing the cache, logging out and
 * quitting. They also check the version check and the update download against the local server,
 * including when that server is stopped.
 */
package com.evmedor.app.mainframe.my_center.setup;

import static com.evmedor.app.mainframe.my_center.Personal_CenterTest.open;
import static com.evmedor.app.mainframe.my_center.Personal_CenterTest.personalTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.mainframe.my_center.Personal_CenterTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import backend.OaServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    @Before
    public void start() throws Exception {
        server = Personal_CenterTest.logIn(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Picks the time in the dialog the row opens. */
    private static void pick(Setup setup, int row, int hour, int minute) {
        setup.findViewById(row).performClick();
        // The latest dialog is taken to be the picker the row just opened; any other dialog fails
        // the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and then tapping OK delivers it through the dialog's listener, as a
        // user would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Confirms the dialog the item opens. */
    private static void confirm(Setup setup, int item) {
        setup.findViewById(item).performClick();
        // The confirm button is looked up in the latest dialog, so this works only for dialogs
        // laid out with exit_sure.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
    }

    @Test
    public void setsNotificationsAndQuietHoursReloadsTheContactsAndLogsOut() throws Exception {
        Setup setup = open(personalTab(app), R.id.setup, Setup.class);
        setup.findViewById(R.id.opennotice).performClick();
        // Turning notices on selects all seven days, 0 to 6, with an end hour of 23.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)), JPushInterface.pushDays);
        assertEquals(23, JPushInterface.pushEndHour);
        setup.findViewById(R.id.NotDisturb).performClick();
        pick(setup, R.id.NotDisturbstarttime, 22, 0);
        pick(setup, R.id.NotDisturbendtime, 7, 30);
        // Quiet hours are kept as start hour, start minute, end hour, end minute, so 22:00 to 7:30
        // gives {22, 0, 7, 30}; the label shows the hour without a leading zero.
        assertArrayEquals(new int[]{22, 0, 7, 30}, JPushInterface.silenceTime);
        assertEquals("7:30", ((TextView) setup.findViewById(R.id.endNotDisturb)).getText().toString());

        // clearing the cache downloads the contacts again, with the one who joined since
        server.insert("users", new JSONObject().put("sdid", "104").put("name", "赵六").put("tdid", "11"));
        setup.findViewById(R.id.cache).performClick();
        Backend.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new user is looked up by id in the rebuilt local database.
        assertEquals("赵六", new DBManager(app).PerCenterQuery("104").get(0).getName());

        confirm(setup, R.id.unsubscribe);
        assertEquals(Login.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // Logging out leaves the home screen's static type set to 1 and finishes the settings
        // screen.
        assertEquals(1, HomePageFragment.type);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void quitFinishesTheScreens() throws Exception {
        Setup setup = open(personalTab(app), R.id.setup, Setup.class);
        confirm(setup, R.id.exit);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void showsTheVersionsAndDownloadsTheUpdate() throws Exception {
        // About is two screens deep: settings is opened from the tab, then About from settings.
        About about = open(open(personalTab(app), R.id.setup, Setup.class), R.id.about, About.class);
        // The newest version arrives from the server, so its label stays empty until then.
        Backend.waitFor(() -> Personal_CenterTest.text(about, R.id.newversnumber).length() > 0);
        assertEquals("V 1.0", Personal_CenterTest.text(about, R.id.versionnumber));
        assertEquals("最新版本 V 1.1", Personal_CenterTest.text(about, R.id.newversnumber));
        about.findViewById(R.id.updata).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到最新版本,请及时更新!", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming starts the download behind a progress dialog that closes when it ends.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        // The served file's bytes, taken one byte per character, give the length the progress bar
        // must reach as both its maximum and its progress.
        byte[] apk = "PK\003\004shtjoa-1.1".getBytes("ISO-8859-1");
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertTrue(server.log.contains("POST /p/contacts/service/OAMobileService/sAPPDownload"));
        // the download is not signed as this app, so the installer is not started
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aDownloadThatCannotReachTheServerEndsWithANotice() throws Exception {
        About about = open(open(personalTab(app), R.id.setup, Setup.class), R.id.about, About.class);
        Backend.waitFor(() -> Personal_CenterTest.text(about, R.id.newversnumber).length() > 0);
        about.findViewById(R.id.updata).performClick();
        // The server is stopped after the update dialog is open but before confirming, so the
        // version check has already succeeded and only the download fails.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        Backend.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReleaseOfTheInstalledVersionIsNoUpdate() throws Exception {
        // A release numbered 1.0.0 counts as the installed V 1.0, so both the label and the update
        // tap report the app as current.
        server.insert("app_versions", new JSONObject().put("sdid", "3").put("tau_version", "1.0.0").put("tau_date", "2025-01-01"));
        About about = open(open(personalTab(app), R.id.setup, Setup.class), R.id.about, About.class);
        Backend.waitFor(() -> Personal_CenterTest.text(about, R.id.newversnumber).length() > 0);
        assertEquals("已是最新版本", Personal_CenterTest.text(about, R.id.newversnumber));
        about.findViewById(R.id.updata).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // nor did the home screen offer it
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateTappedWithoutTheServerDoesNothing() throws Exception {
        Setup setup = open(personalTab(app), R.id.setup, Setup.class);
        // Stopping the server before About opens makes the version check fail with a network
        // toast, leaving no version to offer.
        server.stop();
        About about = open(setup, R.id.about, About.class);
        Backend.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        about.findViewById(R.id.updata).performClick();
        // No new alert dialog appears; the one seen before, possibly null, is still the latest.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
