/*
 * Shows the signed-in user's personal centre: name, signature, department, title, sex, avatar, a
 * background image and this month's leave, overtime and time-off counts. Views are bound, data is
 * requested and the background is loaded only once write-storage permission is held, either at
 * creation or in the permission result. getdata posts the user ID to the server and fills the
 * views from the first returned record. If the server reports a non-zero action, it fills them
 * from the local DBManager entry instead. Both paths end in sTringtoBitmap, which decodes the
 * Base64 avatar held in headimgnew and only then makes the change-avatar row clickable.
 */
package com.evmedor.app.mainframe.my_center;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.PersonLeaveBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox;
import com.evmedor.app.mainframe.homepage.schedule.Schedule;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.mainframe.my_center.setup.Setup;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the menu rows below the header; the three attendance counters use their
 * own listeners instead.
 */
public class Personal_Center extends Fragment implements View.OnClickListener {
    //声明请假次数TextView
    private TextView leave,overtimes,Off;
    /**
     * Count strings taken from the first server record; they are shown with a label prefix, not on
     * their own.
     */
    private String leave_txt,overtimes_txt,Off_txt;
    private LinearLayout ly_name;
    // 请假记录
    private ArrayList<PersonLeaveBean> personLeaveBean = new ArrayList<PersonLeaveBean>();
    //头像
    private CircleImageView head_img;
    //背景图片
    private ImageView headimgbg;
    private LinearLayout change_head;
    private LinearLayout my_schedule;//我的日程
    private LinearLayout my_mail;//邮箱
    private LinearLayout to_grant_ly;
    private LinearLayout modifypassword_ly;
    private LinearLayout setup;
    // 显示数据
    private TextView nick_name;//姓名
    private TextView autograph_name;//签名
    private TextView dept_name;//部门名称
    private TextView position_name;//职位
    private TextView sex_name;//性别
    /**
     * Created in init and used only in the fallback path of getdata, so init must run before any
     * response arrives.
     */
    private DBManager mgr;
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
    // 跳转页面
    private Intent intent = new Intent();
    /**
     * Raw sex code from the record: "0" shows the male label, an empty string shows "--", and any
     * other value shows the female label.
     */
    private String sex_state;//性别
    private View view ,headview , centerview;
    // 保存图片
    private static final String IMAGE_FILE_NAME = "image.jpg";
    // 保存图片路径变量
    private String mFilePath;

    private MyDialog progressDialog;
    private Dialog dialog;
    private String Filename;
    /**
     * Holds the stream opened by getimgbg for the background image.
     */
    private FileInputStream is = null;
    /**
     * Compared in onRequestPermissionsResult so that only this fragment's own request triggers
     * loading.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;//读写权限请求码
    /**
     * Set just before each attendance screen is opened and passed to it as the "state" extra.
     */
    private String state ="";//1:请假记录;2:加班记录;3:调休记录
    //图片转码的imgStr
    private String imgstr;
    //头像图片的Base64编码
    private String headimgnew = "";

    /**
     * Decoded avatar at one-eighth scale; it stays null until a decode succeeds and is passed to
     * PersonalData on the change-avatar tap.
     */
    public Bitmap bitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are bound, data requested and the background loaded only when write permission is
        // already granted at creation. Otherwise the permission request is made, and its result
        // does the same once granted.
        view = inflater.inflate(R.layout.personal_center,
                container, false);
        // 检查读写权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {

