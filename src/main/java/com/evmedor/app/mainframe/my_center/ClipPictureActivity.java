/*
 * Crops the image at the "path" extra to a 400x400 square from its centre, shows it, and uploads
 * it as the profile picture when the title's confirm button is pressed. The picture is
 * JPEG-encoded, Base64-encoded and posted as TSEIMICON to updbasicinfo. On success it is written
 * to the local database for the cached user and PersonalData is opened again. If the file cannot
 * be decoded, the activity shows a toast and finishes.
 */
package com.evmedor.app.mainframe.my_center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪头像：把相册选的或拍的照片（extra "path"）从中间裁成正方形，确定后作为头像保存到个人资料
 */
public class ClipPictureActivity extends Activity {
    // 头像边长（像素）
    private static final int SIZE = 400;
    private ImageView clip_img;
    /**
     * Holds the cropped bitmap from onCreate until upload encodes it.
     */
    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.clip_picture);
        gettitlebar();
        clip_img = (ImageView) findViewById(R.id.clip_img);
        clipBitmap = clip(getIntent().getStringExtra("path"));
        // Reached when the file cannot be decoded; finishing here keeps upload from ever seeing a
        // null bitmap.
        if (clipBitmap == null) {
            Toast.makeText(getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        clip_img.setImageBitmap(clipBitmap);
    }

    // 按短边从中间裁成正方形并缩放到SIZE
    private Bitmap clip(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample size comes from the short side: 3000x4000 gives 3000/400 = 7, which the decoder
        // rounds down to a power of two, 4. Images under 400 px get 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square: 750x1000 gives side 750, x 0 and y 125.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Scales up or down to exactly SIZE by SIZE, with filtering.
        return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
    }

    // 头像转成Base64，作为个人资料的TSEIMICON保存，并存入本地通讯录（个人中心从那里读头像）
    private void upload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 before Base64 encoding.
        clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final String img = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(this));
        // The image goes in the request body while sdid goes in the query string.
        params.addBodyParameter("TSEIMICON", img);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/updbasicinfo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The local store is updated only after the request succeeds; the response body is
                // not inspected.
                new DBManager(ClipPictureActivity.this).PerCenterUpdate(img, Config.getCachedUserID(ClipPictureActivity.this));
                // 个人中心已关闭，保存后打开个人资料查看新头像
                startActivity(new Intent(ClipPictureActivity.this, PersonalData.class));
                finish();
            }
        });
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.clippicture_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        // The right-hand title text becomes the confirm button that runs upload.
        hold.setText(R.string.sure_t);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
