/*
 * Robolectric tests for the Work tab's clock-in, clock-out and position report, run against a
 * local OaServer seeded from /attendance.json. setUp caches user 101 and puts a fixed position and
 * a set of nearby places into system properties. openWorkTab walks the location permission flow
 * until that address shows. punch() and choose() then drive the method and place dialogs, and the
 * tests read the resulting punches rows back from the server. The photo test registers Media as
 * the media store, so the camera flow can write and stamp a real JPEG.
 */
package com.evmedor.app.mainframe.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    /**
     * The extra key under which the platform's permission request intent carries the permission
     * names; the matching RESULTS key carries the grant results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Street address of the fixed position; the Work tab shows it, and the places list offers it
     * as the current position.
     */
    private static final String HERE = "上海市黄浦区人民路1号";
    private final Application app = RuntimeEnvironment.getApplication();
    private OaServer server;
    private HomePageFragment host;

    /** The device's media store, as far as the camera intent needs it: a scanned file stays that file. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations are not needed by the camera flow and return null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/attendance.json");
        Config.cacheUserID(app, "101");
        Config.cacheRealName(app, "张三");
        // The position is latitude, longitude and address separated by commas; the places below
        // are name|address|latitude|longitude entries separated by semicolons.
        System.setProperty("baidu.location", "31.2300,121.4700," + HERE);
        // The third place lies farther from the position, and showsMyPositionAndTheNearbyPlaces
        // expects it to be left out of the list.
        System.setProperty("baidu.poi", "市第一人民医院|人民路1号|31.2302|121.4701;门诊楼|人民路3号|31.2305|121.4702;"
                + "远处商场|南京路9号|31.2400|121.4800");
    }

    @After
    public void tearDown() {
        // Cleared so these values do not reach other test classes in the same JVM.
        System.clearProperty("baidu.location");
        System.clearProperty("baidu.poi");
        server.stop();
    }

    /**
     * Logged in (storage and phone granted at login), the user declines location on the home screen, then opens
     * the Work tab and grants it there.
     */
    private void openWorkTab() {
        // Location is left ungranted so that the home screen asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host = Robolectric.buildActivity(HomePageFragment.class).setup().get();
        // The first location request comes from the home screen and is declined.
        answer(Manifest.permission.ACCESS_FINE_LOCATION, false);
        host.findViewById(R.id.homeselect_3).performClick();
        // Idling the main looper lets the tab post its own location request before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answer(Manifest.permission.ACCESS_FINE_LOCATION, true);
        TextView address = host.findViewById(R.id.id_addarss);
        // The address shows only after location is granted, so this wait confirms the grant took
        // effect.
        Backend.waitFor(() -> HERE.equals(address.getText().toString()));
    }

    /** Answers the system's permission dialog as the user would. */
    private void answer(String permission, boolean grant) {
        // Robolectric records the permission request as a started activity; reading it consumes
        // it, so each request can be answered only once.
        Intent dialog = shadowOf(host).getNextStartedActivity();
        String[] names = dialog.getStringArrayExtra(NAMES);
        // Only the first requested name is checked, and a single result is sent back for it.
        assertEquals(permission, names[0]);
        if (grant) {
            // Granting in the shadow application before delivering the result keeps later
            // permission checks consistent with the answer.
            shadowOf(app).grantPermissions(names);
        }
        int[] results = new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        // The reply carries both the names and the results, so the activity receives it as an
        // answer from the system dialog.
        shadowOf(host).receiveResult(dialog, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private Dialog dialogWith(int id) {
        // Waits until a showing dialog contains the view, since dialogs open one after another and
        // the latest may still be the previous one.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button, then picks the method and the place. */
    private void punch(int button, int method, int row) {
        host.findViewById(button).performClick();
        choose(method, row);
    }

    /** Picks the method and, in the places dialog, the row (-1: the one chosen for me), then confirms. */
    private void choose(int method, int row) {
        dialogWith(method).findViewById(method).performClick();
        Dialog places = dialogWith(R.id.address_list);
        ListView list = places.findViewById(R.id.address_list);
        // A negative row leaves the places list on its preselected entry.
        if (row >= 0) {
            // The item view is built from the adapter, so the click carries a real row view, its
            // position and an id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        places.findViewById(R.id.mydaily_sure_aa).performClick();
    }

    private void awaitToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts keeps a later awaitToast with the same text from matching this one.
        ShadowToast.reset();
    }

    @Test
    public void showsMyPositionAndTheNearbyPlaces() {
        openWorkTab();
        host.findViewById(R.id.positionreport).performClick();
        dialogWith(R.id.work_address).findViewById(R.id.work_address).performClick();
        ListView list = dialogWith(R.id.address_list).findViewById(R.id.address_list);

        // The current position comes first, followed by the two nearer places.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("当前位置", ((PoiInfo) list.getAdapter().getItem(0)).name);
        assertEquals(HERE, ((PoiInfo) list.getAdapter().getItem(0)).address);
        assertEquals("市第一人民医院", ((PoiInfo) list.getAdapter().getItem(1)).name);
        assertEquals("门诊楼", ((PoiInfo) list.getAdapter().getItem(2)).name);
    }

    @Test
    public void clocksInReportsAndClocksOutByAddress() throws Exception {
        openWorkTab();
        // Clock-in uses the first listed place, the report uses the preselected current position,
        // and clock-out uses the second place.
        punch(R.id.at_worksign, R.id.work_address, 1);
        awaitToast("提交成功");
        punch(R.id.positionreport, R.id.work_address, -1);
        awaitToast("提交成功");
        punch(R.id.off_worksign, R.id.work_address, 2);
        awaitToast("提交成功");

        List<JSONObject> rows = server.rows("punches");
        assertEquals(3, rows.size());
        // The stored types are 0 for clock-in, 2 for the report and 1 for clock-out, and the
        // clock-in carries the state 正常.
        assertEquals("0|市第一人民医院|正常", rows.get(0).getString("tpc_type") + "|" + rows.get(0).getString("tpc_address")
                + "|" + rows.get(0).getString("tpc_state"));
        assertEquals("2|" + HERE, rows.get(1).getString("tpc_type") + "|" + rows.get(1).getString("tpc_address"));
        assertEquals("1|门诊楼", rows.get(2).getString("tpc_type") + "|" + rows.get(2).getString("tpc_address"));

        // A second clock-in on the same day is refused and adds no row.
        host.findViewById(R.id.at_worksign).performClick();
        awaitToast("今天已经签到过了");
        assertEquals(3, server.rows("punches").size());
    }

    @Test
    public void asksBeforeClockingOutBeforeTheShiftEnds() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A shift from 00:00 to 24:00 today puts the current time before its end, so clocking out
        // asks first and is stored as 早退.
        server.insert("shifts", new JSONObject().put("sdid", "101").put("startdate", today).put("starttime", "00:00")
                .put("enddate", today).put("endtime", "24:00"));
        openWorkTab();
        host.findViewById(R.id.off_worksign).performClick();
        View sure = dialogWith(R.id.worktime_sure_aa).findViewById(R.id.worktime_sure_aa);
        // The warning text is the first child of the confirm button's parent.
        assertEquals("未到下班时间，确定签退吗？", ((TextView) ((ViewGroup) sure.getParent()).getChildAt(0)).getText().toString());
        sure.performClick();
        choose(R.id.work_address, -1);
        awaitToast("提交成功");

        assertEquals("早退", server.rows("punches").get(0).getString("tpc_state"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clocksInWithAStampedPhoto() throws Exception {
        // The media store provider must be registered before the Work tab uses it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        openWorkTab();
        // the camera permission is asked first; granted, the user taps again
        punch(R.id.at_worksign, R.id.work_camera, -1);
        answer(Manifest.permission.CAMERA, true);
        punch(R.id.at_worksign, R.id.work_camera, 1);

        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chooses where the photo is written, and the test writes a 300 by 400 blue JPEG
        // there before returning success.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkCheckDetail.class.getName(), next.getComponent().getClassName());
        // the user turns the phone before sending: the screen is made again from the same photo
        WorkCheckDetail detail = Robolectric.buildActivity(WorkCheckDetail.class, next).setup().recreate().get();
        assertEquals("市第一人民医院", ((TextView) detail.findViewById(R.id.gpsaddress_x)).getText().toString());
        ImageView img = detail.findViewById(R.id.workimg);
        Backend.waitFor(() -> img.getDrawable() != null);
        Bitmap stamped = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The stamped image is 600 by 780; at (300, 100) the photo area stays blue, and rows 580
        // to 679 hold the white stamp text.
        assertEquals(600, stamped.getWidth());
        assertEquals(780, stamped.getHeight());
        assertTrue("the photo", Color.blue(stamped.getPixel(300, 100)) > 200 && Color.red(stamped.getPixel(300, 100)) < 50);
        assertTrue("the stamp's white text", whitePixels(stamped, 580, 680) > 100);

        ((EditText) detail.findViewById(R.id.tpc_remark)).setText("门诊支援");
        detail.findViewById(R.id.worksure).performClick();
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(WorkCheckCalendar.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Sending deletes the photo file and opens the attendance calendar.
        assertFalse(photo.exists());
        JSONObject row = server.rows("punches").get(0);
        assertEquals("0|市第一人民医院|门诊支援", row.getString("tpc_type") + "|" + row.getString("tpc_address")
                + "|" + row.getString("tpc_remark"));
        // The uploaded image is stored as Base64 in the img field; decoded, it is 480 pixels wide,
        // narrower than the stamped view.
        byte[] png = Base64.decode(row.getString("img"), Base64.DEFAULT);
        assertEquals(480, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    /**
     * Counts pixels whose three channels all exceed 220, in rows fromY up to but not including
     * toY, across the left 300 columns; rows 580 to 680 scan 100 × 300 = 30,000 pixels.
     */
    private static int whitePixels(Bitmap b, int fromY, int toY) {
        int n = 0;
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < 300; x++) {
                int c = b.getPixel(x, y);
                n += Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220 ? 1 : 0;
            }
        }
        return n;
    }
}
