/*
 * Covers the Login screen: setting the server address through SetupIP, saving VPN settings through
 * Advanced_Setting, and logging in with empty, wrong and correct credentials. login grants the
 * permissions the screen asks for and builds it from an explicit intent. logIn fills both fields
 * and clicks the login button. Child screens are built from the intents Login starts, and
 * SetupIP's result is returned by hand with receiveResult, since Robolectric does not deliver it.
 */
package com.evmedor.app.mainframe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Login as the splash starts it, the permissions it asks for already allowed by the user. */
    private Login login() {
        // Permissions are granted before setup, so the screen finds them allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
    }

    /**
     * Both fields are set on every call, so an empty string tests each check.
     */
    private void logIn(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginid).performClick();
    }

    @Test
    public void logsInWithTheServerAddressSetInSetupIP() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server is started with OaServer.start rather than Backend.start. Its address then
        // reaches the app only through the SetupIP screen.
        OaServer server = OaServer.start("/start.json");
        Login login = login();
        login.findViewById(R.id.ip_adress_text).performClick();
        // ip_adress_text starts SetupIP for a result. The request is kept so that the result can
        // be routed back to it.
        ShadowActivity.IntentForResult setup = shadowOf(login).getNextStartedActivityForResult();
        SetupIP setupIP = Robolectric.buildActivity(SetupIP.class, setup.intent).setup().get();
        ((AutoCompleteTextView) setupIP.findViewById(R.id.IP_Adress)).setText(server.address());
        // right_linear confirms the address and sets SetupIP's result code and intent.
        setupIP.findViewById(R.id.right_linear).performClick();
        shadowOf(login).receiveResult(setup.intent, shadowOf(setupIP).getResultCode(), shadowOf(setupIP).getResultIntent());

        logIn(login, "zhangsan", "123456");
        Backend.waitFor(login::isFinishing);
        assertEquals(HomePageFragment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After login, the scheme is stored as "http" and the address as it was typed.
        assertEquals("http", Config.getHttp(app));
        assertEquals(server.address(), Config.getCachedIP_Adress(app));
        server.stop();
    }

    @Test
    public void savesTheVpnSettingsAndStartsTheVpnApp() {
        Login login = login();
        // ip_advanced starts Advanced_Setting and finishes Login.
        login.findViewById(R.id.ip_advanced).performClick();
        assertTrue(login.isFinishing());
        Advanced_Setting settings = Robolectric.buildActivity(Advanced_Setting.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // opennotice turns on auto-connect, which is stored as "1".
        settings.findViewById(R.id.opennotice).performClick();
        ((EditText) settings.findViewById(R.id.etname)).setText("医院VPN");
        ((EditText) settings.findViewById(R.id.etserver)).setText("vpn.example.org");
        ((EditText) settings.findViewById(R.id.etnusername)).setText("zs");
        ((EditText) settings.findViewById(R.id.etpassword)).setText("vpn123");
        // ad_ture saves every field to Config, starts the VPN app with ACTION_VIEW and finishes
        // the settings screen.
        settings.findViewById(R.id.ad_ture).performClick();

        assertEquals("1", Config.getVPNAuto_Connect(app));
        assertEquals("医院VPN", Config.getVPNName(app));
        assertEquals("vpn.example.org", Config.getVPNIp(app));
        assertEquals("zs", Config.getVPNUserName(app));
        assertEquals("vpn123", Config.getVPNPassWord(app));
        Intent vpn = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vpn.getAction());
        // The URI carries the four entered values as they were typed, plus a fixed domain,
        // connect=1 and a callback URI.
        assertEquals("mobileconnect://connect?name=医院VPN&server=vpn.example.org&username=zs&password=vpn123"
                + "&domain=xtyy&connect=1&callbackurl=cundong://splash", vpn.getDataString());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logsInCachingTheUserAndRefusesEmptyOrWrongCredentials() throws Exception {
        OaServer server = Backend.start("/start.json");
        Login login = login();
        logIn(login, "", "123456");
        // An empty username is refused with a toast, and so is an empty password below.
        assertEquals(app.getString(R.string.null_username), ShadowToast.getTextOfLatestToast());
        logIn(login, "zhangsan", "");
        assertEquals(app.getString(R.string.null_password), ShadowToast.getTextOfLatestToast());
        // The server log is empty, so neither empty case sent a request.
        assertTrue(server.log.isEmpty());

        logIn(login, "zhangsan", "000000");
        // The server's error text is shown as a toast. Login stays open and no user ID is cached.
        Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(Config.getCachedUserID(app));

        logIn(login, "zhangsan", "123456");
        // Login finishing is the sign of success.
        Backend.waitFor(login::isFinishing);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageFragment.class.getName(), home.getComponent().getClassName());
        assertEquals("updata", home.getStringExtra("toupdata"));
        assertTrue(ShadowToast.showedToast("登录成功"));
        // The user ID, real name, department, TDID and title come from the server's reply. The
        // username and password are cached as typed.
        assertEquals("101", Config.getCachedUserID(app));
        assertEquals("张三", Config.getRealName(app));
        assertEquals("信息科", Config.getDeptName(app));
        assertEquals("11", Config.getCachedTDID(app));
        assertEquals("市第一人民医院", Config.getTitleName(app));
        assertEquals("zhangsan", Config.getCachedUserName(app));
        assertEquals("123456", Config.getCachedUserPSW(app));
        server.stop();
    }
}
