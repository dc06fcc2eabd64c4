/*
 * Exercises the message centre under Robolectric against a fixture server: the category list with
 * unread counts, a category's paged list, search, reading a notice with attachments, publishing,
 * and circulated documents. messageList opens a category the way the centre does and waits for the
 * server to log a /getAllClass request. list waits for the header-wrapped adapter that titles and
 * search then unwrap. create and publish chain together: create presses "+" until the intent
 * carries the category's classes, and publish submits a form and returns the backend row it added.
 * Each test gets a fresh server with user "101" cached, and tearDown resets the static
 * SendMail.state.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.mainframe.homepage.mailbox.SendMail;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private OaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start("/messages.json");
        app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
    }

    @After
    public void tearDown() {
        server.stop();
        // SendMail.state is static, so it outlives a test; putting it back to 0 keeps one test's
        // value from reaching the next.
        SendMail.state = 0;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The pull-to-refresh list of a screen, once loaded. */
    private static ListView list(Activity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.messagelistview)).getRefreshableView();
        // Waits until the adapter is a HeaderViewListAdapter, since titles and search cast to that
        // type and would fail on the bare adapter.
        Backend.waitFor(() -> lv.getAdapter() instanceof HeaderViewListAdapter);
        return lv;
    }

    /** The titles shown, one per row. */
    private static List<String> titles(ListView lv, int id) {
        // Unwraps the header so that index 0 is the first message; on the outer adapter that row
        // sits at position 1.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(text(adapter.getView(i, null, lv), id));
        }
        return titles;
    }

    /** MessageList as Message_Centre opens a category. */
    private MessageList messageList(String type, String name) {
        // Uses the same extras the centre passes, a category type and its display name, for
        // example "7" with "通知".
        Intent intent = new Intent(app, MessageList.class).putExtra("type", type).putExtra("titlename", name);
        MessageList screen = Robolectric.buildActivity(MessageList.class, intent).setup().get();
        // Returns only once /getAllClass has been requested, because search and create rely on the
        // category's classes being loaded.
        Backend.waitFor(() -> server.log.stream().filter(l -> l.endsWith("/getAllClass")).count() > 0);
        return screen;
    }

    @Test
    public void showsTheUnreadCountOfEachCategory() {
        // HomePage's menu entry tam_id 1
        Message_Centre centre = Robolectric.buildActivity(Message_Centre.class).setup().get();
        // The centre's list has no header, so the click positions below are the same as the row
        // indexes.
        ListView list = centre.findViewById(R.id.messagelist);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View news = list.getAdapter().getView(0, null, list);
        assertEquals("新闻", text(news, R.id.message_title));
        assertEquals("1", text(news, R.id.message_num));
        // The second category's count view is hidden rather than showing a number.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.message_num).getVisibility());

        // Row 2 opens MessageList with type "7" and its title as extras, while row 3 opens
        // HospitalDocuments instead of a MessageList.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("type"));
        assertEquals("通知", next.getStringExtra("titlename"));
        list.performItemClick(null, 3, 3);
        assertEquals(HospitalDocuments.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readsANoticeWithItsAttachments() throws Exception {
        MessageList notices = messageList("7", "通知");
        ListView lv = list(notices);
        assertEquals(List.of("关于国庆放假的通知"), titles(lv, R.id.message_content));
        // Position 1 of the header-wrapped adapter is the first notice, so its time view is read
        // there.
        assertEquals("2024-09-25 10:00", text(((HeaderViewListAdapter) lv.getAdapter()).getView(1, null, lv), R.id.message_time));
        // Clicks outer position 1 with id 0, the first notice, which sets tpiid "1" and the
        // Jumplist source on the intent.
        lv.performItemClick(null, 1, 0);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals("messagelist", open.getStringExtra("Jumplist"));
        assertEquals("1", open.getStringExtra("tpiid"));

        MessageListDetail detail = Robolectric.buildActivity(MessageListDetail.class, open).setup().get();
        assertEquals("行政通知", text(detail.getWindow().getDecorView(), R.id.detailtype));
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.detailpublisher));
        // The body is loaded into the WebView by URL, so the test fetches that URL and looks for
        // the notice text.
        String body = shadowOf((WebView) detail.findViewById(R.id.detail_web)).getLastLoadedUrl();
        assertTrue(new String(new URL(body).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("10月1日至7日放假。"));
        ListView files = detail.findViewById(R.id.MyListView);
        Backend.waitFor(() -> files.getAdapter() != null);
        assertEquals(2, files.getAdapter().getCount());
        // Opening the detail must record exactly one read row for tpiid "1".
        assertEquals(1, server.where("published_reads", "tpiid", "1").size());

        // The second attachment cannot be opened and must only show a toast, while the first
        // attachment opens WebPage with its title and a file path.
        files.performItemClick(null, 1, 1);
        assertEquals("无法打开该文件", ShadowToast.getTextOfLatestToast());
        files.performItemClick(null, 0, 0);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("放假安排", page.getStringExtra("title"));
        // fileviewurl is a path on the test server, so the address is put in front of it before
        // fetching.
        URL file = new URL("http://" + server.address() + page.getStringExtra("fileviewurl"));
        assertEquals("值班另行安排", new String(file.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Opens the search dialog, lets it fill in, presses 确定 and returns the rows then shown. */
    private static List<String> search(MessageList screen, java.util.function.Consumer<Dialog> fill) {
        // The right-hand icon opens the search dialog, and the latest dialog that Robolectric
        // recorded is the one that callback fills.
        screen.findViewById(R.id.right_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill.accept(dialog);
        dialog.findViewById(R.id.message_sure).performClick();
        ListView lv = list(screen);
        // Both outcomes end the wait: at least one row, or the no-result view shown, since an
        // empty search never fills the list.
        Backend.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0
                || screen.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        // Returns an empty list whenever the no-result view is visible, even if old rows remain in
        // the adapter.
        return screen.findViewById(R.id.no_result).getVisibility() == View.VISIBLE ? List.of() : titles(lv, R.id.message_content);
    }

    @Test
    public void filtersNewsByTitleClassAndDate() {
        MessageList news = messageList("5", "新闻");
        // Without a filter both news items show, and the title filter "护理" keeps only the one
        // whose title contains it.
        assertEquals(List.of("电视台采访我院专家", "我院举办护理技能大赛"), titles(list(news), R.id.message_content));
        assertEquals(List.of("我院举办护理技能大赛"), search(news, d -> ((EditText) d.findViewById(R.id.messagetitle)).setText("护理")));
        assertEquals(List.of("电视台采访我院专家"), search(news, d -> {
            d.findViewById(R.id.messagetype).performClick();
            // The class choices open in a popup window, and row 1 picks "媒体报道", which the dialog
            // then shows as the chosen class.
            ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist);
            classes.performItemClick(null, 1, 1);
            assertEquals("媒体报道", text(d.getWindow().getDecorView(), R.id.message_typename));
        }));
        assertEquals(List.of(), search(news, d -> {
            d.findViewById(R.id.messageendtime).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so month 5 is expected as "06" in the end-date
            // field.
            picker.updateDate(2024, 5, 30);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the tasks the positive button posted, so the end-date field is updated before
            // it is read.
            ShadowLooper.idleMainLooper();
            assertEquals("2024-06-30", text(d.getWindow().getDecorView(), R.id.messageendtime));
        }));
        // A search with no matches shows this message in the no-result view.
        assertEquals("没有找到相关结果", text(news.getWindow().getDecorView(), R.id.no_result));
    }

    @Test
    public void searchesFromTheFirstPageAfterScrollingOn() {
        MessageList talks = messageList("18", "讲座");
        ListView lv = list(talks);
        assertEquals(10, titles(lv, R.id.message_content).size());
        // The pull-to-refresh view is itself the scroll listener, so the test drives paging by
        // calling it directly.
        AbsListView.OnScrollListener pull = (AbsListView.OnScrollListener) talks.findViewById(R.id.messagelistview);
        // Reports first 2, visible 10, total 12, so the last item is on screen; going idle then
        // asks for the next page.
        pull.onScroll(lv, 2, 10, 12);
        pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page adds one talk in this fixture, taking the count from 10 to 11.
        Backend.waitFor(() -> titles(lv, R.id.message_content).size() == 11);
        // After paging, a search must come back with only the matching first-page talk, so the
        // search starts again from page 1.
        assertEquals(List.of("第1期健康讲座"), search(talks, d -> ((EditText) d.findViewById(R.id.messagetitle)).setText("第1期")));
    }

    /** Taps "+" once the category's classes have come, returns the Message_Create intent. */
    private static Intent create(MessageList screen) {
        // A one-element array lets the lambda hand the started intent back out.
        Intent[] next = new Intent[1];
        // Clicks again on each check until the started intent carries a non-empty teNameBeans
        // list, because the classes arrive after the screen has opened.
        Backend.waitFor(() -> {
            screen.findViewById(R.id.message_create).performClick();
            next[0] = shadowOf(screen).getNextStartedActivity();
            return !((ArrayList<?>) next[0].getSerializableExtra("teNameBeans")).isEmpty();
        });
        return next[0];
    }

    /** Types the title, presses 发布 and confirms; returns the row the backend added. */
    private JSONObject publish(Intent intent, String title) throws Exception {
        Message_Create form = Robolectric.buildActivity(Message_Create.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.release_theme)).setText(title);
        ((EditText) form.findViewById(R.id.content_edt)).setText("正文：" + title);
        // Publishing takes two steps: the hold button, then the confirm button in the dialog it
        // opens.
        form.findViewById(R.id.hold).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        // Waits for the form to close itself, which happens after a successful post, before
        // checking the toast.
        Backend.waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Looks up the published row by its title, so titles must be unique within one test.
        return server.find("published", "tpititle", title);
    }

    @Test
    public void publishesToAllStaffAndToPickedPeople() throws Exception {
        MessageList news = messageList("5", "新闻");
        Message_Create form = Robolectric.buildActivity(Message_Create.class, create(news)).setup().get();
        form.findViewById(R.id.release_type).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.process_steplist)).performItemClick(null, 1, 1);
        form.findViewById(R.id.addpel).performClick();
        ChooseAddressee choose = Robolectric.buildActivity(ChooseAddressee.class, shadowOf(form).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.Allpersonnel).performClick();
        // Choosing all staff starts the next screen with release_pel set, and that intent is
        // passed straight to publish.
        Intent back = shadowOf(choose).getNextStartedActivity();
        assertEquals("全体人员", back.getStringExtra("release_pel"));

        JSONObject row = publish(back, "新门诊楼启用");
        // Publishing to everyone stores isall "0", and the row keeps the category type "5" it was
        // opened with.
        assertEquals("0", row.getString("isall"));
        assertEquals("52", row.getString("ticid"));
        assertEquals("5", row.getString("type"));
        MessageList news2 = messageList("5", "新闻");
        ListView lv = list(news2);
        // The new item must head the reopened list.
        assertEquals("新门诊楼启用", titles(lv, R.id.message_content).get(0));
        lv.performItemClick(null, 1, 0);
        MessageListDetail item = Robolectric.buildActivity(MessageListDetail.class, shadowOf(news2).getNextStartedActivity()).setup().get();
        String body = shadowOf((WebView) item.findViewById(R.id.detail_web)).getLastLoadedUrl();
        assertTrue(new String(new URL(body).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("正文：新门诊楼启用"));

        // as Addressee_Select returns the people and departments picked
        Select_PBean2 lisi = new Select_PBean2("102", "李四", "内科", "", "0");
        Select_PBean2 dept = new Select_PBean2("", "", "信息科", "11", "1");
        // Builds the form's intent by hand with empty fields, one class, and the picks as JSON
        // from JsonUtil.
        Intent picked = new Intent(app, Message_Create.class).putExtra("release_theme", "").putExtra("release_typename", "")
                .putExtra("content_edt", "").putExtra("teNameBeans", new ArrayList<>(Arrays.asList(new TeNameBean("71", "行政通知"))))
                .putExtra("select_message", JsonUtil.changeArrayDateToJson(new ArrayList<>(Arrays.asList(lisi, dept))));
        row = publish(picked, "信息科值班安排");
        // A publish to picked people stores isall "1", the reverse of the all-staff case.
        assertEquals("1", row.getString("isall"));
        assertEquals("102", row.getString("receive_sdid"));
        assertEquals("11", row.getString("receive_tdid"));
    }

    @Test
    public void readsACirculatedDocument() throws Exception {
        Intent intent = new Intent(app, HospitalDocuments.class).putExtra("type", "22").putExtra("titlename", "院内公文");
        HospitalDocuments docs = Robolectric.buildActivity(HospitalDocuments.class, intent).setup().get();
        ListView lv = list(docs);
        assertEquals(List.of("关于开展院感培训的通知", "关于加强消防安全的通知"), titles(lv, R.id.message_content_t));
        // Outer position 1 is the first document, which opens HospitailFileList with its WORKID.
        lv.performItemClick(null, 1, 0);
        Intent open = shadowOf(docs).getNextStartedActivity();
        assertEquals(HospitailFileList.class.getName(), open.getComponent().getClassName());
        assertEquals("5001", open.getStringExtra("WORKID"));

        HospitailFileList files = Robolectric.buildActivity(HospitailFileList.class, open).setup().get();
        ListView fl = files.findViewById(R.id.messagelist);
        Backend.waitFor(() -> fl.getAdapter() != null);
        assertEquals("培训安排.txt", text(fl.getAdapter().getView(0, null, fl), R.id.tfp_name_f));
        // Opening the file list must record exactly one read row for WORKID "5001".
        assertEquals(1, server.where("circulate_reads", "workid", "5001").size());
    }
}