            init();
            getdata();
            getimgbg();

        }
        return view;
    }

    /**
     * Finishes the loading that onCreateView skipped while permission was missing; on denial,
     * nothing runs and the layout keeps its defaults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission requested.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
            getdata();
            getimgbg();
        }
    }

    // 初始化
    private void init() {

        // Built first so the database is ready if the server answers with a non-zero action.
        mgr = new DBManager(getActivity());

        headview = view.findViewById(R.id.head_view);
        centerview = view.findViewById(R.id.center_view);
        headimgbg = (ImageView)headview.findViewById(R.id.headimgbg);
        head_img= (CircleImageView) headview.findViewById(R.id.head_imgid);
        nick_name = (TextView) headview.findViewById(R.id.nick_name);
        autograph_name = (TextView) headview.findViewById(R.id.autograph_name);
        ly_name = (LinearLayout) headview.findViewById(R.id.ly_name);
        dept_name = (TextView) headview.findViewById(R.id.dept_name);
        position_name = (TextView) headview.findViewById(R.id.position_name);
        sex_name = (TextView) headview.findViewById(R.id.sex_name);
        //透明度
        nick_name.getBackground().setAlpha(150);
        // An alpha of 150 out of 255 leaves these backgrounds about 59% opaque, so the header
        // background image shows through.
        autograph_name.getBackground().setAlpha(150);
        ly_name.getBackground().setAlpha(150);
        // 更换头像
        change_head = (LinearLayout)view.findViewById(R.id.change_head);

        leave = (TextView)view.findViewById(R.id.leave);
        overtimes = (TextView)view.findViewById(R.id.overtimes);
        Off = (TextView)view.findViewById(R.id.Off);
        // The three counters open the same statistics screen and differ only in the state code
        // they pass: 1 for leave, 2 for overtime, 3 for time off.
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1";
                Intent intent = new Intent(getActivity(),AttendanceStatisticsList.class);
                intent.putExtra("state",state);
                startActivity(intent);
            }
        });
        overtimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "2";
                Intent intent = new Intent(getActivity(),AttendanceStatisticsList.class);
                intent.putExtra("state",state);
                startActivity(intent);
            }
        });
        Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "3";
                Intent intent = new Intent(getActivity(),AttendanceStatisticsList.class);
                intent.putExtra("state",state);
                startActivity(intent);
            }
        });


        // 我的日程
        my_schedule = (LinearLayout) view.findViewById(R.id.my_schedule);
        // This row gets this fragment as its listener, but onClick has no case for its id.
        to_grant_ly = (LinearLayout) view.findViewById(R.id.to_grant_ly);
        // 邮箱
        my_mail = (LinearLayout) view.findViewById(R.id.my_mail);
        // 修改密码
        modifypassword_ly = (LinearLayout) view.findViewById(R.id.modifypassword_ly);
        // 设置
        setup = (LinearLayout) view.findViewById(R.id.setup);

        // The change-avatar row is not registered here; sTringtoBitmap registers it once the
        // avatar has been decoded.
        my_schedule.setOnClickListener(this);
        to_grant_ly.setOnClickListener(this);
        my_mail.setOnClickListener(this);
        modifypassword_ly.setOnClickListener(this);
        setup.setOnClickListener(this);
    }
    /**
     * Runs asynchronously; both the success and fallback paths write directly to views that init
     * has bound.
     */
    private void getdata() {//获取个人中心请求数据
        // 通过xUtils请求服务器
        HttpUtils utils = new HttpUtils(10000);
        // The user ID goes into the query string even though the request is sent as a POST.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        // The URL is built from the cached scheme and the cached host or IP, so both must already
        // be stored in Config.
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity().getApplicationContext())+"://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/getbasicinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // An action of "0" means data came back; any other value switches to the
                    // locally stored profile.
                    if (jsonObject.getString("action").equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("datalist");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObject = array.getJSONObject(i);
                            // getString throws JSONException for any missing key, which ends the
                            // loop; rows already added stay in the list.
                            PersonLeaveBean plb = new PersonLeaveBean(subObject.getString("USERNAME"),subObject.getString("PASSWORD"),subObject.getString("NAME"),subObject.getString("EMPNO"),subObject.getString("DEPTCODE"),subObject.getString("DEPTNAME"),subObject.getString("TITLE"),subObject.getString("JOB"),subObject.getString("SDID"),subObject.getString("TDID"),subObject.getString("STATE"),subObject.getString("TSEMZ"),subObject.getString("TSEWHCD"),subObject.getString("TSEZZMM"),subObject.getString("TSECSNY"),subObject.getString("TSEBGSJ"),subObject.getString("TSESEX"),subObject.getString("TSEDESC"),subObject.getString("TSEMAIL"),subObject.getString("TSESFZ"),subObject.getString("TSEJG"),subObject.getString("TSEJTCS"),subObject.getString("TSEJKZK"),subObject.getString("TSEHYZK"),subObject.getString("TSETEL"),subObject.getString("TSEGW"),subObject.getString("TSEBYYX"),subObject.getString("TSESXZY"),subObject.getString("TSEBYSJ"),subObject.getString("TSEIMICON"),subObject.getString("VACATION"),subObject.getString("OVERTIME"),subObject.getString("ANNUALLEAVE"),subObject.getString("ContactInfoList"));
                            personLeaveBean.add(plb);
                            // Every iteration reads index 0, and the list field is never cleared,
                            // so the display always reflects the first record ever loaded.
                            sex_state = personLeaveBean.get(0).getTSESEX();
                            headimgnew = personLeaveBean.get(0).getTSEIMICON();

                            //接收当月考勤次数数据
                            leave_txt = personLeaveBean.get(0).getVACATION();
                            overtimes_txt = personLeaveBean.get(0).getOVERTIME();
                            Off_txt = personLeaveBean.get(0).getANNUALLEAVE();
                            leave.setText("当月请假次数:" + leave_txt);
                            overtimes.setText("当月加班次数:" + overtimes_txt);
                            Off.setText("当月调休天数:" + Off_txt);
                            // For example, "0" gives the male label, "" gives "--", and "1" or any
                            // other text gives the female label.
                            if (sex_state.equals("0")) {
                                sex_name.setText(R.string.male_t);
                            }else if (sex_state.equals("")){
                                sex_name.setText("--");
                            } else {
                                sex_name.setText(R.string.female_t);
                            }
                            String signature = personLeaveBean.get(0).getTSEDESC();
                            // An empty signature shows the "请编辑" prompt in place of a blank field.
                            if (signature.equals("")) {
                                autograph_name.setText("请编辑");
                            }else {
                                autograph_name.setText(signature);
                            }
                            nick_name.setText(personLeaveBean.get(0).getNAME());
                            dept_name.setText(personLeaveBean.get(0).getDEPTNAME());
                            position_name.setText(personLeaveBean.get(0).getTITLE());
                            // Decodes headimgnew, which was set from the same record a few lines
                            // above.
                            sTringtoBitmap();
                        }
                    } else {
                        // Without a local entry for the user either, the screen keeps its
                        // defaults.
                        searchBeans = (ArrayList<SearchBean>) mgr.PerCenterQuery(Config.getCachedUserID(getActivity().getApplicationContext()));
                        // PerCenterQuery is given the same cached user ID that was sent to the
                        // server.
                        if (searchBeans.isEmpty()) {
                            return;
                        }
                        Log.i("tag","数据:" + searchBeans);
                        sex_state = searchBeans.get(0).getSex();
                        headimgnew = searchBeans.get(0).getImg();
                        if (sex_state.equals("0")) {
                            sex_name.setText(R.string.male_t);
                        } else if (sex_state.equals("")) {
                            sex_name.setText("--");

                        } else {
                            sex_name.setText(R.string.female_t);
                        }
                        nick_name.setText(searchBeans.get(0).getName());
                        dept_name.setText(searchBeans.get(0).getDept_name());
                        position_name.setText(searchBeans.get(0).getTitle());
                        sTringtoBitmap();
                    }

                } catch (JSONException e) {
                    // A parse error only prints a stack trace, so the views keep whatever was set
                    // before the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The shared intent field is reused by the change-avatar, password and setup cases through
        // setClass, so extras added earlier, such as the bitmap, stay on it.
        switch (v.getId()) {
            // 更换头像
            case R.id.change_head:
                // The decoded bitmap travels as a Parcelable extra, and the host activity is then
                // finished, leaving PersonalData in its place.
                intent.setClass(getActivity(),PersonalData.class);
                intent.putExtra("bitmap", bitmap);
                startActivity(intent);
                getActivity().finish();
                break;
            //日程安排
            case R.id.my_schedule:
                // Schedule and MailBox replace the shared intent with a new one, which drops any
                // extras it held.
                this.intent = new Intent(getActivity(), Schedule.class);
                startActivity(this.intent);
                break;
            case R.id.my_mail:// 邮箱
                this.intent = new Intent(getActivity(), MailBox.class);
                startActivity(this.intent);
                break;
            case R.id.modifypassword_ly:
                intent.setClass(getActivity(), Change_Password.class);
                startActivity(intent);
                break;
            case R.id.setup:
                // As with change-avatar, opening Setup also finishes the host activity.
                intent.setClass(getActivity(), Setup.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }
    /**
     * Reads a fixed file under the external storage root, which is why write permission is checked
     * before this runs.
     */
    private void getimgbg(){
        String BgpathName = "/SHTJOA/myImage/headimgbg.jpg";
        // If the file is missing, the FileNotFoundException is caught and the layout's default
        // background stays.
        String imgbg = Environment.getExternalStorageDirectory().getPath() + BgpathName;
        try {
            is = new FileInputStream(imgbg);
            // decodeStream returns null for data that is not an image, which clears the image
            // view.
            Bitmap imgbgBitmap = BitmapFactory.decodeStream(is);
            headimgbg.setImageBitmap(imgbgBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Base64.decode throws IllegalArgumentException on malformed input; this is caught, and the
     * change-avatar row then stays without a listener.
     */
    public void sTringtoBitmap() {
        //复原图片：Base64解码为图片
        try {
            byte[] bt= Base64.decode(headimgnew, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 divides each side by 8, so for example an 800×600 avatar decodes
            // to 100×75.
            options.inSampleSize = 8; // width，hight设为原来的八分之一
            InputStream inStream = new ByteArrayInputStream(bt);
            //压缩下载的图片
            SoftReference<Bitmap> softref = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inStream, null, options));
            // The value is read straight back from the SoftReference and then kept in a strong
            // field, so the decoded image is held by the field.
            bitmap =softref.get();
            head_img.setImageBitmap(bitmap);
            // Reached only when no exception occurs, so tapping change-avatar never fires before a
            // decode attempt has finished.
            change_head.setOnClickListener(this);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    /**
     * 进度条
     */

    private void startProgressDialog() {
        // The dialog is created on first use and reused while it exists.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 停止ProgressDialog，隐藏对话框
     */

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next start create a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static type on HomePageAnimation whenever this fragment is destroyed.
        HomePageAnimation.type = 0;
    }
}
