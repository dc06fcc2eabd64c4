/*
 * Shows a drill-down list of departments and people fetched from the OA server, with a horizontal
 * breadcrumb bar of the departments entered so far. A tap on a department row posts its ID to
 * GetSuborInfos and replaces the list with its children. A tap on a person row posts to
 * RecordCommentInfo, then either opens TimeWorkList or shows that person's first pending record in
 * an approval dialog. Approving a record posts to ApprovalRecord and reloads the top level.
 * workDeptnameBean, routelist and workRecordApprovalBean are shared between the click handlers and
 * the asynchronous HTTP callbacks, and only those callbacks refill them.
 */
package com.evmedor.app.mainframe.homepage.timework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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
 * All screen state lives in instance fields that the load callbacks overwrite. Nothing here saves
 * that state across a recreation of the activity, so a recreation starts again from the top level.
 */
public class TimeWorkDept extends Activity {
    private LinearLayout right_linear_z, left_linear_z;
    private ImageView left_img, right_img;
    private TextView title_id_work_z;
    private HorizontalListView Route_Daily;
    /**
     * Label of the root breadcrumb entry, which init captures before any department is entered.
     * Each department entered then appends "/" and its NAME.
     */
    private String currentdeptname = "部门";
    private ListView listview_Daily;
    private TextView no_result;
    /**
     * Built lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * start after a stop builds a new dialog.
     */
    private MyDialog progressDialog;
    /**
     * The approval dialog that getPosition creates. A new one replaces it each time getApproval
     * runs, and its confirm and cancel buttons dismiss it.
     */
    private Dialog dialog;
    /**
     * Records returned for a person. Only the element at index 0 is ever shown or approved.
     */
    private ArrayList<WorkRecordApprovalBean> workRecordApprovalBean = new ArrayList<WorkRecordApprovalBean>();
    /**
     * Rows of the level now shown. A list position is used directly as an index into this list, so
     * the list must not change between drawing and a click.
     */
    private ArrayList<WorkDeptnameBean> workDeptnameBean = new ArrayList<WorkDeptnameBean>();
    /**
     * Null until the first non-empty load. After that, getHttpData replaces it on every load that
     * has rows.
     */
    private WorkDeptnameAdapter adapter;
    private int Addtion;
    private TextView workRecord_Applicant_aa, reporting_time_aa,
            workRecord_day_aa, day_plan_aa, plan_completion_state_aa,
            over_state_day_aa, next_paln_aa;
    private EditText approval_opinions_aa;
    /**
     * Breadcrumb entries, where index 0 is the root. HorizontalListViewAdapter holds this same
     * list object.
     */
    private ArrayList<WorkTeNameBean> routelist = new ArrayList<WorkTeNameBean>();
    /**
     * Slash-joined path of entered department IDs, starting empty for the root.
     */
    private String tdid = "";
    /** 图片数组 */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2,
            R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5,
            R.mipmap.head_bg6};
    public Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setContentView(R.layout.work_deptname);

        // Views must be bound before the first load, because the response callbacks write to
        // no_result and listview_Daily.
        init();

        // The empty ID asks the server for the top level of the tree.
        getdata("");

    }

    private void init() {

        right_linear_z = (LinearLayout) findViewById(R.id.right_linear_z);
        right_img = (ImageView) findViewById(R.id.right_img_z);
        right_img.setBackgroundResource(R.mipmap.daily_add);
        left_linear_z = (LinearLayout) findViewById(R.id.left_linear_z);
        left_img = (ImageView) findViewById(R.id.left_img_z);
        left_img.setBackgroundResource(R.mipmap.goback);
        title_id_work_z = (TextView) findViewById(R.id.title_id_work_z);
        title_id_work_z.setText(R.string.workrecord_day);
        Route_Daily = (HorizontalListView) findViewById(R.id.Route_Daily_w);
        listview_Daily = (ListView) findViewById(R.id.listview_Daily_w);
        no_result = (TextView) findViewById(R.id.no_result_w);

        left_linear_z.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the page for creating a new work record. This screen is not reloaded when that
        // page returns.
        right_linear_z.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        TimeWorkDept.this, TimeWorkNewWork.class);
                startActivity(intent);
            }
        });

        // 表头适配器的追加
        routelist.add(new WorkTeNameBean(tdid, currentdeptname));

        // A row is handled in one of three ways. TYPE "1" is a person, whose records are fetched.
        // CHILD "0" is a department with nobody under it, which only shows a toast. Any other row
        // is a department to enter.
        listview_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This calls getData, the per-person record request, and not getdata, the
                // department loader. The two names differ only in case.
                if (workDeptnameBean.get(position).getTYPE().equals("1")) {
                    getData(position);
                } else if ("0".equals(workDeptnameBean.get(position)
                        .getCHILD())) {
                    Toast.makeText(TimeWorkDept.this,
                            "该部门下没有人员",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Pushes the entered department onto the breadcrumb before the load. The bar
                    // redraws only once the load returns rows.
                    routelist
                            .add(new WorkTeNameBean(workDeptnameBean
                                    .get(position).getID(), workDeptnameBean
                                    .get(position).getNAME()));
                    // The path grows by one segment per level. For example, tdid goes from "" to
                    // "/12" to "/12/34". getdata receives only the last ID.
                    tdid += "/" + workDeptnameBean.get(position).getID();
                    currentdeptname += "/"
                            + workDeptnameBean.get(position).getNAME();

                    getdata(workDeptnameBean.get(position).getID());

                }
            }
        });

    }

    /**
     * Loads the children of department id into workDeptnameBean. The empty string asks for the top
     * level. The list is cleared before parsing, so a JSON error leaves it empty, and the adapter
     * on screen is told of the change.
     */
    private void getdata(String id) {
        this.startProgressDialog();
        // xUtils takes this timeout in milliseconds, so the request gives up after 15 seconds.
        HttpUtils utils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // SDID identifies the logged-in user, and TDID is the department whose children are
        // wanted.
        params.addQueryStringParameter("SDID",
                Config.getCachedUserID(this));
        params.addQueryStringParameter("TDID", id);
        utils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/GetSuborInfos",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            // Runs before parsing, so a reply that fails to parse leaves the
                            // screen empty rather than showing the previous level.
                            workDeptnameBean.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);

                            // getString throws JSONException when the key is absent. Control then
                            // jumps to the catch, skipping the first dismiss.
                            String arrayAddition = jsonObject.getString("Addition");
                            // An "Addition" of "null" or "1" fills the list. "0" leaves the list
                            // cleared. Any other value is ignored in the same way.
                            if ("null".equals(arrayAddition)) {
                                getHttpData(jsonObject);
                            } else {
                                if ("1".equals(arrayAddition)) {
                                    getHttpData(jsonObject);
                                } else if ("0".equals(arrayAddition)) {
                                }
                            }


                            TimeWorkDept.this.stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On a normal pass this call does nothing, because the earlier call
                        // already nulled the dialog. After a parse error it is the only dismiss.
                        stopProgressDialog();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // On a network failure the list is not cleared, so the previous level
                        // stays on screen.
                        Toast.makeText(TimeWorkDept.this,
                                R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        TimeWorkDept.this.stopProgressDialog();
                    }
                });
    }

    /**
     * Parses datalist into workDeptnameBean, which the caller has already cleared, and then
     * decides whether the list or the empty-state text is shown.
     */
    private void getHttpData(JSONObject jsonObject) {

        try {
            JSONArray array = jsonObject.getJSONArray("datalist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // All five keys must be present in every item. A missing key throws, and the rows
                // already added stay in the list, but no view is updated.
                WorkDeptnameBean personDept = new WorkDeptnameBean(object
                        .getString("TYPE"), object.getString("ID"), object
                        .getString("CHILD"), object.getString("NAME"),
                        object.getString("NUM"));
                workDeptnameBean.add(personDept);
            }
            if (workDeptnameBean.size() > 0) {
                no_result.setVisibility(View.GONE);
                listview_Daily.setVisibility(View.VISIBLE);
                // The breadcrumb bar is rebuilt only when the level has rows. An empty level
                // leaves the bar as it was.
                inflateListView();
                adapter = new WorkDeptnameAdapter(TimeWorkDept.this,
                        workDeptnameBean);
                listview_Daily.setAdapter(adapter);

                Animation animation = AnimationUtils.loadAnimation(
                        TimeWorkDept.this, R.anim.list_anim);
                LayoutAnimationController lac = new LayoutAnimationController(
                        animation);
                // The delay is a fraction of the animation's duration, so each row starts a tenth
                // of that duration after the one above.
                lac.setDelay(0.1f);
                // Zero is ORDER_NORMAL, so rows animate from first to last.
                lac.setOrder(0);
                listview_Daily.setLayoutAnimation(lac);
            } else {
                // Shown when datalist is present but has no items.
                listview_Daily.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result.setText("空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取点击的数据然后跳转界面
    private void getData(final int position) {

        // Uses a 10-second timeout, shorter than the department load.
        HttpUtils utils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // Here SDID is the tapped person's ID, and the logged-in user goes in LOGINSDID instead.
        // getdata sends the user's own ID as SDID.
        params.addQueryStringParameter("SDID",
                workDeptnameBean.get(position).getID());
        params.addQueryStringParameter("LOGINSDID",
                Config.getCachedUserID(getApplicationContext()));
        // Asks for the first page of ten records, newest first.
        params.addQueryStringParameter("ORDER", "DESC");
        params.addQueryStringParameter("rows", "10");
        params.addQueryStringParameter("pages", "0");
        utils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/RecordCommentInfo",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception,
                                          String strMsg) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // Any action other than 0 is ignored without a message.
                            if (jsonObject.getInt("action") == 0) {
                                // Addition 2 means there are records to approve. The first one is
                                // then shown in the approval dialog.
                                if (jsonObject.getInt("Addition") == 2) {
                                    JSONArray array = jsonObject
                                            .getJSONArray("datalist");
                                    // 清掉上次未审批关闭的记录
                                    workRecordApprovalBean.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array
                                                .getJSONObject(i);
                                        WorkRecordApprovalBean approvalbean = new WorkRecordApprovalBean(
                                                object.getString("TWR_PLAN"),
                                                object.getString("TWR_NO"),
                                                object.getString("TWR_TODAYPLAN"),
                                                object.getString("NAME"),
                                                object.getString("TWR_CREATEDATE"),
                                                object.getString("TWR_FINISH"),
                                                object.getString("TWR_STATE"),
                                                object.getString("TWR_DAY"),
                                                object.getString("SDID"));
                                        workRecordApprovalBean
                                                .add(approvalbean);
                                    }
                                    getApproval();
                                } else if (jsonObject.getInt("Addition") == 0
                                        || jsonObject.getInt("Addition") == 1) {
                                    // Addition 0 or 1 opens the tapped person's record list
                                    // instead. Any other Addition does nothing.
                                    Intent intent = new Intent(
                                            TimeWorkDept.this,
                                            TimeWorkList.class);
                                    intent.putExtra("ID",
                                            workDeptnameBean.get(position)
                                                    .getID());

                                    ActivitySplitAnimationUtil.startActivity(TimeWorkDept.this,intent);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Runs as soon as send has queued the request, before any response arrives. This method
        // starts no progress dialog of its own.
        stopProgressDialog();
    }

    /**
     * Builds and shows the approval dialog for workRecordApprovalBean.get(0), so the list must
     * hold at least one record when this is called.
     */
    private void getApproval() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.work_record_approval, null);
        workRecord_Applicant_aa = (TextView) view
                .findViewById(R.id.workRecord_Applicant_aa);
        reporting_time_aa = (TextView) view
                .findViewById(R.id.reporting_time_aa);
        workRecord_day_aa = (TextView) view
                .findViewById(R.id.workRecord_day_aa);
        day_plan_aa = (TextView) view.findViewById(R.id.day_plan_aa);
        plan_completion_state_aa = (TextView) view
                .findViewById(R.id.plan_completion_state_aa);
        over_state_day_aa = (TextView) view
                .findViewById(R.id.over_state_day_aa);
        next_paln_aa = (TextView) view.findViewById(R.id.next_paln_aa);
        approval_opinions_aa = (EditText) view
                .findViewById(R.id.approval_opinions_aa);
        // With no input type the field does not raise the soft keyboard. The first tap switches it
        // to plain text so typing can start.
        approval_opinions_aa.setInputType(InputType.TYPE_NULL);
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
        // Only a state of "0" counts as not finished. Every other value, including an empty one,
        // shows as finished.
        if ("0".equals(workRecordApprovalBean.get(0)
                .getTWR_STATE())) {
            plan_completion_state_aa.setText(R.string.no_over);

        } else {
            plan_completion_state_aa.setText(R.string.over);
        }
        over_state_day_aa.setText(workRecordApprovalBean.get(0).getTWR_FINISH());
        next_paln_aa.setText(workRecordApprovalBean.get(0).getTWR_PLAN());
        TextView mydaily_sure_aa = (TextView) view
                .findViewById(R.id.mydaily_sure_aa);
        mydaily_sure_aa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getSure reads record 0 and the opinion text while it builds its request, so it
                // must run before the clear on the next line.
                getSure();
                workRecordApprovalBean.clear();
                dialog.dismiss();
                // After approving, the list goes back to the top level, while routelist and tdid
                // keep whatever they held.
                getdata("");
            }
        });
        TextView mydaily_cancel_aa = (TextView) view
                .findViewById(R.id.mydaily_cancel_aa);
        mydaily_cancel_aa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel sends nothing. The records stay in the list until the next tap on a
                // person clears them.
                dialog.dismiss();
            }
        });
        getPosition(view);

    }

    /**
     * 控制弹框的位置
     */

    public void getPosition(View inflate) {

        // The content asks for full width and wrapped height, but the window attributes set below
        // decide the final size.
        dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setContentView(inflate, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // wl is the window's own attributes object, so the values written to it are in place when
        // show() adds the window.
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置 （x小于0就是在左边，大于0就是在右边,y小于0就是在上边，大于0就是在下边）
        wl.x = 1; // x小于0左移动窗口，大于0右移
        wl.y = 70; // y小于0上移窗口，大于0下移
        // The dialog takes a fixed share of the display. On a 1080 by 1920 display it is 864
        // pixels wide and 1632 pixels tall.
        wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.85);
        dialog.onWindowAttributesChanged(wl);
        // A touch outside the dialog closes it the same way the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends the approval opinion for record 0. If the reply has further records, it opens the
     * dialog again for the next one.
     */
    private void getSure() {
        HttpUtils utils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("TWR_SDID",
                Config.getCachedUserID(getApplicationContext()));
        // TWR_SDID is the approver, that is the logged-in user, and SDID is the record owner taken
        // from the record itself.
        params.addQueryStringParameter("SDID", workRecordApprovalBean.get(0).getSDID());
        params.addQueryStringParameter("TWR_NO",
                workRecordApprovalBean.get(0).getTWR_NO());
        params.addQueryStringParameter("TWR_CONTENT", approval_opinions_aa
                .getText().toString());
        utils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/ApprovalRecord",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception,
                                          String strMsg) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            if (jsonObject.getInt("action") == 0) {
                                Addtion = jsonObject.getInt("Addition");
                                // The confirm handler cleared the list right after this request
                                // was queued, and the reply arrives later. The records added here
                                // are therefore only those in this reply, and getApproval shows
                                // the first of them.
                                if (jsonObject.getInt("Addition") == 2) {
                                    JSONArray array = jsonObject
                                            .getJSONArray("datalist");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array
                                                .getJSONObject(i);
                                        WorkRecordApprovalBean approvalbean = new WorkRecordApprovalBean(
                                                object.getString("TWR_PLAN"),
                                                object.getString("TWR_NO"),
                                                object.getString("TWR_TODAYPLAN"),
                                                object.getString("NAME"),
                                                object.getString("TWR_CREATEDATE"),
                                                object.getString("TWR_FINISH"),
                                                object.getString("TWR_STATE"),
                                                object.getString("TWR_DAY"),
                                                object.getString("SDID"));
                                        workRecordApprovalBean
                                                .add(approvalbean);
                                    }
                                    getApproval();
                                }
                            } else if (jsonObject.getInt("action") == 4) {
                                Toast.makeText(getApplicationContext(),
                                        R.string.work_no_work,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Runs before the reply arrives. Because the confirm handler calls getdata only after
        // this, the dialog that getdata starts is not affected.
        stopProgressDialog();
    }

    /**
     * Rebuilds the breadcrumb adapter over routelist and sets the jump-back handler. Taps on the
     * last entry, the current level, are ignored. With routelist holding root, A and B, a tap on
     * the root sets tdid to the root's ID, removes B and then A, and reloads that level.
     */
    private void inflateListView() {
        HorizontalListViewAdapter horizontaladapter = new HorizontalListViewAdapter(
                this, routelist);
        Route_Daily.setAdapter(horizontaladapter);
        Route_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int remove_postion, long id) {

                // 判断越界是否可以点击箭头
                if (remove_postion >= 0
                        && (remove_postion + 1) < routelist.size()) {
                    if (routelist != null) {
                        // 取部门ＩＤ
                        tdid = routelist.get(remove_postion).getTe_no();
                        int routelist_size = routelist.size() - 1;
                        // 从最后一个往前删减
                        for (int i = routelist_size; i > remove_postion; i--) {
                            routelist.remove(i);
                        }
                        // 填充数据
                        getdata(routelist.get(remove_postion).getTe_no());
                    }
                } else {
                    return;
                }
            }
        });

    }

    /**
     * Reuses a dialog that has not yet been dismissed, so two overlapping loads share one spinner.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Nulling after dismiss makes repeated calls harmless, since only the first one does anything.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 路径栏适配器
    class HorizontalListViewAdapter extends BaseAdapter {
        /**
         * Holds the same list object as the activity's routelist, so removals made by the click
         * handler show up here. Those changes appear only after notifyDataSetChanged or a new
         * adapter.
         */
        private ArrayList<WorkTeNameBean> routelist; // 数据源
        private Context context;

        public HorizontalListViewAdapter(Context context,
                                         ArrayList<WorkTeNameBean> routelist) {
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
            // The position doubles as the ID, because the entries carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the views found when it was first inflated, so only the first
            // inflate pays for findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.hos_routeadapter, null);
                holder.route_name = (TextView) convertView
                        .findViewById(R.id.route_name);
                holder.arrow_img = (ImageView) convertView
                        .findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Only the name is bound for each entry.
            holder.route_name.setText(routelist.get(position).getTe_name());
            return convertView;
        }

    }

    /**
     * Caches one breadcrumb row's views in the row's tag, so a recycled row can be rebound without
     * looking its views up again.
     */
    class ViewHolder {
        TextView route_name;
        ImageView arrow_img;
    }

}
