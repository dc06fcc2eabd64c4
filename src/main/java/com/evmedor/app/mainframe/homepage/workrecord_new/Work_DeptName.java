/*
 * Lets the user walk down a department tree loaded from the server, with a breadcrumb bar of the
 * path taken, and review a person's pending work records in a dialog. onCreate loads the top level
 * with an empty department id. Tapping a department that has children pushes it onto routelist and
 * loads its children; tapping an earlier breadcrumb removes every entry after it and reloads that
 * level. Tapping a person row (TYPE "1") fetches their records: if some await review, a dialog
 * shows the first one and its confirm button submits a grade through getSure, otherwise
 * WorkRecordPersonList opens. The shared lists are filled inside HTTP callbacks and read later by
 * click handlers and adapters.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.WorkDeptnameBean;
import com.evmedor.app.bean.WorkRecordApprovalBean;
import com.evmedor.app.bean.WorkTeNameBean;
import com.evmedor.app.model.WorkDeptnameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.HorizontalListView;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.animationUtil.ActivitySplitAnimationUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门名称列表
 */
public class Work_DeptName extends Activity {
    private LinearLayout left_linear_z, right_linear_z;
    private ImageView left_img, right_img;
    private TextView title_id_work_z;
    private HorizontalListView Route_Daily;//导航部门选择
    private ListView listview_Daily;//内容
    private TextView no_result;
    /**
     * Label of the root breadcrumb entry; each drill-down appends "/" plus the tapped department's
     * name.
     */
    private String currentdeptname = "部门"; //当前路线
    private WorkDeptnameAdapter adapter;
    /**
     * tdid is the slash-joined path of department ids entered, starting empty; handle holds the
     * grade picked in the review dialog.
     */
    private String tdid, handle;
    private MyDialog progressDialog;
    /**
     * Records awaiting review for the tapped person; the dialog and getSure only ever read index
     * 0.
     */
    private ArrayList<WorkRecordApprovalBean> workRecordApprovalBean = new ArrayList<>();
    /**
     * Holds the Addition code from the last successful review submission.
     */
    private int Addtion;

