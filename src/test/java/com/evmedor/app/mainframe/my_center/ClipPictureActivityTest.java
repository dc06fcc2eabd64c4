/*
 * Follows an avatar change that starts on the personal data screen: the camera permission request,
 * the capture intent, a photo written to the capture Uri, then the clip screen and its save.
 * Personal_CenterTest supplies the login, the tab and screen navigation, and the building of the
 * next activity. The WorkTest.Media provider is registered under the MediaStore authority before
 * the screen opens. The result is then read back three ways: from the server's basicinfo record,
 * from the DBManager cache and from the activity started last.
 */
package com.evmedor.app.mainframe.my_center;

import static org.junit.Assert.assertEquals;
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

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.workcheck.WorkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest {

    @Test
    public void takesAPhotoAndKeepsItsSquareAsMyAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServer server = Personal_CenterTest.logIn(app);
        Robolectric.setupContentProvider(WorkTest.Media.class, MediaStore.AUTHORITY);
        PersonalData data = Personal_CenterTest.open(Personal_CenterTest.personalTab(app), R.id.change_head, PersonalData.class);
        // the camera is asked for first; allowed, the user taps again
        takePhoto(data);
        // While CAMERA is not granted, the tap starts the platform's permission request activity
        // rather than the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(data).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(data);
        Intent camera = shadowOf(data).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The source is 1600x1200 and therefore not square, so a 400x400 result shows the saved
        // avatar is cut to a square and scaled down.
        Bitmap taken = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.RED);
        // As a camera app would, the photo is written to the file path of the Uri the screen put
        // in EXTRA_OUTPUT, before any result is delivered.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the screen has to find the picture through its own output
        // Uri.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, new Intent());

        ClipPictureActivity clip = Personal_CenterTest.next(data, ClipPictureActivity.class);
        clip.findViewById(R.id.hold).performClick();
        // Polls until the clip screen finishes; only after that is the server record checked.
        Backend.waitFor(clip::isFinishing);
        // The TSEIMICON field of the basicinfo row with SDID 101 holds the avatar as Base64 text,
        // which is decoded below back into an image.
        String img = server.find("basicinfo", "SDID", "101").getString("TSEIMICON");
        byte[] saved = Base64.decode(img, Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        // The local personal-center cache for user 101 must hold the very same Base64 string.
        assertEquals(img, new DBManager(app).PerCenterQuery("101").get(0).getImg());
        // Once saved, the clip screen goes on to PersonalData.
        assertEquals(PersonalData.class.getName(), shadowOf(clip).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    /**
     * Taps the head picture and then the take-photo entry of the dialog it opens; the test calls
     * this once before the permission is granted and once after.
     */
    private static void takePhoto(PersonalData data) {
        data.findViewById(R.id.personal_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paizhao).performClick();
    }
}
