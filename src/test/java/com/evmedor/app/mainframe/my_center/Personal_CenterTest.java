/*
 * Robolectric tests for the personal center tab, run against a local OaServer seeded from
 * /center.json that each test starts in start() and stops in stop(). The public static helpers are
 * shared with the other my_center test classes. logIn() prepares the cached login and a fresh
 * database, personalTab() drives the home screen to the profile, and open() and next() follow one
 * started activity at a time. Tests put extra rows into the server before opening a screen, then
 * read the shown texts back by view id.
 */
package com.evmedor.app.mainframe.my_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.dbs.SDBHelper;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DataCleanManager;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Personal_CenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;

    @Before
    public void start() throws Exception {
        // The server is kept in a field so stop() can shut it after every test, whether the test
        // passed or not.
        server = logIn(app);
    }

    /** Logged in as zhangsan, as Login leaves the settings, with the permissions asked at login and at home allowed. */
    public static OaServer logIn(Application app) throws Exception {
        // The caller owns the returned server and must stop it.
        OaServer server = Backend.start("/center.json");
        Config.cacheUserID(app, "101");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Deleting the local database directory makes each test download the contacts again,
        // instead of reading rows a previous test left behind.
        DataCleanManager.deleteDir(new File(SDBHelper.DB_DIR));
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The home screen as Login opens it; once the contacts are downloaded the user taps 我的 and waits for the profile. */
    public static HomePageFragment personalTab(Application app) {
        // The toupdata extra set to updata matches the intent Login builds, so the home screen
        // downloads the contacts when it starts.
        HomePageFragment home = Robolectric.buildActivity(HomePageFragment.class,
                new Intent(app, HomePageFragment.class).putExtra("toupdata", "updata")).setup().get();
        // The profile tab reads from the contacts database, so tapping before the download has
        // stored a row would race with it.
        Backend.waitFor(() -> new DBManager(app).QueryPel().size() > 0);
        home.findViewById(R.id.homeselect_5).performClick();
        // Waiting for a non-empty nick name means this helper only suits users the screen can
        // resolve; withNeitherAProfileNorAContactEntryKeepsItsDefaults repeats these steps without
        // this wait.
        Backend.waitFor(() -> text(home, R.id.nick_name).length() > 0);
        return home;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and builds the screen it starts with the intent it built. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return next(from, screen);
    }

    /** Builds the screen started next, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once; if nothing was started, the next line fails with a
        // NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void showsMyProfileAndThisMonthsCounts() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // One leave record and one annual leave of two days, both dated today, give the counts 1,
        // 0 and 2 expected below; no overtime is inserted.
        server.insert("vacatin", new JSONObject().put("sdid", "101").put("TSLAPPLYDATE", today + " 08:00"));
        server.insert("annualleave", new JSONObject().put("sdid", "101").put("TVR_DAY", "2").put("TVR_DATE", today));
        HomePageFragment home = personalTab(app);
        assertEquals(Arrays.asList("张三", "信息科", "工程师", "男", "服务临床", "当月请假次数:1", "当月加班次数:0", "当月调休天数:2"),
                texts(home, R.id.nick_name, R.id.dept_name, R.id.position_name, R.id.sex_name, R.id.autograph_name,
                        R.id.leave, R.id.overtimes, R.id.Off));
    }

    @Test
    public void withoutAProfileShowsMyContactEntry() {
        // User 103 is in the seeded contacts but has no profile row, so the fields come from the
        // contact entry, and the autograph and counts are not checked.
        Config.cacheUserID(app, "103");
        HomePageFragment home = personalTab(app);
        assertEquals(Arrays.asList("王五", "信息科", "助理工程师", "男"),
                texts(home, R.id.nick_name, R.id.dept_name, R.id.position_name, R.id.sex_name));
    }

    @Test
    public void withNeitherAProfileNorAContactEntryKeepsItsDefaults() {
        Config.cacheUserID(app, "999");
        HomePageFragment home = Robolectric.buildActivity(HomePageFragment.class,
                new Intent(app, HomePageFragment.class).putExtra("toupdata", "updata")).setup().get();
        Backend.waitFor(() -> new DBManager(app).QueryPel().size() > 0);
        home.findViewById(R.id.homeselect_5).performClick();
        // With no user 999 there is no text to wait for, so the test waits for the profile request
        // to be logged, then a further 300 ms for any answer to be applied, before checking that
        // the name stayed empty.
        Backend.waitFor(() -> server.log.contains("POST /p/contacts/service/OAMobileService/getbasicinfo"));
        long settled = System.currentTimeMillis() + 300;
        Backend.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("", text(home, R.id.nick_name));
    }

    @Test
    public void showsMyProfileOnceStorageIsAllowedAtTheFirstVisit() {
        HomePageFragment home = Robolectric.buildActivity(HomePageFragment.class,
                new Intent(app, HomePageFragment.class).putExtra("toupdata", "updata")).setup().get();
        Backend.waitFor(() -> new DBManager(app).QueryPel().size() > 0);
        // The home screen has already made its own permission requests; remembering the last one
        // lets the wait below detect the new request by identity.
        Object before = shadowOf(home).getLastRequestedPermission();
        // Storage is denied only after the home screen is up, so the request that follows comes
        // from the tab tap.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.homeselect_5).performClick();
        Backend.waitFor(() -> shadowOf(home).getLastRequestedPermission() != before);
        // Once Backend.allowAsked grants what was asked, the profile loads.
        Backend.allowAsked(home);
        Backend.waitFor(() -> text(home, R.id.nick_name).length() > 0);
        assertEquals("张三", text(home, R.id.nick_name));
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) {
            list.add(text(a, id));
        }
        return list;
    }

    @Test
    public void listsMyLeaveOvertimeAndTimeOff() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each of the three kinds gets one record dated today, and row() checks that each list
        // shows exactly that one.
        server.insert("vacatin", new JSONObject().put("sdid", "101").put("TSLAPPLYDATE", today + " 08:00")
                .put("VACATION", today + " 13:00至17:00").put("TSLDAY", "0.5天").put("REMRK", "体检").put("CHATYPE", "病假"));
        server.insert("overtime", new JSONObject().put("sdid", "101").put("TSLAPPLYDATE", today + " 18:00")
                .put("VACATION", today + " 18:00至20:00").put("TSLDAY", "2小时").put("REMRK", "机房巡检"));
        server.insert("annualleave", new JSONObject().put("sdid", "101").put("TVR_CONTENT", "国庆值班调休")
                .put("TVR_DAY", "1").put("TVR_DATE", today));
        HomePageFragment home = personalTab(app);
        assertEquals(Arrays.asList("张三", "信息科", today + " 08:00", "0.5天", "请假类型:病假", "备注:体检"),
                row(open(home, R.id.leave, AttendanceStatisticsList.class), R.id.left_up, R.id.center_up, R.id.right_up,
                        R.id.right_center, R.id.left_down, R.id.remarks));
        assertEquals(Arrays.asList(today + " 18:00至20:00", "2小时", "备注:机房巡检"),
                row(open(home, R.id.overtimes, AttendanceStatisticsList.class), R.id.left_center, R.id.right_center, R.id.remarks));
        // Time off opens the same screen class as leave and overtime; only its title tells it
        // apart.
        AttendanceStatisticsList off = open(home, R.id.Off, AttendanceStatisticsList.class);
        assertEquals("年假统计", text(off, R.id.title_id));
        assertEquals(Arrays.asList("国庆值班调休", "1", today), row(off, R.id.left_center, R.id.left_down, R.id.right_dowm));
    }

    /** The texts of the list's only row (the older records are not of this month or year). */
    private static List<String> row(Activity list, int... ids) {
        // The ListView inside the pull-to-refresh wrapper carries header views, so the counts and
        // positions below are offset by them.
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.messagelistview)).getRefreshableView();
        Backend.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        // For example, an adapter count of 2 with one header and no footer passes as one data row.
        assertEquals(1, view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first data row; the view is built fresh from the
        // adapter, so it need not be laid out.
        View row = view.getAdapter().getView(view.getHeaderViewsCount(), null, view);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void changesMyPasswordAndLogsInWithTheNewOne() throws Exception {
        Change_Password change = open(personalTab(app), R.id.modifypassword_ly, Change_Password.class);
        // Each type() call taps save. The first two attempts fail on the old password and on the
        // mismatched confirmation, and only the third reaches the server.
        type(change, "12345", "abc123", "abc123");
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        type(change, "123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, "123456", "abc123", "abc123");
        // The next activity is started only after the change is accepted, so the stored password
        // is checked once that start is seen.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("abc123", server.find("users", "sdid", "101").getString("password"));

        // Login is built from the intent the password screen started, and the new password is
        // typed in.
        Login login = Robolectric.buildActivity(Login.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("abc123");
        login.findViewById(R.id.loginid).performClick();
        // Login finishes once it accepts the credentials and starts the home screen; the new
        // password then replaces the cached one.
        Backend.waitFor(login::isFinishing);
        assertEquals(HomePageFragment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc123", Config.getCachedUserPSW(app));
    }

    /**
     * Fills the old, new and confirmation fields, then taps save; each call overwrites the
     * previous text.
     */
    private static void type(Change_Password change, String old, String psw, String sure) {
        ((EditText) change.findViewById(R.id.old_psw)).setText(old);
        ((EditText) change.findViewById(R.id.new_psw)).setText(psw);
        ((EditText) change.findViewById(R.id.sure_psw)).setText(sure);
        change.findViewById(R.id.hold).performClick();
    }
}
