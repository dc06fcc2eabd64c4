/*
 * Shows the signed-in user's recycle-bin mail in a pull-to-refresh list that loads one page at a
 * time, and lets the user restore or permanently remove the rows they select. getData posts the
 * current filter fields and page number, turns each "datalist" entry into a MailBoxBean appended
 * to mailBoxBeans, then installs a new MailDustbin_Adapter for page 0 or calls onDataChange for
 * later pages. The fragment and its inner adapter share mailBoxBeans, selectid and isMulChoice. A
 * long press turns multi-select on; the cancel button or a popup menu choice turns it off, and
 * each switch rebuilds the adapter. init must run before getData, and both wait until
 * WRITE_EXTERNAL_STORAGE is granted, either in onCreateView or in onRequestPermissionsResult.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.MailBox_Adapter;
import com.evmedor.app.model.TeNameAdapter;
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

/**
 * Handles taps on the multi-select bar's two buttons: cancel leaves multi-select and the "more"
 * button opens the action popup.
 */
public class Mail_Dustbin extends Fragment implements View.OnClickListener {
    private View view;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * The multi-select bar. Because the field is static, every instance of this fragment shares
     * it, and it points at the bar of whichever instance ran init last.
     */
    public static RelativeLayout layout;
    private TextView no_result;
    private Button cancle;
    private Button delete;
    private ListView dustbinlistview;
    /**
     * Every row loaded so far, across all pages. Each adapter gets this same list object, so
     * clearing it or removing rows here changes what the list shows once the adapter is notified
     * or replaced.
     */
    private ArrayList<MailBoxBean> mailBoxBeans = new ArrayList<>();
    /**
     * getData searches this for a sender avatar, matching sdid among entries whose types is 0; a
     * row with no match gets a default background and nickname instead.
     */
    private ArrayList<SearchBean>searchBeans=new ArrayList<>();
    /**
     * Zero-based page number sent as "pages". Reaching the last row increments it, and refresh or
     * search resets it to 0. A value of 0 is what makes getData install a fresh adapter.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page comes back empty, which stops the last-item listener from
     * requesting more pages; any non-empty page sets it back to "".
     */
    private String pagenumberend = "";
    /**
     * Entries for the action popup. Their ids are the codes Maildate checks: "1" sends recovery
     * and "2" sends thodelete.
     */
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<>();
    private PopupWindow popupWindow;
    private LinearLayout layoutview;
    private ListView listView;
    private TeNameAdapter adaptermenu;
    /**
     * tmsid strings of the rows checked in multi-select mode. Every adapter receives this same
     * list object, so clearing it here also clears what the adapter treats as selected.
     */
    private List<String> selectid = new ArrayList<>();
    private MailDustbin_Adapter adapter;
    private TextView txtcount;
    /**
     * Decides whether a row tap toggles its checkbox or opens the mail detail screen, and whether
     * a newly built adapter shows checkboxes.
     */
    private boolean isMulChoice = false;//是否多选
    /**
     * Comma-joined objects, one per selected row, built by the popup handler and sent by Maildate
     * as FPara. It goes back to "" once that request succeeds or fails.
     */
    private String opstr = "";
    private LinearLayout search_linear;//搜索布局

    private MyDialog progressDialog;

