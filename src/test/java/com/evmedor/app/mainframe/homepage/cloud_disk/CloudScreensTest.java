package com.evmedor.app.mainframe.homepage.cloud_disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.Cloud_DiskBean;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {

    private OaServer server;

    @Before
    public void start() throws Exception {
        server = Backend.start("/cloud.json");
        Config.cacheUserID(RuntimeEnvironment.getApplication(), "101");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The list's position of the item with this name (the pull-to-refresh list counts its header). */
    private static int row(ListView list, String name) {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cloud_DiskBean && ((Cloud_DiskBean) item).getTSF_NAME().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.cloud_list)).getRefreshableView();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aProtectedFolderOpensOnlyWithItsPassword() {
        Cloud_Disk disk = Robolectric.buildActivity(Cloud_Disk.class).setup().get();
        ListView list = list(disk);
        list.performItemClick(null, row(list, "个人证件"), 0);
        assertEquals("我的云盘使用情况:0.00MB/1024MB", ((TextView) disk.findViewById(R.id.cloud_memory_c)).getText().toString());
        Cloud_Password password = next(disk, Cloud_Password.class);

        EditText field = password.findViewById(R.id.cloud_setpwd);
        field.setText("1234");
        password.findViewById(R.id.set_myarch_sure).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(password).getNextStartedActivity());
        field.setText("8888");
        password.findViewById(R.id.set_myarch_sure).performClick();
        Intent folder = shadowOf(password).getNextStartedActivity();
        assertEquals(Cloud_FileList.class.getName(), folder.getComponent().getClassName());
        assertEquals("2", folder.getStringExtra("tsf_no"));
        assertEquals("101", folder.getStringExtra("SDID"));
        assertTrue(password.isFinishing());
    }

    @Test
    public void changesAFoldersPasswordAfterCheckingTheOldOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cloud_FileList.class).putExtra("tsf_no", "1")
                .putExtra("tsf_name", "工作资料").putExtra("tsf_type", "").putExtra("SDID", "101").putExtra("TYPE", "0").putExtra("PWD", "");
        Cloud_FileList folder = Robolectric.buildActivity(Cloud_FileList.class, intent).setup().get();
        ListView list = list(folder);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "加密"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.change_password_cloud).performClick();
        Cloud_VerificationPassword change = next(folder, Cloud_VerificationPassword.class);

        ((EditText) change.findViewById(R.id.old_psw)).setText("0000");
        change.findViewById(R.id.hold).performClick();
        assertEquals(change.getString(R.string.psw2), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.old_psw)).setText("6666");
        ((EditText) change.findViewById(R.id.new_psw)).setText("1357");
        ((EditText) change.findViewById(R.id.sure_psw)).setText("1357");
        change.findViewById(R.id.hold).performClick();
        Backend.waitFor(change::isFinishing);
        assertEquals("1357", server.find("cloud_files", "TSF_NO", "5").optString("TSF_PWD"));
    }

    @Test
    public void previewsAFile() throws Exception {
        Cloud_Disk disk = Robolectric.buildActivity(Cloud_Disk.class).setup().get();
        ListView list = list(disk);
        list.performItemClick(null, row(list, "工作总结.txt"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Online_reading_x).performClick();
        Cloud_FilePreview preview = next(disk, Cloud_FilePreview.class);

        String url = shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("完成系统升级", new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void searchesMyCloudByName() {
        Cloud_Disk disk = Robolectric.buildActivity(Cloud_Disk.class).setup().get();
        disk.findViewById(R.id.cloud_write_c).performClick();
        Cloud_SearchList search = next(disk, Cloud_SearchList.class);

        EditText field = search.findViewById(R.id.searchlist_edit);
        field.setText("工作");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.searchlist_view);
        list.performItemClick(null, row(list, "工作总结.txt"), 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("工作资料", ((Cloud_DiskBean) list.getAdapter().getItem(row(list, "工作资料"))).getTSF_NAME());
        assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("tsf_no"));
    }
}
