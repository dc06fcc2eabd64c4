/*
 * Lets the user write a forum post with a title and body and send it to InsertBbsPosts under a
 * board id, while keeping an unsent draft in the "forum_create" preferences. onCreate reads the
 * starting class_id and the list of sub-boards from the intent and refills both fields from the
 * draft; tapping the board label replaces class_id with the chosen sub-board's id. onPause writes
 * both fields back to the draft each time the screen is left, and the send button in the title bar
 * calls postData. A successful send empties the fields before finish, so the following onPause
 * stores empty strings in place of the sent text.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumBean;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：在当前版块或选中的子版块下发表帖子；离开时草稿保存在本地
 */
public class Forum_Create extends Activity {
    /**
     * Preferences file shared by clearData, onCreate and onPause; the keys inside it are "title"
     * and "content".
     */
    private static final String DRAFT = "forum_create";
    private TextView forum_class;
    private EditText forum_title, forum_content;
    private ArrayList<ForumBean> forumBeans;
    /**
     * Board the post is filed under: it starts as the intent's "class_id" and is overwritten by
     * each pick from the sub-board dialog, so the last pick wins.
     */
    private String class_id;

    /**
     * 清除保存的草稿
     */
    public static void clearData(Context context) {
        // Removes both draft keys at once; commit writes synchronously, so a screen reading the
        // file afterwards finds it empty.
        context.getSharedPreferences(DRAFT, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView; gettitlebar then sets the custom
        // title layout once the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.forum_create);
        gettitlebar();
        class_id = getIntent().getStringExtra("class_id");
        forumBeans = (ArrayList<ForumBean>) getIntent().getSerializableExtra("forumBeans");
        forum_class = (TextView) findViewById(R.id.forum_class);
        forum_title = (EditText) findViewById(R.id.forum_title);
        forum_content = (EditText) findViewById(R.id.forum_content);
        SharedPreferences draft = getSharedPreferences(DRAFT, Context.MODE_PRIVATE);
        // A missing key gives "", so a first visit opens with empty fields.
        forum_title.setText(draft.getString("title", ""));
        forum_content.setText(draft.getString("content", ""));
        // 选择子版块
        forum_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog rows follow forumBeans order, so the index "which" in the inner listener
                // points back to the same bean.
                String[] names = new String[forumBeans.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = forumBeans.get(i).getName();
                }
                new AlertDialog.Builder(Forum_Create.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        class_id = forumBeans.get(which).getClass_id();
                        forum_class.setText(forumBeans.get(which).getName());
                    }
                }).show();
            }
        });
    }

    // 离开时保存草稿
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by finish after a successful send, when
        // both fields have already been emptied.
        getSharedPreferences(DRAFT, Context.MODE_PRIVATE).edit()
                .putString("title", forum_title.getText().toString())
                .putString("content", forum_content.getText().toString()).commit();
    }

    // 发表帖子
    private void postData() {
        // A whitespace-only title or body counts as empty: no request is sent and a toast is shown
        // instead.
        if (forum_title.getText().toString().trim().equals("") || forum_content.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.content_null_t, Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // All four values travel as query-string parameters of the POST; sdid is the cached user
        // id.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("class_id", class_id);
        params.addQueryStringParameter("title", forum_title.getText().toString());
        params.addQueryStringParameter("posts_content", forum_content.getText().toString());
        // The address is assembled as cached scheme + "://" + cached host + the service path, so
        // both values must be cached before a post is sent.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/InsertBbsPosts", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The server's message is shown whatever the outcome; only action 0 is
                            // treated as a successful post.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getInt("action") == 0) {
                                // Emptying the fields here makes the onPause triggered by finish
                                // overwrite the draft with empty strings, so the sent text does
                                // not come back on the next visit.
                                forum_title.setText("");
                                forum_content.setText("");
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "message" or "action" ends here
                            // without a toast, leaving the screen and the draft as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.forum_create_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        // The right-hand label of the shared title bar is made visible and becomes the send
        // button.
        hold.setText(R.string.forum_send_t);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
        // The back area of the title bar closes the screen; onPause still saves the draft on the
        // way out.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