    /**
     * Captured once in init, so both date pickers always open at the date the fragment was
     * initialized.
     */
    private Calendar calendar;// 用来装日期的
    /**
     * The last date picked in either picker; the start and end pickers share these three fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private Dialog dialog;
    private LinearLayout my_linear1;
    private LinearLayout my_linear2;

    private EditText mail_title;
    private TextView mail_startdate;
    private TextView mail_enddate;
    private RadioGroup mail_rg1;
    private RadioButton mail_rb1;
    private RadioButton mail_rb2;
    private RadioButton mail_rb3;
    private CheckBox mail_schcheck;
    private CheckBox mail_schcheck2;
    private TextView mail_sure;
    private TextView mail_cancel;
    /**
     * Filter values sent by getData on every page and every refresh, so a search stays in effect
     * until the search dialog changes it. Empty strings are sent as they are.
     */
    private String tmstitle = "";
    private String fileflag = "";
    private String readflag = "";
    private String monthflag = "";
    private String startdate = "";
    private String enddate = "";
    private TextView mail_title_t;
    private TextView mail_start_t;
    private TextView mail_arse4;
    private TextView mail_filter1;
    private TextView mail2_filter;
    private TextView mail_schcheck_t;
    private TextView mail_schcheck2_t;
    /**
     * The default avatar picked for the most recent row without an image in getData; this value is
     * passed into each MailBoxBean that the parse loop builds.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};//默认头像背景图片
    private int size = imgs.length;//默认头像背景图片数量
    /**
     * Seeded with 6, so each new fragment instance draws the same sequence of background indexes
     * in the range 0 to size-1.
     */
    private Random rand = new Random(6);//随机选取默认头像背景
    /**
     * The last one or two characters of sendowner, drawn over the default avatar; getData sets it
     * only for rows that have no image.
     */
    private String nickname = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate( R.layout.messagelist, container, false);
        // This is a static field of the other adapter class, so the value stays set for every user
        // of MailBox_Adapter until another screen changes it.
        MailBox_Adapter.type = 2;//type等于2时就为垃圾箱
        //判断一下权限
        if(ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            // Without the permission nothing is initialized here. init and the first load wait for
            // onRequestPermissionsResult, so the screen stays blank if the user refuses.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

        }
        else {//权限允许就初始化，否则先申请权限。
            // The dialog must be showing before the request starts, because getData's callbacks
            // are what dismiss it.
            startProgressDialog();
            init();
            getData();
        }

