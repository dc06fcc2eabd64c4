/*
 * onCreate builds the custom title bar and, only on a fresh start, launches the system camera.
 * onActivityResult takes the returned bitmap, passes it to decode and then finishes with a result.
 * decode copies the bitmap's ARGB pixels and runs ZXing's QR reader over a hybrid-binarized
 * luminance image.
 */
package com.evmedor.app.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.app.R;
import com.evmedor.app.utils.Constant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner: takes a picture with the device's camera, decodes the QR code in it and finishes with
 * RESULT_OK and the text under Constant.INTENT_EXTRA_KEY_QR_SCAN, or RESULT_CANCELED when none is
 * found. The caller checks the CAMERA permission first.
 */
public class CaptureActivity extends Activity {
    /**
     * Request code that links the camera result to this activity; a result with any other code is
     * treated as no picture.
     */
    private static final int REQ_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, because the window
        // rejects feature requests after content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.capture);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        ((TextView) findViewById(R.id.title_id)).setText(R.string.scan_t);
        ((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.mipmap.goback);
        findViewById(R.id.right_workcheck).setVisibility(View.INVISIBLE);
        findViewById(R.id.er_wei_ma).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Without EXTRA_OUTPUT the camera hands the picture back as a Bitmap under "data".
        if (savedInstanceState == null) {
            // Skipping the launch when the activity is recreated, for example after a rotation,
            // prevents a second camera session while the first result is still pending.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String text = null;
        // Decoding happens only when all checks pass: the matching request code, RESULT_OK, and
        // non-null data and extras. A cancelled camera ends in the null-text branch.
        if (requestCode == REQ_PICTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                text = decode(bitmap);
            }
        }
        // Both failures, no picture and no QR code found, share this branch, so the caller cannot
        // tell them apart.
        if (text == null) {
            Toast.makeText(this, R.string.scan_none_t, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(Constant.INTENT_EXTRA_KEY_QR_SCAN, text);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        finish();
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Holds one int per pixel; for example, a 160 by 120 bitmap gives 19,200 values, read row
        // by row with a stride equal to the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
