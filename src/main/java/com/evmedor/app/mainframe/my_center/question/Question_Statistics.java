/*
 * Shows survey or vote statistics one question at a time for the tesid passed in the intent.
 * getData fetches GetSurveyAndVote and flattens every topic into vote_StaBeans and every option of
 * every topic into vote_StaItemBeans. Current then renders the question at index i: it copies the
 * options whose tetid matches into vote_StaItemBeans2 and hands that list to a new adapter. The
 * previous and next buttons move i within bounds and clear the copied list before each render.
 * Some values of the current question are also held in public static fields.
 */
package com.evmedor.app.mainframe.my_center.question;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaBean;
import com.evmedor.app.bean.Vote_StaItemBean;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.model.Question_StatisAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question_Statistics extends Activity implements View.OnClickListener {

    /**
     * Because these fields are static, they keep their values across instances. tesid is set in
     * init, and the other values are overwritten by every Current call.
     */
    public static String tesid = "";
    public static String type = "";
    public static int tetnum = 0;
    public static int tetscore;
    public static int counts;
    private TextView vote_title, vote_startTop, vote_starttype;

    private RelativeLayout vote_lastback, vote_nextback, vote_startsubject;
    private MyListView vote_startlist;
    private Question_StatisAdapter adapter;
    private ArrayList<Vote_StaBean> vote_StaBeans = new ArrayList<Vote_StaBean>();
    private ArrayList<Vote_StaItemBean> vote_StaItemBeans = new ArrayList<Vote_StaItemBean>();
    private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2 = new ArrayList<Vote_StaItemBean2>();

    private String tetispic;
    /**
     * Index of the question on screen, from 0 to vote_StaBeans.size() - 1. onClick keeps it inside
     * that range.
     */
    private int i = 0;

    /**
     * Created lazily and set to null on dismiss, so every load builds a new dialog.
     */
    private MyDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws. gettitlebar
        // then fills the custom title after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.vote_start);
        gettitlebar();

        init();
        getData();
    }

    private void getData() {
        startProgressDialog();
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // Asks for the statistics of the tesid from the intent, with type fixed at "1".
        params.addQueryStringParameter("tesid", getIntent().getStringExtra(
                "tesid"));
        params.addQueryStringParameter("type", "1");
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                Config.getHttp(getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(
                        getApplicationContext()) +
                    "/p/contacts/service/OAMobileService/GetSurveyAndVote",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the lists stay empty, so nothing is rendered and the screen
                        // keeps its layout defaults.
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed,
                                Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // topiclist arrives as JSON text and is parsed a second time, while
                            // optionlist is read directly as an array. A JSONException stops the
                            // loops, but the questions and options added before it stay and are
                            // still shown.
                            JSONArray dataList = new JSONObject(arg0.result).getJSONArray("datalist");
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject vote = dataList.getJSONObject(i);
                                JSONArray topicList = new JSONArray(vote.getString("topiclist"));
                                for (int j = 0; j < topicList.length(); j++) {
                                    JSONObject topic = topicList.getJSONObject(j);

                                    vote_StaBeans.add(new Vote_StaBean(
                                            topic.getString("tetid"),
                                            topic.getString("tetname"),
                                            topic.getString("tetscore"),
                                            topic.getString("tetispic"),
                                            topic.getInt("tetnum"),
                                            topic.getString("counts"),
                                            "",
                                            topic.getString("tettype")));

                                    JSONArray options = topic.getJSONArray("optionlist");
                                    for (int m = 0; m < options.length(); m++) {
                                        JSONObject option = options.getJSONObject(m);

                                        vote_StaItemBeans.add(new Vote_StaItemBean(
                                                option.getString("tetid"),
                                                (option.getInt("teoidx")+1)+"",
                                                option.getString("teocontent"),
                                                option.getString("teoextend"),
                                                option.getString("teoisright"),
                                                option.getString("count"),
                                                ""));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                        Log.i("tag",
                                "题目长度：" + vote_StaBeans.size());
                        Log.i("tag",
                                "选项长度：" + vote_StaItemBeans.size());
                        // Current indexes vote_StaBeans with i, so rendering happens only when at
                        // least one question arrived.
                        if (vote_StaBeans.size() > 0) {
                            Current();
                        }

                    }
                });

    }

    private void Current() {
        Log.i("tag", "当前第几个题目i = " + i);
        Log.i("tag", "题目类型：" + vote_StaBeans.get(i).getTettype());

        // Going by the code, tetscore holds the parsed tettype code and type holds the tetid used
        // to match options. parseInt throws NumberFormatException on a non-numeric value, and
        // nothing catches it here.
        tetscore = Integer.parseInt(vote_StaBeans.get(i).getTettype());
        tetnum = vote_StaBeans.get(i).getTetnum();
        counts = Integer.parseInt(vote_StaBeans.get(i).getVaanswer());
        type = vote_StaBeans.get(i).getTetid();
        tetispic = vote_StaBeans.get(i).getTetispic();

        // For example, with i at 0 and 5 questions, this shows "1/5" and the title "1." followed
        // by the question name.
        vote_startTop.setText((i + 1) + "/" + vote_StaBeans.size());
        vote_title.setText((i + 1) + "." + vote_StaBeans.get(i).getTetname());

        if (tetscore == 1) {
            vote_starttype.setText("单选");
        } else if (tetscore == 2) {
            vote_starttype.setText("多选");
        } else if (tetscore == 3) { // 问答
            vote_starttype.setText("问答");
        }

        // A type 3 question has no options, so one placeholder row carrying only its tetid and
        // type is shown, and tetnum is forced to 1.
        if (tetscore == 3) { // 问答题
            tetnum = 1;
            vote_StaItemBeans2.add(new Vote_StaItemBean2(vote_StaBeans.get(i)
                    .getTetid(), "", "", "", "", "", "", 0, vote_StaBeans.get(
                    i).getTettype()));
        } else {
            // Scans the options of every question and keeps those whose tetid equals the current
            // one, in the order the server sent them.
            for (int j = 0; j < vote_StaItemBeans.size(); j++) {
                if (type.equals(vote_StaItemBeans.get(j).getTetid())) {
                    vote_StaItemBeans2
                            .add(new Vote_StaItemBean2(vote_StaItemBeans.get(j)
                                    .getTetid(), vote_StaItemBeans.get(j)
                                    .getTeoidx(), vote_StaItemBeans.get(j)
                                    .getTeocontent(), tetispic,
                                    vote_StaItemBeans.get(j).getTeoextend(),
                                    vote_StaItemBeans.get(j).getTeoisright(),
                                    vote_StaItemBeans.get(j).getCount(),
                                    counts, tetscore + ""));
                }
            }
        }

        // A new adapter is built over the same list on every render, which replaces the rows of
        // the previous question.
        adapter = new Question_StatisAdapter(Question_Statistics.this,
                vote_StaItemBeans2);
        vote_startlist.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_lastback:
                // i only changes inside 0 to size - 1, so Current never indexes outside
                // vote_StaBeans.
                if (i > 0) {
                    getlast();
                }
                break;
            case R.id.vote_nextback:
                if (i < vote_StaBeans.size() - 1) {
                    getnext();
                }
                break;
        }
    }

    private void getlast() {
        // Current appends to vote_StaItemBeans2, so clearing it first keeps the previous
        // question's options out of the list.
        vote_StaItemBeans2.clear();
        i--;
        Current();
    }

    private void getnext() {
        vote_StaItemBeans2.clear();
        i++;
        Current();
    }

    private void init() {
        vote_title = (TextView) findViewById(R.id.vote_title);
        vote_startTop = (TextView) findViewById(R.id.vote_startTop);

        vote_starttype = (TextView) findViewById(R.id.vote_starttype);
        vote_startlist = (MyListView) findViewById(R.id.vote_startlist);
        // 返回
        vote_lastback = (RelativeLayout) findViewById(R.id.vote_lastback);
        // 下一题
        vote_nextback = (RelativeLayout) findViewById(R.id.vote_nextback);

        vote_startsubject = (RelativeLayout) findViewById(R.id.vote_startsubject);

        // Stored in the static tesid as well as being read again by getData from the intent.
        tesid = getIntent().getStringExtra("tesid");

        vote_lastback.setOnClickListener(this);
        vote_nextback.setOnClickListener(this);
        vote_startsubject.setOnClickListener(this);
    }

    private void gettitlebar() {
        // 自定义标题栏
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);

        TextView Bar_Title = (TextView) this.findViewById(R.id.title_id);
        ImageView Back_Bt = (ImageView) this.findViewById(R.id.left_img);

        ImageView Seacher_Bt = (ImageView) this.findViewById(R.id.right_img);
        LinearLayout layout = (LinearLayout) findViewById(R.id.er_wei_ma);
        Bar_Title.setText(R.string.question_statistics_t);

        Back_Bt.setBackgroundResource(R.mipmap.goback);
        Seacher_Bt.setBackgroundResource(R.mipmap.goback);
        Seacher_Bt.setVisibility(View.INVISIBLE);

        // Tapping the er_wei_ma layout closes the activity, so it acts as the back control.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Question_Statistics.this.finish();
            }
        });
    }

    private void startProgressDialog() {
        // A dialog left from an earlier call is shown again instead of a new one being built.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            // Dismissing and clearing the field means a later startProgressDialog creates a new
            // dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