        return view;
    }
    /**
     * Declared after onCreateView but initialized as part of the instance, so it is already 0 when
     * onCreateView runs. onRequestPermissionsResult compares against it.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;//写SD卡权限请求码
    private void init() {
        no_result = (TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        // The inner ListView that the pull-to-refresh wrapper hosts; every adapter is set on this
        // view, not on the wrapper.
        dustbinlistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(dustbinlistview);
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        layout = (RelativeLayout) view.findViewById(R.id.relative);
        txtcount = (TextView) view.findViewById(R.id.txtcount);
        cancle = (Button) view.findViewById(R.id.cancle);
        delete = (Button) view.findViewById(R.id.delete);
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        calendar = Calendar.getInstance();
        // The delete button is relabeled as "more" because it opens the action popup instead of
        // deleting directly.
        delete.setText(getString(R.string.more_t));//更多
        // Code "1" restores the selected mail and code "2" removes it for good; Maildate turns
        // these codes into the mailtype parameter.
        teNameBeans.add(new TeNameBean("1", "恢复"));
        teNameBeans.add(new TeNameBean("2", "清除"));
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchView();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the time of this refresh, with date and time abbreviated.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // GetDataTask resets to page 0, clears the list and reloads; its onPostExecute
                // hides the refresh header.
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter advances before the end check, then that page is requested unless
                // the last response was empty. For example, once pages 0 and 1 are loaded,
                // reaching the bottom sends pages=2.
                pagenumber++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });

    }

    /**
     * Builds one row view per position and caches it in mView by position; convertView is not
     * used. visiblecheck and ischeck hold each position's checkbox visibility and checked state,
     * and are read only when a row is first built. Rows already built ignore later changes to the
     * maps, which is why the fragment swaps in a new adapter to redraw checkboxes.
     */
    public class MailDustbin_Adapter extends BaseAdapter {

        public HashMap<Integer, Integer> visiblecheck;// 用来记录是否显示checkBox
        public HashMap<Integer, Boolean> ischeck;// 用来记录是否被选中
        private TextView txtcount;
        private ArrayList<MailBoxBean> mailBoxBeans;
        private List<String> selectid;
        private Context context;
        public Bitmap bitmap = null;
        /**
         * Row cache keyed by position. A cached view is returned as it is, so its text and
         * checkbox show the bean as it was when the row was first built.
         */
        private HashMap<Integer, View> mView;

        /**
         * Fills both maps for positions 0 to size-1 from isMulChoice. Every box starts unchecked
         * even in multi-select mode; unlike onDataChange, selectid is not consulted.
         */
        public MailDustbin_Adapter(Context context, TextView txtcount, ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
            this.context = context;
            this.txtcount = txtcount;
            this.mailBoxBeans = mailBoxBeans;
            this.selectid = selectid;
            mView = new HashMap<Integer, View>();
            visiblecheck = new HashMap<Integer, Integer>();
            ischeck = new HashMap<Integer, Boolean>();
            if (isMulChoice) {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.VISIBLE);// 如果是点击了多选按钮为0
                }
            } else {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.GONE);// 隐藏checkBox
                }
            }
        }

        @Override
        public int getCount() {
            return mailBoxBeans.size();
        }

        /**
         * Reuses this adapter after a page is appended. It rebuilds every map, so cached rows are
         * dropped and all rows inflate again; each box whose tmsid is in selectid stays checked.
         */
        public void onDataChange(TextView txtcount, ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
            this.txtcount = txtcount;
            this.mailBoxBeans = mailBoxBeans;
            this.selectid = selectid;
            mView = new HashMap<Integer, View>();
            visiblecheck = new HashMap<Integer, Integer>();
            ischeck = new HashMap<Integer, Boolean>();
            if (isMulChoice) {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    // contains compares tmsid strings, so a row whose tmsid is "42" comes back
                    // checked if selectid holds "42".
                    ischeck.put(i, selectid.contains(mailBoxBeans.get(i).getTmsid()));
                    visiblecheck.put(i, View.VISIBLE);// 如果是点击了多选按钮为0
                }
            } else {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
                    visiblecheck.put(i, View.GONE);// 隐藏checkBox
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return mailBoxBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Returns the cached view for this position if one exists; otherwise it inflates and
            // binds a new row and stores it in mView.
            View view = mView.get(position);
            // Base64 avatar data, also used as the ImageView tag so the async decode can confirm
            // the view still wants this image.
            String url = mailBoxBeans.get(position).getImgs();//头像Base64数据

            if (view == null) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(
                                R.layout.mailbox_adapter,
                                null);
                holder.mail_inbox_img = (CircleImageView)view.findViewById(R.id.mail_inbox_img);
                holder.mail_inbox_nickname = (TextView) view.findViewById(R.id.mail_inbox_nickname);
                holder.mailbox_img = (ImageView) view.findViewById(R.id.mailbox_img);
                holder.mailbox_attachment_img = (ImageView) view.findViewById(R.id.mailbox_attachment_img);
                holder.mailbox_title = (TextView) view.findViewById(R.id.mailbox_title);
                holder.mailbox_time = (TextView) view
                        .findViewById(R.id.mailbox_time);
                holder.mailbox_type = (TextView) view
                        .findViewById(R.id.mailbox_type);
                holder.check = (CheckBox) view.findViewById(R.id.check);
                holder.semailbox_gb = (LinearLayout) view.findViewById(R.id.semailbox_gb);
                holder.mailbox_title.setText(mailBoxBeans.get(position).getSendowner());
                holder.mailbox_time.setText(mailBoxBeans.get(position).getTmsdate());
                holder.mailbox_type.setText(mailBoxBeans.get(position).getTmstitle());
                // handleMessage compares this tag with the url it decoded and applies the bitmap
                // only if they are equal.
                holder.mail_inbox_img.setTag(url);
                holder.mail_inbox_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context.getApplicationContext(),EnlargeImg.class);
                        intent.putExtra("img",mailBoxBeans.get(position).getTmsdid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The adapter is an inner class of the fragment, so this resolves to the
                        // fragment's startActivity.
                        startActivity(intent);
                    }
                });
                // If avatar data is present, a placeholder shows while the image decodes off the
                // main thread and the nickname stays blank. Otherwise the default background and
                // nickname chosen in getData are used.
                if(mailBoxBeans.get(position).getImgs().length()>0){
                    holder.mail_inbox_img.setImageResource(R.mipmap.loginbox_bg);
                    showImageByThread(holder.mail_inbox_img,url);
                    holder.mail_inbox_nickname.setText("");
                }else{
                    holder.mail_inbox_img.setImageBitmap(mailBoxBeans.get(position).getImg());
                    holder.mail_inbox_nickname.setText(mailBoxBeans.get(position).getNickname());
                }

                String anncount = mailBoxBeans.get(position).getCnt();
                // cnt must be numeric; a non-numeric value throws NumberFormatException here. The
                // attachment icon shows only for counts above 0.
                int count = Integer.parseInt(anncount);
                if (count > 0) {
                    //大于0,显示
                    holder.mailbox_attachment_img.setVisibility(View.VISIBLE);
                } else {
                    //隐藏
                    holder.mailbox_attachment_img.setVisibility(View.GONE);
                }
                // Unboxing is safe for every position because the constructor and onDataChange
                // fill both maps for the whole list.
                holder.check.setChecked(ischeck.get(position));
                holder.check.setVisibility(visiblecheck.get(position));
                // A long press on any row switches the whole list into multi-select.
                view.setOnLongClickListener(new Onlongclick());
                // Captured so the click listener can toggle this row's own checkbox.
                final CheckBox check = holder.check;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMulChoice) {
                            if (check.isChecked()) {
                                check.setChecked(false);
                                // Removes the first string in selectid equal to this row's tmsid,
                                // keeping selectid in step with the checkbox.
                                selectid.remove(mailBoxBeans.get(position).getTmsid());
                            } else {
                                check.setChecked(true);
                                selectid.add(mailBoxBeans.get(position).getTmsid());
                                Log.i("tag", "添加ID：" + mailBoxBeans.get(position).getTmsid());
                            }
                            // Shows the running total, for example "共选择了3项" after three rows are
                            // checked.
                            txtcount.setText("共选择了" + selectid.size() + "项");
                        } else {
                            // Outside multi-select, a tap opens the detail screen with every field
                            // of the bean passed as extras, plus the constant "hf" and "JumpMail"
                            // markers.
                            Intent intent = new Intent(context, MailBox_Detail.class);
                            intent.putExtra("hf", "hf");
                            intent.putExtra("JumpMail", "MailDetail");
                            intent.putExtra("type", mailBoxBeans.get(position).getType());
                            intent.putExtra("tmsid", mailBoxBeans.get(position).getTmsid());
                            intent.putExtra("tmsdid", mailBoxBeans.get(position).getTmsdid());
                            intent.putExtra("tmstitle", mailBoxBeans.get(position).getTmstitle());
                            intent.putExtra("tmscns", mailBoxBeans.get(position).getTmscns());
                            intent.putExtra("cnt", mailBoxBeans.get(position).getCnt());
                            intent.putExtra("tmsrns", mailBoxBeans.get(position).getTmsrns());
                            intent.putExtra("sendowner", mailBoxBeans.get(position).getSendowner());
                            intent.putExtra("tmsdate", mailBoxBeans.get(position).getTmsdate());
                            intent.putExtra("tmsdesc", mailBoxBeans.get(position).getTmsdesc());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                });
                mView.put(position, view);
            }
            return view;
        }

        /**
         * Replaced on every showImageByThread call. Each thread reads this field only when it
         * sends, so its message may reach a newer handler, but every handler runs the same logic.
         * It is created without a Looper argument inside getView, so it is bound to the main
         * thread and handleMessage runs there.
         */
        private Handler mHandler;

        public void showImageByThread(final ImageView imageView, final String  url) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImgHolder holder = (ImgHolder) msg.obj;
                    // Applies the bitmap only if the view's tag still equals the url it was
                    // decoded from; otherwise the result is dropped.
                    if (holder.imageView.getTag().equals(holder.url)) {
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                }
            };
            new Thread() {
                @Override
                public void run() {
                    // Decoding runs on a plain background thread. Base64.decode throws
                    // IllegalArgumentException for malformed input, and that exception ends only
                    // this thread.
                    byte[] bitmapArray = Base64.decode(url,Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at one eighth of the width and height, so an 800x800 source becomes
                    // 100x100; decodeStream returns null for data it cannot decode.
                    options.inSampleSize = 8;
                    InputStream input = new ByteArrayInputStream(bitmapArray);
                    SoftReference softRef = new SoftReference(
                            BitmapFactory.decodeStream(input, null, options));
                    // The soft reference is read back at once, so the adapter's bitmap field holds
                    // a strong reference to the decoded image.
                    bitmap = (Bitmap) softRef.get();

                    // Message.obtain takes a pooled message. ImgHolder carries the view, the
                    // bitmap and the url to the main thread together.
                    Message message = Message.obtain();
                    message.obj = new ImgHolder(imageView, bitmap, url);
                    mHandler.sendMessage(message);
                }
            }.start();
        }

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
         * Used only while a row is being built; it is not attached to the view as a tag.
         */
        class ViewHolder {
            CircleImageView mail_inbox_img;
            TextView mail_inbox_nickname;
            ImageView mailbox_img;
            ImageView mailbox_attachment_img;
            TextView mailbox_title, mailbox_time, mailbox_type;
            CheckBox check;
            LinearLayout semailbox_gb;
        }

        class Onlongclick implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // Entering multi-select always starts with an empty selection and shows the bar
                // with the cancel and more buttons.
                isMulChoice = true;
                selectid.clear();
                layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    visiblecheck.put(i, View.VISIBLE);// 如果是长按状态就为0;
                }
                // A new adapter is needed because cached rows ignore changes to the maps. Its
                // constructor sees isMulChoice set to true and inflates every row with a visible,
                // unchecked box.
                adapter = new MailDustbin_Adapter(getActivity(),
                        txtcount, mailBoxBeans, selectid);
                dustbinlistview.setAdapter(adapter);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                // The flag must be cleared before the new adapter is built so that its constructor
                // hides every checkbox.
                isMulChoice = false;
                selectid.clear();
                adapter = new MailDustbin_Adapter(getActivity(),
                        txtcount, mailBoxBeans, selectid);
                dustbinlistview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;

            case R.id.delete:
                // The popup is anchored to the "more" button and takes its width.
                showWindow(delete);
                break;
        }
    }

    /**
     * Builds the action popup from teNameBeans and shows it above the anchor. Tapping an entry
     * gathers the selected rows into opstr, removes them from the local list, sends them to
     * Maildate, and then leaves multi-select.
     */
    public void showWindow(View parent) {

        layoutview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.process_step, null);
        listView = (ListView) layoutview.findViewById(R.id.process_steplist);
        adaptermenu = new TeNameAdapter(getActivity(), teNameBeans);
        listView.setAdapter(adaptermenu);
        popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(delete.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layoutview);
        // The layout has just been inflated and has not been measured, so both values are 0. With
        // the button at x 600 and y 1800, the popup appears at 600, 1550.
        int popupWidth = layoutview.getMeasuredWidth();
        int popupHeight = layoutview.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                (location[0] - popupWidth / 2), location[1] - popupHeight - 250);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "1" for restore or "2" for permanent removal, taken from the tapped entry.
                String dept_code = teNameBeans.get(position).getTe_no();
                isMulChoice = false;
                for (int i = 0; i < selectid.size(); i++) {
                    String seid = selectid.get(i);
                    for (int j = 0; j < mailBoxBeans.size(); j++) {
                        String tmid = mailBoxBeans.get(j).getTmsid();
                        // Rows match by the integer value of tmsid, so "007" matches "7"; a
                        // non-numeric id throws NumberFormatException.
                        if (Integer.parseInt(seid) == Integer.parseInt(tmid)) {
                            String type = mailBoxBeans.get(j).getType();
                            String tmsid = mailBoxBeans.get(j).getTmsid();
                            String sdid = mailBoxBeans.get(j).getTmsdid();
                            // One object per matched row. Two selections give "{...},{...}", which
                            // Maildate wraps in square brackets.
                            String optmp = "{'tmsid':'" + tmsid + "','sdid':'" + sdid + "','type':'" + type + "'}";
                            if (opstr.length() > 0) {
                                opstr = opstr + "," + optmp;
                            } else {
                                opstr = optmp;
                            }
                            // The row leaves the local list right away, before and regardless of
                            // the server's answer.
                            mailBoxBeans.remove(j);
                        }
                    }
                }
                // Maildate reads opstr when it is called, so opstr must be fully built first.
                Maildate(dept_code);//调接口恢复或清除邮件
                selectid.clear();
                // Rebuilt with an empty selection and isMulChoice off, so the remaining rows come
                // back without checkboxes.
                adapter = new MailDustbin_Adapter(getActivity(),
                        txtcount, mailBoxBeans, selectid);
                dustbinlistview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                popupWindow.dismiss();
                // The popup is rebuilt from scratch on the next tap of the "more" button.
                popupWindow = null;
            }
        });
    }
    /**
     * Sends one page request with all the current filters and appends the parsed rows to
     * mailBoxBeans. It never clears the list, so callers that restart at page 0 clear it first.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        // The signed-in user's id cached by Config.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        // "recycle" asks the getAllMail service for the bin's mail and not another folder.
        params.addQueryStringParameter("type", "recycle");
        params.addQueryStringParameter("tmstitle", tmstitle);
        params.addQueryStringParameter("fileflag", fileflag);
        params.addQueryStringParameter("readflag", readflag);
        params.addQueryStringParameter("monthflag", monthflag);
        params.addQueryStringParameter("startdate", startdate);
        params.addQueryStringParameter("enddate", enddate);
        params.addQueryStringParameter("pages", pagenumber + "");
        // The URL is built from the cached scheme and host in Config plus the fixed service path.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/getAllMail",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the list is left as it is; only a toast and dismissing the
                        // dialog happen.
                        Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed as soon as any answer arrives. Later calls do nothing because
                        // stopProgressDialog sets the field to null.
                        stopProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing "datalist" throws JSONException, which the catch below
                            // logs; the adapter step after it still runs.
                            JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                            if (jsonArray.length() <= 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);

                                no_result.setVisibility(View.GONE);
                                // An empty page marks the end so the last-item listener stops
                                // asking for more pages.
                                pagenumberend = "end";
                            } else {
                                pagenumberend = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String img="";//头像
                                    String sdid=jsonObject1.getString("sdid");
                                    // Scans every entry, so if several match, the last one's image
                                    // wins.
                                    for (int j=0;j<searchBeans.size();j++){
                                        if(searchBeans.get(j).getTypes()==0){
                                            if(sdid.equals(""+searchBeans.get(j).getSdid())){
                                                img=searchBeans.get(j).getImg();
                                            }
                                        }
                                    }
                                    if(img.length()<=0){
                                        //默认图片
                                        int imgs1=rand.nextInt(size);//随机1个数字0-5
                                        drawable = getResources().getDrawable(imgs[imgs1]);
                                        BitmapDrawable bd=(BitmapDrawable)drawable;
                                        bitmap=bd.getBitmap();
                                        // Uses the last two characters of sendowner: "ABCD" gives
                                        // "CD", "A" gives "A", and an empty name gives "".
                                        if(jsonObject1.getString("sendowner").length()>=2){
                                            nickname = jsonObject1.getString("sendowner").substring(jsonObject1.getString("sendowner").length()-2,jsonObject1.getString("sendowner").length());
                                        }else if(jsonObject1.getString("sendowner").length()<=0){
                                            nickname ="";
                                        }else{
                                            nickname = jsonObject1.getString("sendowner").substring(jsonObject1.getString("sendowner").length()-1,jsonObject1.getString("sendowner").length());
                                        }
                                    }
                                    // Argument order must match MailBoxBean's constructor. A
                                    // missing key makes getString throw, which ends parsing of the
                                    // rest of the page, while rows already added stay in the list.
                                    mailBoxBeans.add(new MailBoxBean("3", jsonObject1.getString("deletetype"),
                                            jsonObject1.getString("tmsid"), jsonObject1.getString("sdid"),
                                            jsonObject1.getString("isread"), jsonObject1.getString("cnt"),
                                            jsonObject1.getString("tmsrns"), jsonObject1.getString("sendowner"),
                                            jsonObject1.getString("tmsdate"), jsonObject1.getString("tmstitle"),
                                            jsonObject1.getString("tmsdesc"),jsonObject1.getString("tmscns"),img,
                                            bitmap,nickname));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mailBoxBeans.size() >= 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            // Page 0 installs a fresh adapter. Later pages reuse the existing one
                            // through onDataChange, which rebuilds its row cache and keeps the
                            // current selections checked.
                            if (pagenumber == 0) {
                                adapter = new MailDustbin_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                                dustbinlistview.setAdapter(adapter);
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
    }
    /**
     * Asks the server to restore or permanently remove the rows listed in opstr. Only codes "1"
     * and "2" add a mailtype parameter.
     */
    public void Maildate(String dept_code) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        if (dept_code.equals("1")) {
            //恢复
            params.addQueryStringParameter("mailtype", "recovery");
        } else if (dept_code.equals("2")) {
            //清除
            params.addQueryStringParameter("mailtype", "thodelete");
        }
        Log.i("tag", "opstr:[" + opstr + "]");
        // With one row selected, FPara looks like [{'tmsid':'12','sdid':'5','type':'a'}].
        params.addQueryStringParameter("FPara", "[" + opstr + "]");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/mailDelete",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getActivity().getApplicationContext().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        // Cleared on failure as well, so the next action starts with a fresh list;
                        // the rows were already removed locally.
                        opstr = "";
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Cleared before action is read, so a response without action still
                            // resets opstr. Only action 0 is logged.
                            opstr = "";
                            if (jsonObject.getInt("action") == 0) {
                                Log.i("tag", "邮件已清除");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Pull-to-refresh reload. It resets to page 0 and clears the list on the main thread.
     * getData only queues an async request, so the one-second sleep just keeps the refresh
     * indicator showing for a while.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<MailBoxBean>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so page 0 starts from an empty list and
            // the adapter is told the list changed.
            pagenumber = 0;
            mailBoxBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected ArrayList<MailBoxBean> doInBackground(Void... params) {
            try {
                // getData only queues the request, so this returns at once; the rows arrive later
                // through its callbacks.
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return mailBoxBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<MailBoxBean> result) {
            // Hides the pull header once the one-second wait in doInBackground has passed.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }
    /**
     * 显示加载框
     */
    private void startProgressDialog() {
        // Created lazily. stopProgressDialog sets the field to null, so each start after a stop
        // builds a new dialog.
        if (progressDialog == null) {

            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");

        }
        progressDialog.show();
    }

    /**
     * 停止加载
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 查询
     */
    private void SearchView() {
        // The form is inflated fresh on every open, so its fields start from the layout's
        // defaults, while fileflag and monthflag keep their old values until a control changes
        // them.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.mail_search, null);
        //LinearLayout组件
        my_linear1 = (LinearLayout) view.findViewById(R.id.my_linear1);
        my_linear2 = (LinearLayout) view.findViewById(R.id.my_linear2);
        //EditText组件
        mail_title = (EditText) view.findViewById(R.id.mail_title);
        //显示时间组件
        mail_startdate = (TextView) view.findViewById(R.id.mail_startdate);
        mail_enddate = (TextView) view.findViewById(R.id.mail_enddate);
        //按钮组件
        mail_sure = (TextView) view.findViewById(R.id.mail_sure);
        mail_cancel = (TextView) view.findViewById(R.id.mail_cancel);
        //CheckBox组件
        mail_schcheck = (CheckBox) view.findViewById(R.id.mail_schcheck);
        mail_schcheck2 = (CheckBox) view.findViewById(R.id.mail_schcheck2);
        mail_schcheck_t = (TextView)view.findViewById(R.id.mail_schcheck_t);
        mail_schcheck2_t = (TextView)view.findViewById(R.id.mail_schcheck2_t);
        mail_schcheck_t.setText(R.string.Enclosure_t);
        // Only the attachment checkbox is used on this screen; the second checkbox and its label
        // are hidden.
        mail_schcheck2.setVisibility(View.GONE);
        mail_schcheck2_t.setVisibility(View.GONE);
        //设置国际化
        mail_title_t = (TextView) view.findViewById(R.id.mail_title_t);//标题
        mail_start_t = (TextView) view.findViewById(R.id.mail_start_t);//开始时间
        mail_arse4 = (TextView) view.findViewById(R.id.mail_arse4);//- 至
        mail_filter1 = (TextView) view.findViewById(R.id.mail_filter1);//最近
        mail2_filter = (TextView) view.findViewById(R.id.mail2_filter);//状态
        mail_title_t.setText(R.string.title_t2);
        mail_start_t.setText(R.string.starttime_t2);
        mail_arse4.setText(R.string.endtime_t2);
        mail_filter1.setText(R.string.Last_time_t);
        mail2_filter.setText(R.string.state_t2);
        //RaidoGroup组件
        mail_rg1 = (RadioGroup) view.findViewById(R.id.mail_rg1);
        mail_rg1.setOnCheckedChangeListener(new Mail_Dustbin.MyRadioGroupOnCheckedChangedListener1());
        //RaidoButton组件
        mail_rb1 = (RadioButton) view.findViewById(R.id.mail_rb1);
        mail_rb2 = (RadioButton) view.findViewById(R.id.mail_rb2);
        mail_rb3 = (RadioButton) view.findViewById(R.id.mail_rb3);
        //设置国际化
        mail_rb1.setText(R.string.all_t);//全部
        mail_rb2.setText(R.string.one_month_t);//1个月
        mail_rb3.setText(R.string.two_month_t);//2个月
        //CheckBox监听
        mail_schcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // "1" limits results to mail with attachments; unchecking clears the filter.
                    fileflag = "1";
                } else {
                    fileflag = "";
                }
            }
        });
        //获取当前系统的日期
        mail_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // android上的月份是从0开始的，我们需要再加1
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                // Adding 0 leaves the number unchanged, so single digits are not
                                // padded: month index 2 and day 5 give year-3-5. This text is what
                                // getData later sends.
                                mail_startdate.setText(mYear + "-"
                                        + ((mMonth + 1) < 10 ? ((mMonth + 1)+0) : (mMonth + 1)) + "-"
                                        + (mDay < 10 ? (mDay + 0) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });
        mail_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // android上的月份是从0开始的，我们需要再加1
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                mail_enddate.setText(mYear + "-"
                                        + ((mMonth + 1) < 10 ? ((mMonth + 1)+0) : (mMonth + 1)) + "-"
                                        + (mDay < 10 ? (mDay + 0) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });
        //查询点击事件
        mail_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgressDialog();
                // Restarts at page 0 with an empty list so the filtered results replace the old
                // rows.
                pagenumber = 0;
                mailBoxBeans.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tmstitle = mail_title.getText().toString();
                // The date strings are read from the text views even when a month option has
                // disabled them.
                startdate = mail_startdate.getText().toString();
                enddate = mail_enddate.getText().toString();
                getData();
                // Closed after the request has been queued; its result arrives through getData's
                // callbacks.
                dialog.dismiss();
            }
        });
        //取消事件
        mail_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(view);

    }
    /**
     * 显示查询控件
     *
     * @param view
     */
    public void getPosition(View view) {
        // Shows the search form in a full-width dialog. Touching outside it closes the dialog
        // without running a search.
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only when the first result is a grant. A refusal leaves the screen uninitialized,
        // with no list and no handlers.
        if(requestCode==WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
            //权限被授予后初始化并加载数据
            if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                startProgressDialog();
                init();
                getData();
            }
        }
    }
    //单选事件
    class MyRadioGroupOnCheckedChangedListener1 implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group == mail_rg1) {
                if (checkedId == mail_rb1.getId()) {

                    // "All" clears monthflag and makes the date fields editable again.
                    monthflag = "";
                    my_linear1.setBackgroundResource(R.color.white);
                    my_linear2.setBackgroundResource(R.color.white);
                    mail_startdate.setBackgroundResource(R.drawable.round_white);
                    mail_enddate.setBackgroundResource(R.drawable.round_white);
                    mail_startdate.setEnabled(true);
                    mail_enddate.setEnabled(true);
                }
                //一个月的时间
                if (checkedId == mail_rb2.getId()) {
                    // The month options set monthflag to "1" or "2" and grey out and disable the
                    // date fields. Any date already picked stays in the text and is still sent.
                    monthflag = "1";
                    my_linear1.setBackgroundResource(R.color.eb);
                    my_linear2.setBackgroundResource(R.color.eb);
                    mail_startdate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_enddate.setBackgroundResource(R.drawable.round_ebebeb);
                    mail_startdate.setEnabled(false);
                    mail_enddate.setEnabled(false);

                }
                //两个月的时间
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
}
