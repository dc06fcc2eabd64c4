/*
 * Shows the signed-in user's received mail as a paged list that is loaded from the server, and
 * lets the user search, open, multi-select and delete messages. getData sends a POST to getAllMail
 * with the user id, the current filter fields and the page index. It turns each JSON entry into a
 * MailBoxBean, appends it to mailBoxBeans and hands that list to the inner adapter.
 * Pull-to-refresh and the search dialog clear the list and reset the page to 0, and scrolling to
 * the last row asks for the next page. A long press switches on multi-select mode, where checked
 * tmsids collect in selectid and feed the delete request. The fragment and every adapter it builds
 * share mailBoxBeans, selectid and isMulChoice, so a change to one is seen by both.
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
import android.view.View.OnClickListener;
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

/**
 * The fragment is also the click listener for the cancel and delete buttons of the multi-select
 * bar. The inner adapter reads and writes its fields directly.
 */
public class Mail_Inbox extends Fragment implements OnClickListener{

    private PullToRefreshListView mPullRefreshListView;
    /**
     * The same list instance is passed to every adapter created here. getData appends to it,
     * refresh and search clear it, and delete removes entries from it in place.
     */
    private ArrayList<MailBoxBean> mailBoxBeans=new ArrayList<MailBoxBean>();
    private View view;
    private ListView inbox_listview;
    private MailInBox_Adapter adapter;
    /**
     * Holds the tmsid strings of the checked rows. The adapter adds and removes ids on row taps,
     * and this list is cleared on cancel, on delete and on each long press.
     */
    private List<String> selectid = new ArrayList<String>(); 
    /**
     * When true, rows show checkboxes and a tap toggles selection. When false, a tap opens the
     * detail screen. The adapter reads it in its constructor, in onDataChange and in every row
     * click.
     */
    private boolean isMulChoice =false; 
    /**
     * The bar that holds the selection count and the cancel and delete buttons. It is visible only
     * in multi-select mode, and it is static so the adapter's long-press handler can show it.
     */
    public static RelativeLayout layout;
    private TextView txtcount;
    private TextView no_result;
    private Button cancle,delete;
    /**
     * Comma-joined object strings for the delete request. MailDetlte wraps them in brackets and
     * resets this to empty when the response arrives, whether it succeeds or fails.
     */
    private String opstr="";
    /**
     * Set to "end" after the server returns an empty datalist, which stops further paging. A
     * non-empty page sets it back to empty.
     */
    private String pagenumberend="";
    /**
     * Zero-based page index sent as "pages". A value of 0 makes the response handler build a new
     * adapter; a higher value updates the existing one.
     */
    private int pagenumber=0;
    private MyDialog progressDialog = null;
    private EditText mail_title;
    private TextView mail_title_t,mail_start_t,mail_arse4,mail_filter1,mail2_filter;
    private CheckBox mail_schcheck,mail_schcheck2;
    private LinearLayout search_linear;
    private TextView mail_startdate,mail_enddate,mail_schcheck_t,mail_schcheck2_t,mail_sure,mail_cancel;
    /**
     * The filter fields from here to enddate are sent with every getData call, and an empty string
     * leaves that filter off. monthflag is "" for all mail, "1" for one month and "2" for two
     * months, matching the three radio buttons.
     */
    private String tmstitle="";
    private String fileflag="";
    private String readflag="";
    private String monthflag="";
    private String startdate="";
    private String enddate="";
    private RadioGroup mail_rg1;
    private RadioButton mail_rb1,mail_rb2,mail_rb3;
    private Dialog dialog;
    private Calendar                    calendar;
    /**
     * Shared by both date pickers and overwritten by whichever date was picked last.
     */
    private int mYear, mMonth, mDay;
    /**
     * Searched for a stored avatar whose sdid matches the sender with types 0. When no entry
     * matches, the row gets a default image and a short nickname instead.
     */
    private ArrayList<SearchBean> searchBeans=new ArrayList<SearchBean>();
    /**
     * Holds the default avatar chosen most recently, and it is handed to each new bean.
     */
    public Bitmap bitmap = null;
    private LinearLayout my_linear1,my_linear2;
    private Drawable drawable=null;
    /**
     * Default avatar resources. rand.nextInt(size) picks an index from 0 to 5.
     */
    private int[] imgs = {R.mipmap.head_bg1,R.mipmap.head_bg2, R.mipmap.head_bg3,R.mipmap.head_bg4, R.mipmap.head_bg5,R.mipmap.head_bg6};
    private int size = imgs.length;
    /**
     * Because the seed is fixed, each fragment instance draws the same sequence of default
     * avatars.
     */
    private Random rand = new Random(6);
    private String nickname="";
    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult checks for this
     * same value.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * If storage permission is missing, the view is returned without being wired up, and init and
     * the first load wait for the permission result. Otherwise it shows the progress dialog, binds
     * the views and asks for page 0.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        view=inflater.inflate(R.layout.messagelist,container, false);
        // When this check fails, no listeners exist yet, so the screen stays inert until the
        // permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }else {
            startProgressDialog();
            init();
            getData();
        }
        return view;
    }
    /**
     * Binds the list, the multi-select bar and the search entry, and attaches the refresh and
     * paging listeners. It has to run before getData, because the response handler touches
     * no_result, mPullRefreshListView and inbox_listview.
     */
    private void init(){
        no_result=(TextView)view.findViewById(R.id.no_result);
        search_linear=(LinearLayout)view.findViewById(R.id.search_linear);
        layout=(RelativeLayout)view.findViewById(R.id.relative);
        txtcount=(TextView)view.findViewById(R.id.txtcount);
        cancle=(Button)view.findViewById(R.id.cancle);
        delete=(Button)view.findViewById(R.id.delete);
        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.messagelistview);
        // The PullToRefreshListView wraps a plain ListView. Adapters are set on that inner view.
        inbox_listview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(inbox_listview);
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        calendar = Calendar.getInstance();
        delete.setText(getString(R.string.application_delete_t));
        // Tapping the search strip opens the filter dialog built by SearchView.
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView();
            }
        });
        // Pull-to-refresh stamps the header with the current date and time, then runs GetDataTask,
        // which reloads from page 0.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME |DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTask().execute();
            }
        });
        // Fired each time the list is scrolled to its last row. It moves to the next page and
        // fetches it, unless the previous response was empty, in which case it only shows a toast.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pagenumber++;
                if(pagenumberend.equals("end")){
                    Toast.makeText(getActivity().getApplicationContext(),"已经到底了!",Toast.LENGTH_SHORT).show();;
                }else {
                    getData();
                }
            }
        });
    }
    /**
     * onPreExecute runs on the UI thread: it resets paging, empties the shared list and starts the
     * request. doInBackground only waits, and onPostExecute closes the refresh header. The header
     * therefore closes after about one second, whether or not the response has arrived.
     */
    private class GetDataTask extends AsyncTask<Void, Void,ArrayList<MailBoxBean> > {
        @Override
        protected void onPreExecute() {
            pagenumber=0;
            // Clearing the list and notifying the adapter straight away blanks the rows, so old
            // pages are not shown next to the reloaded page 0.
            mailBoxBeans.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getData();
        }
        @Override
        protected ArrayList<MailBoxBean> doInBackground(Void... params) {
            try {
                // This sleep is what keeps the refresh header visible for roughly one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return mailBoxBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<MailBoxBean>  result) {
            // Hides the pull-to-refresh header so the list can be pulled again.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves multi-select mode. The new adapter is built while isMulChoice is false, so
            // every checkbox starts hidden and unchecked, and the bar is hidden.
            case R.id.cancle:
                isMulChoice=false;
                selectid.clear();
                adapter = new MailInBox_Adapter(getActivity(),txtcount,mailBoxBeans,selectid);
                inbox_listview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;
            // For each selected tmsid, finds the matching bean, appends an object string to opstr
            // and drops the bean from the local list before the request is sent. For example, ids
            // a and c give opstr = "{'tmsid':'a',...},{'tmsid':'c',...}", which MailDetlte sends
            // as "[{...},{...}]".
            case R.id.delete:
                isMulChoice=false;
                for(int i=0;i<selectid.size();i++){
                    for(int j=0;j<mailBoxBeans.size();j++){
                        if(selectid.get(i).equals(mailBoxBeans.get(j).getTmsid())){
                            String type=mailBoxBeans.get(j).getType();
                            String tmsid=mailBoxBeans.get(j).getTmsid();
                            String sdid=mailBoxBeans.get(j).getTmsdid();
                            String string="{'tmsid':'"+tmsid+"','sdid':'"+sdid+"','type':'"+type+"'}";
                            if(opstr.length()>0){
                                opstr=opstr+","+string;
                            }else{
                                opstr=string;
                            }
                            mailBoxBeans.remove(j);
                        }
                    }
                }
                // The list has already been updated locally, and nothing is reloaded after the
                // request, so the rows removed here stay gone even if the server call fails.
                MailDetlte();
                selectid.clear();
                // Rebuilding with isMulChoice false hides the checkboxes for the remaining rows.
                adapter = new MailInBox_Adapter(getActivity(),txtcount,mailBoxBeans,selectid);
                inbox_listview.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Requests one page of received mail ("type" is "recv") for the cached user id, with the
     * current filters and page index. Results are appended to mailBoxBeans, so a caller that wants
     * a fresh list must clear it and set pagenumber to 0 first, as refresh and search do.
     */
    private void getData(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("type","recv");
        params.addQueryStringParameter("tmstitle",tmstitle);
        params.addQueryStringParameter("fileflag",fileflag);
        params.addQueryStringParameter("readflag",readflag);
        params.addQueryStringParameter("monthflag",monthflag);
        params.addQueryStringParameter("startdate",startdate);
        params.addQueryStringParameter("enddate",enddate);
        params.addQueryStringParameter("pages",pagenumber+"");
        // The scheme and host come from Config's cached settings, and the path is fixed. Both
        // callbacks arrive on the main thread, so they can touch views.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity())+"://" +Config.getCachedIP_Adress(getActivity()) +"/p/contacts/service/OAMobileService/getAllMail",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // getActivity() returns null once the fragment is detached, so the toast is
                // skipped in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
                }
                stopProgressDialog();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray array=jsonObject.getJSONArray("datalist");
                    // An empty page marks the end of paging. Rows loaded earlier stay in the list,
                    // and the size check below decides what is shown.
                    if (array.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String img="";
                            String sdid=object.getString("sdid");
                            // Looks for a stored avatar for this sender. If several entries match,
                            // the last one wins.
                            for(int k=0;k<searchBeans.size();k++) {
                                if (searchBeans.get(k).getTypes() == 0 && sdid.equals("" + searchBeans.get(k).getSdid())) {
                                    img=searchBeans.get(k).getImg();
                                }
                            }
                            // With no stored avatar, a random default image is used, together with
                            // the last two characters of sendowner as a nickname. For example,
                            // "Alice" gives "ce", "A" gives "A" and an empty name gives "".
                            if(img.length()<=0) {
                                int imgIndex = rand.nextInt(size);
                                drawable = getResources().getDrawable(imgs[imgIndex]);//随机取一张默认头像
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                bitmap = bd.getBitmap();
                                if (object.getString("sendowner").length()>=2){
                                    nickname=object.getString("sendowner").substring(object.getString("sendowner").length()-2,object.getString("sendowner").length());
                                }else if(object.getString("sendowner").length()<=0){
                                    nickname="";
                                }else {
                                    nickname=object.getString("sendowner").substring(object.getString("sendowner").length()-1,object.getString("sendowner").length());
                                }
                            }
                            // The bean carries the Base64 avatar string in img. When that string
                            // is empty, the adapter shows bitmap and nickname instead.
                            mailBoxBeans.add(new MailBoxBean("1", "1",
                                                               object.getString("tmsid"),
                                                               object.getString("sdid"),
                                                               object.getString("isread"),
                                                               object.getString("cnt"),
                                                               object.getString("tmsrns"),
                                                               object.getString("sendowner"),
                                                               object.getString("tmsdate"),
                                                               object.getString("tmstitle"),
                                                               object.getString("tmsdesc"),
                                                               object.getString("tmscns"), img,bitmap,nickname));
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if(mailBoxBeans.size()>0){
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 gets a new adapter. Later pages reuse the current adapter through
                    // onDataChange, which keeps selections by tmsid and refreshes the existing
                    // list.
                    if (pagenumber == 0) {
                        adapter = new MailInBox_Adapter(getActivity(), txtcount, mailBoxBeans, selectid);
                        inbox_listview.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(txtcount, mailBoxBeans, selectid);
                    }
                }else {
                    // No rows at all: the list is hidden and a short placeholder text is shown
                    // instead.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                stopProgressDialog();
            }
        });
        stopProgressDialog();
    }
    /**
     * Binds mail rows to views. It keeps its own per-position state in three maps: mView caches
     * one inflated row per position, ischeck holds checkbox states and visiblecheck holds checkbox
     * visibility. These maps are built from isMulChoice at construction and in onDataChange.
     * convertView is not used; rows are looked up in mView instead.
     */
    public class MailInBox_Adapter extends BaseAdapter {
        private Context context;
        private TextView txtcount;
        /**
         * Position-to-row cache. A cached row is reused only at the same position, so scrolling
         * back returns the same View object.
         */
        private HashMap<Integer, View> mView;
        private List<String> selectid;
        private ArrayList<MailBoxBean> mailBoxBeans;
        /**
         * Position to checkbox visibility (View.VISIBLE or View.GONE).
         */
        public HashMap<Integer,Integer> visiblecheck;
        /**
         * Position to initial checkbox state, which getView applies every time a row is bound.
         */
        public HashMap<Integer,Boolean> ischeck;
        public Bitmap bitmap=null;
        private Handler mHandler;
        /**
         * Every checkbox starts unchecked. Whether the boxes show depends on isMulChoice at the
         * moment of construction, which is why the long-press handler and cancel build a new
         * adapter after changing the mode.
         */
        public MailInBox_Adapter(Context context, TextView txtcount,ArrayList<MailBoxBean> mailBoxBeans,List<String> selectid) {
            this.context = context;
            this.txtcount=txtcount;
            this.mailBoxBeans =mailBoxBeans;
            this.selectid=selectid;
            mView = new HashMap<Integer, View>();
            visiblecheck = new HashMap<Integer, Integer>();
            ischeck = new HashMap<>();
            if (isMulChoice) {
                for (int i = 0; i < mailBoxBeans.size(); i++) {
                    ischeck.put(i, false);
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
         * Replaces the data, clears the view cache and checks each box whose tmsid is in selectid. The
         * visibility follows the current mode.
         */
        public void onDataChange(TextView txtcount,ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
            this.txtcount=txtcount;
            this.mailBoxBeans =mailBoxBeans;
            this.selectid=selectid;
            // Dropping the row cache makes getView inflate fresh rows, so no cached row with
            // listeners bound to the old data is shown.
            mView = new HashMap<Integer, View>();
            visiblecheck = new HashMap<Integer, Integer>();
            ischeck = new HashMap<>();
            if (isMulChoice) {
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
        public Object getItem(int position) {
            return mailBoxBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the cached row for this position or inflates a new one. It then fills in the
         * sender, date and title, the avatar, the read and attachment marks and the checkbox.
         * Finally it attaches a click listener that either toggles selection or opens
         * MailBox_Detail with the message fields as extras.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = mView.get(position);
            ViewHolder holder;
            // Despite its name, this value is Base64-encoded image data, not an address. It is
            // also used as the image view's tag, so an async result can be matched to its row.
            final String url=mailBoxBeans.get(position).getImgs();
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.mailbox_adapter, null);
                holder.mail_inbox_img=(CircleImageView)view.findViewById(R.id.mail_inbox_img);
                holder.mail_inbox_nickname=(TextView)view.findViewById(R.id.mail_inbox_nickname);
                holder.mailbox_img = (ImageView) view.findViewById(R.id.mailbox_img);
                holder.mailbox_attachment_img = (ImageView) view.findViewById(R.id.mailbox_attachment_img);
                holder.mailbox_title = (TextView) view.findViewById(R.id.mailbox_title);
                holder.mailbox_time = (TextView) view.findViewById(R.id.mailbox_time);
                holder.mailbox_type = (TextView) view.findViewById(R.id.mailbox_type);
                holder.check = (CheckBox) view.findViewById(R.id.check);
                holder.semailbox_gb = (LinearLayout) view.findViewById(R.id.semailbox_gb);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mailbox_title.setText(mailBoxBeans.get(position).getSendowner());
            holder.mailbox_time.setText(mailBoxBeans.get(position).getTmsdate());
            holder.mailbox_type.setText(mailBoxBeans.get(position).getTmstitle());
            // The decode thread checks this tag before setting a bitmap, so a row rebound to other
            // data does not receive a stale image.
            holder.mail_inbox_img.setTag(url);
            holder.mail_inbox_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context.getApplicationContext(), EnlargeImg.class);
                    // Tapping the avatar opens the enlarge screen with the message's tmsdid as the
                    // "img" extra.
                    intent.putExtra("img",mailBoxBeans.get(position).getTmsdid());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            if(mailBoxBeans.get(position).getImgs().length()>0){
                // A placeholder is shown while the Base64 avatar decodes off the main thread. The
                // nickname is cleared because the real picture will replace it.
                holder.mail_inbox_img.setImageResource(R.mipmap.loginbox_bg);
                showImageByThread(holder.mail_inbox_img,url);
                holder.mail_inbox_nickname.setText("");
            }else {
                // With no stored avatar, the bean's default bitmap is shown together with its
                // short nickname.
                holder.mail_inbox_img.setImageBitmap(mailBoxBeans.get(position).getImg());
                holder.mail_inbox_nickname.setText(mailBoxBeans.get(position).getNickname());
            }
            // isread "1" shows the opened mark, and any other value shows the unopened mark.
            if(mailBoxBeans.get(position).getIsread().equals("1")){
                holder. mailbox_img.setBackgroundResource(R.mipmap.opened_mark);
            }else{
                holder. mailbox_img.setBackgroundResource(R.mipmap.unopened_mark);
            }
            String anncount = mailBoxBeans.get(position).getCnt();
            // cnt is the attachment count. A non-numeric value throws NumberFormatException here
            // and stops the row from being built.
            int count = Integer.parseInt(anncount);
            if (count > 0) {
                holder.mailbox_attachment_img.setVisibility(View.VISIBLE);
            }else{
                holder.mailbox_attachment_img.setVisibility(View.GONE);
            }
            // Reapplied on every bind, because a cached row can carry a checkbox state from its
            // previous binding.
            holder.check.setChecked(ischeck.get(position));
            holder.check.setVisibility(visiblecheck.get(position));
            final CheckBox check=holder.check;
            final ImageView mailbox_img=holder.mailbox_img;
            view.setOnLongClickListener(new Onlongclick());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-select mode a tap flips the checkbox and adds or removes the row's
                    // tmsid, then refreshes the count text. Because selection is kept by tmsid, it
                    // survives onDataChange.
                    if (isMulChoice) {
                        if (check.isChecked()) {
                            check.setChecked(false);
                            selectid.remove(mailBoxBeans.get(position).getTmsid());
                        } else {
                            check.setChecked(true);
                            selectid.add(mailBoxBeans.get(position).getTmsid());
                        }
                        txtcount.setText("共选择了"+selectid.size()+"项");
                    } else {
                        // The row is marked as opened locally before the detail screen starts. The
                        // list data itself is not changed.
                        mailbox_img.setBackgroundResource(R.mipmap.opened_mark);
                        Intent intent = new Intent(context, MailBox_Detail.class);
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
            return view;
        }
        /**
         * Creates a Handler on the calling thread, which is the UI thread when called from
         * getView. It then starts a thread that decodes the Base64 string, shrunk by inSampleSize
         * 8, and posts an ImgHolder back to that handler. The handler sets the bitmap only if the
         * view's tag still equals this string.
         */
        public void showImageByThread(ImageView imageView, final String url) {
            mHandler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    ImgHolder holder=(ImgHolder)msg.obj;
                    if(holder.imageView.getTag().equals(holder.url)){
                        holder.imageView.setImageBitmap(holder.bitmap);
                    }
                }
            };
            new Thread(){
                @Override
                public void run() {
                    byte[] bitmapArray= Base64.decode(url,Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 keeps one pixel in 8 along each side, so an 800x600 image
                    // decodes to 100x75, which is 1/64 of the memory.
                    options.inSampleSize=8;
                    InputStream input = new ByteArrayInputStream(bitmapArray);
                    SoftReference softRef=new SoftReference(BitmapFactory.decodeStream(input, null, options));
                    bitmap=(Bitmap)softRef.get();
                    Message message=Message.obtain();
                    message.obj=new ImgHolder(imageView,bitmap,url);
                    mHandler.sendMessage(message);
                }
            }.start();
        }
        /**
         * Carries a decoded bitmap together with its target view and the Base64 key used for the
         * tag check.
         */
        private class ImgHolder{
            public ImageView imageView;
            public Bitmap bitmap;
            public String url;
            public ImgHolder(ImageView iv,Bitmap bm,String url){
                imageView=iv;
                bitmap=bm;
                this.url=url;
            }
        }
        /**
         * Holds the row's sub-views so a cached row does not have to look them up again.
         */
        class ViewHolder {
            ImageView mailbox_img;
            ImageView mailbox_attachment_img;
            TextView mailbox_title;
            TextView mailbox_time;
            TextView mailbox_type;
            CheckBox check;
            LinearLayout semailbox_gb;
            CircleImageView mail_inbox_img;
            TextView  mail_inbox_nickname;
        }
        /**
         * A long press on any row turns on multi-select mode, clears earlier selections and shows
         * the bar. It then installs a new adapter, whose constructor now sees isMulChoice true and
         * makes every checkbox visible and unchecked.
         */
        class Onlongclick implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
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
    /**
     * Sends a POST to mailDelete for the cached user id, with the accumulated opstr wrapped in
     * brackets as "FPara". opstr is reset in both callbacks, so the next selection starts from
     * empty.
     */
    public void MailDetlte(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("mailtype","delete");
        Log.i("tag","opstr:["+opstr+"]");
        params.addQueryStringParameter("FPara","["+opstr+"]");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity())+"://" +Config.getCachedIP_Adress(getActivity().getApplicationContext())+"/p/contacts/service/OAMobileService/mailDelete", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast is shown. The rows already removed locally are not put
                // back.
                Toast.makeText(getActivity().getApplicationContext().getApplicationContext(), R.string.connect_failed,Toast.LENGTH_SHORT).show();
                opstr="";
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    opstr="";
                    int action=jsonObject.getInt("action");
                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the dialog the first time it is needed and shows it. It reuses the same dialog until
     * stopProgressDialog sets it back to null.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    /**
     * Nulling the field makes the next startProgressDialog build a new dialog, and it makes
     * repeated calls harmless.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Inflates and shows the filter dialog. It restores the month radio button from monthflag and
     * resets fileflag and readflag, because the new checkboxes start unchecked. The checkboxes and
     * date pickers write to the filter fields as the user changes them. Confirming copies the
     * title and dates, clears the list and fetches page 0 with the new filters.
     */
    private void SearchView(){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.mail_search, null);
        my_linear1=(LinearLayout)view.findViewById(R.id.my_linear1);
        my_linear2=(LinearLayout)view.findViewById(R.id.my_linear2);
        mail_title=(EditText)view.findViewById(R.id.mail_title);
        mail_startdate=(TextView)view.findViewById(R.id.mail_startdate);
        mail_enddate=(TextView)view.findViewById(R.id.mail_enddate);
        mail_sure=(TextView)view.findViewById(R.id.mail_sure);
        mail_cancel=(TextView)view.findViewById(R.id.mail_cancel);
        mail_schcheck=(CheckBox)view.findViewById(R.id.mail_schcheck);
        mail_schcheck2=(CheckBox)view.findViewById(R.id.mail_schcheck2);
        mail_schcheck_t=(TextView)view.findViewById(R.id.mail_schcheck_t);
        mail_schcheck2_t=(TextView)view.findViewById(R.id.mail_schcheck2_t);
        mail_schcheck_t.setText(R.string.Enclosure_t);
        mail_schcheck2_t.setText(R.string.read_ont_t);
        mail_title_t=(TextView)view.findViewById(R.id.mail_title_t);
        mail_start_t=(TextView)view.findViewById(R.id.mail_start_t);
        mail_arse4=(TextView)view.findViewById(R.id.mail_arse4);
        mail_filter1=(TextView)view.findViewById(R.id.mail_filter1);
        mail2_filter=(TextView)view.findViewById(R.id.mail2_filter);
        mail_title_t.setText(R.string.title_t2);
        mail_start_t.setText(R.string.starttime_t2);
        mail_arse4.setText(R.string.endtime_t2);
        mail_filter1.setText(R.string.Last_time_t);
        mail2_filter.setText(R.string.state_t2);
        mail_rg1=(RadioGroup)view.findViewById(R.id.mail_rg1);
        mail_rg1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
        mail_rb1=(RadioButton)view.findViewById(R.id.mail_rb1);
        mail_rb2=(RadioButton)view.findViewById(R.id.mail_rb2);
        mail_rb3=(RadioButton)view.findViewById(R.id.mail_rb3);
        mail_rb1.setText(R.string.all_t);
        mail_rb2.setText(R.string.one_month_t);
        mail_rb3.setText(R.string.two_month_t);
        // Restores the month choice from the last search. Any other value leaves all three buttons
        // unchecked.
        if(monthflag.equals("")){
            mail_rb1.setChecked(true);
        }else if(monthflag.equals("1")){
            mail_rb2.setChecked(true);
        }else if(monthflag.equals("2")) {
            mail_rb3.setChecked(true);
        }
        // The checkboxes in a new view start unchecked, so the flags are cleared to match.
        fileflag="";
        readflag="";
        mail_schcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    fileflag="1";
                }else {
                    fileflag="";
                }
            }
        });
        mail_schcheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    readflag="1";
                }else {
                    readflag="";
                }
            }
        });
        mail_startdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date captured in init; that calendar is never updated.
                new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                mYear = year;
                                mMonth = month;
                                mDay = day;
                                // Writes the date as year-MM-dd. The picker's month is zero-based,
                                // so it adds one, and months and days below 10 get a leading zero:
                                // month index 2 and day 5 give "03" and "05".
                                mail_startdate.setText(new StringBuilder()
                                        .append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                                        .append("-")
                                        .append((mDay < 10) ? "0" + mDay : mDay)
                                );
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                ).show();

            }
        });
        mail_enddate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                mYear = year;
                                mMonth = month;
                                mDay = day;
                                // Same formatting as the start date, written to the end-date
                                // field.
                                mail_enddate.setText(new StringBuilder()
                                        .append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                                        .append("-")
                                        .append((mDay < 10) ? "0" + mDay : mDay)
                                );
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                ).show();
            }
        });
        mail_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request. Clearing the list and setting
                // the page to 0 make getData's appended results replace the old ones.
                startProgressDialog();
                pagenumber=0;
                mailBoxBeans.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tmstitle=mail_title.getText().toString();
                // Both dates are read from the text fields even when a month option has disabled
                // them, so any dates entered earlier are still sent.
                startdate=mail_startdate.getText().toString();
                enddate=mail_enddate.getText().toString();
                getData();
                dialog.dismiss();
            }
        });
        mail_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(view);
    }
    /**
     * Shows the given view in a dialog with the transparent frame style, full screen width and
     * content height. Touching outside the dialog closes it.
     */
    public void getPosition(View view){
        dialog=new Dialog(getActivity(),R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window offset is set to the display width on x and 0 on y; the style decides how
        // these are applied.
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y =  0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Maps the chosen radio button to monthflag. Choosing one or two months greys out and disables
     * both date fields, and choosing "all" enables them again.
     */
    class MyRadioGroupOnCheckedChangedListener1 implements
            RadioGroup.OnCheckedChangeListener {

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
     * If the storage permission is granted, this runs the same startup that onCreateView skipped.
     * If it is denied, nothing is bound or loaded, and the view stays empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            init();
            getData();
        }
    }
}
