package com.evmedor.app.mainframe.my_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest {

    @Test
    public void cropsThePhotoToASquareAvatarAndKeepsIt() throws Exception {
        OaServer server = Backend.start("/center.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap taken = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Files.write(photo.toPath(), out.toByteArray());
        // as PersonalCenter starts it after the camera
        Intent intent = new Intent(app, ClipPictureActivity.class).putExtra("path", photo.getPath());
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        clip.findViewById(R.id.hold).performClick();
        Backend.waitFor(clip::isFinishing);

        byte[] saved = Base64.decode(server.find("basicinfo", "SDID", "101").getString("TSEIMICON"), Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        assertEquals(PersonalData.class.getName(), shadowOf(clip).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
