/*
 * Shows a hospital directory one level at a time: each level's departments and staff come from a
 * POST to getDeptAndStaff and fill a list, and a horizontal breadcrumb records the levels visited.
 * Tapping a department with members appends its id to the tdid path, pushes a breadcrumb entry and
 * reloads. Tapping a breadcrumb entry trims the later entries and reloads that level. Tapping a
 * staff row opens Communication_Detail. The fragment's fields (currentFiles, routelist, tdid,
 * bitmap, nickname) are shared by the callbacks and the two adapters, and the load code, click
 * handlers and adapters all read and write them.
 */
package com.evmedor.app.mainframe.communication;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.evmedor.app.bean.HospDeptBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.HorizontalListView;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.animationUtil.ActivitySplitAnimationUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hospital_DeptName extends Fragment {
    protected View view;
    private TextView no_result;
    private MyDialog progressDialog;
    /**
     * Breadcrumb text for the current level. Each drill-down appends "/" plus the department name,
     * and breadcrumb taps do not shorten it.
     */
    private String currentdeptname = "部门";
    /**
     * Rows of the level on screen. The item click handler indexes it by list position, and the
     * department adapter is given this same list instance.
     */
    private ArrayList<HospDeptBean> currentFiles=new ArrayList<>();
    /**
     * Breadcrumb entries, root first. init adds the root entry, and the breadcrumb adapter is
     * built on this same list instance.
     */
    private ArrayList<TeNameBean> routelist=new ArrayList<>();
    /**
     * Slash-joined path of department ids, starting empty at the root. Only the last segment is
     * sent to the server.
     */
    private String tdid="";//部门id
    /**
     * Last avatar nickname computed in getdata. The field carries over from one parsed row to the
     * next.
     */
    private String nickname = "";
    private ArrayList<SearchBean> searchBeans=new ArrayList<>();
    /**
     * Fallback avatar bitmap. getdata writes it, and so does the adapter's image thread, which
     * runs off the main thread.
     */
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private static int[] imgs = new int[] { R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * The fixed seed gives the same avatar background sequence each time the process starts. The
     * Random is static, so all instances share it.
     */
    private static Random rand = new Random(6);
    private HorizontalListView Route_Daily;
    private ListView listview_Daily;// 文本展示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before getdata, because the load callbacks use the views and routelist
        // that init sets up.
        view= inflater.inflate(R.layout.hos_deptname,container,false);
        init();
        getdata();
        getData();
        return view;
    }
    private void getdata() {
        startProgressDialog();
        // With no "/", lastIndexOf returns -1, so x is 0 and the whole string is used. For
        // example, "" gives "", "/12" gives "12", and "/12/34" gives "34".
        int x = tdid.lastIndexOf("/")+1;
        String suffix = tdid.substring(x, tdid.length()).toLowerCase();
        // xUtils client with a 15000 ms timeout.
        HttpUtils http=new HttpUtils(15000);
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("tdid",suffix);
        http.send(HttpRequest.HttpMethod.POST,
                Config.getHttp(getActivity().getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/getDeptAndStaff",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // If the fragment has been detached there are no views to fill, so the
                        // callback only dismisses the dialog.
                        if (getActivity() == null) {
                            stopProgressDialog();
                            return;
                        }
                        try {
                            // The list is rebuilt from scratch on every load.
                            currentFiles.clear();
                            JSONObject object= new JSONObject(responseInfo.result);
                            // A missing "datalist" throws JSONException. The catch below then
                            // skips the view update, and currentFiles stays empty or partly
                            // filled.
                            JSONArray array=object.getJSONArray("datalist");
                            for (int i=0;i<array.length();i++) {
                                JSONObject o= array.getJSONObject(i);
                                String img="";
                                // Type "1" marks a staff member. Other rows are departments.
                                if(o.getString("type").equals("1")){
                                    // The row's tdid is matched against the sdid of type-0 search
                                    // entries. If several match, the last one's image wins.
                                    for (int j = 0; j<searchBeans.size(); j++) {
                                        if(searchBeans.get(j).getTypes()==0){
                                            if(o.getString("tdid").equals(searchBeans.get(j).getSdid()+"")){
                                                img=searchBeans.get(j).getImg();
                                            }
                                        }
                                    }
                                    // When no image is found, the row gets a random background
                                    // from imgs and a nickname made from the last characters of
                                    // deptname.
                                    if(img.length()<=0){
                                        int randtitel=rand.nextInt(size);
                                        // 这里就是把图片填充到给个个对象
                                        drawable = getResources().getDrawable(
                                                imgs[randtitel]);
                                        BitmapDrawable bd = (BitmapDrawable) drawable;
                                        bitmap = bd.getBitmap();
                                        // Names of two or more characters keep the last two
                                        // ("abcd" becomes "cd"), one character stays as is, and an
                                        // empty name gives "".
                                        if(o.getString("deptname").length()>=2){
                                            nickname=o.getString("deptname").substring(o.getString("deptname").length()-2,o.getString("deptname").length());
                                        }else if(o.getString("deptname").length()<=0){
                                            nickname="";
                                        }else {
                                            nickname=o.getString("deptname").substring(o.getString("deptname").length()-1,o.getString("deptname").length());
                                        }
                                    }
                                }
                                // bitmap and nickname are fields. A row that has an image, or is
                                // not type "1", therefore gets the values left by the most recent
                                // staff row without an image.
                                currentFiles.add(new HospDeptBean(
                                        o.optString("deptname"),
                                        o.optString("tdid"),
                                        o.optString("parenttdid"),
                                        o.optString("type"),
                                        o.optString("ifchild"),
                                        o.optString("username"),
                                        img,
                                        bitmap,
                                        nickname));
                            }
                            if(currentFiles.size()>0){
                                no_result.setVisibility(View.GONE);
                                listview_Daily.setVisibility(View.VISIBLE);
                                // The breadcrumb adapter is rebound only when the level has rows.
                                inflateListView();
                                Hospital_DeptAdapter adapter = new Hospital_DeptAdapter(getActivity(),currentFiles);
                                listview_Daily.setAdapter(adapter);
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);//创建一个值为R.anim.list_anim的Animation对象
                                LayoutAnimationController lac = new LayoutAnimationController(animation);
                                // The delay is a fraction of the animation duration, so each child
                                // starts a tenth of a duration after the previous one.
                                lac.setDelay(0.1f);//动画间隔时间
                                lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置动画播放顺序，NORMAL为正序，第一个最先播放
                                listview_Daily.setLayoutAnimation(lac);
                            }else {
                                // For an empty level the list is hidden and a placeholder text is
                                // shown. The breadcrumb keeps its previous binding.
                                listview_Daily.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                                no_result.setText("空");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after a successful parse and after a JSON error
                        // alike.
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (getActivity() != null) {
                            // The toast is shown only while the fragment is attached. The dialog
                            // is closed either way.
                            Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed,Toast.LENGTH_SHORT).show();
                        }
                        stopProgressDialog();
                    }
                });


    }

    private void init() {
        Route_Daily= (HorizontalListView) view.findViewById(R.id.Route_Daily);
        listview_Daily= (ListView) view.findViewById(R.id.listview_Daily);
        no_result= (TextView) view.findViewById(R.id.no_result);
        // Root entry: an empty id with the label "部门".
        routelist.add(new TeNameBean(tdid,currentdeptname));
        listview_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(21)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Staff row: opens the detail screen with the person's id as sdid and the current
                // department path as tdid.
                if(currentFiles.get(position).getType().equals("1")){
                    Intent intent = new Intent(getActivity(), Communication_Detail.class);
                    intent.putExtra("com","hos");
                    intent.putExtra("sdid", currentFiles.get(position).getTdid());
                    intent.putExtra("tdid", tdid);
                    intent.putExtra("nickname", currentFiles.get(position).getDeptname());
                    ActivitySplitAnimationUtil.startActivity(getActivity(), intent);

                }else if(Integer.parseInt(currentFiles.get(position).getIfchild())<=0){
                    Toast.makeText(getActivity(),"该部门下没有人员",Toast.LENGTH_SHORT).show();
                }else {
                    routelist.add(new TeNameBean(currentFiles.get(position).getTdid(),currentFiles.get(position).getDeptname()));
                    // For example, tapping department "34" while tdid is "/12" makes tdid
                    // "/12/34". getdata then requests "34".
                    tdid=tdid+"/"+currentFiles.get(position).getTdid();
                    currentdeptname=currentdeptname+"/"+currentFiles.get(position).getDeptname();
                    getdata();
                }
            }
        });

    }

    private void getData() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Requests staff updates for the logged-in user's cached id.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        http.send(HttpRequest.HttpMethod.POST,
                Config.getHttp(getActivity()) + "://"
                        + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/getstaffupdate",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonobj = new JSONObject(responseInfo.result);
                            JSONArray array=jsonobj.getJSONArray("datalist");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This dismisses the same dialog that getdata shows. Whichever request
                        // returns first closes it.
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }
                });
    }

    private void startProgressDialog() {
        // The dialog is created lazily. stopProgressDialog nulls it, so each start after a stop
        // builds a new one.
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
     * One holder type serves both adapters. Each adapter fills only the fields its row layout has.
     */
    class ViewHolder {
        TextView file_name;
        TextView file_size;
        TextView username_id;
        ImageView arrow_img;
        TextView route_name;
        TextView nick_name;
        CircleImageView icon;
        ImageView iconname;
        RelativeLayout img_rl;

    }

    /**
     * Renders department and staff rows from the list given to it. It keeps the list reference
     * rather than a copy.
     */
    class Hospital_DeptAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HospDeptBean> currentfiles;

        Hospital_DeptAdapter(Context context, ArrayList<HospDeptBean> currentFiles) {
            this.context = context;
            this.currentfiles = currentFiles;
        }

        @Override
        public int getCount() {
            return currentfiles.size();
        }

        @Override
        public Object getItem(int position) {
            return currentfiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For staff rows, img holds Base64-encoded image data, which showImageByThread
            // decodes.
            String url=currentfiles.get(position).getImg();
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, so only new rows inflate the
            // layout and look up views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.hospital_deptname, null);
                holder.img_rl = (RelativeLayout) convertView
                        .findViewById(R.id.img_rl);
                holder.nick_name = (TextView) convertView
                        .findViewById(R.id.nick_name);
                holder.file_name = (TextView) convertView
                        .findViewById(R.id.file_name);
                holder.username_id=(TextView) convertView.findViewById(R.id.username_id);
                holder.file_size = (TextView) convertView
                        .findViewById(R.id.file_size);
                holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
                holder.iconname = (ImageView) convertView.findViewById(R.id.iconname);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Department row: a folder icon, with the member count from ifchild followed by "项".
            if (currentfiles.get(position).getType().equals("0")) {
                holder.img_rl.setVisibility(View.GONE);
                holder.iconname.setVisibility(View.VISIBLE);
                holder.iconname.setBackgroundResource(R.mipmap.r2_c2);
                holder.file_size.setText(currentfiles.get(position).getIfchild()+"项");
            } else if (currentfiles.get(position).getType().equals("1")) {
                // The icon is tagged with the image string so the async loader can tell whether
                // the view still belongs to this row.
                holder.icon.setTag(url);
                holder.iconname.setVisibility(View.GONE);
                holder.img_rl.setVisibility(View.VISIBLE);
                // With image data, a placeholder shows until the decoded bitmap arrives. Without
                // it, the row shows the fallback bitmap and nickname.
                if (currentfiles.get(position).getImg().length() > 0) {
                    holder.icon.setImageResource(R.mipmap.loginbox_bg);
                    showImageByThread(holder.icon, url);
                    holder.nick_name.setText("");
                } else {
                    holder.icon.setImageBitmap(currentfiles.get(position).getImgs());
                    holder.nick_name.setText(currentfiles.get(position).getNickname());
                }
                // For staff rows the second line shows parenttdid.
                holder.file_size.setText(currentfiles.get(position).getParenttdid());
                // For one specific cached server address the username is hidden. Otherwise it is
                // shown in parentheses.
                if(Config.getCachedIP_Adress(getContext()).equals("203.0.113.147:8085")){
                    holder.username_id.setText("");
                }else {
                    holder.username_id.setText("("+currentfiles.get(position).getUsername()+")");
                }
            }
            // Rows of any other type reach only this line, so their other views keep whatever a
            // recycled row left.
            holder.file_name.setText(currentfiles.get(position).getDeptname());
            return convertView;
        }
        /**
         * Replaced on every call. A worker thread reads it only when it posts, so it may post
         * through a newer handler, which does the same work.
         */
        private Handler mHandler;
        public void showImageByThread(final ImageView imageView,
                                      final String url) {
            // new Handler() binds to the calling thread's looper, which is the UI thread because
            // getView runs there.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    ImgHolder imgHolder = (ImgHolder) msg.obj;
                    // If the view was recycled for another row, its tag no longer matches and the
                    // stale bitmap is dropped.
                    if (imgHolder.imageView.getTag().equals(imgHolder.url)) {
                        imgHolder.imageView.setImageBitmap(imgHolder.bitmap);
                    }
                }
            };

            new Thread() {
                @Override
                public void run() {
                    String nameBase64 = url;
                    byte[] bitmapArray = Base64.decode(nameBase64,
                            Base64.DEFAULT);
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    // A sample size of 8 divides width and height by 8, so an 800x800 image
                    // decodes as 100x100.
                    opts.inSampleSize = 8;// 图像压缩比例

                    InputStream is = new ByteArrayInputStream(bitmapArray);
                    SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
                            BitmapFactory.decodeStream(is, null, opts));
                    // The SoftReference is read straight away. This assigns the fragment's shared
                    // bitmap field from the worker thread.
                    bitmap = softRef.get();
                    Message msg = Message.obtain();
                    msg.obj = new ImgHolder(imageView, bitmap, url);
                    mHandler.sendMessage(msg);
                }

            }.start();
        }

        /**
         * Carries the target view, the decoded bitmap and its source string from the worker thread
         * to the handler.
         */
        private class ImgHolder {
            public ImageView imageView;
            public Bitmap bitmap;
            public String url;

            public ImgHolder(ImageView iv, Bitmap bm, String uu) {
                imageView = iv;
                bitmap = bm;
                url = uu;
            }
        }
    }
    /**
     * Renders the breadcrumb, one entry name per cell. The arrow image is left as the layout
     * defines it.
     */
    class HorizontalListViewAdapter extends BaseAdapter {

        private ArrayList<TeNameBean> routelist;
        private Context context;

        public HorizontalListViewAdapter(Context context, ArrayList<TeNameBean> routelist) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.hos_routeadapter, null);
                holder.route_name = (TextView) convertView
                        .findViewById(R.id.route_name);
                holder.arrow_img= (ImageView) convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.route_name.setText(routelist.get(position).getTe_name());
            return convertView;
        }
    }
    private void inflateListView() {
        // A new adapter and listener are set on every call, reading routelist as it stands.
        HorizontalListViewAdapter horizontaladapter=new HorizontalListViewAdapter(getActivity(),routelist);
        Route_Daily.setAdapter(horizontaladapter);
        Route_Daily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last entry is the current level, so tapping it does nothing. With three
                // entries, only positions 0 and 1 reload.
                if (position >= 0 && position + 1 < routelist.size()) {
                    if (routelist != null) {
                        // tdid becomes the single id of the chosen entry rather than a path. With
                        // no "/", getdata still sends the whole id, and the root entry sends "".
                        tdid = routelist
                                .get(position).getTe_no();
                        int remove_postion = position;
                        int routelist_size = routelist.size() - 1;
                        // Entries are removed from the end backwards, so the indices still to be
                        // removed stay valid.
                        for (int i = routelist_size; i > remove_postion; i--) {
                            routelist.remove(i);
                        }
                        getdata();
                    }
                }
            }
        });
    }
}