    /**
     * Rows of the level now on screen: getHttpData fills it, the list adapter displays it, and the
     * row click handler reads it by position.
     */
    private ArrayList<WorkDeptnameBean> workDeptnameBean = new ArrayList<>();
    /**
     * Breadcrumb entries in path order; index 0 is the root with an empty id, and each drill-down
     * appends one entry.
     */
    private ArrayList<WorkTeNameBean> routelist = new ArrayList<>();
    private static int[] imgs = new int[]{R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_deptname);
        // init must run first because the request callback writes to the views it looks up.
        init();
        // An empty department id asks the server for the top level.
        getdata("");
    }

    private void init() {
        // Starts empty so the root breadcrumb added below carries an empty id, the same id
        // onCreate loads with.
        tdid = "";
        right_linear_z = (LinearLayout) findViewById(R.id.right_linear_z);
        right_img = (ImageView) findViewById(R.id.right_img_z);
        right_img.setBackgroundResource(R.mipmap.daily_add);
        left_linear_z = (LinearLayout) findViewById(R.id.left_linear_z);
        left_img = (ImageView) findViewById(R.id.left_img_z);
        left_img.setBackgroundResource(R.mipmap.goback);
        title_id_work_z = (TextView) findViewById(R.id.title_id_work_z);
        title_id_work_z.setText(R.string.workrecord);
        Route_Daily = (HorizontalListView) findViewById(R.id.Route_Daily_w);
        listview_Daily = (ListView) findViewById(R.id.listview_Daily_w);
        no_result = (TextView) findViewById(R.id.no_result_w);

        left_linear_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Work_DeptName.this.finish();
            }
        });

        right_linear_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = "3";
                Intent intent = new Intent(Work_DeptName.this, Work_New_Work.class);
                // Opens the new-record screen with state "3".
                intent.putExtra("state", state);
                startActivity(intent);
            }
        });

        // Root breadcrumb; tapping it later reloads with its empty id, which is the top level
        // again.
        routelist.add(new WorkTeNameBean(tdid, currentdeptname));
        /**
         * 子部门列表点击事件
         */
        listview_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //TYPE为1时查看该人员的日志
                if (workDeptnameBean.get(position).getTYPE().equals("1")) {
                    // Person rows: the row's ID is sent as SDID to fetch that person's records.
                    getData(position);
                } else {
                    // CHILD "0" means the department has nobody below it, so the user stays on
                    // this level; any other value, null included, drills down.
                    if ("0".equals(workDeptnameBean.get(position).getCHILD())) {
                        Toast.makeText(Work_DeptName.this, "该部门下没有人员", Toast.LENGTH_SHORT).show();
                    } else {
                        //路进导航
                        routelist.add(new WorkTeNameBean(workDeptnameBean.get(position).getID(), workDeptnameBean.get(position).getNAME()));
                        // Example: from the root, tapping id "12" makes tdid "/12", then tapping
                        // "7" makes it "/12/7"; the request itself only sends the tapped id.
                        tdid = tdid + "/" + workDeptnameBean.get(position).getID();
                        currentdeptname = currentdeptname + "/" + workDeptnameBean.get(position).getNAME();
                        // The current rows stay in workDeptnameBean until the response arrives and
                        // clears them.
                        getdata(workDeptnameBean.get(position).getID());
                    }
                }
            }
        });
    }

    /**
     * 子列部门表接口
     *
     * @param id 部门id
     */
    private void getdata(String id) {
        // Shown here and dismissed in both callbacks.
        startProgressDialog();
        // 15000 ms timeout.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // SDID is the logged-in user; TDID is the department to list, empty for the top level.
        params.addQueryStringParameter("SDID", Config.getCachedUserID(this));
        params.addQueryStringParameter("TDID", id);
        // The URL is built from the cached scheme and server address.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetSuborInfos", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The old items are cleared before parsing. If Addition is "0", the list stays
                    // empty and the empty view is shown.
                    workDeptnameBean.clear();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String arrayAddition = jsonObject.getString("Addition");
                    // A JSON null Addition comes back from getString as the text "null" and is
                    // handled like "1".
                    if ("null".equals(arrayAddition)) {
                        getHttpData(jsonObject);
                    } else if ("1".equals(arrayAddition)) {
                        getHttpData(jsonObject);
                    } else if ("0".equals(arrayAddition)) {
                        listview_Daily.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                        no_result.setText("空");
                    }
                    stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the current rows and breadcrumbs stay as they were.
                Toast.makeText(Work_DeptName.this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }
        });
    }

    /**
     * 得到子部门信息
     *
     * @param jsonObject
     */
    private void getHttpData(JSONObject jsonObject) {
        try {
            // Each entry needs TYPE, ID, CHILD, NAME and NUM; a missing key throws, the error is
            // logged, the rows parsed so far stay in the list, and the views are not refreshed.
            JSONArray array = jsonObject.getJSONArray("datalist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject2 = array.getJSONObject(i);
                workDeptnameBean.add(new WorkDeptnameBean(jsonObject2.getString("TYPE"), jsonObject2.getString("ID"), jsonObject2.getString("CHILD"), jsonObject2.getString("NAME"), jsonObject2.getString("NUM")));
            }

            // The breadcrumb bar and the list adapter are rebuilt on every successful load, so
            // both always show the latest routelist and rows.
            if (workDeptnameBean.size() > 0) {
                no_result.setVisibility(View.GONE);
                listview_Daily.setVisibility(View.VISIBLE);

                //日志导航条
                inflateListView();
                //listview数据加载
                adapter = new WorkDeptnameAdapter(this, workDeptnameBean);
                listview_Daily.setAdapter(adapter);
                //ListView加载动画
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
                LayoutAnimationController lac = new LayoutAnimationController(animation);
                // The delay is a fraction of the animation's duration: with a 300 ms animation,
                // each row starts 30 ms after the one before it.
                lac.setDelay(0.1f);//表示每个item之间的时间差
                lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                //Android提供了一个android:layoutAnimation属性和LayoutAnimationController类来实现ListView加载的动画效果。
                // 属性取决于你定义的 res/anim/ 目录下的动画资源文件。
                listview_Daily.setLayoutAnimation(lac);
            } else {
                // An empty datalist shows the same empty view as Addition "0".
                listview_Daily.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result.setText("空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志lisetview的点击事件
     *
     * @param position
     */
    private void getData(final int position) {
        // 10 s timeout; asks for page 0 of 10 records, newest first.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // SDID is the tapped person, LOGINSDID the current user.
        params.addQueryStringParameter("SDID", workDeptnameBean.get(position).getID());
        params.addQueryStringParameter("LOGINSDID", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("ORDER", "DESC");
        params.addQueryStringParameter("rows", "10");
        params.addQueryStringParameter("pages", "0");

        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/RecordCommentInfo", params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int action = jsonObject.getInt("action");
                    // Only action 0 is handled; any other value does nothing.
                    if (action == 0) {
                        // Addition 2 means there are records waiting for review. They replace
                        // workRecordApprovalBean, and the dialog shows the first one.
                        if (jsonObject.getInt("Addition") == 2) {
                            JSONArray array = jsonObject.getJSONArray("datalist");
                            workRecordApprovalBean.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject2 = array.getJSONObject(i);
                                workRecordApprovalBean.add(new WorkRecordApprovalBean(jsonObject2.getString("TWR_PLAN"),
                                        jsonObject2.getString("TWR_NO"), jsonObject2.getString("TWR_TODAYPLAN"),
                                        jsonObject2.getString("NAME"), jsonObject2.getString("TWR_CREATEDATE"),
                                        jsonObject2.getString("TWR_FINISH"), jsonObject2.getString("TWR_STATE"),
                                        jsonObject2.getString("TWR_DAY"), jsonObject2.getString("SDID")));
                            }
                            getApproval();
                        } else if (jsonObject.getInt("Addition") == 0 || jsonObject.getInt("Addition") == 1) {
                            Intent intent = new Intent(Work_DeptName.this, WorkRecordPersonList.class);
                            intent.putExtra("ID", workDeptnameBean.get(position).getID());
                            ActivitySplitAnimationUtil.startActivity(Work_DeptName.this,intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }
        });
        stopProgressDialog();
    }

    private Dialog dialog;
    private TextView workRecord_Applicant_aa, reporting_time_aa, workRecord_day_aa,
            day_plan_aa, plan_completion_state_aa, over_state_day_aa, next_paln_aa;
    private RadioGroup daily_group;
    private RadioButton daily_excellent, daily_good, daily_difference;
    private EditText approval_opinions_aa;

    /**
     * 日志审核界面得到自定义dialog
     */
    private void getApproval() {
        // The dialog always shows element 0, so workRecordApprovalBean must hold at least one
        // record when this is called. Each review starts with no grade picked.
        handle = null;
        // A fresh view is inflated for each dialog, and the fields below are rebound to it, so
        // getSure reads the opinion typed in the dialog now open.
        View approvaldaily = LayoutInflater.from(this).inflate(R.layout.work_record_approval, null);
        workRecord_Applicant_aa = (TextView) approvaldaily.findViewById(R.id.workRecord_Applicant_aa);
        reporting_time_aa = (TextView) approvaldaily.findViewById(R.id.reporting_time_aa);
        workRecord_day_aa = (TextView) approvaldaily.findViewById(R.id.workRecord_day_aa);
        day_plan_aa = (TextView) approvaldaily.findViewById(R.id.day_plan_aa);
        plan_completion_state_aa = (TextView) approvaldaily.findViewById(R.id.plan_completion_state_aa);
        over_state_day_aa = (TextView) approvaldaily.findViewById(R.id.over_state_day_aa);
        next_paln_aa = (TextView) approvaldaily.findViewById(R.id.next_paln_aa);
        daily_group = (RadioGroup) approvaldaily.findViewById(R.id.daily_group);
        daily_excellent = (RadioButton) approvaldaily.findViewById(R.id.daily_excellent);
        daily_good = (RadioButton) approvaldaily.findViewById(R.id.daily_good);
        daily_difference = (RadioButton) approvaldaily.findViewById(R.id.daily_difference);
        // The listener stores the picked grade in handle, which getSure sends.
        daily_group.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener2());
        approval_opinions_aa = (EditText) approvaldaily.findViewById(R.id.approval_opinions_aa);
        // With TYPE_NULL the keyboard stays hidden until the field is tapped; the click handler
        // then switches it to text input.
        approval_opinions_aa.setInputType(InputType.TYPE_NULL);//设置不弹出键盘
        approval_opinions_aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approval_opinions_aa.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
        workRecord_Applicant_aa.setText(workRecordApprovalBean.get(0).getNAME());
        reporting_time_aa.setText(workRecordApprovalBean.get(0).getTWR_CREATEDATE());
        workRecord_day_aa.setText(workRecordApprovalBean.get(0).getTWR_DAY());
        day_plan_aa.setText(workRecordApprovalBean.get(0).getTWR_TODAYPLAN());
        // TWR_STATE "0" shows the not-finished text; any other value, null included, shows
        // finished.
        if ("0".equals(workRecordApprovalBean.get(0).getTWR_STATE()))
            plan_completion_state_aa.setText(R.string.no_over);
        else
            plan_completion_state_aa.setText(R.string.over);
        over_state_day_aa.setText(workRecordApprovalBean.get(0).getTWR_FINISH());
        next_paln_aa.setText(workRecordApprovalBean.get(0).getTWR_PLAN());

        TextView mydaily_sure_aa = (TextView) approvaldaily.findViewById(R.id.mydaily_sure_aa);
        mydaily_sure_aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSure reads index 0 and the opinion text while building its parameters, before
                // sending, so it must run before the list is cleared. Then the top-level
                // departments are reloaded.
                getSure();
                workRecordApprovalBean.clear();
                dialog.dismiss();
                getdata("");
            }
        });

        TextView mydaily_cancel_aa = (TextView) approvaldaily.findViewById(R.id.mydaily_cancel_aa);
        mydaily_cancel_aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the records without sending a grade.
                dialog.dismiss();
                workRecordApprovalBean.clear();
            }
        });

        // Builds and shows the dialog around the filled view.
        getPosition(approvaldaily);
    }

    /**
     * 自定义dialog属性设置
     */
    public void getPosition(View mView) {
        // Replaces the dialog field, so the confirm and cancel handlers always dismiss the newest
        // dialog.
        dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setContentView(mView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // getAttributes returns the window's own attribute object, so the edits below are applied
        // by show().
        WindowManager.LayoutParams wl = window.getAttributes();
        // Pixel offsets from the window's gravity position.
        wl.x = 1;
        wl.y = 70;// 窗口纵向偏移
        // 80% of the display width and 85% of its height; for example, a 1080x1920 display gives a
        // 864x1632 dialog.
        wl.width = (int) (Work_DeptName.this.getWindowManager().getDefaultDisplay().getWidth() * 0.8); //设置宽度
        wl.height = (int) (Work_DeptName.this.getWindowManager().getDefaultDisplay().getHeight() * 0.85);//设置高度
        dialog.onWindowAttributesChanged(wl);
        // Taps outside the dialog do not close it; the confirm and cancel buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 日志点评提交
     */
    private void getSure() {
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // TWR_SDID is the reviewer; SDID and TWR_NO identify the record being graded, the one at
        // index 0.
        params.addQueryStringParameter("TWR_SDID", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("SDID", workRecordApprovalBean.get(0).getSDID());
        params.addQueryStringParameter("TWR_NO", workRecordApprovalBean.get(0).getTWR_NO());
        // handle is the grade picked in this review dialog, null when none is.
        params.addQueryStringParameter("TWR_GRADE", handle);
        // The reviewer's opinion text from the dialog.
        params.addQueryStringParameter("TWR_CONTENT", approval_opinions_aa.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/ApprovalRecord", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    //返回信息
                    int action = jsonObject.getInt("action");
                    if (action == 0) {
                        Addtion = jsonObject.getInt("Addition");
                        // Addition 2 carries further records to review. The confirm handler clears
                        // the list right after sending, so when this later response arrives the
                        // new records start at index 0 and the next dialog shows the first of
                        // them.
                        if (jsonObject.getInt("Addition") == 2) {
                            JSONArray array = jsonObject.getJSONArray("datalist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject2 = array.getJSONObject(i);
                                workRecordApprovalBean.add(new WorkRecordApprovalBean(jsonObject2.getString("TWR_PLAN"),
                                        jsonObject2.getString("TWR_NO"), jsonObject2.getString("TWR_TODAYPLAN"),
                                        jsonObject2.getString("NAME"), jsonObject2.getString("TWR_CREATEDATE"),
                                        jsonObject2.getString("TWR_FINISH"), jsonObject2.getString("TWR_STATE"),
                                        jsonObject2.getString("TWR_DAY"), jsonObject2.getString("SDID")));
                            }
                            getApproval();
                        }
                    } else if (action == 4) {
                        // action 4 only shows the work_no_work message.
                        Toast.makeText(getApplicationContext(), R.string.work_no_work, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        stopProgressDialog();
    }

    /**
     * daily评论状态
     */
    class MyRadioGroupOnCheckedChangedListener2 implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to one of three grade strings; an unmatched id leaves handle
            // unchanged.
            if (group == daily_group) {
                if (checkedId == daily_excellent.getId()) {
                    handle = "优";
                }
                if (checkedId == daily_good.getId()) {
                    handle = "良";
                }
                if (checkedId == daily_difference.getId()) {
                    handle = "差";
                }
            }
            // Logs the grade now held, which may still be null.
            Log.i("tag", "选中状态：" + handle);
        }
    }


    /**
     * route导航条
     */
    private void inflateListView() {
        // 实例化适配器，将路由列表放到路由导航组件中
        HorizontalListViewAdapter horizontaladapter = new HorizontalListViewAdapter(this, routelist);
        // 将适配器传给路由导航组件
        Route_Daily.setAdapter(horizontaladapter);
        // 给路由导航添加监听事件
        Route_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position + 1 < size means the last breadcrumb, the current level, ignores taps.
                // Example: with [root, A, B], tapping A (1) passes because 2 < 3, while tapping B
                // (2) fails because 3 < 3 is false.
                if (position >= 0 && (position + 1) < routelist.size() && routelist != null) {
                    // tdid becomes that breadcrumb's own id, not the joined path.
                    tdid = routelist.get(position).getTe_no();
                    int remove_postion = position;
                    int routelist_size = routelist.size() - 1;
                    // Removes from the end back to the tapped entry so that removals do not shift
                    // indices still to be removed; [root, A, B] with A tapped becomes [root, A].
                    for (int i = routelist_size; i > remove_postion; i--) {
                        routelist.remove(i);
                    }
                    getdata(routelist.get(position).getTe_no());
                }

            }
        });
    }

    /**
     * route适配器
     */
    class HorizontalListViewAdapter extends BaseAdapter {
        /**
         * The same list object as the activity's routelist, so removals made in the click handler
         * show up here as well.
         */
        private ArrayList<WorkTeNameBean> routelist;
        private Context context;

        public HorizontalListViewAdapter(Context context, ArrayList<WorkTeNameBean> routelist) {
            this.context = context;
            this.routelist = routelist;
        }

        @Override
        public int getCount() {
            return routelist.size();
        }

        @Override
        public Object getItem(int position) {
            return routelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view and holder are built only when convertView is null,
            // otherwise the holder is taken from its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.hos_routeadapter, null);
                holder.route_name = (TextView) convertView.findViewById(R.id.route_name);
                holder.arrow_img = (ImageView) convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the label is set; the arrow image keeps whatever the layout gives it.
            holder.route_name.setText(routelist.get(position).getTe_name());
            return convertView;
        }
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView route_name;
        private ImageView arrow_img;
    }

    private void startProgressDialog() {
        // Created lazily; calls made while a dialog exists reuse and re-show it.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes the next start build a new dialog and makes later stop calls
            // do nothing.
            progressDialog = null;
        }
    }

    public Bitmap bitmap = null;

}
