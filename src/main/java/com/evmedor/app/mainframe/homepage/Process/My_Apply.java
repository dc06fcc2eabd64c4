/*
 * Shows the signed-in user's own submitted workflow requests as a paged pull-to-refresh list. The
 * list is fetched by POST from the server's MyreqList endpoint, filtered by title, date range and
 * state. Loading needs write-storage permission first; once it is held, either right away or
 * through onRequestPermissionsResult, init wires the views and getData asks for page 0. getData
 * appends returned rows to the shared applicationBeans list, and the pages, pagenumberend and
 * filter fields decide which page and filter the next request uses. The search bar opens a dialog
 * whose confirm button stores the filters, resets paging and reloads, and tapping a row opens
 * Process_Detail with that row's fields.
 */
package com.evmedor.app.mainframe.homepage.Process;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evmedor.app.bean.ApplicationBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.model.Application_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Apply extends Fragment {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private Application_Adapter adapter;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private ListView stateview;
    private LinearLayout my_typesearch, my_archsp, layout;
    private TextView loante_name;
    private TextView my_archstardate, my_archenddate;
    private TextView myarch_sure, myarch_cancel;
    private TextView my_arse1, my_arse2, my_arse3, my_arse4;
    private EditText my_archivetitle;
    /**
     * url holds the last tapped row's URL, and my_apply_state is the state code sent as m_state,
     * empty when the first entry of teNameBeans is selected.
     */
    private String url, my_apply_state;
    /**
     * Shared by both date pickers, so these only hold whichever date was picked last.
     */
    private int mYear, mMonth, mDay;
    private Calendar calendar;
    private TextView no_result;
    private LinearLayout search_linear;
    private View view;
    /**
     * Fallback avatar backgrounds; getData picks one at random when no avatar image is found for
     * the user.
     */
    private static int[] imgs = new int[]{R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * Seeded with a fixed value, so the sequence of fallback avatars repeats the same way each
     * time the class is loaded.
     */
    private static Random rand = new Random(6);
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private ArrayList<ApplicationBean> applicationBeans = new ArrayList<ApplicationBean>();
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
    private TeNameAdapter teNameAdapter;
    /**
     * Filters sent with every request; they stay empty until the search dialog's confirm button
     * fills them, and the search bar clears them before opening the dialog.
     */
    private String title = "", starttime = "", endtime = "";
    /**
     * Zero-based page index sent as the pages parameter; init, refresh and search reset it to 0,
     * and each scroll to the last row increases it.
     */
    private int pages = 0;
    private MyDialog progressDialog;
    /**
     * Set to "end" when a response has an empty datalist and cleared by any non-empty one; the
     * last-item listener checks it before loading more.
     */
    private String pagenumberend = "";
    int width;
    /**
     * bitmap and nickname are fields rather than locals, so a row whose avatar image is found
     * reuses the values left by an earlier row.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private String nickname = "";
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;//读写内存权限请求码

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because init looks up its children later, possibly from the permission
        // callback.
        view = inflater.inflate(R.layout.messagelist, container, false);
        // Loading starts only once write-storage permission is held. Otherwise the result arrives
        // in onRequestPermissionsResult, which runs the same three steps when permission is
        // granted; if it is denied, the view is returned without listeners or data.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            init();
            getData();
        }
        return view;
    }

    private void init() {
        // Resets paging and the shared list so the first getData response builds a fresh adapter
        // on page 0.
        pages = 0;
        applicationBeans.clear();
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        no_result = (TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous filters; if the dialog is cancelled they stay empty, but no
                // reload runs until confirm is pressed.
                title = "";
                starttime = "";
                endtime = "";
                SearchView();
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label uses the current time with date and abbreviated time, and is shown as
                // the last update time in the pull header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // pages is increased before the end check, so it keeps rising on each scroll to
                // the bottom after the last page until a refresh or search resets it.
                pages++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row at index 0, so subtracting one
                // gives the index into applicationBeans.
                url = applicationBeans.get(position - 1).getUrl();
                Intent intent = new Intent(getActivity(), Process_Detail.class);
                // Passes the current state filter and the fixed "apply" marker along with the
                // row's own fields.
                intent.putExtra("m_state", my_apply_state);
                intent.putExtra("s_state", "apply");
                intent.putExtra("pathurl", url);
                intent.putExtra("title", applicationBeans.get(position - 1).getTitle());
                intent.putExtra("workid", applicationBeans.get(position - 1).getWorkid());
                intent.putExtra("url", applicationBeans.get(position - 1).getFk_flow());
                intent.putExtra("fknode", applicationBeans.get(position - 1).getFk_node());
                intent.putExtra("date", applicationBeans.get(position - 1).getRdt());
                // The "title" key is put twice; this later put replaces the earlier value, so the
                // flow name is what arrives under "title".
                intent.putExtra("title", applicationBeans.get(position - 1).getFlowname());
                intent.putExtra("fid", applicationBeans.get(position - 1).getFid());
                intent.putExtra("username", Config.getRealName(getActivity().getApplicationContext()));
                intent.putExtra("deptname", Config.getDeptName(getActivity().getApplicationContext()));
                startActivity(intent);
            }
        });
        // Builds the state options and the default state before the first getData call, which
        // reads my_apply_state.
        setWait_State();
    }

    private void getData() {
        // A new HttpUtils is made for each call; the request runs asynchronously, so this method
        // returns before any data arrives and the callbacks do all view updates.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("startdate", starttime);
        params.addQueryStringParameter("enddate", endtime);
        params.addQueryStringParameter("m_state", my_apply_state);
        params.addQueryStringParameter("pages", "" + pages);
        // The address is built from the cached scheme and server address followed by the fixed
        // service path.
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/MyreqList", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The fragment may be detached by the time the callback runs, so the toast is
                // shown only while an activity is present; the progress dialog is closed in every
                // case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                }
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Without an attached activity none of the Config or resource lookups below can
                // run, so the response is dropped.
                if (getActivity() == null) {
                    stopProgressDialog();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    // An empty datalist marks the last page; the list stays visible here, and the
                    // size check below decides whether the empty text shows.
                    if (jsonArray.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String img = "";
                            String sdid = Config.getCachedUserID(getActivity().getApplicationContext());
                            // Looks for an avatar URL among searchBeans entries of type 0 whose
                            // sdid equals the current user's id; the last match wins.
                            for (int s = 0; s < searchBeans.size(); s++) {
                                if (searchBeans.get(s).getTypes() == 0) {
                                    if (sdid.equals("" + searchBeans.get(s).getSdid())) {
                                        img = searchBeans.get(s).getImg();
                                    }
                                }
                            }
                            if (img.length() <= 0) {//没找到头像相对应的信息成员
                                // Picks one of the six backgrounds, index 0 to 5.
                                int img2 = rand.nextInt(size);
                                drawable = getResources().getDrawable(imgs[img2]);
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                bitmap = bd.getBitmap();
                                // nickname is the last two characters of the user's real name, so
                                // a three-character name yields characters 1 and 2; a
                                // one-character name yields itself and an empty name yields an
                                // empty string.
                                if (Config.getRealName(getActivity().getApplicationContext()).length() >= 2) {
                                    nickname = Config.getRealName(getActivity().getApplicationContext()).substring(Config.getRealName(getActivity().getApplicationContext()).length() - 2, Config.getRealName(getActivity().getApplicationContext()).length());
                                } else if (Config.getRealName(getActivity().getApplicationContext()).length() <= 0) {
                                    nickname = "";
                                } else {
                                    nickname = Config.getRealName(getActivity().getApplicationContext()).substring(Config.getRealName(getActivity().getApplicationContext()).length() - 1, Config.getRealName(getActivity().getApplicationContext()).length());
                                }
                            }
                            // Rows are appended, so later pages extend the same list; the first
                            // argument is always "1" and the avatar fields come from the lookup
                            // above.
                            applicationBeans.add(new ApplicationBean("1", object.optString("fid"), object.optString("workid"), object.optString("fk_flow"), object.optString("fk_node"), object.optString("m_state"), object.optString("title"), object.optString("flowname"), object.optString("nodename"), object.optString("rdt"), object.optString("todoemps"), object.optString("deptname"), object.optString("returnmsg"), img, bitmap, nickname, object.optString("url")));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure keeps whatever rows were added before it, and the views
                    // below are still updated.
                    e.printStackTrace();
                }
                Log.i("tag", "长度：" + applicationBeans.size());

                // The check uses the total list size, so an empty later page still shows earlier
                // rows and only a wholly empty result shows the empty text.
                if (applicationBeans.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 gets a new adapter over the shared list. Later pages hand the same
                    // list to the existing adapter, which therefore must already exist from a page
                    // 0 load.
                    if (pages == 0) {
                        adapter = new Application_Adapter(getActivity(), applicationBeans);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(applicationBeans);
                    }
                } else {
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                // Closes the dialog on this path as well; stopProgressDialog does nothing when no
                // dialog is held.
                stopProgressDialog();
            }
        });
    }

    /**
     * Handles the pull-to-refresh gesture: it clears and resets on the UI thread, triggers a
     * reload, and ends the refresh animation after about a second.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<ApplicationBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset comes before getData so the reload's response lands in an empty list at
            // page 0 and builds a new adapter.
            pages = 0;
            applicationBeans.clear();
            if (adapter != null) {
                // Pushes the emptied list to the adapter so old rows disappear while the reload is
                // pending.
                adapter.onDataChange(applicationBeans);
            }
        }

        @Override
        protected ArrayList<ApplicationBean> doInBackground(Void... params) {
            // Paging is reset and the shared list cleared on the UI thread in onPreExecute, then
            // getData() only queues the request. The one-second sleep just keeps the refresh
            // spinner visible. The list is refilled later by the HTTP callback, not by this return
            // value.
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return applicationBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<ApplicationBean> result) {
            // Ends the pull header animation; this runs after the sleep rather than after the HTTP
            // response, so the list may still be filling.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void setWait_State() {
        // teNameBeans is a field and is not cleared here, so each call appends five more entries;
        // SearchView maps state codes to these indices, so the order matters.
        teNameBeans.add(new TeNameBean("", "全部"));
        teNameBeans.add(new TeNameBean("running", "在途"));
        teNameBeans.add(new TeNameBean("complete", "完成"));
        teNameBeans.add(new TeNameBean("unsend", "撤回"));
        teNameBeans.add(new TeNameBean("return", "退回"));
        // This adapter is shared by every state popup opened from the search dialog.
        teNameAdapter = new TeNameAdapter(getActivity(), teNameBeans);
        // Starts with the first entry, whose code is empty.
        my_apply_state = teNameBeans.get(0).getTe_no();
        // The calendar is captured once, so the date pickers open on this moment's date rather
        // than on a previously chosen one.
        calendar = Calendar.getInstance();
    }

    /**
     * 搜索
     */
    private void SearchView() {
        // The dialog layout is inflated anew for each search, so the field references below always
        // point at the latest dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_archivesserch, null);
        my_typesearch = (LinearLayout) view.findViewById(R.id.my_typesearch);
        my_archsp = (LinearLayout) view.findViewById(R.id.my_archsp);
        loante_name = (TextView) view.findViewById(R.id.loante_name);
        my_archivetitle = (EditText) view.findViewById(R.id.my_archivetitle);
        my_archstardate = (TextView) view.findViewById(R.id.my_archstardate);
        my_archenddate = (TextView) view.findViewById(R.id.my_archenddate);
        myarch_sure = (TextView) view.findViewById(R.id.myarch_sure);
        myarch_cancel = (TextView) view.findViewById(R.id.myarch_cancel);
        my_arse1 = (TextView) view.findViewById(R.id.my_arse1);
        my_arse2 = (TextView) view.findViewById(R.id.my_arse2);
        my_arse3 = (TextView) view.findViewById(R.id.my_arse3);
        my_arse4 = (TextView) view.findViewById(R.id.my_arse4);
        my_arse1.setText(R.string.title_t2);
        my_arse2.setText(R.string.state_t2);
        my_arse3.setText(R.string.starttime_t2);
        my_arse4.setText(R.string.endtime_t2);

        // Maps the current state code to its label by index into teNameBeans, in the order set by
        // setWait_State.
        if (my_apply_state.equals("")) {
            loante_name.setText(teNameBeans.get(0).getTe_name());
        } else if (my_apply_state.equals("running")) {
            loante_name.setText(teNameBeans.get(1).getTe_name());
        } else if (my_apply_state.equals("complete")) {
            loante_name.setText(teNameBeans.get(2).getTe_name());
        } else if (my_apply_state.equals("unsend")) {
            loante_name.setText(teNameBeans.get(3).getTe_name());
        } else if (my_apply_state.equals("return")) {
            loante_name.setText(teNameBeans.get(4).getTe_name());
        }
        // The label and state are then set back to the first entry, so every dialog opens on that
        // option whatever was chosen before.
        loante_name.setText(teNameBeans.get(0).getTe_name());
        my_apply_state = teNameBeans.get(0).getTe_no();
        my_typesearch.setVisibility(View.VISIBLE);
        /**---------------点击事件-----------------*/
        my_archsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the state list below this row; choosing an item updates the label and
                // my_apply_state.
                showWindow(my_archsp, loante_name);
            }
        });
        my_archstardate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // DatePicker months start at 0, so one is added, and a month or day below
                        // 10 gets a leading zero; for example, month 2 and day 5 become 03 and 05.
                        my_archstardate.setText(mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        my_archenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        my_archenddate.setText(mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the three text fields into the filter fields, resets paging and the list,
                // then reloads page 0; the state was already set by the popup.
                startProgressDialog();
                title = my_archivetitle.getText().toString();
                starttime = my_archstardate.getText().toString();
                endtime = my_archenddate.getText().toString();
                applicationBeans.clear();
                pages = 0;
                getData();
                // dialog was assigned by getPosition at the end of SearchView, so it exists by the
                // time this button can be pressed.
                dialog.dismiss();
            }
        });
        myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Wraps the inflated view in a dialog and shows it.
        getPosition(view);
    }

    public void showWindow(View position, final TextView txt) {
        // A new popup and content view are built on each call, backed by the shared teNameAdapter.
        layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.process_step, null);
        stateview = (ListView) layout.findViewById(R.id.process_steplist);
        stateview.setAdapter(teNameAdapter);
        popupWindow = new PopupWindow(position);
        // Matching the anchor row's width keeps the dropdown aligned under it.
        popupWindow.setWidth(my_archsp.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable so that
        // touching outside the popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(position, 0, 0);
        stateview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt.setText(teNameBeans.get(position).getTe_name());
                // Here position indexes teNameBeans directly, because this list has no header row.
                my_apply_state = teNameBeans.get(position).getTe_no();
                popupWindow.dismiss();
                // Dropping the reference means the next showWindow call builds a fresh popup.
                popupWindow = null;
            }
        });
    }

    public void getPosition(View view) {
        // Uses the transparent frame style; the content fills the width and wraps its height.
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // The offsets are written into the window's own attributes object and pushed back with
        // onWindowAttributesChanged so they take effect.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startProgressDialog() {
        // A dialog is built only when none is held; because stop clears the field, each start
        // after a stop creates a new one.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets stop be called more than once, as the getData callbacks may
            // do.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading starts only for this request code with a first result of granted; any other
        // result leaves the fragment without data.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户允许权限
            startProgressDialog();
            init();
            getData();
        }
    }
}
