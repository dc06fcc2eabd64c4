/*
 * Shows the signed-in user's sent mail as a paged, pull-to-refresh list fetched from the server's
 * getAllMail endpoint with type "send" and the current filter strings. getData appends each
 * returned page to mailBoxBeans, then either installs a new MailInBox_Adapter (page 0) or hands
 * the grown list to onDataChange. Scrolling to the last row advances pagenumber and fetches again
 * until an empty page sets pagenumberend to "end". A search dialog rewrites the filter fields,
 * resets paging and refetches. Long-pressing a row turns on multi-select, where taps toggle ids in
 * selectid and the delete button removes those rows locally and posts them to mailDelete; the
 * fragment and its inner adapter share mailBoxBeans, selectid, isMulChoice and the static layout
 * bar.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.evmedor.app.bean.MailBoxBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mail_SendingBox extends Fragment implements View.OnClickListener {
    private View view;
    private TextView no_result;
    /**
     * Bottom bar holding the selection count and the cancel and delete buttons. The long-click
     * handler shows it and both buttons hide it again. Because it is static, it holds the view
     * from whichever instance ran init last.
     */
    public static RelativeLayout layout;
    private TextView txtcount;
    private Button cancle;
    private Button delete;
    private LinearLayout my_linear1;
    private LinearLayout my_linear2;
    private EditText mail_title;
    private TextView mail_startdate;
    private TextView mail_enddate;
    private TextView mail_sure;
    private TextView mail_cancel;
    private CheckBox mail_schcheck;
    private CheckBox mail_schcheck2;
    private TextView mail_schcheck_t;
    private TextView mail_schcheck2_t;
    private TextView mail_title_t;
    private TextView mail_start_t;
    private TextView mail_arse4;
    private TextView mail_filter1;
    private TextView mail2_filter;
    private RadioGroup mail_rg1;
    private RadioButton mail_rb1;
    private RadioButton mail_rb2;
    private RadioButton mail_rb3;

    private PullToRefreshListView mPullRefreshListView;
    private ListView inbox_listview;
    private MailInBox_Adapter adapter;
    /**
     * Rows accumulated across all loaded pages. This same list object is passed to every adapter,
     * so the fragment and the adapter read and remove the same entries.
     */
    private ArrayList<MailBoxBean> mailBoxBeans = new ArrayList<MailBoxBean>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    /**
     * Zero-based page index sent as "pages". A search or a refresh resets it to 0, and the value 0
     * is also what makes getData install a fresh adapter instead of updating the existing one.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" once a page comes back empty, which blocks further loads from the last-row
     * listener; the next non-empty page clears it back to "".
     */
    private String pagenumberend = "";

    /**
     * tmsid values of the rows checked in multi-select mode. It is shared by reference with each
     * adapter, whose row clicks add and remove ids directly in this list.
     */
    private List<String> selectid = new ArrayList<String>();
    private boolean isMulChoice = false;
    /**
     * Comma-joined object strings for the rows being deleted. onClick builds it, MailDetlte wraps
     * it in brackets and sends it, and the request callback clears it.
     */
    private String opstr = "";
    /**
     * Filter values sent with every getData call; an empty string means that filter is not
     * applied. fileflag becomes "1" when the attachment box is ticked, and monthflag is "", "1" or
     * "2" from the radio group.
     */
    private String tmstitle = "";
    private String fileflag = "";
    private String readflag = "";
    private String monthflag = "";
    private String startdate = "";
    private String enddate = "";

    private LinearLayout search_linear;
    private Dialog dialog;
    /**
     * Created once in init, so both date pickers always open on the date the fragment was set up,
     * not on the previously picked date.
     */
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;

    private MyDialog progressDialog;

    /**
     * Avatar placeholder for the row being built. A row that does have an image string still
     * receives whatever bitmap is left here from an earlier row.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    /**
     * Six avatar backgrounds; getData picks one at random for each row that has no image string.
     */
    private int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3,
            R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private int size = imgs.length;
    /**
     * Seeded with a fixed value, so each new fragment instance produces the same sequence of
     * placeholder picks.
     */
    private Random rand = new Random(6);
    /**
     * Text drawn on the placeholder avatar: the last one or two characters of the user's real
     * name.
     */
    private String nickname = "";

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        // Loading starts only once write-storage permission is held. Without it the view is
        // returned bare, and init and getData wait for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            init();
            getData();
        }
        return view;
    }

    /**
     * Binds the list screen's views and listeners. It must run before getData, because the
     * response callback uses mPullRefreshListView, no_result and inbox_listview.
     */
    private void init() {
        no_result = (TextView) view.findViewById(R.id.no_result);
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        layout = (RelativeLayout) view.findViewById(R.id.relative);
        txtcount = (TextView) view.findViewById(R.id.txtcount);
        cancle = (Button) view.findViewById(R.id.cancle);
        delete = (Button) view.findViewById(R.id.delete);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        inbox_listview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(inbox_listview);
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        calendar = Calendar.getInstance();

        // The delete button label comes from a string resource, so the same layout can be reused
        // with other wording.
        delete.setText(getString(R.string.application_delete_t));

        search_linear.setVisibility(View.VISIBLE);

        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchView();
            }
        });

        // A pull-down stamps the current date and time as the last-updated label, then GetDataTask
        // resets paging and reloads from page 0.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                new GetDataTask().execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter is advanced before the end check. Repeated scrolls after "end" keep
                // raising it until a search or refresh sets it back to 0.
                pagenumber = pagenumber + 1;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                isMulChoice = false;
                selectid.clear();
                // A new adapter built while isMulChoice is false hides every checkbox. Its empty
                // position cache also forces every row to be rebuilt.
                adapter = new MailInBox_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                inbox_listview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;
            case R.id.delete:
                isMulChoice = false;
                // For each selected id, scans the rows for a matching tmsid, appends that row's
                // tmsid, tmsdid and type to opstr, and removes the row from the shared list.
                // Example: selected ids 5 and 9 produce opstr
                // "{'tmsid':'5','sdid':…,'type':…},{'tmsid':'9',…}".
                for (int i = 0; i < selectid.size(); i++) {
                    for (int j = 0; j < mailBoxBeans.size(); j++) {
                        if (selectid.get(i).equals(mailBoxBeans.get(j).getTmsid())) {
                            String type = mailBoxBeans.get(j).getType();
                            String tmsid = mailBoxBeans.get(j).getTmsid();
                            String sdid = mailBoxBeans.get(j).getTmsdid();
                            String string = "{'tmsid':'" + tmsid + "','sdid':'" + sdid + "','type':'" + type + "'}";
                            if (opstr.length() > 0) {
                                opstr = opstr + "," + string;
                            } else {
                                opstr = string;
                            }
                            mailBoxBeans.remove(j);
                        }
                    }
                }
                // Sends opstr exactly as the loop left it. The rows are already gone from the
                // local list whatever the server answers.
                MailDetlte();
                selectid.clear();
                // Rebuilds the adapter over the shortened list so the removed rows disappear and
                // the checkboxes hide again.
                adapter = new MailInBox_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                inbox_listview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reacts to the period radio group in the search dialog. "All" clears monthflag and re-enables
     * the date fields; the one-month and two-month choices set monthflag to "1" or "2" and grey
     * out and disable both date fields. Dates already picked stay in the text views and are still
     * sent by the confirm button.
     */
    class MyRadioGroupOnCheckedChangedListener1 implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group == mail_rg1) {
                if (checkedId == mail_rb1.getId()) {
                    monthflag = "";
                    my_linear1.setBackgroundResource(R.color.white);
                    my_linear2.setBackgroundResource(R.color.white);
                    mail_startdate.setBackgroundResource(R.drawable.round_white);
                    mail_enddate.setBackgroundResource(R.drawable.round_white);
                    mail_startdate.setEnabled(true);
                    mail_enddate.setEnabled(true);
                }
                if (checkedId == mail_rb2.getId()) {
                    monthflag = "1";
                    my_linear1.setBackgroundResource(R.color.eb);
                    my_linear2.setBackgroundResource(R.color.eb);
                    mail_startdate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_enddate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_startdate.setEnabled(false);
                    mail_enddate.setEnabled(false);
                }
                if (checkedId == mail_rb3.getId()) {
                    monthflag = "2";
                    my_linear1.setBackgroundResource(R.color.eb);
                    my_linear2.setBackgroundResource(R.color.eb);
                    mail_startdate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_enddate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_startdate.setEnabled(false);
                    mail_enddate.setEnabled(false);
                }
            }
        }
    }

    /**
     * Builds the query from the current filters and page number and posts it. The request returns
     * at once, and its results are handled later in the callback below.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("type", "send");
        params.addQueryStringParameter("tmstitle", tmstitle);
        params.addQueryStringParameter("fileflag", fileflag);
        params.addQueryStringParameter("readflag", readflag);
        params.addQueryStringParameter("monthflag", monthflag);
        params.addQueryStringParameter("startdate", startdate);
        params.addQueryStringParameter("enddate", enddate);
        params.addQueryStringParameter("pages", pagenumber + "");
        // The scheme and host come from cached config, so the endpoint follows whatever server the
        // user is configured for.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/getAllMail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The callback can arrive after the fragment has detached, when getActivity is
                // null, so the toast is skipped in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                }
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                try {
                    // Expects a "datalist" array. A malformed body or a missing key throws
                    // JSONException, which is only printed, and the visibility logic below then
                    // runs on the rows already held.
                    JSONObject jsonObject = new JSONObject(result.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    // An empty page marks the end of the list. If no rows were held before either,
                    // the block below then hides the list and shows "(空)".
                    if (jsonArray.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            String img = "";
                            // Only entries with types 0 whose sdid equals the current user's id
                            // supply an avatar image, and when several match, the last one wins.
                            String usersdid = Config.getCachedUserID(getActivity().getApplicationContext());
                            for (int k = 0; k < searchBeans.size(); k++) {
                                if (searchBeans.get(k).getTypes() == 0) {
                                    if (usersdid.equals(searchBeans.get(k).getSdid() + "")) {
                                        img = searchBeans.get(k).getImg();
                                    }
                                }
                            }
                            // With no image string, a random background is used as the avatar and
                            // the user's name is cut down to a short nickname drawn on it.
                            if (img.length() <= 0) {
                                int imgindex = rand.nextInt(size);
                                drawable = getResources().getDrawable(imgs[imgindex]);
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                bitmap = bd.getBitmap();
                                // Takes the last two characters of the real name, for example
                                // "abcd" gives "cd". A one-character name is used whole, and an
                                // empty name gives "".
                                if (Config.getRealName(getActivity().getApplicationContext()).length() >= 2) {
                                    nickname = Config.getRealName(getActivity().getApplicationContext()).
                                            substring(Config.getRealName(getActivity().getApplicationContext()).length() - 2,
                                                    Config.getRealName(getActivity().getApplicationContext()).length());
                                } else if (Config.getRealName(getActivity().getApplicationContext()).length() <= 0) {
                                    nickname = "";
                                } else {
                                    nickname = Config.getRealName(getActivity().getApplicationContext()).
                                            substring(Config.getRealName(getActivity().getApplicationContext()).length() - 1,
                                                    Config.getRealName(getActivity().getApplicationContext()).length());
                                }
                            }
                            // Each row gets the two literal leading values shown, the image
                            // string, and the bitmap and nickname fields as they stand right now.
                            // Every getString call throws if its key is missing, which abandons
                            // the rest of the page.
                            mailBoxBeans.add(new MailBoxBean("2", "0", object.getString("tmsid"),
                                    object.getString("sdid"), object.getString("isread"),
                                    object.getString("cnt"), object.getString("tmsrns"),
                                    object.getString("sendowner"), object.getString("tmsdate"),
                                    object.getString("tmstitle"), object.getString("tmsdesc"),
                                    object.getString("tmscns"), img, bitmap, nickname));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mailBoxBeans.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 gets a fresh adapter. Later pages pass the same grown list to
                    // onDataChange, which clears the row cache so all rows are rebuilt.
                    if (pagenumber == 0) {
                        adapter = new MailInBox_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                        inbox_listview.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(txtcount, mailBoxBeans, selectid);
                    }
                    stopProgressDialog();
                } else {
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                    stopProgressDialog();
                }
            }
        });
        // send only queues the request, so this runs before the callback. The callback's own
        // stopProgressDialog call then finds progressDialog null and does nothing.
        stopProgressDialog();
    }

    /**
     * Posts the pending deletions as FPara, with opstr wrapped in brackets, for example
     * "[{'tmsid':'5',…}]". opstr is cleared on failure and after a parseable reply; a reply that
     * fails to parse leaves it set, so the next delete appends to it.
     */
    public void MailDetlte() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("mailtype", "delete");
        Log.i("tag", "opstr:[" + opstr + "]");
        params.addQueryStringParameter("FPara", "[" + opstr + "]");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/mailDelete", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity().getApplicationContext().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                opstr = "";
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    opstr = "";
                    // An action value of 0 is only logged; the list was already updated before the
                    // request was sent.
                    if (jsonObject.getInt("action") == 0) {
                        Log.i("tag", "邮件已删除");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the dialog lazily. stopProgressDialog nulls the field, so each later start creates a
     * new dialog instead of reshowing a dismissed one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Inflates the shared mail search layout and binds its views into fields, replacing any
     * references from a previous opening. It then hides the second checkbox and relabels the rest
     * for the sent box before showing the dialog through getPosition.
     */
    private void SearchView() {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mail_search, null);
        my_linear1 = (LinearLayout) v.findViewById(R.id.my_linear1);
        my_linear2 = (LinearLayout) v.findViewById(R.id.my_linear2);
        mail_title = (EditText) v.findViewById(R.id.mail_title);
        mail_startdate = (TextView) v.findViewById(R.id.mail_startdate);
        mail_enddate = (TextView) v.findViewById(R.id.mail_enddate);
        mail_sure = (TextView) v.findViewById(R.id.mail_sure);
        mail_cancel = (TextView) v.findViewById(R.id.mail_cancel);
        mail_schcheck = (CheckBox) v.findViewById(R.id.mail_schcheck);
        mail_schcheck2 = (CheckBox) v.findViewById(R.id.mail_schcheck2);
        mail_schcheck_t = (TextView) v.findViewById(R.id.mail_schcheck_t);
        mail_schcheck2_t = (TextView) v.findViewById(R.id.mail_schcheck2_t);
        mail_schcheck_t.setText(R.string.Enclosure_t);
        mail_schcheck2.setVisibility(View.GONE);
        mail_schcheck2_t.setVisibility(View.GONE);
        mail_title_t = (TextView) v.findViewById(R.id.mail_title_t);
        mail_start_t = (TextView) v.findViewById(R.id.mail_start_t);
        mail_arse4 = (TextView) v.findViewById(R.id.mail_arse4);
        mail_filter1 = (TextView) v.findViewById(R.id.mail_filter1);
        mail2_filter = (TextView) v.findViewById(R.id.mail2_filter);
        mail_title_t.setText(R.string.title_t2);
        mail_start_t.setText(R.string.starttime_t2);
        mail_arse4.setText(R.string.endtime_t2);
        mail_filter1.setText(R.string.Last_time_t);
        mail2_filter.setText(R.string.state_t2);
        mail_rg1 = (RadioGroup) v.findViewById(R.id.mail_rg1);
        // The listener is attached before the radio button fields are assigned. It reads them only
        // when the checked button changes, and by then they are set.
        mail_rg1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
        mail_rb1 = (RadioButton) v.findViewById(R.id.mail_rb1);
        mail_rb2 = (RadioButton) v.findViewById(R.id.mail_rb2);
        mail_rb3 = (RadioButton) v.findViewById(R.id.mail_rb3);
        mail_rb1.setText(R.string.all_t);
        mail_rb2.setText(R.string.one_month_t);
        mail_rb3.setText(R.string.two_month_t);

        // The attachment checkbox writes fileflag straight away, so the flag changes even if the
        // dialog is later cancelled.
        mail_schcheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    fileflag = "1";
                } else {
                    fileflag = "";
                }
            }
        });

        // Fills the start date as year-month-day with zero padding. DatePicker months are
        // zero-based, hence the +1: monthOfYear 2 and dayOfMonth 7 give "-03-07".
        mail_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog startdatepickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                mail_startdate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                startdatepickerDialog.show();
            }
        });

        // Same format as the start date; both pickers write the shared mYear, mMonth and mDay
        // fields.
        mail_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog enddatepickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                mail_enddate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                enddatepickerDialog.show();
            }
        });
        // Confirms the search: it resets paging, empties the shared list so the old rows vanish,
        // reads the title and both date texts into the filter fields, refetches from page 0 and
        // closes the dialog.
        mail_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgressDialog();
                pagenumber = 0;
                mailBoxBeans.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tmstitle = mail_title.getText().toString();
                startdate = mail_startdate.getText().toString();
                enddate = mail_enddate.getText().toString();
                getData();
                dialog.dismiss();
            }
        });
        // Closes the dialog without touching tmstitle or the dates. fileflag and monthflag keep
        // whatever the checkbox and radio group already wrote.
        mail_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(v);
    }

    /**
     * Wraps the given view in a dialog using the transparent frame style and sets the window's x
     * offset to the display width and y to 0.
     */
    public void getPosition(View view) {
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Pull-to-refresh reload. onPreExecute resets paging and clears the rows on the UI thread.
     * doInBackground only starts getData's request and waits a second; the rows arrive through
     * getData's callback, not through the returned list, and onPostExecute just ends the refresh
     * animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<MailBoxBean>> {
        @Override
        protected void onPreExecute() {
            pagenumber = 0;
            mailBoxBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected ArrayList<MailBoxBean> doInBackground(Void... params) {
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return mailBoxBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<MailBoxBean> result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Runs the setup that onCreateView skipped, but only when the storage request was granted. A
     * denial leaves the screen unbound.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            init();
            getData();
        }
    }

    /**
     * Caches exactly one built row view per position in mView and builds each row only once.
     * ischeck and visiblecheck map positions to checkbox state, filled from isMulChoice and
     * selectid when the adapter is created or refreshed.
     */
    public class MailInBox_Adapter extends BaseAdapter {

        private TextView txtcount;
        public HashMap<Integer, Integer> visiblecheck;// check状态跟踪
        public HashMap<Integer, Boolean> ischeck;// check状态跟踪
        private ArrayList<MailBoxBean> mailBoxBeans;
        private HashMap<Integer, View> mView;
        private List<String> selectid;
        private Context context;

        public Bitmap bitmap = null;

        /**
         * In multi-select mode every checkbox is visible and starts checked only if its tmsid is
         * already in selectid; otherwise all checkboxes are hidden and unchecked.
         */
        public MailInBox_Adapter(Context context, TextView txtcount, ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
            this.context = context;
            this.txtcount = txtcount;
            this.mailBoxBeans = mailBoxBeans;
            this.selectid = selectid;
            mView = new HashMap<>();

            visiblecheck = new HashMap<>();
            ischeck = new HashMap<>();

            // In multi-select mode every checkbox is visible. Otherwise all are hidden. A row
            // starts checked only when its id is already selected.
            if (isMulChoice == true) {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, selectid.contains(mailBoxBeans.get(i).getTmsid()));
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.GONE);
                }
            }
        }

        @Override
        public int getCount() {
            return mailBoxBeans.size();
        }

        /**
         * Swaps in new data, resets the cached rows and rebuilds checkbox state from the selected
         * ids. This makes every visible row rebuild on notifyDataSetChanged.
         */
        public void onDataChange(TextView txtcount, ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
            // Unlike the constructor, this keeps the same adapter attached to the list, but it
            // still clears the row cache so changed data is redrawn.
            this.txtcount = txtcount;
            this.mailBoxBeans = mailBoxBeans;
            this.selectid = selectid;
            mView = new HashMap<>();

            visiblecheck = new HashMap<>();
            ischeck = new HashMap<>();

            if (isMulChoice == true) {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, selectid.contains(mailBoxBeans.get(i).getTmsid()));
                    visiblecheck.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.GONE);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return mailBoxBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Ignores the recycled view the list passes in and looks up its own cache by position. A
         * cached row is returned unchanged, so new data only shows after onDataChange or a new
         * adapter clears mView.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = mView.get(position);
            final String url = mailBoxBeans.get(position).getImgs();
            if (view == null) {
                final ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.mailbox_adapter, null);
                viewHolder.mail_inbox_img = (CircleImageView) view.findViewById(R.id.mail_inbox_img);
                viewHolder.mail_inbox_nickname = (TextView) view.findViewById(R.id.mail_inbox_nickname);
                viewHolder.mailbox_img = (ImageView) view.findViewById(R.id.mailbox_img);
                viewHolder.mailbox_attachment_img = (ImageView) view.findViewById(R.id.mailbox_attachment_img);
                viewHolder.mailbox_title = (TextView) view.findViewById(R.id.mailbox_title);
                viewHolder.mailbox_time = (TextView) view.findViewById(R.id.mailbox_time);
                viewHolder.mailbox_type = (TextView) view.findViewById(R.id.mailbox_type);
                viewHolder.check = (CheckBox) view.findViewById(R.id.check);
                viewHolder.semailbox_gb = (LinearLayout) view.findViewById(R.id.semailbox_gb);

                viewHolder.mailbox_title.setText(mailBoxBeans.get(position).getSendowner());
                viewHolder.mailbox_time.setText(mailBoxBeans.get(position).getTmsdate());
                viewHolder.mailbox_type.setText(mailBoxBeans.get(position).getTmstitle());

                // The tag records which image string this view expects; the image handler compares
                // against it before drawing a decoded bitmap.
                viewHolder.mail_inbox_img.setTag(url);

                viewHolder.mail_inbox_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context.getApplicationContext(), EnlargeImg.class);
                        // The enlarged-image screen receives the current user's id under the "img"
                        // key, whatever row was tapped.
                        intent.putExtra("img", Config.getCachedUserID(context.getApplicationContext()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

                // A non-empty image string is decoded off the UI thread while a default image
                // shows. Otherwise the placeholder bitmap and nickname built in getData are used.
                if (mailBoxBeans.get(position).getImgs().length() > 0) {
                    viewHolder.mail_inbox_img.setImageResource(R.mipmap.loginbox_bg);
                    showImageByThread(viewHolder.mail_inbox_img, url);
                    viewHolder.mail_inbox_nickname.setText("");
                } else {
                    viewHolder.mail_inbox_img.setImageBitmap(mailBoxBeans.get(position).getImg());
                    viewHolder.mail_inbox_nickname.setText(mailBoxBeans.get(position).getNickname());
                }

                // The opened or unopened marker is set only when the row's type name is "1".
                if (mailBoxBeans.get(position).getTypename().equals("1")) {
                    if (mailBoxBeans.get(position).getIsread().equals("1")) {
                        viewHolder.mailbox_img.setBackgroundResource(R.mipmap.opened_mark);
                    } else {
                        viewHolder.mailbox_img.setBackgroundResource(R.mipmap.unopened_mark);
                    }
                }

                // cnt must be a decimal integer; a non-numeric value makes parseInt throw while
                // the row is being built.
                String anncount = mailBoxBeans.get(position).getCnt();
                int count = Integer.parseInt(anncount);

                if (count > 0) {
                    viewHolder.mailbox_attachment_img.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mailbox_attachment_img.setVisibility(View.GONE);
                }

                // Checkbox state comes from maps keyed by position, so it reflects the selection
                // as it was when the adapter was built or refreshed.
                viewHolder.check.setChecked(ischeck.get(position));
                viewHolder.check.setVisibility(visiblecheck.get(position));
                view.setOnLongClickListener(new Onlongclick());
                final CheckBox check = viewHolder.check;
                // In multi-select mode a tap toggles the checkbox and the row's tmsid in selectid,
                // then shows the count, for example "共选择了3项". Otherwise it opens MailBox_Detail
                // with the row's fields as extras.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMulChoice == true) {
                            if (check.isChecked()) {
                                check.setChecked(false);
                                selectid.remove(mailBoxBeans.get(position).getTmsid());
                            } else {
                                check.setChecked(true);
                                selectid.add(mailBoxBeans.get(position).getTmsid());
                            }
                            txtcount.setText("共选择了" + selectid.size() + "项");
                        } else {
                            Intent intent = new Intent(context, MailBox_Detail.class);
                            // These two marker extras tell the detail screen which view to open
                            // and which list it came from.
                            intent.putExtra("hf", "sc");
                            intent.putExtra("JumpMail", "MailDetail");
                            intent.putExtra("type", mailBoxBeans.get(position).getType());
                            intent.putExtra("tmsid", mailBoxBeans.get(position).getTmsid());
                            intent.putExtra("tmsdid", mailBoxBeans.get(position).getTmsdid());
                            intent.putExtra("tmscns", mailBoxBeans.get(position).getTmscns());
                            intent.putExtra("tmsrns", mailBoxBeans.get(position).getTmsrns());
                            intent.putExtra("sendowner", mailBoxBeans.get(position).getSendowner());
                            intent.putExtra("tmstitle", mailBoxBeans.get(position).getTmstitle());
                            intent.putExtra("tmsdate", mailBoxBeans.get(position).getTmsdate());
                            intent.putExtra("tmsdesc", mailBoxBeans.get(position).getTmsdesc());
                            intent.putExtra("cnt", mailBoxBeans.get(position).getCnt());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                });
                mView.put(position, view);
            }
            return view;
        }

        private Handler mHandler;

        /**
         * Decodes the image string on a new thread and posts the result to a Handler created on
         * the calling thread, so the bitmap is set on that thread. mHandler is replaced on every
         * call.
         */
        public void showImageByThread(final ImageView imageView, final String url) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImgHolder holder = (ImgHolder) msg.obj;
                    // 比较url，确保显示正确的图片
                    if (holder.imageView.getTag().equals(holder.url)) {
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    //这里可以对图片进行压缩，然后传递给ImageView
                    byte[] bitmapArray;
                    // The image string holds Base64-encoded image bytes. inSampleSize 8 decodes at
                    // one eighth of the width and height, so an 800×800 image becomes 100×100.
                    bitmapArray = Base64.decode(url, Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    InputStream input = new ByteArrayInputStream(bitmapArray);
                    SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                            input, null, options));
                    // The decoded bitmap is also stored in the adapter's bitmap field, which each
                    // decode overwrites.
                    bitmap = (Bitmap) softRef.get();
                    Message msg = Message.obtain();
                    msg.obj = new ImgHolder(imageView, bitmap, url);
                    mHandler.sendMessage(msg);
                }
            }.start();
        }

        /**
         * Carries the target view, the decoded bitmap and its source string from the worker thread
         * to the Handler in a single message.
         */
        private class ImgHolder {
            public ImageView imageView;
            public Bitmap bitmap;
            public String url;

            public ImgHolder(ImageView iv, Bitmap bm, String url) {
                imageView = iv;
                bitmap = bm;
                this.url = url;
            }
        }

        /**
         * Groups the row's view lookups during row building. It is never attached as a tag; the
         * mView cache does the reuse instead.
         */
        class ViewHolder {
            CircleImageView mail_inbox_img;
            TextView mail_inbox_nickname;
            TextView mailbox_title;
            TextView mailbox_time;
            TextView mailbox_type;
            ImageView mailbox_img, mailbox_attachment_img;
            LinearLayout semailbox_gb;
            CheckBox check;
        }

        /**
         * Turns on multi-select. It clears the selection, shows the bottom bar, and installs a new
         * adapter; that constructor sees isMulChoice as true and builds visible, unchecked boxes
         * for every row, with an empty row cache. Returning true consumes the long press so the
         * row's click handler does not also fire.
         */
        class Onlongclick implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                isMulChoice = true;
                selectid.clear();
                layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    visiblecheck.put(i, View.VISIBLE);
                }
                adapter = new MailInBox_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                inbox_listview.setAdapter(adapter);
                return true;
            }
        }
    }
}
