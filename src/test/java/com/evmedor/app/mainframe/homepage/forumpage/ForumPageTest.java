/*
 * Walks the forum pages against the bbs fixture. The test starts at the class list, opens a class
 * in ForumSub, and checks its header, child boards and posts. It then narrows the posts to one
 * child board, opens a post, and creates a new post through Forum_Create before looking the row up
 * in the server's data. The cells helper turns every row of a list into one bar-joined string, so
 * each assertion compares a whole list at once.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.app.Backend;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumBean;
import com.evmedor.app.utils.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class ForumPageTest {

    /**
     * For each adapter position, builds a fresh row view and joins the texts of the given ids with
     * bars; for example ids (name, title) give "name|title". The separator depends on the builder
     * being empty, so an empty first cell also drops the bar before the second.
     */
    private static List<String> cells(AdapterView<?> view, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() == 0 ? "" : "|")
                        .append(((TextView) view.getAdapter().getView(i, null, view).findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void classesTheirPostsAndANewPost() throws Exception {
        OaServer server = Backend.start("/bbs.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // Built without an intent, so the page starts from its default state and loads the classes
        // for the cached user.
        ForumPage page = Robolectric.buildActivity(ForumPage.class).setup().get();
        AdapterView<?> classes = (AdapterView<?>) page.findViewById(R.id.myforumview);
        Backend.waitFor(() -> classes.getAdapter() != null);
        // One class row showing its post count and its number of child boards.
        assertEquals(List.of("院务交流|帖数：3|子版：2"), cells(classes, R.id.loan_tename, R.id.fm_pagetheme, R.id.fm_pagenum));

        // Clicking class position 0 starts ForumSub; that intent is then used to build the sub
        // page.
        classes.performItemClick(null, 0, 0);
        ForumSub sub = Robolectric.buildActivity(ForumSub.class, shadowOf(page).getNextStartedActivity()).setup().get();
        AdapterView<?> children = (AdapterView<?>) sub.findViewById(R.id.fm_subview);
        AdapterView<?> posts = (AdapterView<?>) sub.findViewById(R.id.myforumlist);
        Backend.waitFor(() -> posts.getAdapter() != null);
        assertEquals("院务交流|帖子：3", ((TextView) sub.findViewById(R.id.fm_sbname)).getText() + "|"
                + ((TextView) sub.findViewById(R.id.fm_sbnum)).getText());
        assertEquals(List.of("信息化建设", "后勤服务"), cells(children, R.id.loan_tename));
        // Before any child is chosen, the list holds the posts of both child boards of the class.
        assertEquals(List.of("李四|食堂菜单", "李四|院内网络改造", "张三|移动办公上线"), cells(posts, R.id.fm_name, R.id.fm_title));

        // Choosing child position 1 reloads the posts for that board only.
        children.performItemClick(null, 1, 1);
        // Captured after the click, which works only because the reload is asynchronous and the
        // old adapter is still in place; a new adapter instance marks the reload.
        Object before = posts.getAdapter();
        Backend.waitFor(() -> posts.getAdapter() != before);
        assertEquals(List.of("李四|食堂菜单|本周菜单已更新"), cells(posts, R.id.fm_name, R.id.fm_title, R.id.fm_content));
        posts.performItemClick(null, 0, 0);
        // A post row opens ForumList rather than a detail screen of this package.
        assertEquals(ForumList.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());

        sub.findViewById(R.id.fm_subpost).performClick();
        Intent create = shadowOf(sub).getNextStartedActivity();
        // The post button hands over the class ID and the two child boards, from which the create
        // form builds its class choices.
        assertEquals("1", create.getStringExtra("class_id"));
        assertEquals(2, ((ArrayList<ForumBean>) create.getSerializableExtra("forumBeans")).size());
        Forum_Create form = Robolectric.buildActivity(Forum_Create.class, create).setup().get();
        ((EditText) form.findViewById(R.id.forum_title)).setText("院务公开");
        ((EditText) form.findViewById(R.id.forum_content)).setText("本月院务会纪要");
        // The form finishes only after saving, so waiting for isFinishing means the row is in the
        // server.
        form.findViewById(R.id.hold).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject post = server.find("bbs_posts", "title", "院务公开");
        // No child board was picked in the form, so the post keeps the parent class ID "1";
        // posts_name is the name the backend holds for user 101.
        assertEquals("1|张三", post.getString("class_id") + "|" + post.getString("posts_name"));
        server.stop();
    }
}
