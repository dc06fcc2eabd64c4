/*
 * Robolectric run that drives the app from its launcher screen through login against the OaServer
 * loaded by Backend.start, and reports where it ends. It builds HomePageAnimation with a launcher
 * intent, then loops over the main looper. Each pass grants any new permission request, builds
 * every in-app activity the current screen starts, and types the credentials into Login once. The
 * loop ends after 3 seconds with no such event; it then prints the last toast and the screen
 * class, and writes the screen's decor view to a PNG.
 */
package com.evmedor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.mainframe.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import backend.OaServer;

/**
 * The start run (the host's part only): the backend stand-in on stubs/server/oa-data.json, the app's
 * settings pointed at it, HomePageAnimation launched as the launcher would, each started screen built
 * as Android would, the user name and password (-Duser, -Dpassword) typed into Login; prints the
 * screen reached and saves it as target/start.png. Run: mvn -q test -Dtest=Start -Duser=... -Dpassword=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        OaServer server = Backend.start("/oa-data.json");
        Application app = RuntimeEnvironment.getApplication();
        // With the empty defaults no credentials are typed, because the Login step below requires
        // a non-empty user.
        String user = System.getProperty("user", "");
        String password = System.getProperty("password", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, HomePageAnimation.class.getName());
        Activity screen = Robolectric.buildActivity(HomePageAnimation.class, launcher).setup().get();
        boolean typed = false;
        ShadowActivity.PermissionsRequest answered = null;
        // quietSince resets on each permission answer, each newly built screen and the login tap,
        // so the loop runs until 3 s pass without any of them.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            // idleFor advances the looper clock 100 ms so delayed posts run, and the real sleep
            // gives background HTTP threads time to deliver their callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Checking the request by reference against the last one answered stops the same
            // request from being answered on every pass.
            if (asked != null && asked != answered) {
                // the user allows what the screen asks for
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                answered = asked;
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                quietSince = System.currentTimeMillis();
            }
            // Only intents for this app's package become the next screen, replacing screen so
            // later checks look at the newest one. Other intents, apart from the system permission
            // request, are printed and not followed.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started " + next.getComponent().getShortClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("started outside the app: " + next);
            }
            // typed stops the credentials from being entered again while Login stays current.
            if (screen instanceof Login && !typed && !user.isEmpty()) {
                typed = true;
                ((EditText) screen.findViewById(R.id.username)).setText(user);
                ((EditText) screen.findViewById(R.id.password)).setText(password);
                screen.findViewById(R.id.loginid).performClick();
                quietSince = System.currentTimeMillis();
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last message: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screen reached: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        // The decor view size follows the w360dp-h640dp-xhdpi qualifiers, 720×1280 px at density
        // 2, and native graphics mode draws real pixels into the bitmap.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and its target folder must already exist
        // for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        server.stop();
    }
}
