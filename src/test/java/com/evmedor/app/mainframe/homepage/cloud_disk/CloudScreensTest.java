/*
 * Robolectric tests that drive the cloud-disk screens against an OaServer loaded from /cloud.json,
 * with user 101 and TDID 11 cached before each test. Helpers wait until a list shows given
 * TSF_NAMEs and its pull-to-refresh has finished. They find a row's adapter position, build the
 * next started screen from its intent, and click through popups, long-press menus and dialogs.
 * Each test then checks what the screen shows and what the server's tables hold (cloud_files,
 * cloud_collect, cloud_apply), read through find under a lock on the server. Every test gets a
 * fresh server, which is stopped after it.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.Cloud_DiskBean;
import com.evmedor.app.bean.FileBean;
import com.evmedor.app.mainframe.homepage.mailbox.File_Manager;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {

    /**
     * Started in start and stopped in stop; find locks on it while reading tables.
     */
    private OaServer server;

    @Before
    public void start() throws Exception {
        // The user ID 101 cached next is the value the tests later expect in SDID, loginsdid and
        // sdid columns.
        server = Backend.start("/cloud.json");
        Config.cacheUserID(RuntimeEnvironment.getApplication(), "101");
        Config.cacheTDID(RuntimeEnvironment.getApplication(), "11");
    }

    @After
    public void stop() {
        // JUnit runs this after failing tests too, so each test's server is stopped.
        server.stop();
    }

    /**
     * Only Cloud_DiskBean items count, so header rows and other adapter items are skipped; a list
     * with no adapter yet gives an empty result rather than failing.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is re-read on every pass, so a list that has not loaded yet simply yields no
        // names.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cloud_DiskBean) {
                names.add(((Cloud_DiskBean) item).getTSF_NAME());
            }
        }
        return names;
    }

    /** Whether the list's pull-to-refresh header is still loading, as a user would wait for. */
    private static boolean refreshing(ListView list) {
        // The inner ListView sits somewhere below the PullToRefreshListView, so the walk climbs
        // parents until it finds one; a list with no such ancestor, such as the search list,
        // counts as not refreshing.
        for (ViewParent p = list.getParent(); p != null; p = p.getParent()) {
            if (p instanceof PullToRefreshListView) {
                return ((PullToRefreshListView) p).isRefreshing();
            }
        }
        return false;
    }

    /** Waits until the list shows exactly these names, in any order. */
    private static void shows(ListView list, String... names) {
        // The size check stops extra rows from passing, so with distinct names this means exactly
        // the same set; requiring the refresh to be over keeps a stale list from matching before
        // its reload lands.
        Backend.waitFor(() -> !refreshing(list) && names(list).size() == names.length && names(list).containsAll(Arrays.asList(names)));
    }

    /** The list's position of the item with this name (the pull-to-refresh list counts its header). */
    private static int row(ListView list, String name) {
        // The loop below has no bound; it ends only because this wait has ensured the name is
        // present.
        Backend.waitFor(() -> !refreshing(list) && names(list).contains(name));
        // The index is the adapter position, header included, which is what performItemClick and
        // onItemLongClick expect.
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cloud_DiskBean && ((Cloud_DiskBean) item).getTSF_NAME().equals(name)) {
                return i;
            }
        }
    }

    private static ListView list(Activity screen) {
        // Every cloud screen uses the same cloud_list id, so this works for the disk, a folder and
        // the search-free lists alike.
        return ((PullToRefreshListView) screen.findViewById(R.id.cloud_list)).getRefreshableView();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails if the screen started nothing, and checks the target class before building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent itself, so its extras (tsf_no, SDID, PWD)
        // reach it as they would on a device.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** HomePage tam_id 20. */
    private static Cloud_Disk disk() {
        // Opened with a bare intent: no folder or password extras, so it shows the user's own
        // root.
        return Robolectric.buildActivity(Cloud_Disk.class, new Intent(RuntimeEnvironment.getApplication(), Cloud_Disk.class)).setup().get();
    }

    private static void popup(Activity screen, int opener, int choice) {
        // The opener must show a popup window, because the choice is looked up in the latest one.
        screen.findViewById(opener).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    /** Long-presses the row and picks the menu's button. */
    private static void menu(ListView list, String name, int button) {
        // The row's view is passed as null; the listener only needs the position, and it opens the
        // dialog whose button is clicked next.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, name), 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Types into the latest dialog's fields (id, text, id, text, ...) and presses its button. */
    private static void dialog(int button, Object... fields) {
        // Fields come in id/text pairs, so an odd count would overrun the array; each lookup uses
        // whichever dialog is latest.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void toast(String text) {
        // Polls because the toast appears only after the server answers; only the latest toast
        // counts, so an earlier toast with the same text cannot satisfy a later call.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the backend's item has the field's value. */
    private void item(String no, String field, String expected) {
        // Polls the server row by TSF_NO; optString gives an empty string for a missing field, so
        // the wait also covers a field not yet written.
        Backend.waitFor(() -> expected.equals(find("cloud_files", "TSF_NO", no).optString(field)));
    }

    private JSONObject find(String table, String key, String value) {
        // Reads under the server's lock, and turns any checked exception into an AssertionError so
        // the lambdas passed to waitFor need no throws clause; tests also rely on a null result
        // when no row matches.
        synchronized (server) {
            try {
                return server.find(table, key, value);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void browsesMyDepartmentAndPublicCloudAndMyCollections() {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        // The root of user 101 shows two folders and two files.
        shows(list, "工作资料", "个人证件", "工作总结.txt", "旧通知.txt");
        // The usage line reads the user's space as formatted by the screen, 0.00MB used of 1024MB.
        assertEquals("我的云盘使用情况:0.00MB/1024MB", ((TextView) disk.findViewById(R.id.cloud_memory_c)).getText().toString());
        popup(disk, R.id.cloud_state_c, R.id.department_cloud);
        shows(list, "科室排班.txt");
        // Right after the pull the list must report refreshing, and the wait after it checks the
        // same row comes back once the reload ends.
        Backend.pullDown(disk.findViewById(R.id.cloud_list));
        assertTrue(refreshing(list));
        shows(list, "科室排班.txt");
        popup(disk, R.id.cloud_state_c, R.id.public_cloud);
        shows(list, "医院通讯录.pdf");
        popup(disk, R.id.cloud_state_c, R.id.my_collection);
        shows(list, "值班表.txt");
        Backend.pullDown(disk.findViewById(R.id.cloud_list));
        assertTrue(refreshing(list));
        shows(list, "值班表.txt");
        // The state label follows the last popup choice.
        assertEquals("我的收藏", ((TextView) disk.findViewById(R.id.cloud_state_text)).getText().toString());
    }

    @Test
    public void opensAFolderAndAProtectedOneOnlyWithItsPassword() {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        // Tapping the unprotected folder opens its list at once.
        list.performItemClick(null, row(list, "工作资料"), 0);
        // The folder holds one file and one protected subfolder.
        shows(list(next(disk, Cloud_FileList.class)), "值班表.txt", "加密");

        // The protected folder routes through the password screen instead of the folder list.
        list.performItemClick(null, row(list, "个人证件"), 0);
        Cloud_Password password = next(disk, Cloud_Password.class);
        EditText field = password.findViewById(R.id.cloud_setpwd);
        field.setText("1234");
        password.findViewById(R.id.set_myarch_sure).performClick();
        // A wrong password only raises a toast and starts nothing.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(password).getNextStartedActivity());
        field.setText("8888");
        password.findViewById(R.id.set_myarch_sure).performClick();
        // The right password opens the folder with its number 2 and the user ID as extras, and the
        // password screen finishes.
        Cloud_FileList folder = next(password, Cloud_FileList.class);
        assertEquals("2", folder.getIntent().getStringExtra("tsf_no"));
        assertEquals("101", folder.getIntent().getStringExtra("SDID"));
        assertTrue(password.isFinishing());
    }

    @Test
    public void downloadsAndPreviewsAFile() throws Exception {
        // Without this mapping the opened intent would have no text/plain type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        list.performItemClick(null, row(list, "工作总结.txt"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.download_x).performClick();
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] opened = new Intent[1];
        Backend.waitFor(() -> (opened[0] = shadowOf(disk).getNextStartedActivity()) != null);
        // Downloads are saved under SHTJOA in external storage with the item's name.
        File saved = new File(Environment.getExternalStorageDirectory(), "SHTJOA/工作总结.txt");
        assertEquals(saved.getPath(), opened[0].getData().getPath());
        assertEquals("text/plain", opened[0].getType());
        // The saved bytes must be exactly the server's file content, read as UTF-8.
        assertEquals("完成系统升级", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        list.performItemClick(null, row(list, "工作总结.txt"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Online_reading_x).performClick();
        Cloud_FilePreview preview = next(disk, Cloud_FilePreview.class);
        // The preview's WebView loads a URL that the test server answers, so reading that URL must
        // give the file's content.
        String url = shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("完成系统升级", new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));

        // and inside a folder
        list.performItemClick(null, row(list, "工作资料"), 0);
        // The same download path from inside a folder must save and open the folder's file too.
        Cloud_FileList folder = next(disk, Cloud_FileList.class);
        list(folder).performItemClick(null, row(list(folder), "值班表.txt"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.download_x).performClick();
        Backend.waitFor(() -> (opened[0] = shadowOf(folder).getNextStartedActivity()) != null);
        assertEquals("周一 张三", new String(Files.readAllBytes(new File(opened[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("text/plain", opened[0].getType());
    }

    /** Picks the file with File_Manager ("all files") and hands its answer back to the screen. */
    private static void upload(Activity screen, File file) {
        // The all-files choice starts File_Manager for a result.
        screen.findViewById(R.id.cloud_up_c).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_all_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the screen started, so it answers with the
        // request's extras.
        File_Manager picker = Robolectric.buildActivity(File_Manager.class, pick).setup().get();
        ListView files = picker.findViewById(R.id.file_list);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((FileBean) files.getAdapter().getItem(i)).getFile_name().equals(file.getName())) {
                // Every entry whose name matches is clicked; the picker then sets its result.
                files.performItemClick(null, i, i);
            }
        }
        // The picker's result code and intent are handed back as if the system returned them,
        // which starts the upload.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void uploadsAFileThatThenShowsInItsFolder() throws Exception {
        // Granted because upload works through external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A zero byte, bytes above 0x7F and CR LF check that the upload keeps binary data exactly
        // rather than as text.
        byte[] bytes = {'%', 'P', 'D', 'F', 0, (byte) 0xE4, (byte) 0xFF, '\r', '\n'};
        File file = new File(Environment.getExternalStorageDirectory(), "体检报告.PDF");
        Files.write(file.toPath(), bytes);
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        // Waits for the first load so the later wait sees the row added by the upload.
        row(list, "工作资料");
        upload(disk, file);
        row(list, "体检报告.PDF");
        JSONObject row = find("cloud_files", "TSF_NAME", "体检报告.PDF");
        // At the root PARENT is 0, SDID is the user, TYPE is 1, and TSF_TYPE is the extension in
        // lower case (.pdf) while the name keeps .PDF.
        assertEquals("0 101 1 .pdf", row.optString("PARENT") + " " + row.optString("SDID") + " " + row.optString("TYPE") + " " + row.optString("TSF_TYPE"));
        // The server stores the content as Base64 in data, so decoding it must give back the
        // written bytes.
        assertArrayEquals(bytes, Base64.getDecoder().decode(row.optString("data")));

        list.performItemClick(null, row(list, "工作资料"), 0);
        Cloud_FileList folder = next(disk, Cloud_FileList.class);
        row(list(folder), "值班表.txt");
        // Uploading from a folder screen must place the file in that folder.
        upload(folder, file);
        shows(list(folder), "值班表.txt", "加密", "体检报告.PDF");
    }

    @Test
    public void uploadsATextPickedFromAnotherApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A content Uri of another app: the resolver returns this stream for it and the cursor
        // below for its query.
        Uri picked = Uri.parse("content://com.example.notes/document/7");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream("周六 赵六".getBytes(StandardCharsets.UTF_8)));
        // The cursor claims a first row and answers every column with the display name, which
        // becomes the uploaded file's name.
        shadowOf(resolver).setCursor(picked, new BaseCursor() { // the picker's display name
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "交班.txt";
            }

            @Override
            public void close() {
            }
        });
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        row(list, "工作资料");
        disk.findViewById(R.id.cloud_up_c).performClick();
        // The text choice starts a picker for a result instead of File_Manager.
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_txt_add).performClick();
        Intent pick = shadowOf(disk).getNextStartedActivityForResult().intent;
        // The result carries only the content Uri, so the name must come from the cursor and the
        // bytes from the stream.
        shadowOf(disk).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        row(list, "交班.txt");
        // The stream's UTF-8 text must arrive unchanged in the stored data.
        assertEquals("周六 赵六", new String(Base64.getDecoder().decode(find("cloud_files", "TSF_NAME", "交班.txt").optString("data")), StandardCharsets.UTF_8));
    }

    @Test
    public void uploadsIntoAnEmptyDiskAsItsOwner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Switches to user 103 before the disk opens.
        Config.cacheUserID(RuntimeEnvironment.getApplication(), "103");
        File file = new File(Environment.getExternalStorageDirectory(), "排班.txt");
        Files.write(file.toPath(), "周五 王五".getBytes(StandardCharsets.UTF_8));
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        // The list stays empty, so the test waits for the adapter rather than a row.
        Backend.waitFor(() -> list.getAdapter() != null);
        upload(disk, file);
        row(list, "排班.txt");
        // The new file is owned by the user who uploaded it, even into an empty disk.
        assertEquals("103", find("cloud_files", "TSF_NAME", "排班.txt").optString("SDID"));
    }

    @Test
    public void createsAFolderWithAndWithoutAPassword() {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        row(list, "工作资料");
        disk.findViewById(R.id.cloud_new_folder_c).performClick();
        // An empty password makes an unprotected folder.
        dialog(R.id.mydaily_sure, R.id.folder_name, "会议纪要", R.id.folder_Password, "");
        row(list, "会议纪要");
        disk.findViewById(R.id.cloud_new_folder_c).performClick();
        dialog(R.id.mydaily_sure, R.id.folder_name, "病历", R.id.folder_Password, "2468");
        list.performItemClick(null, row(list, "病历"), 0);
        // The password given at creation is passed to the password screen as PWD when the folder
        // is opened.
        assertEquals("2468", next(disk, Cloud_Password.class).getIntent().getStringExtra("PWD"));
        // Folders made at the root get PARENT 0.
        assertEquals("0", find("cloud_files", "TSF_NAME", "病历").optString("PARENT"));
        // No password is stored as an empty TSF_PWD.
        assertEquals("", find("cloud_files", "TSF_NAME", "会议纪要").optString("TSF_PWD"));
    }

    @Test
    public void renamesDeletesSetsAndCancelsPasswordsAndCollects() {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        menu(list, "工作资料", R.id.set_password_cloud);
        dialog(R.id.set_myarch_sure, R.id.cloud_setpwd, "1111");
        // Folder 1's stored password becomes what was typed.
        item("1", "TSF_PWD", "1111");
        menu(list, "个人证件", R.id.cancel_password_cloud);
        dialog(R.id.cancel_myarch_sure);
        toast("取消成功");
        // Cancelling clears folder 2's password to empty.
        assertEquals("", find("cloud_files", "TSF_NO", "2").optString("TSF_PWD"));
        menu(list, "工作资料", R.id.rename_cloud);
        dialog(R.id.rename_myarch_sure, R.id.cloud_renameET, "工作文档");
        item("1", "TSF_NAME", "工作文档");
        menu(list, "工作总结.txt", R.id.rename_cloud);
        dialog(R.id.rename_myarch_sure, R.id.cloud_renameET, "年度总结");
        // A file rename keeps the extension: typing the bare name stores it with .txt.
        item("4", "TSF_NAME", "年度总结.txt");
        menu(list, "旧通知.txt", R.id.delete_cloud);
        dialog(R.id.delete_myarch_sure);
        toast("删除成功");
        // Choosing my cloud again reloads the list, which must show the renames and lack the
        // deleted file.
        popup(disk, R.id.cloud_state_c, R.id.my_cloud);
        shows(list, "工作文档", "个人证件", "年度总结.txt");

        popup(disk, R.id.cloud_state_c, R.id.public_cloud);
        menu(list, "医院通讯录.pdf", R.id.collection_cloud);
        toast("收藏成功");
        // A collection is recorded with the collecting user's ID.
        assertEquals("101", find("cloud_collect", "TSF_NO", "8").optString("loginsdid"));
        popup(disk, R.id.cloud_state_c, R.id.my_collection);
        // The collections now list the new item next to the one already there.
        shows(list, "值班表.txt", "医院通讯录.pdf");
        menu(list, "医院通讯录.pdf", R.id.no_collection_cloud);
        dialog(R.id.no_collection_myarch_sure);
        toast("取消收藏成功");
        // Un-collecting removes the collect row altogether.
        assertNull(find("cloud_collect", "TSF_NO", "8"));
    }

    /**
     * Inside a folder the screen renames a folder through FolderOperate, deletes with both tsf_no0 and
     * tsf_no1, and then still lists and creates in that folder, not in the item last pressed.
     */
    @Test
    public void renamesAndDeletesInsideAFolder() {
        Cloud_Disk disk = disk();
        list(disk).performItemClick(null, row(list(disk), "工作资料"), 0);
        ListView list = list(next(disk, Cloud_FileList.class));
        menu(list, "加密", R.id.rename_cloud);
        dialog(R.id.rename_myarch_sure, R.id.cloud_renameET, "机密");
        // Renaming inside a folder updates that item's name on the server.
        item("5", "TSF_NAME", "机密");
        menu(list, "值班表.txt", R.id.delete_cloud);
        dialog(R.id.delete_myarch_sure);
        toast("删除成功");
        // Deleting a file removes both its file row and any collection of it.
        assertNull(find("cloud_files", "TSF_NO", "3"));
        assertNull(find("cloud_collect", "TSF_NO", "3"));
        // Waits for the reload after the delete, so the new folder is made against a settled list.
        Backend.waitFor(() -> !refreshing(list));
        // The new-folder button lives in the screen's layout, reached from the list's root view.
        list.getRootView().findViewById(R.id.cloud_new_folder_c).performClick();
        dialog(R.id.mydaily_sure, R.id.folder_name, "归档", R.id.folder_Password, "");
        // The new folder lands in the open folder, next to the renamed one.
        shows(list, "机密", "归档");
    }

    @Test
    public void changesAFoldersPasswordAfterCheckingTheOldOne() throws Exception {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        list.performItemClick(null, row(list, "工作资料"), 0);
        Cloud_FileList folder = next(disk, Cloud_FileList.class);
        menu(list(folder), "加密", R.id.change_password_cloud);
        // Changing a password opens the verification screen for that folder.
        Cloud_VerificationPassword change = next(folder, Cloud_VerificationPassword.class);
        // the same choice at the root, for a folder with a password
        menu(list, "个人证件", R.id.change_password_cloud);
        // At the root the folder's current password travels as the PWD extra.
        assertEquals("8888", next(disk, Cloud_VerificationPassword.class).getIntent().getStringExtra("PWD"));

        ((EditText) change.findViewById(R.id.old_psw)).setText("0000");
        // A wrong old password raises the psw2 message.
        change.findViewById(R.id.hold).performClick();
        assertEquals(change.getString(R.string.psw2), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.old_psw)).setText("6666");
        ((EditText) change.findViewById(R.id.new_psw)).setText("1357");
        ((EditText) change.findViewById(R.id.sure_psw)).setText("1357");
        change.findViewById(R.id.hold).performClick();
        // With the right old password and a matching new one, the screen saves and finishes.
        Backend.waitFor(change::isFinishing);
        // The folder's stored password is now the new one.
        assertEquals("1357", server.find("cloud_files", "TSF_NO", "5").optString("TSF_PWD"));
    }

    @Test
    public void filtersByFileType() {
        Cloud_Disk disk = disk();
        ListView list = list(disk);
        row(list, "工作资料");
        // The txt filter keeps only the two text files.
        popup(disk, R.id.cloud_sort_c, R.id.cloud_txt_s);
        shows(list, "工作总结.txt", "旧通知.txt");
        // The all filter brings back every item of the root.
        popup(disk, R.id.cloud_sort_c, R.id.cloud_all_list_s);
        shows(list, "工作资料", "个人证件", "工作总结.txt", "旧通知.txt");
    }

    @Test
    public void appliesForMoreSpace() {
        Cloud_Disk disk = disk();
        disk.findViewById(R.id.cloud_add_c).performClick();
        // The request carries the amount typed.
        dialog(R.id.expansion_myarch_sure, R.id.expansion_changepwd, "500");
        toast("提交成功");
        // The application is stored against the user with that capacity.
        assertEquals("500", find("cloud_apply", "sdid", "101").optString("tsa_capacity"));
    }

    @Test
    public void searchesMyCloudByName() {
        Cloud_Disk disk = disk();
        disk.findViewById(R.id.cloud_write_c).performClick();
        Cloud_SearchList search = next(disk, Cloud_SearchList.class);

        EditText field = search.findViewById(R.id.searchlist_edit);
        // The search runs on the keyboard's search action.
        field.setText("工作");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.searchlist_view);
        list.performItemClick(null, row(list, "工作总结.txt"), 0);
        // Both items whose names contain the search term are listed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("工作资料", ((Cloud_DiskBean) list.getAdapter().getItem(row(list, "工作资料"))).getTSF_NAME());
        // Tapping a file in the results opens it with its number, 4.
        assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("tsf_no"));
    }
}
