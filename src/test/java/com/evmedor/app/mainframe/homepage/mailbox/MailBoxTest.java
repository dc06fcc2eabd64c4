/*
 * Covers the mailbox feature against the mail fixture. It lists the inbox, sent and trash tabs
 * with paging and search, and reads a mail with its cc and files, opening a file online or
 * downloading it. It deletes, restores and purges mail from the lists and from an open mail, and
 * composes, replies to and forwards mail through the recipient pickers. The server and application
 * are static fields reset before each test, so the static helpers can reach them. Assertions check
 * both the screens and the server's mail, mail_boxes and mail_files rows. Each test starts logged
 * in as user 101.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {

    static OaServer server;
    static Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start("/mail.json");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // User 101 owns the mail_boxes rows that most assertions read.
        login("101", "张三");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Caches both the ID and the real name, so a test can switch to another mailbox owner.
     */
    static void login(String sdid, String name) {
        Config.cacheUserID(app, sdid);
        Config.cacheRealName(app, name);
    }

    /** The mailbox as HomePage's grid (tam_id 8) opens it, with one tab's list once loaded. */
    static MailBox open() {
        return Robolectric.buildActivity(MailBox.class, new Intent(app, MailBox.class)).setup().get();
    }

    /** A tab's page once its first rows have come. */
    static View tab(MailBox box, Class<? extends Fragment> tab) {
        // Requires the tab's fragment to exist once MailBox is set up; it then waits until that
        // tab's list has an adapter.
        for (Fragment f : box.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                Backend.waitFor(() -> list(f.getView()).getAdapter() != null);
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    static ListView list(View tab) {
        return ((PullToRefreshListView) tab.findViewById(R.id.messagelistview)).getRefreshableView();
    }

    static View row(ListView list, int i) {
        // Shifts by the header count so that index 0 is the first mail row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Each row's subject. */
    static List<String> subjects(ListView list) {
        List<String> out = new ArrayList<>();
        // Counts only mail rows by leaving out header and footer views.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.mailbox_type)).getText().toString());
        }
        return out;
    }

    /** The user's copy of a mail in the backend, null when gone. */
    static JSONObject box(String tmsid, String sdid) {
        // Reads the server's in-memory data directly and returns the first mail_boxes row that
        // matches both the mail ID and the user.
        JSONArray boxes = server.data.optJSONArray("mail_boxes");
        for (int i = 0; i < boxes.length(); i++) {
            JSONObject b = boxes.optJSONObject(i);
            if (b.optString("tmsid").equals(tmsid) && b.optString("sdid").equals(sdid)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Clicks the row view itself and builds MailBox_Detail from the intent the click started.
     */
    static MailBox_Detail openRow(ListView list, int i) {
        row(list, i).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MailBox_Detail.class, next).setup().get();
    }

    static void search(View tab, String title, int... boxes) {
        // The search area opens a dialog. The title is typed, each given checkbox or radio id is
        // clicked, and sure applies the search.
        tab.findViewById(R.id.search_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mail_title)).setText(title);
        for (int id : boxes) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.mail_sure).performClick();
    }

    @Test
    public void inboxListsPagesAndSearchesTheReceivedMail() throws Exception {
        // Adds ten mails, tmsid 10 to 19, from user 103, each with an inbox copy of type "1" for
        // user 101.
        for (int i = 10; i < 20; i++) {
            server.insert("mails", new JSONObject().put("tmsid", "" + i).put("sdid", "103").put("tmstitle", "通知" + i).put("tmsdate", "2024-03-01 08:00"));
            server.insert("mail_boxes", new JSONObject().put("tmsid", "" + i).put("sdid", "101").put("type", "1"));
        }
        MailBox box = open();
        View tab = tab(box, Mail_Inbox.class);
        ListView inbox = list(tab);
        // The first page holds ten rows, even though the inbox now holds twelve.
        assertEquals(10, subjects(inbox).size());
        // The fixture's newest mail sorts ahead of the ten inserted ones.
        assertEquals("值班安排", subjects(inbox).get(0));
        assertEquals("王五", ((TextView) row(inbox, 0).findViewById(R.id.mailbox_title)).getText().toString());
        assertEquals("2024-05-07 10:00", ((TextView) row(inbox, 0).findViewById(R.id.mailbox_time)).getText().toString());

        // the user scrolls to the end of the list
        PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.messagelistview);
        // Reports the last row as visible and then the idle state, which makes the tab load the
        // next page.
        pull.onScroll(inbox, 0, inbox.getCount(), inbox.getCount());
        pull.onScrollStateChanged(inbox, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 2 fixture inbox mails plus 10 inserted gives the 12 rows shown once the second page is
        // appended.
        Backend.waitFor(() -> subjects(inbox).size() == 12);

        // With mail_schcheck ticked, only one mail matches, although the ten inserted subjects
        // also contain the search word.
        search(tab, "通知", R.id.mail_schcheck);
        Backend.waitFor(() -> subjects(inbox).size() == 1);
        assertEquals("周会通知", subjects(inbox).get(0));
        // The one match is the mail with a file, and its row shows the attachment icon.
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.mailbox_attachment_img).getVisibility());
    }

    @Test
    public void sentTabListsTheSentMailAndSearchesTheLastMonth() {
        View tab = tab(open(), Mail_SendingBox.class);
        assertEquals(List.of("设备报修"), subjects(list(tab)));
        assertEquals("张三", ((TextView) row(list(tab), 0).findViewById(R.id.mailbox_title)).getText().toString());

        // An empty title with mail_rb2 chosen matches no sent mail, so the tab shows its no_result
        // view.
        search(tab, "", R.id.mail_rb2);
        TextView none = tab.findViewById(R.id.no_result);
        Backend.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("(空)", none.getText().toString());
    }

    @Test
    public void trashListsTheDeletedMailAndOpensOne() {
        ListView trash = list(tab(open(), Mail_Dustbin.class));
        assertEquals(List.of("会议纪要", "旧通知"), subjects(trash));

        // Trash row 1 is the mail with tmsid 4, which the content URL below names.
        MailBox_Detail detail = openRow(trash, 1);
        assertEquals("旧通知", ((TextView) detail.findViewById(R.id.detailtitle)).getText().toString());
        // The body is a server page addressed by mail ID and an SDID, loaded as a URL and not as
        // inline data.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_web)).getLastLoadedUrl().endsWith("/APP/MailContent.aspx?TMSID=4&SDID=102"));
    }

    @Test
    public void readsAMailWithItsTextCcAndFiles() throws Exception {
        // Inbox row 1 is the mail with tmsid 1, whose mail_boxes row for user 101 is checked at
        // the end.
        MailBox_Detail detail = openRow(list(tab(open(), Mail_Inbox.class)), 1);
        ListView files = detail.findViewById(R.id.MyListView);
        Backend.waitFor(() -> files.getAdapter() != null);

        assertEquals("周会通知", ((TextView) detail.findViewById(R.id.detailtitle)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.detailtype)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.detailpublisher)).getText().toString());
        assertEquals("王五", ((TextView) detail.findViewById(R.id.detailCc)).getText().toString());
        assertEquals(1, files.getAdapter().getCount());
        String page = shadowOf((WebView) detail.findViewById(R.id.detail_web)).getLastLoadedUrl();
        assertTrue(fetch(page).contains("周五开会<br>请准时"));
        // Opening the mail marks the user's copy as read on the server.
        assertEquals("1", box("1", "101").optString("isread"));
    }

    /**
     * Reads a URL's whole body as UTF-8; the stream is not closed here.
     */
    static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void opensAFileOnlineOrDownloadsIt() throws Exception {
        MailBox_Detail detail = openRow(list(tab(open(), Mail_Inbox.class)), 1);
        ListView files = detail.findViewById(R.id.MyListView);
        Backend.waitFor(() -> files.getAdapter() != null);

        files.performItemClick(null, 0, 0);
        // In the file dialog, online reading starts WebPage with a relative fileviewurl, which is
        // fetched from the local server below.
        ShadowDialog.getLatestDialog().findViewById(R.id.Online_reading_x).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), web.getComponent().getClassName());
        assertEquals("agenda", web.getStringExtra("title"));
        assertEquals("一、汇报", fetch("http://" + server.address() + web.getStringExtra("fileviewurl")));

        files.performItemClick(null, 0, 0);
        // Download runs in the background and reports with a toast, so the toast's arrival marks
        // that the file is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.download_x).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // (an ASCII name: the host's HttpURLConnection, unlike Android's, sends the raw query unencoded)
        File saved = new File(Environment.getExternalStorageDirectory(), "agenda.txt");
        assertEquals("文件已经保存在" + saved.getAbsolutePath() + "目录下", ShadowToast.getTextOfLatestToast());
        assertEquals("一、汇报", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deletesTickedMailsFromTheInbox() {
        View tab = tab(open(), Mail_Inbox.class);
        ListView inbox = list(tab);
        // A long click enters tick mode, a click then ticks the row, and delete acts on the ticked
        // rows.
        row(inbox, 1).performLongClick();
        row(inbox, 1).performClick();
        tab.findViewById(R.id.delete).performClick();

        // The row leaves the list at once, before the server is updated, which is why the next
        // line waits.
        assertEquals(List.of("值班安排"), subjects(inbox));
        Backend.waitFor(() -> box("1", "101").optString("deleted").equals("1"));
    }

    /** Ticks a row of the trash and picks the popup's item: 0 restore, 1 purge. */
    static void trashAction(View tab, int row, int item) {
        ListView trash = list(tab);
        row(trash, row).performLongClick();
        row(trash, row).performClick();
        tab.findViewById(R.id.delete).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
        menu.performItemClick(null, item, item);
    }

    @Test
    public void restoresAndPurgesMailsInTheTrash() {
        View tab = tab(open(), Mail_Dustbin.class);
        // Row 0 is the mail with tmsid 5, and restore sets its deleted flag back to "0".
        trashAction(tab, 0, 0);
        Backend.waitFor(() -> box("5", "101").optString("deleted").equals("0"));
        // After the restore, row 0 is the mail with tmsid 4, and purge removes its mail_boxes row
        // entirely.
        trashAction(tab, 0, 1);
        Backend.waitFor(() -> box("4", "101") == null);
        // Both trash mails are gone from the list after one restore and one purge.
        assertEquals(List.of(), subjects(list(tab)));
    }

    /** Opens the open mail's menu and taps one of its buttons. */
    static void menu(MailBox_Detail detail, int button) {
        detail.findViewById(R.id.right_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void deletesRestoresAndPurgesTheOpenMail() {
        MailBox box = open();
        // Inbox row 0 is the mail with tmsid 2, and deleting it from the open mail sets its
        // deleted flag.
        MailBox_Detail detail = openRow(list(tab(box, Mail_Inbox.class)), 0);
        menu(detail, R.id.maildetele);
        Backend.waitFor(detail::isFinishing);
        assertEquals("1", box("2", "101").optString("deleted"));

        // The same MailBox is reused. Its trash row 1 is the mail with tmsid 4, and from the trash
        // the same menu button restores the mail rather than deleting it.
        detail = openRow(list(tab(box, Mail_Dustbin.class)), 1);
        menu(detail, R.id.maildetele);
        Backend.waitFor(detail::isFinishing);
        assertEquals("0", box("4", "101").optString("deleted"));

        detail = openRow(list(tab(box, Mail_SendingBox.class)), 0);
        // The full-delete button removes the user's mail_boxes row for sent mail with tmsid 3.
        menu(detail, R.id.mailcompletelydetele);
        Backend.waitFor(detail::isFinishing);
        assertEquals(null, box("3", "101"));
    }

    static <T extends Activity> T next(Class<T> screen) {
        // Takes the intent from the application shadow, so it catches a start from any activity.
        // It fails if that start targets another screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Ticks the picker's rows of those names. */
    static void tick(Activity picker, String... names) {
        ListView rows = picker.findViewById(R.id.process_steplist);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are built through getView, not read from the list's drawn children, so rows
            // beyond those drawn can also be ticked.
            View row = rows.getAdapter().getView(i, null, rows);
            if (List.of(names).contains(((TextView) row.findViewById(R.id.item_Name)).getText().toString())) {
                row.findViewById(R.id.item_cb).performClick();
            }
        }
        picker.findViewById(R.id.hold).performClick();
        // The picker's confirm leads to Addressee_Select, whose confirm starts the new SendMail
        // that callers pick up with next.
        next(Addressee_Select.class).findViewById(R.id.hold).performClick();
    }

    /** The contacts HomePageFragment stores from getSearch. */
    static void contacts() {
        ArrayList<SearchBean> people = new ArrayList<>();
        // The second value matches the IDs used with login, and the fourth is the department that
        // the department picker lists.
        people.add(new SearchBean(0, 101, 11, "信息科", "张三", "zs", "xxk", "", "", "", "", "", "zhangsan"));
        people.add(new SearchBean(0, 102, 12, "内科", "李四", "ls", "nk", "", "", "", "", "", "lisi"));
        people.add(new SearchBean(0, 103, 12, "内科", "王五", "ww", "nk", "", "", "", "", "", "wangwu"));
        DBManager mgr = new DBManager(app);
        // Stored contacts are cleared first, so only these three are in the database before any
        // extras are added.
        mgr.delete_txl();
        mgr.inserInfo(people);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static JSONObject send(SendMail mail) throws Exception {
        mail.findViewById(R.id.hold).performClick();
        Backend.waitFor(mail::isFinishing);
        // The new mail has the last assigned ID: if nextId reports 8, the mail sent is tmsid 7.
        // This relies on the send creating exactly the newest mails row.
        return server.find("mails", "tmsid", String.valueOf(server.nextId("mails", "tmsid") - 1));
    }

    @Test
    public void composesAMailWithPickedRecipientsAndAFileAndSendsIt() throws Exception {
        contacts();
        File file = new File(Environment.getExternalStorageDirectory(), "list.txt");
        Files.write(file.toPath(), "清单".getBytes(StandardCharsets.UTF_8));
        open().findViewById(R.id.right_linear).performClick();
        SendMail mail = next(SendMail.class);
        mail.findViewById(R.id.hold).performClick();
        // With no recipients, the send stops at a toast and never posts to the mail service, as
        // the server log confirms.
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("POST /p/contacts/service/OAMobileService/mailManager"));

        ((EditText) mail.findViewById(R.id.send_theme)).setText("新设备");
        ((EditText) mail.findViewById(R.id.mail_content_x)).setText("已到货");
        mail.findViewById(R.id.addenclosure_x).performClick();
        // Stands in for File_Manager by handing back result code 17 with its path, name and size
        // extras.
        shadowOf(mail).receiveResult(shadowOf(app).getNextStartedActivity(), 17, new Intent()
                .putExtra("current_path", file.getAbsolutePath()).putExtra("current_name", "list.txt").putExtra("current_size", "6 B"));
        mail.findViewById(R.id.addpersonnel).performClick();
        next(ChooseAddressee.class).findViewById(R.id.personnel).performClick();
        tick(next(AddresseeStaff.class), "李四");
        // The pickers return through a new SendMail, which still holds the body and the attachment
        // typed before picking.
        mail = next(SendMail.class);
        assertEquals("李四", text(mail, R.id.send_tmsrns));
        assertEquals("已到货", text(mail, R.id.mail_content_x));
        assertEquals(1, ((ListView) mail.findViewById(R.id.enclosurelist)).getAdapter().getCount());

        JSONObject sent = send(mail);
        assertEquals("新设备", sent.optString("tmstitle"));
        assertEquals("已到货", sent.optString("tmsdesc"));
        assertEquals("清单", server.find("mail_files", "tmsid", sent.optString("tmsid")).optString("content"));
        // A fresh MailBox is opened so the sent tab reloads from the server.
        assertEquals("新设备", subjects(list(tab(open(), Mail_SendingBox.class))).get(0));
        // Logging in as the recipient shows the same mail at the top of that user's inbox.
        login("102", "李四");
        assertEquals("新设备", subjects(list(tab(open(), Mail_Inbox.class))).get(0));
    }

    @Test
    public void takesEveryPersonPickedThoughTheListDrawsOnlyTheFirstRows() {
        contacts();
        ArrayList<SearchBean> more = new ArrayList<>();
        String[] names = {"李四", "王五", "赵一", "钱二", "孙三", "周四", "吴五", "郑六"};
        // Starts at index 2 because the first two names are already stored. This adds six people
        // with IDs 112 to 117, so eight names in all are ticked.
        for (int i = 2; i < names.length; i++) {
            more.add(new SearchBean(0, 110 + i, 11, "信息科", names[i], "", "xxk", "", "", "", "", "", "u" + i));
        }
        new DBManager(app).inserInfo(more);
        open().findViewById(R.id.right_linear).performClick();
        next(SendMail.class).findViewById(R.id.addpersonnel).performClick();
        next(ChooseAddressee.class).findViewById(R.id.personnel).performClick();
        tick(next(AddresseeStaff.class), names);
        // The recipient field joins the names with commas, and every one of the eight must be
        // there, including rows the list did not draw.
        List<String> sent = List.of(text(next(SendMail.class), R.id.send_tmsrns).split(","));
        assertEquals(names.length, sent.size());
        assertTrue(sent.containsAll(List.of(names)));
    }

    @Test
    public void repliesToTheSender() throws Exception {
        MailBox_Detail detail = openRow(list(tab(open(), Mail_Inbox.class)), 1);
        menu(detail, R.id.mailreply);
        SendMail mail = next(SendMail.class);
        // A reply fills in the original sender as the recipient.
        assertEquals("李四", text(mail, R.id.send_tmsrns));
        ((EditText) mail.findViewById(R.id.mail_content_x)).setText("收到");

        JSONObject reply = send(mail);
        assertEquals("周会通知", reply.optString("tmstitle"));
        // The recipient 102 gets an inbox copy of the reply, type "1" as in the mails inserted
        // earlier.
        assertEquals("1", box(reply.optString("tmsid"), "102").optString("type"));
    }

    @Test
    public void forwardsAMailWithItsFilesToADepartment() throws Exception {
        contacts();
        MailBox_Detail detail = openRow(list(tab(open(), Mail_Inbox.class)), 1);
        // The file list must have loaded before forwarding, so that the forward carries the
        // attachment.
        Backend.waitFor(() -> ((ListView) detail.findViewById(R.id.MyListView)).getAdapter() != null);
        menu(detail, R.id.mailforward);
        SendMail mail = next(SendMail.class);
        mail.findViewById(R.id.addpersonnel).performClick();
        next(ChooseAddressee.class).findViewById(R.id.Departmentstaff).performClick();
        // Picking the department addresses all of its stored members, and the check below confirms
        // that user 103 got an inbox copy.
        tick(next(AddresseeDepartent.class), "内科");
        mail = next(SendMail.class);
        assertEquals("内科", text(mail, R.id.send_tmsrns));
        assertEquals(1, ((ListView) mail.findViewById(R.id.enclosurelist)).getAdapter().getCount());

        JSONObject forward = send(mail);
        assertEquals("周会通知", forward.optString("tmstitle"));
        // The forward copies the original file's content into a mail_files row under the new
        // mail's ID.
        assertEquals("一、汇报", server.find("mail_files", "tmsid", forward.optString("tmsid")).optString("content"));
        assertEquals("1", box(forward.optString("tmsid"), "103").optString("type"));
    }
}
