/*
 * Stamps an attendance photo with the check type, the user's real name, the server time and the
 * GPS address, shows it, and uploads it on confirmation. onCreate reads the address, photo path
 * and type code from the intent. getData then fetches the server time, and only after that does
 * Drawicon compose the 600x780 stamped bitmap into icon. Tapping the confirm button runs PostData,
 * which needs storage permission and a ready icon before posting the image as Base64 with the
 * remark, address and type. A successful post deletes the photo file and opens WorkCheckCalendar.
 */
package com.evmedor.app.mainframe.workcheck;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.my_workcheck.WorkCheckCalendar;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DisplayUtil;
import com.evmedor.app.utils.ImageTools;
import com.evmedor.app.utils.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WorkCheckDetail extends Activity{

    private ImageView workimg;
    private TextView gpsaddress;
    public static final int backwork = 379;
    private Button worksure;
    private Bitmap photo_img;
    /**
     * Server time text from getData, drawn onto the photo as the stamp's time.
     */
    private String uploadtime;
    /**
     * Label picked from the tPC_TYPE extra "0", "1" or "2"; any other code leaves it null.
     */
    private String kqtype;
    private FileInputStream is = null;
    private MyDialog progressDialog;
    private Bitmap icon;
    private String mFilePath;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private EditText tpc_remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView; gettitlebar sets its layout
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.workcheckdetail);
        gettitlebar();
        ExampleApplication.getInstance().addActivity(this);
        init();
        // getData ends by drawing the stamped image, so icon stays null until the server time
        // request succeeds.
        getData();
    }

    private void init(){
        workimg = (ImageView)findViewById(R.id.workimg);
        gpsaddress = (TextView)findViewById(R.id.gpsaddress_x);
        tpc_remark = (EditText)findViewById(R.id.tpc_remark);
        worksure = (Button)findViewById(R.id.worksure);
        worksure.setEnabled(true);
        gpsaddress.setText(getIntent().getStringExtra("TPC_ADDRESS"));
        mFilePath=getIntent().getStringExtra("mFilePath");
        // equals is called on the extra itself, so a missing tPC_TYPE extra throws a
        // NullPointerException here.
        if(getIntent().getStringExtra("tPC_TYPE").equals("0")){
            kqtype = "上班考勤";
        }else if(getIntent().getStringExtra("tPC_TYPE").equals("1")){
            kqtype = "下班考勤";
        }else if(getIntent().getStringExtra("tPC_TYPE").equals("2")){
            kqtype = "位置签到";
        }

        worksure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second upload. Every path in
                // PostData that does not finish the activity turns it back on.
                worksure.setEnabled(false);
                PostData();
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void PostData(){
        // Without the permission, the request is made and this tap ends; doNext calls PostData
        // again only if the permission is granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            worksure.setEnabled(true);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }else if(icon == null){
            // The stamped image is not ready while the photo file or server time has not loaded,
            // so nothing is sent yet.
            worksure.setEnabled(true);
        }else{
            startProgressDialog();
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            // The result of ImageTools.comp is written as PNG, which is lossless, so the quality
            // value 60 has no effect.
            Bitmap bs = ImageTools.comp(icon);
            bs.compress(Bitmap.CompressFormat.PNG, 60, bOut);
            byte[] bytes = bOut.toByteArray();
            // The image goes as Base64 text in the img form field, beside the cached user id as
            // sdid.
            String img = new String(Base64.encode(bytes, Base64.DEFAULT));
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("sdid", Config.getCachedUserID(getApplicationContext()));
            params.put("img", img);
            params.put("TPC_REMARK", tpc_remark.getText().toString());
            params.put("TPC_ADDRESS", getIntent().getStringExtra("TPC_ADDRESS"));
            params.put("TPC_TYPE", getIntent().getStringExtra("tPC_TYPE"));
            client.post(Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/pubchCard", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Toast.makeText(WorkCheckDetail.this, R.string.up_success, Toast.LENGTH_SHORT).show();
                    // Deleting here and again in onStop does no harm, since File.delete just
                    // returns false once the file is gone.
                    deleteicon();
                    stopProgressDialog();
                    Intent intent = new Intent(WorkCheckDetail.this, WorkCheckCalendar.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    worksure.setEnabled(true);
                    Toast.makeText(WorkCheckDetail.this, R.string.up_fail, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                }
            });
        }
    }
    /**
     * Posts an empty request for the server time. On failure only a toast shows and icon is never
     * drawn, so confirming cannot upload until the screen is reopened.
     */
    public void getData(){
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getServerDate", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // If the reply lacks a time field, uploadtime stays null and Drawicon still
                    // runs.
                    uploadtime = jsonObject.getString("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Drawicon();
            }
        });
    }



    /**
     * The photo file is stretched to a fixed 600x780 canvas whatever its aspect ratio, then three
     * text lines and the wrapped address are drawn near the bottom.
     */
    public void Drawicon() {
        try {
            is = new FileInputStream(mFilePath);
            photo_img = BitmapFactory.decodeStream(is);
            Bitmap photo = photo_img;
            int width = 600;
            int hight = 780;
            icon = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);// 初始化画布绘制的图像到icon上
            Paint photoPaint = new Paint(); // 建立画笔
            photoPaint.setDither(true);// 获取跟清晰的图像采样
            photoPaint.setFilterBitmap(false);
            photoPaint.setAntiAlias(true);
            Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
            Rect dst = new Rect(0, 0, width, hight);
            canvas.drawBitmap(photo, src, dst, photoPaint);// 将photo 缩放或则扩大到dst使用的填充区photoPaint画透光到画布上
            TextPaint textPaint = new TextPaint(
                    Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);// 设置画笔
            textPaint.setTextSize(DisplayUtil.px2sp(
                    getApplicationContext(), 60)); // 字体大小
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.WHITE);// 采用的颜色
            textPaint.setShadowLayer(3f, 3, 3, Color.BLACK);// 影音的设置
            // Baselines are measured up from the bottom edge at 780, giving 610, 640 and 670; the
            // address block then starts at 680.
            canvas.drawText(kqtype, dst.left + 10, dst.bottom - 170, textPaint);
            canvas.drawText(Config.getRealName(getApplicationContext()), dst.left + 10, dst.bottom - 140, textPaint);
            canvas.drawText(uploadtime, dst.left + 10, dst.bottom - 110, textPaint);// 绘制上去字，开始位置x,y采用和Rect中的bottom
            // The address wraps at 600 px, so a long address takes several lines below the time.
            StaticLayout layout = new StaticLayout(
                    gpsaddress.getText().toString(), textPaint, 600,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

            // Restoring right after saving leaves the matrix unchanged, so the translate that
            // follows still applies when the layout is drawn.
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();
            canvas.translate(dst.left + 10, dst.bottom - 100);
            layout.draw(canvas);
            workimg.setImageBitmap(icon);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bmp as JPEG to the SHTJOA folder on external storage. Its name is myImage followed
     * directly by a yyyyMMdd_hhmmss timestamp and .png, and parent folders are made when the file
     * is new.
     */
    public void saveMyBitmap(Bitmap bmp) {
        DateFormat f = new DateFormat();
        String Filename = f.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".png";
        File f1 = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/SHTJOA/myImage" + Filename);
        if (!f1.exists())
            f1.getParentFile().mkdirs();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the original photo named by the mFilePath extra; the stamped icon exists only in
     * memory.
     */
    public void deleteicon() {
        File f = new File(getIntent()
                .getStringExtra("mFilePath"));
        f.delete();
    }

    /**
     * Fills the custom title requested in onCreate: tapping the er_wei_ma area closes the screen,
     * and the right icon is hidden.
     */
    private void gettitlebar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
        TextView title = (TextView)findViewById(R.id.title_id);
        ImageView left_img = (ImageView)findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView)findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma = (LinearLayout)findViewById(R.id.er_wei_ma);
        title.setText(R.string.gpssureinformation_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The photo goes only when the screen is left for good; a stop for another app or a
        // rotation keeps it for the upload and the redraw.
        if (isFinishing()) {
            deleteicon();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    /**
     * Only the storage request is handled. An empty result, as when the dialog is interrupted, or
     * a denial leaves the button enabled for another tap.
     */
    private void doNext(int requestCode, int[] grantResults){
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PostData();
            }
        }
    }
    /**
     * The dialog is made lazily and stopProgressDialog drops it, so each upload builds a new one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage(getString(R.string.loading_t));
        }

        progressDialog.show();
    }
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
