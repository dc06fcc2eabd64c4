/*
 * Follows a push notification into WorkComment_Back and through commenting, replying and
 * withdrawing on one work record. A JPush "notification opened" broadcast whose extra has type 29
 * and a record attr starts the screen, and the test builds it from the started intent. Each step
 * is checked on screen through the comment count label and on the server through its work_comments
 * rows. The test waits on the label before it reads the rows.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WorkComment_BackTest {

    @Test
    public void aPushOpensTheRecordToCommentReplyAndWithdraw() throws Exception {
        OaServer server = Backend.start("/workrecord.json");
        Application app = RuntimeEnvironment.getApplication();
        // The cached credentials identify the commenter. User 102 is also the record's SDID inside
        // attr, so the commenter owns the record.
        Config.cacheUserName(app, "lisi");
        Config.cacheUserPSW(app, "654321");
        Config.cacheUserID(app, "102");
        // attr is a JSON string nested inside the extra. It carries the record number TWR_NO 3 and
        // its owner.
        String extra = new JSONObject().put("type", 29).put("attr", "{\"TWR_NO\":\"3\",\"SDID\":\"102\"}").toString();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Peeking leaves the intent in place for getNextStartedActivity below to take.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        WorkComment_Back screen = Robolectric.buildActivity(WorkComment_Back.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView count = (TextView) screen.findViewById(R.id.work_comment_number);
        // One comment exists before anything is written here.
        Backend.waitFor(() -> count.getText().toString().equals("所有评论（1）"));
        assertEquals("工作日：2024-05-07", ((TextView) screen.findViewById(R.id.work_day)).getText().toString());
        assertEquals("暂无", ((TextView) screen.findViewById(R.id.work_rating)).getText().toString());
        ListView comments = (ListView) screen.findViewById(R.id.list_datil);
        // nothing written here yet: withdrawing sends nothing
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mydaily_sure_work).performClick();
        assertEquals(1, server.rows("work_comments").size());

        EditText box = (EditText) screen.findViewById(R.id.edit_comment_ww);
        box.performClick();
        box.setText("收到");
        screen.findViewById(R.id.send_content_ww).performClick();
        Backend.waitFor(() -> count.getText().toString().equals("所有评论（2）"));

        // Selecting a comment row makes the next send a reply: the stored row is TYPE 1 and
        // addressed to 101, not TYPE 0 to the record owner 102.
        shadowOf(comments).performItemClick(0);
        box.setText("已加日志");
        screen.findViewById(R.id.send_content_ww).performClick();
        Backend.waitFor(() -> count.getText().toString().equals("所有评论（3）"));
        List<JSONObject> rows = server.rows("work_comments");
        // Rows are read in insertion order. Row 0 is the original comment, row 1 the plain comment
        // and row 2 the reply.
        assertEquals("0", rows.get(1).getString("TYPE"));
        assertEquals("102", rows.get(1).getString("TWC_TOSDID"));
        assertEquals("1", rows.get(2).getString("TYPE"));
        assertEquals("101", rows.get(2).getString("TWC_TOSDID"));

        // withdraws the first comment written here
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mydaily_sure_work).performClick();
        Backend.waitFor(() -> count.getText().toString().equals("所有评论（2）"));
        // After the count drops, the test waits a further 500 ms so that any late request reaches
        // the server before the rows are counted.
        long settle = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > settle);
        rows = server.rows("work_comments");
        assertEquals(2, rows.size());
        // The remaining row 1 is the reply, so the plain comment was the one withdrawn.
        assertEquals("已加日志", rows.get(1).getString("TWC_CONTENT"));
        assertEquals("所有评论（2）", count.getText().toString());
        server.stop();
    }
}
