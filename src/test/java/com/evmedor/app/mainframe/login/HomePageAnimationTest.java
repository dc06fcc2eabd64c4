/*
 * Checks where the splash screen HomePageAnimation leads: to Login when no login is saved, or to
 * the home screen after logging in again with saved credentials. launch starts it with the
 * launcher's intent, advances the main looper past its delay and returns the next activity started
 * from the application.
 */
package com.evmedor.app.mainframe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.evmedor.app.Backend;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Collections;

import backend.OaServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class HomePageAnimationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash as the launcher does and lets its 1 s pass; returns the screen it starts. */
    private Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, HomePageAnimation.class.getName());
        // setup runs create, start and resume.
        Robolectric.buildActivity(HomePageAnimation.class, launcher).setup();
        // Idling 1200 ms passes the splash delay of 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After the delay the next start may still wait on a server reply.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartWithoutSavedLoginOpensLogin() {
        // Storage is mounted and no server is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No cached address confirms that this is a first start.
        assertNull(Config.getCachedIP_Adress(app));
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void savedLoginLogsInAgainAndOpensTheHomeScreen() throws Exception {
        OaServer server = Backend.start("/start.json");
        Config.cacheUserName(app, "zhangsan");
        Config.cacheUserPSW(app, "123456");
        Intent next = launch();
        assertEquals(HomePageFragment.class.getName(), next.getComponent().getClassName());
        // The home screen gets the "toupdata" extra "updata", the same as after a manual login.
        assertEquals("updata", next.getStringExtra("toupdata"));
        // The push alias is the tag yy01 and user ID 101 joined by an underscore. The tag set
        // holds that single tag.
        assertEquals("yy01_101", JPushInterface.alias);
        assertEquals(Collections.singleton("yy01"), JPushInterface.tags);
        server.stop();
    }
}
