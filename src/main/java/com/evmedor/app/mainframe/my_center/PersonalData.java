/*
 * Shows the user's profile and lets each field and the picture be changed. getdata posts the
 * cached user id to getbasicinfo and builds one list: five basic-info rows from basicKeys first,
 * then the contact rows from ContactInfoList. A row's position decides which editor opens. Editors
 * are started for result, and a result code of 0 reloads the data. Picking or taking a photo hands
 * its path to ClipPictureActivity and finishes this page. The back key and the title's back area
 * both reopen HomePageFragment instead of simply closing.
 */
package com.evmedor.app.mainframe.my_center;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.R;
import com.evmedor.app.bean.ContactDetailBean;
import com.evmedor.app.model.ContactDetailAdapter;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.UriToUri;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示个人基本信息和联系方式，点击条目进入修改页面，修改返回后重新加载
 */
public class PersonalData extends Activity {
    /**
     * 正在修改的基本信息，PersonalBasic按它决定提交的字段：1个性签名 3出生日期 4毕业院校 5电子邮箱 6身份证号
     */
    public static int state = 0;
    // 列表前几行是基本信息，依次对应的state
    private static final int[] basicStates = {1, 3, 4, 5, 6};
    /**
     * Server keys for the same five rows, in the same order as basicStates and the first five
     * names in personal_basic_items; all three must stay aligned.
     */
    private static final String[] basicKeys = {"TSEDESC", "TSECSNY", "TSEBYYX", "TSEMAIL", "TSESFZ"};
    private CircleImageView personal_head;
    private TextView personal_name, personal_dept;
    private ListView personal_list;
    /**
     * Replaced with a new list on each load; the item listener reads this field, so positions
     * match the latest adapter.
     */
    private ArrayList<ContactDetailBean> detailBeans = new ArrayList<ContactDetailBean>();
    // 拍照保存的路径
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personaldata);
        gettitlebar();
        init();
        getdata();
    }

    private void init() {
        personal_head = (CircleImageView) findViewById(R.id.personal_head);
        personal_name = (TextView) findViewById(R.id.personal_name);
        personal_dept = (TextView) findViewById(R.id.personal_dept);
        personal_list = (ListView) findViewById(R.id.personal_list);
        // 个人中心带来的头像先显示，资料加载后再换成服务器上的头像
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        if (bitmap != null) {
            personal_head.setImageBitmap(bitmap);
        }
        personal_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upMyImg();
            }
        });
        personal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactDetailBean bean = detailBeans.get(position);
                Intent intent;
                // Rows 0 to 4 are basic info: position 2, for example, sets state 4 and opens
                // PersonalBasic with the current value. Later rows are contacts and pass their
                // tadid.
                if (position < basicStates.length) {
                    state = basicStates[position];
                    intent = new Intent(PersonalData.this, PersonalBasic.class);
                    intent.putExtra("value", bean.getTaidesc());
                } else {
                    intent = new Intent(PersonalData.this, Change_PersonalMessage.class);
                    intent.putExtra("taidesc", bean.getTaidesc());
                    intent.putExtra("tadid", bean.getTadid());
                }
                intent.putExtra("tadname", bean.getName());
                // Request code 0 marks the edit pages, so onActivityResult never sends their
                // results to cropping.
                startActivityForResult(intent, 0);
            }
        });
    }

    // 获取个人资料
    private void getdata() {
        HttpUtils utils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getbasicinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Here "action" is compared as a string.
                    if (jsonObject.getString("action").equals("0")) {
                        JSONObject info = jsonObject.getJSONArray("datalist").getJSONObject(0);
                        String sex = info.getString("TSESEX");
                        personal_name.setText(info.getString("NAME"));
                        personal_dept.setText(info.getString("DEPTNAME") + "  " + info.getString("TITLE") + "  "
                                + (sex.equals("0") ? getString(R.string.male_t) : sex.equals("") ? "--" : getString(R.string.female_t)));
                        String[] names = getResources().getStringArray(R.array.personal_basic_items);
                        detailBeans = new ArrayList<ContactDetailBean>();
                        for (int i = 0; i < basicKeys.length; i++) {
                            // names[i] is read for i up to 4, so the string array needs at least
                            // five entries.
                            detailBeans.add(new ContactDetailBean("", names[i], info.getString(basicKeys[i])));
                        }
                        // 联系方式：tadid、tadname、taidesc
                        JSONArray contacts = new JSONArray(info.getString("ContactInfoList"));
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject contact = contacts.getJSONObject(i);
                            detailBeans.add(new ContactDetailBean(contact.getString("tadid"), contact.getString("tadname"), contact.getString("taidesc")));
                        }
                        personal_list.setAdapter(new ContactDetailAdapter(PersonalData.this, detailBeans));
                        // The picture arrives as Base64; if the bytes are not an image,
                        // decodeByteArray returns null and the current picture stays.
                        byte[] bt = Base64.decode(info.getString("TSEIMICON"), Base64.DEFAULT);
                        Bitmap head = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                        if (head != null) {
                            personal_head.setImageBitmap(head);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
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
    }

    // 更换头像：从相册选（请求码1）或拍照（请求码2），再去裁剪
    private void upMyImg() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_image, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        view.findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1: on return, the chosen image's URI is turned into a file path.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PersonalData.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without camera permission this tap only asks for it; no photo is taken on
                    // this tap.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/myImage/");
                    dir.mkdirs();
                    // The file is named after the current time, and the path is kept in the field
                    // for onActivityResult.
                    mFilePath = dir.getPath() + "/" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance()) + ".jpg";
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full photo to this file instead of returning it in the
                    // result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
                    startActivityForResult(intent, 2);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    // PersonalBasic、Change_PersonalMessage返回的都是0；相册、相机返回RESULT_OK时去裁剪，裁剪后重新打开本页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so a reload also happens when the picker or camera is cancelled.
        if (resultCode == 0) {
            getdata();
        } else if (resultCode == RESULT_OK && requestCode > 0) {
            Intent intent = new Intent(this, ClipPictureActivity.class);
            // A gallery result gives a URI that is converted to a path; a camera result uses the
            // stored file path, since its intent may carry no data.
            intent.putExtra("path", requestCode == 1 ? UriToUri.getImageAbsolutePath(this, data.getData()) : mFilePath);
            startActivity(intent);
            // Finishing here means the page is recreated fresh when ClipPictureActivity opens it
            // after saving.
            finish();
        }
    }

    /**
     * 个人中心打开本页时已关闭首页，返回时重新打开首页的“我的”页。
     */
    private void backHome() {
        // The static type is set before HomePageFragment starts so it can read it.
        HomePageFragment.type = 0;
        Intent intent = new Intent(this, HomePageFragment.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backHome as well, so both exits behave the same.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.personaldata_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });
    }
}
