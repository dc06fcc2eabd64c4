/*
 * Checks that a post created from Forum_Create goes into the child board picked in its class
 * dialog. The test builds the intent as ForumSub's post icon would, with one child board. It picks
 * that board from the dialog, fills in the title and body, and saves. It then reads the first
 * bbs_posts row from the server and checks each of its fields.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import backend.OaServer;

@RunWith(RobolectricTestRunner.class)
public class Forum_CreateTest {

    @Test
    public void postsInTheChosenChildClass() throws Exception {
        OaServer server = Backend.start("/forum.json");
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheUserID(app, "101");
        // as ForumSub's post icon builds it
        ArrayList<ForumBean> forumBeans = new ArrayList<>();
        // The second value is the one that ends up as the post's class_id, as the assertion on "2"
        // below shows.
        forumBeans.add(new ForumBean("1", "2", "信息化建设", "2023-01-01", "", ""));
        Intent intent = new Intent(app, Forum_Create.class).putExtra("class_id", "1").putExtra("forumBeans", forumBeans);
        Forum_Create create = Robolectric.buildActivity(Forum_Create.class, intent).setup().get();
        // The class field opens an alert dialog that lists the child boards, and item 0 is the
        // only one.
        create.findViewById(R.id.forum_class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // After the pick, the field shows the board's name instead of its ID.
        assertEquals("信息化建设", ((TextView) create.findViewById(R.id.forum_class)).getText().toString());
        ((EditText) create.findViewById(R.id.forum_title)).setText("新系统试用");
        ((EditText) create.findViewById(R.id.forum_content)).setText("欢迎大家提意见");
        create.findViewById(R.id.hold).performClick();
        // The form finishes after the save, so the row can be read once isFinishing is true.
        Backend.waitFor(create::isFinishing);

        // Taking row 0 requires the forum fixture to start with no posts, so the only row is the
        // one just made.
        JSONObject post = server.rows("bbs_posts").get(0);
        // The picked board's ID replaces the class_id "1" that the intent passed.
        assertEquals("2", post.getString("class_id"));
        // The poster's name comes from the backend record of user 101, not from the form.
        assertEquals("张三", post.getString("posts_name"));
        assertEquals("新系统试用", post.getString("title"));
        assertEquals("欢迎大家提意见", post.getString("posts_content"));
        server.stop();
    }
}
