/*
 * Robolectric tests for CaptureActivity's photo path. scan launches the activity, checks that it
 * asked for a camera capture, returns a bitmap as that capture's data extra, and checks that the
 * activity is finishing. One test draws a real QR code pixel by pixel and expects its text back
 * under Constant.INTENT_EXTRA_KEY_QR_SCAN with RESULT_OK. The other returns a blank white image
 * and expects RESULT_CANCELED plus a toast.
 */
package com.evmedor.app.google.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.evmedor.app.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Starts the scanner as MeetingList_New does and answers its camera request with the picture. */
    private static ShadowActivity scan(Bitmap picture) {
        Activity a = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(a);
        // The camera intent is the first activity started for result during setup; receiveResult
        // delivers the answer to onActivityResult with that request's code.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(a.isFinishing());
        return shadow;
    }

    @Test
    public void returnsTheTextOfTheQrCodeInThePicture() throws Exception {
        // The encoder returns a 240×240 matrix that includes the quiet zone, so each matrix cell
        // maps to exactly one pixel.
        BitMatrix code = new QRCodeWriter().encode("/p/meeting?WorkId=501", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set bits become black and clear bits white, giving the dark-on-light contrast
                // the decoder needs.
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ShadowActivity shadow = scan(picture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/p/meeting?WorkId=501", shadow.getResultIntent().getExtras().getString(Constant.INTENT_EXTRA_KEY_QR_SCAN));
    }

    @Test
    public void cancelsWhenThePictureHoldsNoQrCode() {
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // A uniform white image holds nothing to decode, so the activity takes its no-code path.
        blank.eraseColor(Color.WHITE);
        assertEquals(Activity.RESULT_CANCELED, scan(blank).getResultCode());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }
}
