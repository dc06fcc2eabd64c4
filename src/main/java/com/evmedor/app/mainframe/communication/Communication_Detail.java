/*
 * Shows one contact's details: a hospital entry (extra "com" = "hos", rows listed through
 * ContactDetailAdapter) or a personal address-book entry ("per", fixed text fields in a
 * ScrollView). onCreate shows a progress dialog and checks the storage permission. Once the
 * permission is granted, either in onCreate or in onRequestPermissionsResult, init binds the views
 * and starts one GET request through xUtils HttpUtils, and getcall wires the call and SMS buttons.
 * The request callbacks fill the views and close the dialog. The avatar is either a Base64 image
 * from the server or a random stock background overlaid with the name's last characters.
 */
package com.evmedor.app.mainframe.communication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ContactDetailBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.ContactDetailAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类简述：联系人详情
 */
public class Communication_Detail extends Activity {
    /**
     * Stock avatar backgrounds used when no server image is available; size caches their count (6)
     * as the bound for rand.nextInt.
     */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * Seeded with the constant 6, so the sequence of picked backgrounds is the same each time the
     * class is loaded in a new process, and it is shared by every instance of this screen.
     */
    private static Random rand = new Random(6); //随机数 0-imgs.length之间
    private ListView hostdetail_list;
    private CircleImageView hostdetail_img;
    private TextView host_name, host_company, nickname,
            mobile, bnicname, birthday, bdept, fax, memo, paddress, pweb, pzip, ptel, btel, othertel, pemail, bemail, otheremail, bweb;
    private ArrayList<ContactDetailBean> detailBeans = new ArrayList<>();
    private ContactDetailAdapter adapter;
    /**
     * headimgnew holds the Base64 avatar from the hospital response; it starts empty, which
     * heandImage treats as having no image, so it falls back to a stock background.
     */
    private String headimgnew = "", nicknameString;
    /**
     * Set by heandImage and pushed into hostdetail_img; it keeps its previous value if decoding
     * throws.
     */
    public Bitmap bitmap = null; //图片
    private Drawable drawable = null;
    private ImageView per_call, per_sms;
    private Intent intent;
    private DBManager mgr;
    private ScrollView scrollid;
    private TextView titleid;
    private MyDialog progressDialog;
    /**
     * Request code 0 identifies the storage permission request when its result comes back to
     * onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * Hidden when the personal entry's mobile number is empty.
     */
    private LinearLayout per_gon;

