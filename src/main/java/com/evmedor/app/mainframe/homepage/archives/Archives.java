/*
 * Shows a paged, pull-to-refresh list of archive approval records fetched from a server, with a
 * search dialog that filters by title, storage type and a dense level whose options are loaded
 * separately. Startup waits for the write-storage permission, either granted already in onCreate
 * or later in onRequestPermissionsResult, then wires the list, requests page 0 and loads the dense
 * options. The filter fields code_name, tab_store and tad_dense are shared by the search dialog,
 * the radio listener, the dropdown popup and getdata. pagenumber and pagenumberend drive paging.
 * Tapping a row opens ArchivesDetail with that row's fields and closes this screen.
 */
package com.evmedor.app.mainframe.homepage.archives;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.LoanBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.LoanApprovalAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Archives extends Activity {
    /**
     * Rows shown in the list; the adapter is built over this same list object, so clearing or
     * appending here changes what it displays.
     */
    private ArrayList<LoanBean> loanBeans = new ArrayList<LoanBean>();
    /**
     * Looked up for each row to reuse a stored image string; only entries with types 0 and a
     * matching sdid count.
     */
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private PullToRefreshListView mPullRefreshListView;
    private ListView meetinglistview;
    private LoanApprovalAdapter adapter;
    private TextView no_result;
    private Dialog dialog;
    private RadioGroup loanrg1, loanrg2;
    private RadioButton loanall, loanPaper, loanElectronics, loanElectronics_Paper;
    private LinearLayout spinnerbumen;
    private PopupWindow popupWindow;
    /**
     * Re-entry guard for the radio listener, set while one group clears the other.
     */
    private boolean changeedGroup = false;
    /**
     * Dense-level options for the dropdown; getData puts a "全部" entry with empty te_no at index 0.
     */
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
    private ListView lv_group;
    private LinearLayout layout;
    private TextView loan_sure, loan_cancel;
    private TextView loante_name;
    private EditText loantitle;
    /**
     * Three-second countdown with one-second ticks, used to keep the search confirm button
     * unclickable after a tap.
     */
    private TimeCount time = new TimeCount(3000, 1000);
    private MyDialog progressDialog;
    /**
     * Search filters sent with every page request; the "all" choices set tab_store and tad_dense
     * to empty strings.
     */
    private String code_name = "", tab_store = "", tad_dense = "";
    public Bitmap bitmap = null;
    /**
     * Six avatar backgrounds, one picked at random for rows without a stored image.
     */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};  //变量为 drawable 图片的 id
    private static int size = imgs.length;
    private Drawable drawable = null;
    /**
     * Static, so the seeded sequence is shared by every instance and restarts only when the class
     * is loaded again.
     */
    private static Random rand = new Random(6);  //固定随机种子
    /**
     * Page index sent as "pages"; it starts at 0, grows when the last item becomes visible, and is
     * reset to 0 by refresh and by search.
     */
    private int pagenumber = 0;
    /**
     * Holds "end" once a page comes back empty, which stops further scroll loading until a
     * non-empty page resets it to "".
     */
    private String pagenumberend = "";
    /**
     * Label of the chosen dense level, shown in the search dialog.
     */
    private String typecode_name = "";
    /**
     * Last two characters of sdidname, computed for rows that get a random avatar.
     */
    private String nickname = "";
    /**
     * Request code 0, matched in onRequestPermissionsResult to resume startup.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 采用自定义标题资源
        setContentView(R.layout.messagelist);
        ExampleApplication.getInstance().addActivity(this);
        gettitlebar();
        // If write access is missing, loading is deferred until the user answers the permission
        // prompt; requestPermissions needs API 23, hence the TargetApi annotation.
        int restrictPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (restrictPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            // 已经获取该权限逻辑处理
            startProgressDialog();
            // init runs before getdata because the response callback uses the list view, the
            // empty-state text and meetinglistview that init looks up.
            init();
            getdata();
            getData();
        }

    }

    /**
     * Looks up the list views and attaches the refresh, scroll-to-end and row-click listeners.
     */
    private void init() {
        no_result = (TextView) findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        meetinglistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(meetinglistview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as an abbreviated date and time for the "last updated"
                // label.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page is advanced before the end check, so the next request asks for the
                // following page.
                pagenumber++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getdata();
                }
            }
        });
        meetinglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position counts one row ahead of loanBeans, so position - 1 is the index; for
                // example position 1 reads loanBeans.get(0).
                Intent intent = new Intent(Archives.this, ArchivesDetail.class);
                intent.putExtra("tai_name", loanBeans.get((int) (position - 1)).getTai_name());
                intent.putExtra("tai_code", loanBeans.get((int) (position - 1)).getTai_code());
                intent.putExtra("sdidname", loanBeans.get((int) (position - 1)).getSdidname());
                intent.putExtra("tab_day", loanBeans.get((int) (position - 1)).getTab_day());
                intent.putExtra("tab_applydate", loanBeans.get((int) (position - 1)).getTab_applydate());
                intent.putExtra("returndate", loanBeans.get((int) (position - 1)).getReturndate());
                intent.putExtra("dense", loanBeans.get((int) (position - 1)).getDense());
                intent.putExtra("tai_statename", loanBeans.get((int) (position - 1)).getTai_statename());
                intent.putExtra("tai_storename", loanBeans.get((int) (position - 1)).getTai_storename());
                intent.putExtra("tab_reason", loanBeans.get((int) (position - 1)).getTab_reason());
                intent.putExtra("tab_id", loanBeans.get((int) (position - 1)).getTab_id());
                intent.putExtra("tab_sdid", loanBeans.get((int) (position - 1)).getTab_sdid());
                intent.putExtra("tai_store", loanBeans.get((int) (position - 1)).getTai_store());
                intent.putExtra("tai_state", loanBeans.get((int) (position - 1)).getTai_state());
                intent.putExtra("tab_store", loanBeans.get((int) (position - 1)).getTab_store());
                intent.putExtra("tab_state", loanBeans.get((int) (position - 1)).getTab_state());
                startActivity(intent);
                // This screen is closed after opening the detail, so going back from the detail
                // does not return to this list instance.
                finish();
            }
        });
    }

    // 获取数据 借阅审批
    public void getdata() {
        // Each call builds a new client and sends the current filters and page; results are
        // appended to loanBeans in the callback.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid",
                Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("code_name",
                code_name);
        params.addQueryStringParameter("tab_store",
                tab_store);
        params.addQueryStringParameter("tad_dense",
                tad_dense);
        params.addQueryStringParameter("pages",
                pagenumber + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getAuditingArchives", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        // Clears the loading dialog on network failure; the list and empty-state
                        // text stay unchanged.
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String gta_name = "";
                            // action为0表示成功
                            if (json.getInt("action") == 0) {
                                JSONArray datalist = json
                                        .getJSONArray("datalist");
                                // An empty page only marks the end; whether the list or the
                                // empty-state text is shown is decided below from loanBeans.
                                if (datalist.length() <= 0) {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                } else {
                                    pagenumberend = "";
                                    for (int i = 0; i < datalist.length(); i++) {
                                        JSONObject rowobject = datalist
                                                .getJSONObject(i);
                                        gta_name = "";
                                        // For each row, a matching saved entry supplies gta_name;
                                        // if several match, the last one wins.
                                        String sdid = rowobject.getString("sdid");
                                        //遍历保存的对象
                                        for (int j = 0; j < searchBeans.size(); j++) {
                                            if (searchBeans.get(j).getTypes() == 0 && sdid.equals(searchBeans.get(j).getSdid() + "")) {
                                                gta_name = searchBeans.get(j).getImg();
                                            }
                                        }
                                        // No saved image: a random background becomes the bitmap
                                        // and the nickname is cut from sdidname, e.g. "ABCD" gives
                                        // "CD", "A" gives "A", "" gives "".
                                        if (gta_name.length() <= 0) {
                                            int index = rand.nextInt(size); //返回一个随机的整数，介于0 - size之间。
                                            drawable = getResources().getDrawable(
                                                    imgs[index]); // 随机获取一张图片
                                            // The cast assumes the mipmap resource loads as a
                                            // BitmapDrawable.
                                            BitmapDrawable bd = (BitmapDrawable) drawable;
                                            bitmap = bd.getBitmap();
                                            if (rowobject.getString("sdidname").length() >= 2) {
                                                nickname = rowobject.getString("sdidname").substring(rowobject.getString("sdidname").length() - 2, rowobject.getString("sdidname").length());
                                            } else {
                                                if (rowobject.getString("sdidname").length() <= 0) {
                                                    nickname = "";
                                                } else {
                                                    nickname = rowobject.getString("sdidname").substring(rowobject.getString("sdidname").length() - 1, rowobject.getString("sdidname").length());
                                                }
                                            }
                                        }
                                        // Each row becomes one LoanBean, with the constructor
                                        // arguments in this exact order, followed by the image
                                        // string, bitmap and nickname.
                                        loanBeans.add(new LoanBean(rowobject
                                                .getString("tab_storename"), rowobject
                                                .getString("tai_name"), rowobject.getString("tai_code"),
                                                rowobject.getString("sdidname"), rowobject.getString("tab_day"), rowobject.getString("tab_applydate")
                                                , rowobject.getString("returndate"), rowobject.getString("dense"), rowobject.getString("tai_statename"),
                                                rowobject.getString("tai_storename"), rowobject.getString("tab_reason"), rowobject.getString("tab_id"), rowobject.getString("sdid"),
                                                rowobject.getString("tai_store"), rowobject.getString("tai_state"), rowobject.getString("tab_store"), rowobject.getString("tab_state"),
                                                gta_name, bitmap, nickname));
                                    }
                                }
                            } else {
                                // A non-zero action shows a toast; list visibility still follows
                                // what loanBeans already holds.
                                Toast.makeText(getApplicationContext(),
                                        R.string.getdata_failed, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            // A parse error leaves the rows added before it in loanBeans and falls
                            // through to the display step below.
                            e.printStackTrace();
                        }
                        // Runs after every response, even an empty or failed one, so the progress
                        // dialog is dismissed on each path.
                        if (loanBeans.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            // Page 0, reached at startup, on refresh and after a search, binds a
                            // new adapter; later pages only notify the existing one.
                            if (pagenumber == 0) {
                                adapter = new LoanApprovalAdapter(
                                        Archives.this, loanBeans);
                                meetinglistview.setAdapter(adapter);
                            } else {
                                adapter.onDataChange(loanBeans);
                            }
                            stopProgressDialog();
                        } else {
                            // With no rows at all, the list is hidden and the empty-inbox text is
                            // shown instead.
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText(getString(R.string.no_Inbox_t));
                            stopProgressDialog();
                        }
                    }
                });
    }

    /**
     * Loads the dense-level options once at startup: the "全部" entry is added first, then the
     * server rows are appended.
     */
    private void getData() {
        teNameBeans.add(new TeNameBean("", "全部"));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getArchivesDense", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            // action为0表示成功
                            if (json.getInt("action") == 0) {
                                JSONArray datalist = json
                                        .getJSONArray("datalist");
                                for (int i = 0; i < datalist.length(); i++) {
                                    JSONObject rowobject = datalist
                                            .getJSONObject(i);
                                    teNameBeans
                                            .add(new TeNameBean(rowobject
                                                    .getString("te_no"), rowobject
                                                    .getString("te_name")));
                                }
                                // After a successful load, the selection defaults to index 0, the
                                // "全部" entry with empty te_no, so no dense filter is sent.
                                typecode_name = teNameBeans.get(0).getTe_name();
                                tad_dense = teNameBeans.get(0).getTe_no();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.getdata_failed, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh task: it resets to page 0, clears the rows, requests page 0 again, then ends
     * the refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<LoanBean>> {
        @Override
        protected void onPreExecute() {
            pagenumber = 0;
            loanBeans.clear();
            // adapter must be non-null here; onResume guarantees that before the user can pull.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<LoanBean> doInBackground(Void... params) {
            try {
                // getdata's rows arrive through its callback, not through this return value; the
                // one-second sleep keeps the refresh indicator up before onRefreshComplete.
                getdata();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return loanBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<LoanBean> meetding) {
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(meetding);
        }
    }

    /**
     * Runs after onCreate, so adapter is non-null even while page 0 or the permission prompt is
     * still pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The attached adapter is kept; one over the same loanBeans list is made only before
        // page 0 has come back.
        if (adapter == null) {
            adapter = new LoanApprovalAdapter(Archives.this, loanBeans);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the custom title bar, which needs the feature requested in onCreate and the content
     * view already set.
     */
    private void gettitlebar() {
        // 设置titlebar样式
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.loanapproval_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon opens the filter dialog.
                SearchView();
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the er_wei_ma container closes this screen.
                finish();
            }
        });
    }

    /**
     * Builds a new filter dialog on each open, pre-selecting the current filters and applying them
     * only when confirmed.
     */
    private void SearchView() {
        View view = LayoutInflater.from(this).inflate(R.layout.loanapprovalscreen, null);
        loante_name = (TextView) view.findViewById(R.id.loante_name);
        loanrg1 = (RadioGroup) view.findViewById(R.id.loanrg1);
        loanrg2 = (RadioGroup) view.findViewById(R.id.loanrg2);
        loanall = (RadioButton) view.findViewById(R.id.loanall);
        loanPaper = (RadioButton) view.findViewById(R.id.loanPaper);
        loanElectronics = (RadioButton) view.findViewById(R.id.loanElectronics);
        loanElectronics_Paper = (RadioButton) view.findViewById(R.id.loanElectronics_Paper);
        loantitle = (EditText) view.findViewById(R.id.loantitle);
        spinnerbumen = (LinearLayout) view.findViewById(R.id.spinnerbumen);
        loan_sure = (TextView) view.findViewById(R.id.loan_sure);
        loan_cancel = (TextView) view.findViewById(R.id.loan_cancel);
        //设置默认值
        if (tab_store.equals("")) {
            loanall.setChecked(true);
        } else if (tab_store.equals("1")) {
            loanPaper.setChecked(true);
        } else if (tab_store.equals("2")) {
            loanElectronics.setChecked(true);
        } else if (tab_store.equals("0")) {
            loanElectronics_Paper.setChecked(true);
        }
        // Both groups share one listener so that checking in one group clears the other, making
        // them act as a single choice of four.
        loanrg1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
        loanrg2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
        loante_name.setText(typecode_name);
        spinnerbumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showWindow(spinnerbumen, loante_name);
            }
        });
        loan_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the three-second lockout of this button to prevent repeated searches.
                time.start();
                code_name = loantitle.getText().toString();
                // The list is cleared and the search starts from page 0, which makes a new
                // adapter.
                loanBeans.clear();
                pagenumber = 0;
                getdata();
                // dialog was assigned by getPosition when the dialog was built, before any button
                // could be tapped.
                dialog.dismiss();
            }
        });
        loan_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Wraps the inflated view in a dialog and shows it.
        getPosition(view);
    }

    /**
     * Drops a list of dense levels below v, as wide as spinnerbumen; picking one updates the label
     * and filters, but nothing is fetched until the search is confirmed.
     */
    public void showWindow(View v, final TextView txt) {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
        lv_group = (ListView) layout.findViewById(R.id.process_steplist);
        // 创建一个PopuWidow对象
        TeNameAdapter groupAdapter = new TeNameAdapter(this, teNameBeans);
        lv_group.setAdapter(groupAdapter);
        popupWindow = new PopupWindow(v);
        popupWindow.setWidth(spinnerbumen.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a background drawable set, outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(v, 0, 0);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                txt.setText(teNameBeans.get(position).getTe_name());
                typecode_name = teNameBeans.get(position).getTe_name();
                // Stores the chosen te_no; the "全部" entry gives "", which sends no dense filter.
                tad_dense = teNameBeans.get(position).getTe_no();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 自定义dialog的显示位置
     *
     * @param view
     */
    public void getPosition(View view) {
        // Full-width, wrap-height dialog in a transparent frame style; tapping outside it closes
        // it.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                (WindowManager.LayoutParams.MATCH_PARENT),
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置初始位置
        // x为正数，控件的位置是从屏幕的左边开始往屏幕的右边增加
        // y为正数，控件的位置是从屏幕的上边开始往屏幕的底部增加
        // x为负数，控件的位置是从屏幕的右边开始往屏幕的左边增加
        // y为负数，控件的位置是从屏幕的底部开始往屏幕的上边增加
        // x,y,width,height的单位是px pixels
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Applies the edited layout attributes to the dialog's window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Creates the loading dialog only if none exists, then shows it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissal, so the next start creates a fresh dialog.
            progressDialog = null;
        }
    }

    class MyRadioGroupOnCheckedChangedListener1 implements
            RadioGroup.OnCheckedChangeListener {

        /**
         * clearCheck on the other group calls this listener again with checkedId -1; the flag
         * makes that nested call return early, so it neither clears back nor overwrites tab_store.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (!changeedGroup) {
                changeedGroup = true;
                if (group == loanrg1) {
                    loanrg2.clearCheck();
                    if (checkedId == loanall.getId()) {
                        tab_store = "";
                    } else if (checkedId == loanPaper.getId()) {
                        tab_store = "1";
                    } else if (checkedId == loanElectronics.getId()) {
                        tab_store = "2";
                    }
                } else if (group == loanrg2) {
                    loanrg1.clearCheck();
                    // Example: tapping loanElectronics_Paper clears loanrg1, whose nested callback
                    // is ignored, then tab_store becomes "0".
                    if (checkedId == loanElectronics_Paper.getId()) {
                        tab_store = "0";
                    }
                }
                changeedGroup = false;
            }
        }
    }

    /**
     * Keeps loan_sure unclickable from start until the countdown ends; it acts on the button of
     * the most recent search dialog.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            loan_sure.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The countdown ticks once right after start and then every second, so the button is
            // disabled at once and stays disabled.
            loan_sure.setClickable(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startProgressDialog();
                init();
                getdata();
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
