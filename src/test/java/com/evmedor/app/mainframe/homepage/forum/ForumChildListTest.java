/*
 * Checks the forum board screens against a local backend loaded from the bbs fixture. The first
 * test opens a board through the extras a board grid would pass. It reads the pinned list and the
 * post list, opens the board info screen and then a post's reply tree, and clicks an answer to
 * check that the comment box hint changes. The second test adds top-level replies and an answer
 * directly to the server. It then opens a post and simulates scrolling to the end, which makes the
 * second page of replies load. Each test starts its own server and stops it at the end.
 */
package com.evmedor.app.mainframe.homepage.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class ForumChildListTest {

    /**
     * Casts the view found under the row to TextView, so the id must name a TextView in that row's
     * layout.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void boardPostsThenRepliesAndBoardInfo() throws Exception {
        // Each test starts a fresh server from the fixture, so rows inserted in one test do not
        // reach the other.
        OaServer server = Backend.start("/bbs.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the board grid would start it
        Intent intent = new Intent(app, ForumChildList.class).putExtra("CLASS_ID", "2").putExtra("IMGINDEX", "1")
                .putExtra("NAME", "信息化建设").putExtra("POSTSNUM", "2").putExtra("INTRO", "院内信息化讨论");
        // The NAME, POSTSNUM and INTRO extras are not checked here; they come back on the
        // ForumDetail screen below.
        ForumChildList board = Robolectric.buildActivity(ForumChildList.class, intent).setup().get();
        ListView posts = (ListView) board.findViewById(R.id.forchild_content);
        ListView top = (ListView) board.findViewById(R.id.forchild_toplist);
        // Only the post list's adapter is awaited; the pinned list is read straight after, on the
        // assumption that it was filled by the same load.
        Backend.waitFor(() -> posts.getAdapter() != null);
        View pinned = top.getAdapter().getView(0, null, top);
        // Joining the two fields with a bar lets one assertion check the pinned post's text and
        // its state label together.
        assertEquals("移动办公上线|置顶", text(pinned, R.id.forchild_top_content) + "|" + text(pinned, R.id.forchild_top_state));
        // The main list holds a single row; the pinned post is checked separately in the top list.
        assertEquals(1, posts.getAdapter().getCount());
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("李四|3|院内网络改造", text(row, R.id.forum_name) + "|" + text(row, R.id.forum_comment_num) + "|" + text(row, R.id.forum_content));

        // The info area starts ForumDetail with the board's extras. That screen shows POSTSNUM
        // behind a fixed label, as the expected string below shows.
        board.findViewById(R.id.forum_detail_layout).performClick();
        ForumDetail info = Robolectric.buildActivity(ForumDetail.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("信息化建设|贴子总数：2|院内信息化讨论", text(info.getWindow().getDecorView(), R.id.forum_plate_detail) + "|"
                + text(info.getWindow().getDecorView(), R.id.forum_post_num) + "|" + text(info.getWindow().getDecorView(), R.id.plate_introduction));

        // The shadow click goes through the list's item-click listener at position 0, which starts
        // ForumChildDetail for that post.
        shadowOf(posts).performItemClick(0);
        ForumChildDetail detail = Robolectric.buildActivity(ForumChildDetail.class, shadowOf(board).getNextStartedActivity()).setup().get();
        ExpandableListView replies = (ExpandableListView) detail.findViewById(android.R.id.list);
        Backend.waitFor(() -> replies.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = replies.getExpandableListAdapter();
        // Each group is a top-level reply, and its children are the answers to it.
        View group = adapter.getGroupView(0, true, null, replies);
        assertEquals("李四|请各科室提前保存数据", text(group, R.id.forum_name_detail) + "|" + text(group, R.id.forum_content_detail));
        // A child with no target shows as author, a full-width colon and the text.
        assertEquals("张三：收到", text(adapter.getChildView(0, 0, false, null, replies), R.id.reply_text2));
        View answer = adapter.getChildView(0, 1, true, null, replies);
        // An answer aimed at someone shows both names joined by the reply word before the colon
        // and text.
        assertEquals("李四回复张三：谢谢配合", text(answer, R.id.reply_text2));
        // Clicking an answer sets the comment box hint to address that answer's author.
        answer.findViewById(R.id.reply_text2).performClick();
        Backend.waitFor(() -> true);
        assertEquals("回复李四:", ((EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());
        server.stop();
    }

    @Test
    public void repliesPageOnWithTheirOwnAnswers() throws Exception {
        OaServer server = Backend.start("/bbs.json");
        Config.cacheUserID(RuntimeEnvironment.getApplication(), "101");
        // Inserts ten top-level replies (parent_id "0") with reply_id 10 to 19 on post 2 by user
        // 101, on top of the fixture's replies.
        for (int i = 10; i < 20; i++) {
            server.insert("bbs_replies", new JSONObject().put("reply_id", "" + i).put("posts_id", "2").put("parent_id", "0")
                    .put("sdid", "101").put("reply_content", "回复" + i).put("reply_createtime", "2024-03-06 09:" + i));
        }
        // Reply 30 answers reply 19 and has an empty to_sdid, so it should render without a target
        // name.
        server.insert("bbs_replies", new JSONObject().put("reply_id", "30").put("posts_id", "2").put("parent_id", "19")
                .put("sdid", "102").put("to_sdid", "").put("reply_content", "同意").put("reply_createtime", "2024-03-07 08:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumChildDetail.class).putExtra("POSTS_ID", "2");
        ForumChildDetail detail = Robolectric.buildActivity(ForumChildDetail.class, intent).setup().get();
        PullToRefreshExpandableListView refresh = (PullToRefreshExpandableListView) detail.findViewById(R.id.forumdetail);
        ExpandableListView replies = refresh.getRefreshableView();
        Backend.waitFor(() -> replies.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = replies.getExpandableListAdapter();
        // A page holds ten groups, so the eleventh top-level reply can only arrive with the next
        // page.
        assertEquals(10, adapter.getGroupCount());
        // the user scrolls to the last reply
        refresh.onScroll(replies, 0, replies.getCount(), replies.getCount());
        refresh.onScrollStateChanged(replies, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The same adapter grows from 10 to 11 groups, so more pages are appended to it rather
        // than shown in a new adapter.
        Backend.waitFor(() -> adapter.getGroupCount() == 11);
        assertEquals("回复19", text(adapter.getGroupView(10, true, null, replies), R.id.forum_content_detail));
        // Because to_sdid is empty, the answer uses the plain author-colon form and not the reply
        // form checked in the first test.
        assertEquals("李四：同意", text(adapter.getChildView(10, 0, true, null, replies), R.id.reply_text2));
        server.stop();
    }
}
