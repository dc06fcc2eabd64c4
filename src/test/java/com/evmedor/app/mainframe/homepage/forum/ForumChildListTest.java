package com.evmedor.app.mainframe.homepage.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class ForumChildListTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void boardPostsThenRepliesAndBoardInfo() throws Exception {
        OaServer server = Backend.start("/bbs.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the board grid would start it
        Intent intent = new Intent(app, ForumChildList.class).putExtra("CLASS_ID", "2").putExtra("IMGINDEX", "1")
                .putExtra("NAME", "信息化建设").putExtra("POSTSNUM", "2").putExtra("INTRO", "院内信息化讨论");
        ForumChildList board = Robolectric.buildActivity(ForumChildList.class, intent).setup().get();
        ListView posts = (ListView) board.findViewById(R.id.forchild_content);
        ListView top = (ListView) board.findViewById(R.id.forchild_toplist);
        Backend.waitFor(() -> posts.getAdapter() != null);
        View pinned = top.getAdapter().getView(0, null, top);
        assertEquals("移动办公上线|置顶", text(pinned, R.id.forchild_top_content) + "|" + text(pinned, R.id.forchild_top_state));
        assertEquals(1, posts.getAdapter().getCount());
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("李四|3|院内网络改造", text(row, R.id.forum_name) + "|" + text(row, R.id.forum_comment_num) + "|" + text(row, R.id.forum_content));

        board.findViewById(R.id.forum_detail_layout).performClick();
        ForumDetail info = Robolectric.buildActivity(ForumDetail.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("信息化建设|贴子总数：2|院内信息化讨论", text(info.getWindow().getDecorView(), R.id.forum_plate_detail) + "|"
                + text(info.getWindow().getDecorView(), R.id.forum_post_num) + "|" + text(info.getWindow().getDecorView(), R.id.plate_introduction));

        shadowOf(posts).performItemClick(0);
        ForumChildDetail detail = Robolectric.buildActivity(ForumChildDetail.class, shadowOf(board).getNextStartedActivity()).setup().get();
        ExpandableListView replies = (ExpandableListView) detail.findViewById(android.R.id.list);
        Backend.waitFor(() -> replies.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = replies.getExpandableListAdapter();
        View group = adapter.getGroupView(0, true, null, replies);
        assertEquals("李四|请各科室提前保存数据", text(group, R.id.forum_name_detail) + "|" + text(group, R.id.forum_content_detail));
        assertEquals("张三：收到", text(adapter.getChildView(0, 0, false, null, replies), R.id.reply_text2));
        View answer = adapter.getChildView(0, 1, true, null, replies);
        assertEquals("李四回复张三：谢谢配合", text(answer, R.id.reply_text2));
        answer.findViewById(R.id.reply_text2).performClick();
        Backend.waitFor(() -> true);
        assertEquals("回复李四:", ((EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());
        server.stop();
    }
}
