/*
 * End-to-end test of signing in to a meeting by QR code. scan opens the centre's scan entry and
 * renders a real QR bitmap of the given text. It returns that bitmap as the camera result to
 * CaptureActivity, then forwards the capture's result to the centre and returns the screen the
 * centre starts next. The test uses this to reach SignInList, takes a photo through the file at
 * EXTRA_OUTPUT, and confirms it in SigninSureDetail. It then checks the server's member record,
 * follows on to the attended list, and scans again to reach the already-signed screen. Native
 * graphics mode gives real pixel data, JPEG encoding and decoding.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import static com.evmedor.app.mainframe.homepage.meeting_new.MeetingCentreTest.list;
import static com.evmedor.app.mainframe.homepage.meeting_new.MeetingCentreTest.open;
import static com.evmedor.app.mainframe.homepage.meeting_new.MeetingCentreTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ListView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.workcheck.WorkTest;
import com.evmedor.app.google.zxing.activity.CaptureActivity;
import com.evmedor.app.utils.Config;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.Arrays;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingSignInTest {
    /**
     * The text placed in the QR code; WorkId 501 is the meeting whose member record the test
     * checks.
     */
    private static final String CODE = "/p/contacts/service/OAMobileService/GetMettingSign?WorkId=501";
    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/meeting.json");
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Scans the printed code from the meeting centre's scan entry; the screen the centre then starts. */
    private static Intent scan(String text) throws Exception {
        MeetingList_New centre = MeetingCentreTest.centre();
        MeetingCentreTest.tap(centre, "扫码签到");
        // The scan entry starts for a result, and this intent is needed again to route the
        // capture's answer back.
        ShadowActivity.IntentForResult scanner = shadowOf(centre).getNextStartedActivityForResult();
        CaptureActivity capture = open(CaptureActivity.class, scanner.intent);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major order: x = i % 300 and y = i / 300, so i = 301 gives pixel (1, 1).
            pixels[i] = code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        Intent camera = shadowOf(capture).getNextStartedActivity();
        // Answers CaptureActivity's camera request with the QR picture in the "data" extra.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Robolectric does not deliver a finished activity's result by itself, so it is passed to
        // the centre by hand.
        shadowOf(centre).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Backend.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void signsInToAMeetingByItsCodeWithAPhoto() throws Exception {
        // Registered before any screen queries MediaStore.
        Robolectric.setupContentProvider(WorkTest.Media.class, MediaStore.AUTHORITY);
        SignInList agenda = open(SignInList.class, scan(CODE));
        ListView items = list(agenda);
        assertEquals(Arrays.asList("信息化建设方案汇报", "各科室需求讨论"), texts(items, R.id.pend_top));
        MeetingCentreTest.scrollToEnd(server, items);
        // Scrolling to the end adds no rows; the agenda still has two items.
        assertEquals(2, texts(items, R.id.pend_top).size());

        agenda.findViewById(R.id.GoSignInList).performClick();
        Intent camera = shadowOf(agenda).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap selfie = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        selfie.eraseColor(Color.rgb(200, 160, 120));
        // Writes the JPEG to the path given in EXTRA_OUTPUT, as a camera app would, so the result
        // below carries no data.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            selfie.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(agenda).receiveResult(camera, Activity.RESULT_OK, null);

        SigninSureDetail sure = open(SigninSureDetail.class, shadowOf(agenda).getNextStartedActivity());
        sure.findViewById(R.id.worksure).performClick();
        // The confirm screen's next start marks the end of the sign-in request.
        Backend.waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
        JSONObject me = server.where("meeting_members", "workid", "501").get(0);
        assertEquals("1", me.getString("signed"));
        byte[] photo = Base64.decode(me.getString("img"), Base64.DEFAULT);
        // The stored photo is 80 pixels wide against the 640-pixel original, so it was scaled by
        // 1/8 before upload.
        assertEquals(80, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());

        HaveTakenPartInListActivity attended = open(HaveTakenPartInListActivity.class, shadowOf(sure).getNextStartedActivity());
        assertEquals(Arrays.asList("信息化建设推进会", "护理质量分析会"), texts(list(attended), R.id.pend_top));

        // the same code once signed in
        assertNotNull(open(AfterInList.class, scan(CODE)));
    }
}
