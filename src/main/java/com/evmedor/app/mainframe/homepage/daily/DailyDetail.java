/*
 * Shows one customer's visit records as groups, each with its comments as children, in an
 * always-expanded pull-to-refresh list. The list is loaded from CustomerDailyQuery using the
 * "tci_id" extra. The adapter reports taps through handler. Message 10 opens the input bar to
 * comment on a record, 11 opens it to reply to a comment, and 12 starts withdrawing one's own
 * comment. Each message first stores its target in groupPosition, childPosition and tpc_type.
 * Sending and withdrawing both go through post, which reloads everything with getdata after a
 * reply with action 0.
 */
package com.evmedor.app.mainframe.homepage.daily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.DailyDetailtitleBean;
import com.evmedor.app.bean.DailyReplyBean;
import com.evmedor.app.model.DailyReplyExAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常调查明细：一个客户的拜访记录和留言，可留言、回复、撤回自己的留言，标题栏进入医院详情
 */
public class DailyDetail extends Activity implements View.OnClickListener {
    private DailyReplyExAdapter adapter;
    /**
     * A new list replaces this one on every successful query. groupPosition indexes it.
     */
    private ArrayList<DailyDetailtitleBean> groupData = new ArrayList<DailyDetailtitleBean>();
    // 以组的位置为键
    private Map<Integer, List<DailyReplyBean>> childData = new HashMap<Integer, List<DailyReplyBean>>();
    private PullToRefreshExpandableListView mPullRefreshListView;
    private ExpandableListView dailylist;
    private LinearLayout mLytCommentVG;
    private EditText mCommentEdittext;
    /**
     * This identifies the customer, both for the query and for the hospital-detail screen.
     */
    private String tci_id;
    /**
     * Together with childPosition, this is set by the handler before the input bar or the confirm
     * dialog opens, and read when sending or withdrawing. childPosition only has meaning after
     * message 11 or 12.
     */
    private int groupPosition;
    private int childPosition;
    // 0是针对主贴留言，1是针对留言的留言
    private String tpc_type = "0";
    /**
     * This holds the current withdraw confirmation, rebuilt by each backDialog call so its buttons
     * can dismiss it.
     */
    private Dialog dialog;
    private MyDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:// 留言
                    // Message 10 must carry an Integer group position, while 11 and 12 carry a
                    // String. Any other type makes the cast throw.
                    groupPosition = (Integer) msg.obj;
                    tpc_type = "0";
                    mCommentEdittext.setHint("评论一下");
                    mLytCommentVG.setVisibility(View.VISIBLE);
                    break;
                case 11:// 回复别人的留言，obj为"组,子"
                    setPosition((String) msg.obj);
                    tpc_type = "1";
                    // The hint names the author of the comment at the positions just stored.
                    mCommentEdittext.setHint("回复" + childData.get(groupPosition).get(childPosition).getName() + ":");
                    mLytCommentVG.setVisibility(View.VISIBLE);
                    break;
                case 12:// 自己的留言，确认后撤回
                    setPosition((String) msg.obj);
                    // The input bar is hidden so that a half-typed comment isn't sent against the
                    // comment being withdrawn.
                    mLytCommentVG.setVisibility(View.GONE);
                    backDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void setPosition(String group_child) {
        // The string is split at the last comma: "3,5" gives group 3 and child 5. A string without
        // a comma throws StringIndexOutOfBoundsException.
        groupPosition = Integer.parseInt(group_child.substring(0, group_child.lastIndexOf(",")));
        childPosition = Integer.parseInt(group_child.substring(group_child.lastIndexOf(",") + 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.timeworklist);
        // The extra is read before gettitlebar, whose hospital-detail click passes it on.
        tci_id = getIntent().getStringExtra("tci_id");
        gettitlebar();
        init();
        startProgressDialog();
        getdata();
    }

    private void init() {
        mLytCommentVG = (LinearLayout) findViewById(R.id.comment_vg_lyt);
        mLytCommentVG.setVisibility(View.GONE);
        mCommentEdittext = (EditText) findViewById(R.id.edit_comment);
        ((Button) findViewById(R.id.send_content)).setOnClickListener(this);
        findViewById(R.id.daily_create).setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.timeworklist);
        dailylist = mPullRefreshListView.getRefreshableView();
        // There is no group indicator, and the group click listener below consumes every click, so
        // groups can't be collapsed by tapping.
        dailylist.setGroupIndicator(null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull-to-refresh reloads without showing the progress dialog.
                getdata();
            }
        });
        // 组始终展开
        dailylist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    // 发送留言
    @Override
    public void onClick(View v) {
        // Content is trimmed first, so text of only spaces counts as empty.
        String content = mCommentEdittext.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        DailyDetailtitleBean daily = groupData.get(groupPosition);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tps_id", daily.getTps_id() + "");
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        // Type "0" addresses the record's author; type "1" addresses the author of the selected
        // comment.
        params.addQueryStringParameter("tpc_tosdid", tpc_type.equals("0") ? daily.getSdid() : childData.get(groupPosition).get(childPosition).getSdid());
        params.addQueryStringParameter("tpc_type", tpc_type);
        try {
            // 内容按UTF-8编码保存，显示时解码
            params.addQueryStringParameter("tpc_content", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            e.printStackTrace();
        }
        // The field is cleared and the bar hidden before the reply arrives, whatever the reply
        // turns out to be.
        mCommentEdittext.setText("");
        mLytCommentVG.setVisibility(View.GONE);
        post("CustomerDailyCommentInsert", params, "评论成功！", "评论失败！");
    }

    // 撤回自己的留言：按拜访记录、留言人和留言时间确定
    private void deleteComment() {
        RequestParams params = new RequestParams();
        // The comment to withdraw is identified by the record, the current user and the comment's
        // tpc_date.
        params.addQueryStringParameter("tps_id", groupData.get(groupPosition).getTps_id() + "");
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tpc_date", childData.get(groupPosition).get(childPosition).getTpc_date());
        post("CustomerDailyCommentBack", params, getString(R.string.work_commentBack), getString(R.string.work_commentBack_one));
    }

    // 留言和撤回：action为0时提示成功并重新加载
    private void post(String name, RequestParams params, final String ok, final String fail) {
        // On success the dialog stays up, and getdata's callbacks stop it after the reload. Every
        // other path stops it here.
        startProgressDialog();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/" + name, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    if (new JSONObject(responseInfo.result).getInt("action") == 0) {
                        Toast.makeText(DailyDetail.this, ok, Toast.LENGTH_SHORT).show();
                        getdata();
                    } else {
                        Toast.makeText(DailyDetail.this, fail, Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }
        });
    }

    // 获取拜访记录和留言
    private void getdata() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tci_id", tci_id);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/CustomerDailyQuery", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.getInt("action") == 0) {
                        JSONArray array = json.getJSONArray("datalist");
                        // New collections are built instead of clearing the old ones, so they are
                        // handed to the adapter again below. A non-zero action leaves the old
                        // data. A JSON error keeps only the records parsed before it.
                        groupData = new ArrayList<DailyDetailtitleBean>();
                        childData = new HashMap<Integer, List<DailyReplyBean>>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            DailyDetailtitleBean daily = new DailyDetailtitleBean();
                            daily.setTps_id(object.getInt("tps_id"));
                            daily.setSdid(object.getString("sdid"));
                            daily.setName(object.getString("name"));
                            daily.setTci_id(object.getString("tci_id"));
                            daily.setTps_date(object.getString("tps_date"));
                            daily.setTps_address(object.getString("tps_address"));
                            daily.setTps_content(object.getString("tps_content"));
                            // LIST is read with getString and parsed again, so it works whether
                            // the server sends an array or the array's JSON text.
                            JSONArray replies = new JSONArray(object.getString("LIST"));
                            for (int j = 0; j < replies.length(); j++) {
                                JSONObject item = replies.getJSONObject(j);
                                DailyReplyBean reply = new DailyReplyBean();
                                reply.setTps_id(item.getInt("tps_id"));
                                reply.setSdid(item.getString("sdid"));
                                reply.setName(item.getString("name"));
                                reply.setTpc_type(item.getString("tpc_type"));
                                reply.setTpc_sdidname(item.getString("tpc_sdidname"));
                                reply.setTpc_content(item.getString("tpc_content"));
                                reply.setTpc_date(item.getString("tpc_date"));
                                daily.getDailyReplyBeen().add(reply);
                            }
                            groupData.add(daily);
                            // The key is the group's index in groupData, matching the positions
                            // the adapter reports.
                            childData.put(i, daily.getDailyReplyBeen());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first load creates the adapter. Later loads pass it the new collections and
                // the same handler.
                if (adapter == null) {
                    adapter = new DailyReplyExAdapter(DailyDetail.this, groupData, childData, handler);
                    dailylist.setAdapter(adapter);
                } else {
                    adapter.onDataChange(DailyDetail.this, groupData, childData, handler);
                }
                // Every group is expanded after each load, because groups cannot be opened by
                // tapping.
                for (int i = 0; i < groupData.size(); i++) {
                    dailylist.expandGroup(i);
                }
                mPullRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                mPullRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }
        });
    }

    // 撤回确认框
    private void backDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        ((TextView) view.findViewById(R.id.exittv_x)).setText(R.string.sure_revoke_t);
        view.findViewById(R.id.exit_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.exit_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed first, and deleteComment then uses the positions that
                // message 12 stored.
                dialog.dismiss();
                deleteComment();
            }
        });
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        // 推送打开时只带tci_id
        String name = getIntent().getStringExtra("name");
        // When no name extra is present, a generic title is used.
        if (name != null) {
            title.setText(name);
        } else {
            title.setText(R.string.dailydetail_t);
        }
        left_img.setBackgroundResource(R.mipmap.goback);
        // The title bar's right item opens the hospital detail for the same tci_id.
        hold.setText(R.string.dailyhosdetail_t);
        hold.setVisibility(View.VISIBLE);
        // 医院详情
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyDetail.this, DailyHosDetail.class);
                intent.putExtra("tci_id", tci_id);
                startActivity(intent);
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startProgressDialog() {
        // A dialog is built only when none exists, and reused until stopProgressDialog clears the
        // field.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeated stop calls do nothing; post and getdata can both
            // reach this for one request.
            progressDialog = null;
        }
    }
}