    /**
     * TargetApi tells lint to check this method against API level 23, where
     * Activity.requestPermissions was added. requestWindowFeature must run before setContentView,
     * and gettitlebar's setFeatureInt after it, for the custom title bar to apply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.communication_detail);
        //创建当前类添加到Activity List.Act集合中
        ExampleApplication.getInstance().addActivity(this);

        // The dialog shows before the permission check; if permission has to be requested, it
        // stays up until a denial or a network callback calls stopProgressDialog.
        startProgressDialog();
        gettitlebar();
        //属于SDK23以上的权限管理
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            mgr = new DBManager(this);
            init();
            getcall();
        }
    }

    /**
     * Binds every view, then chooses the screen by the "com" extra: "hos" shows the ListView and
     * calls getdata, and "per" shows the ScrollView and calls getData. Any other value starts no
     * request. The "com" extra must be present, since equals is called on the result of
     * getStringExtra.
     */
    private void init() {
        hostdetail_list = (ListView) findViewById(R.id.hostdetail_list);
        scrollid = (ScrollView) findViewById(R.id.scrollid);
        host_name = (TextView) findViewById(R.id.host_name);
        host_company = (TextView) findViewById(R.id.host_company);
        hostdetail_img = (CircleImageView) findViewById(R.id.hostdetail_img);
        nickname = (TextView) findViewById(R.id.nickname);
        mobile = (TextView) findViewById(R.id.mobile);
        per_gon = (LinearLayout) findViewById(R.id.per_gon);
        per_call = (ImageView) findViewById(R.id.per_call);
        per_sms = (ImageView) findViewById(R.id.per_sms);
        bnicname = (TextView) findViewById(R.id.bnicname);
        birthday = (TextView) findViewById(R.id.birthday);
        bdept = (TextView) findViewById(R.id.bdept);
        fax = (TextView) findViewById(R.id.fax);
        memo = (TextView) findViewById(R.id.memo);
        paddress = (TextView) findViewById(R.id.paddress);
        pweb = (TextView) findViewById(R.id.pweb);
        pzip = (TextView) findViewById(R.id.pzip);
        ptel = (TextView) findViewById(R.id.ptel);
        btel = (TextView) findViewById(R.id.btel);
        othertel = (TextView) findViewById(R.id.othertel);
        pemail = (TextView) findViewById(R.id.pemail);
        bemail = (TextView) findViewById(R.id.bemail);
        otheremail = (TextView) findViewById(R.id.otheremail);
        bweb = (TextView) findViewById(R.id.bweb);


        if (getIntent().getStringExtra("com").equals("hos")) {//医院
            scrollid.setVisibility(View.GONE);
            hostdetail_list.setVisibility(View.VISIBLE);
            getdata();
        } else if (getIntent().getStringExtra("com").equals("per")) {//个人
            scrollid.setVisibility(View.VISIBLE);
            hostdetail_list.setVisibility(View.GONE);
            getData();
        }
        // Tapping the avatar opens EnlargeImg, passing the contact's "sdid" extra under the key
        // "img" rather than the decoded bitmap.
        hostdetail_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Communication_Detail.this, EnlargeImg.class);
                intent.putExtra("img", getIntent().getStringExtra("sdid"));
                startActivity(intent);
            }
        });
    }

    /**
     * Sets hostdetail_img from headimgnew. A non-empty string is Base64-decoded and then decoded
     * with inSampleSize 8, so each side shrinks by 8 (an 800x800 image becomes 100x100), and the
     * initials text is cleared. An empty string picks a random stock background and shows the last
     * two characters of the "nickname" extra: "王小明" (length 3) gives substring(1, 3) = "小明". A
     * one-character name is shown whole.
     */
    private void heandImage() {
        //图片
        if (headimgnew.length() > 0) {
            try {
                nickname.setText("");
                byte[] bitmapArray = Base64.decode(headimgnew, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                InputStream is = new ByteArrayInputStream(bitmapArray);
                // The SoftReference is read back at once, so the decoded bitmap ends up strongly
                // held by the field. decodeStream returns null for bytes it cannot decode, and
                // setImageBitmap then clears the image.
                SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(is, null, options));
                bitmap = (Bitmap) softRef.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int imgIndex = rand.nextInt(size);
            drawable = getResources().getDrawable(imgs[imgIndex]);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            nicknameString = getIntent().getStringExtra("nickname");
            // An empty nickname leaves the initials text as it was.
            if (nicknameString.length() > 0) {
                if (nicknameString.length() >= 2) {
                    nickname.setText(nicknameString.substring(nicknameString.length() - 2, nicknameString.length()));
                } else {
                    nickname.setText(nicknameString.substring(nicknameString.length() - 1, nicknameString.length()));
                }
            }
        }
        hostdetail_img.setImageBitmap(bitmap);
    }

    /**
     * Both listeners read the mobile TextView at click time, so they use the number that getData
     * filled in, or whatever the view holds if no personal data has arrived. ACTION_CALL places
     * the call directly rather than opening the dialer. ACTION_SENDTO with an "smsto:" URI opens a
     * messaging app addressed to that number.
     */
    public void getcall() {
        per_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile.getText().toString()));
                startActivity(intent);
            }
        });

        per_sms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri smsToUri = Uri.parse("smsto:" + mobile.getText().toString());
                intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests a hospital entry by "sdid". Each element of "datalist" carries "detail" as a JSON
     * string, which is parsed again into an array whose items become ContactDetailBean rows
     * appended to detailBeans. "img", "name" and "station" are overwritten for each element, so
     * the last element wins.
     */
    public void getdata() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", getIntent().getStringExtra("sdid"));
        String myUrl = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getHDetail";
        http.send(HttpRequest.HttpMethod.GET, myUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A missing key throws JSONException and skips the rest, including heandImage and
                // the adapter, but the dialog is still closed after the catch.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray arraymass = jsonObject.getJSONArray("datalist");
                    for (int i = 0; i < arraymass.length(); i++) {
                        JSONObject object = arraymass.getJSONObject(i);
                        JSONArray array = new JSONArray(object.getString("detail"));
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object2 = array.getJSONObject(j);
                            detailBeans.add(new ContactDetailBean(object2.getString("tadid"), object2.getString("tadname"), object2.getString("taidesc")));
                        }
                        headimgnew = object.getString("img");
                        host_name.setText(object.getString("name"));
                        host_company.setText(object.getString("station"));
                    }
                    heandImage();
                    // The adapter receives detailBeans only after every element has been parsed,
                    // so the list is populated in one step.
                    adapter = new ContactDetailAdapter(Communication_Detail.this, detailBeans);
                    hostdetail_list.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }

    /**
     * 获取个人
     */
    public void getData() {
        // Requests a personal entry, sending the "sdid" extra as "bid" and "tdid" as "booktypeid".
        // Each "datalist" element overwrites every field, so the last element is what stays shown.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bid", getIntent().getStringExtra("sdid"));
        params.addQueryStringParameter("booktypeid", getIntent().getStringExtra("tdid"));
        String myUrl = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getPAB";
        http.send(HttpRequest.HttpMethod.GET, myUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray arraymass = jsonObject.getJSONArray("datalist");
                    for (int i = 0; i < arraymass.length(); i++) {
                        JSONObject object = arraymass.getJSONObject(i);

                        // An empty mobile hides per_gon. The number text is set in both branches,
                        // so the mobile view always mirrors the response, even when it is empty.
                        if (object.getString("mobile").length() <= 0) {
                            per_gon.setVisibility(View.GONE);
                            mobile.setText(object.getString("mobile"));
                        } else {
                            per_gon.setVisibility(View.VISIBLE);
                            mobile.setText(object.getString("mobile"));
                        }

                        host_name.setText(object.getString("bname"));
                        host_company.setText(object.getString("bcompany"));//单位
                        bnicname.setText(object.getString("bnicname"));//昵称
                        birthday.setText(object.getString("birthday"));
                        bdept.setText(object.getString("bdept"));//职位
                        birthday.setText(object.getString("birthday"));
                        fax.setText(object.getString("fax"));//传真
                        memo.setText(object.getString("memo"));//备注
                        paddress.setText(object.getString("paddress"));
                        pweb.setText(object.getString("pweb"));
                        pzip.setText(object.getString("pzip"));
                        ptel.setText(object.getString("ptel"));
                        btel.setText(object.getString("btel"));
                        othertel.setText(object.getString("othertel"));
                        pemail.setText(object.getString("pemail"));
                        bemail.setText(object.getString("bemail"));
                        otheremail.setText(object.getString("otheremail"));
                        bweb.setText(object.getString("bweb"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after a JSON error, so the dialog closes either way.
                stopProgressDialog();
            }
        });
    }

    //titlebar
    private void gettitlebar() {
        // setFeatureInt only takes effect after FEATURE_CUSTOM_TITLE was requested and the content
        // view was set, which is why onCreate calls this after setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        titleid = (TextView) findViewById(R.id.title_id);
        final ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        final LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);

        titleid.setText(R.string.Communication_Detail_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        // INVISIBLE, unlike GONE, still reserves the icon's space in the title layout while hiding
        // it.
        right_workcheck.setBackgroundResource(R.mipmap.goback);//右边不显示
        right_workcheck.setVisibility(View.INVISIBLE);

        // The back action is attached to the er_wei_ma container, not to left_img, and it finishes
        // this activity.
        er_wei_ma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication_Detail.this.finish();
            }
        });
    }

    /**
     * Creates the dialog only when none exists. Because stopProgressDialog nulls the field, each
     * start after a stop builds a new dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Dismisses and drops the dialog. A second call finds null and does nothing, so the failure,
     * success and denial paths can each call it.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Finishes the setup that onCreate skipped, but only when the first result is a grant. On
     * denial the progress dialog is closed and no views are bound.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only the first result is checked because exactly one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mgr = new DBManager(this);
                init();
                getcall();
                // heandImage runs right after the asynchronous request has started, before its
                // response can set headimgnew, so it shows a stock background with initials from
                // the "nickname" extra. In "hos" mode, getdata's callback runs heandImage again
                // once the data arrives.
                heandImage();
            } else {
                stopProgressDialog();
            }
        }

    }

}
