/*
 * Lists antibacterial application rows from AntiListDetailBean items, showing the applicant with
 * date, a status word derived from FLAG, the patient with inpatient and bed numbers, and a round
 * avatar. The avatar comes either from a bitmap already held in the bean or, when getImgs returns
 * a non-empty string, from that string decoded as Base64 on a background thread. Decoded images
 * come back through a Handler and are applied only to an ImageView whose tag still equals the
 * string they were decoded from, so recycled rows do not pick up another row's picture. Tapping
 * the avatar opens EnlargeImg with the row's APPLY_DOCTOR value.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.AntiListDetailBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AntibacterialAdapter extends BaseAdapter {
    private ArrayList<AntiListDetailBean> antiBeans = new ArrayList<AntiListDetailBean>();
    public Bitmap bitmap = null;
    private Handler mHandler;
    private Context context;

    public AntibacterialAdapter(Context context, ArrayList<AntiListDetailBean> antiBeans) {
        this.context = context;
        this.antiBeans = antiBeans;
    }

    public void onDataChange(ArrayList<AntiListDetailBean> AntiList) {
        this.antiBeans = AntiList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return antiBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return antiBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Despite the name, this string is Base64 image data, not an address; it also serves as
        // the ImageView tag that matches decoded results to rows.
        final String url = antiBeans.get(position).getImgs();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.antibacterialadapter, null);
            viewHolder.antidoctor = (TextView) convertView.findViewById(R.id.antidoctor);
            viewHolder.antitype = (TextView) convertView.findViewById(R.id.antitype);
            viewHolder.antipatient = (TextView) convertView.findViewById(R.id.antipatient);
            viewHolder.anti_nickname = (TextView) convertView.findViewById(R.id.anti_nickname);
            viewHolder.anti_img = (CircleImageView) convertView.findViewById(R.id.anti_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String date = antiBeans.get(position).getAPPLY_DATE(); //申请时间
        String flag = antiBeans.get(position).getFLAG();//申请状态
        String name = antiBeans.get(position).getNAME();//病人姓名
        String bed_label = antiBeans.get(position).getBED_LABEL();//床位号

        viewHolder.antidoctor.setText(antiBeans.get(position).getAPPLYNAME() + "(" + date + ")");
        String patient_id = antiBeans.get(position).getINP_NO();//住院号
        // FLAG maps to status text: empty is pending, "0" rejected, "1" approved, "2" voided, "3"
        // overdue; any other value sets no status text in this call.
        if (flag.equals("")) {
            viewHolder.antitype.setText("申请中");
        } else if (flag.equals("0")) {
            viewHolder.antitype.setText("已否决");
        } else if (flag.equals("1")) {
            viewHolder.antitype.setText("已批准");
        } else if (flag.equals("2")) {
            viewHolder.antitype.setText("已作废");
        } else if (flag.equals("3")) {
            viewHolder.antitype.setText("已逾期");
        }
        viewHolder.antipatient.setText(name + "(住院号:" + patient_id + " -- 床标号:" + bed_label + ")");
        viewHolder.anti_img.setImageBitmap(antiBeans.get(position).getImg());
        viewHolder.anti_nickname.setText(antiBeans.get(position).getNickname());
        // The tag is set before the background decode is started below, so handleMessage compares
        // against the string this row now shows.
        viewHolder.anti_img.setTag(url);
        viewHolder.anti_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's context is
                // not an Activity; position is captured, so a click reads the bean at that index
                // in whichever list the adapter holds at click time.
                Intent intent = new Intent(context.getApplicationContext(), EnlargeImg.class);
                intent.putExtra("img", antiBeans.get(position).getAPPLY_DOCTOR());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        // With image data present, a placeholder is shown and the nickname cleared while decoding
        // runs; otherwise the bean's own bitmap and nickname fill the avatar.
        if (antiBeans.get(position).getImgs().length() > 0) {
            viewHolder.anti_img.setImageResource(R.mipmap.loginbox_bg);
            showImageByThread(viewHolder.anti_img, url);
            viewHolder.anti_nickname.setText("");
        } else {
            viewHolder.anti_img.setImageBitmap(antiBeans.get(position).getImg());
            viewHolder.anti_nickname.setText(antiBeans.get(position).getNickname());
        }
        return convertView;
    }

    /**
     * Decodes the Base64 string on a new thread and posts the result back; the Handler is built on
     * the calling thread, which is the UI thread when called from getView, so handleMessage may
     * touch the view.
     */
    public void showImageByThread(final ImageView imageView, final String url) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // Results for a view that was recycled to another row during decoding fail this
                // tag check and are dropped.
                if (holder.imageView.getTag().equals(holder.url)) {
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                byte[] bitmapArray = Base64.decode(url, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of each dimension: an 800 by 800 source becomes 100 by
                // 100, one sixty-fourth of the pixels.
                options.inSampleSize = 8;
                InputStream inputStream = new ByteArrayInputStream(bitmapArray);
                SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));
                bitmap = softRef.get();
                Message message = Message.obtain();
                message.obj = new ImgHolder(imageView, bitmap, url);
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Carries the target view, decoded bitmap and source string together in one Message, so the UI
     * side can check that they still belong together.
     */
    private class ImgHolder {
        public ImageView imageView;
        public Bitmap bitmap;
        public String url;

        public ImgHolder(ImageView iv, Bitmap bm, String url) {
            this.imageView = iv;
            this.bitmap = bm;
            this.url = url;
        }
    }


    class ViewHolder {
        TextView antidoctor;
        TextView antitype;
        TextView antipatient;
        CircleImageView anti_img;
        TextView anti_nickname;

    }
}
