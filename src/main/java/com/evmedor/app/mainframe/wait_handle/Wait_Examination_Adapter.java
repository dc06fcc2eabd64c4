/*
 * Binds a list of Wait_ExBean records to list rows, each showing a state badge, the starter, node,
 * flow, title, time and an avatar. getView inflates a row or reuses one through ViewHolder. When
 * the record's image string is not empty, it starts showImageByThread to decode that Base64 image
 * off the main thread. Otherwise it shows a randomly picked built-in background with the last one
 * or two characters of the starter name over it. The decode thread hands an ImgHolder to a
 * main-thread Handler, which sets the bitmap only if the view's tag still equals the string the
 * decode was started for.
 */
package com.evmedor.app.mainframe.wait_handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.evmedor.app.bean.Wait_ExBean;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

public class Wait_Examination_Adapter extends BaseAdapter{
    private ArrayList<Wait_ExBean> arrayList;
    private Context context;
    /**
     * Written by getView for placeholder avatars and by each decode thread for decoded images;
     * each writer uses it right after setting it.
     */
    public static Bitmap bitmap = null;
    private Drawable drawable = null;
    private Handler mHandler;
    /**
     * Avatar backgrounds for records without an image; getView picks one with rand.nextInt(size),
     * so the index runs from 0 to 5.
     */
    private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2,
            R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5 ,
            R.mipmap.head_bg6};
    private static int size = imgs.length;
    /**
     * Static, so one sequence of picks is shared by all adapter instances, and a row may get a
     * different background each time it is rebound.
     */
    private static Random rand = new Random(6);
    private String nickname = "";

    public Wait_Examination_Adapter(Context context, ArrayList<Wait_ExBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * Keeps the passed list itself rather than a copy, so later edits to that list show on the
     * next redraw.
     */
    public void onDataChange(ArrayList<Wait_ExBean> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record across onDataChange.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The Base64 image string also serves as the row's key: it becomes the image view's tag
        // below and is compared when a decode finishes.
        final String url = arrayList.get(position).getImg();
        // Rows are inflated only when there is none to recycle; the holder kept in the tag saves
        // the findViewById calls on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wait_proess_item, null);

            holder.wait_img = (CircleImageView) convertView.findViewById(R.id.wait_img);
            holder.wait_nickname = (TextView) convertView.findViewById(R.id.wait_nickname);
            holder.wait_applyname = (TextView) convertView.findViewById(R.id.wait_applyname);
            holder.wait_name = (TextView) convertView.findViewById(R.id.wait_name);
            holder.wait_time = (TextView) convertView.findViewById(R.id.wait_time);
            holder.wait_title = (TextView) convertView.findViewById(R.id.wait_title);
            holder.wait_state = (TextView) convertView.findViewById(R.id.wait_state);
            holder.wait_flowname = (TextView) convertView.findViewById(R.id.wait_flowname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each recognised state name gets its own round background and is shown as is; the code
        // "0" gets the green badge and the first name's text. Any other value leaves the badge as
        // the recycled row last had it.
        if (arrayList.get(position).getWfstatename().equals("在途")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_green);
            holder.wait_state.setText(arrayList.get(position).getWfstatename());
        } else if (arrayList.get(position).getWfstatename().equals("完成")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_bule);
            holder.wait_state.setText(arrayList.get(position).getWfstatename());
        } else if (arrayList.get(position).getWfstatename().equals("撤回")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_orange);
            holder.wait_state.setText(arrayList.get(position).getWfstatename());
        } else if (arrayList.get(position).getWfstatename().equals("退回")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_red);
            holder.wait_state.setText(arrayList.get(position).getWfstatename());
        }else if (arrayList.get(position).getWfstatename().equals("0")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_green);
            holder.wait_state.setText("在途");
        }
        holder.wait_applyname.setText(arrayList.get(position).getStartername());
        holder.wait_name.setText(arrayList.get(position).getNodename());
        holder.wait_flowname.setText(arrayList.get(position).getFlowname());
        holder.wait_title.setText(arrayList.get(position).getTitle());
        holder.wait_time.setText(arrayList.get(position).getRdt());
        // The tag is set before any decode starts, so a decode still running for this view's
        // earlier record finds a different tag and drops its bitmap.
        holder.wait_img.setTag(url);
        // Non-empty image: show a placeholder at once, clear the initials and decode in the
        // background.
        if(arrayList.get(position).getImg().length()>0){
            holder.wait_img.setImageResource(R.mipmap.loginbox_bg);
            showImageByThread(holder.wait_img, url);
            holder.wait_nickname.setText("");
        } else {
            int index = rand.nextInt(size);
            drawable = context.getResources().getDrawable(imgs[index]);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();

            // Initials are the last two characters of the starter name, so a three-character name
            // keeps its 2nd and 3rd; a one-character name keeps itself and an empty name clears
            // the text.
            if(arrayList.get(position).getStartername().length()>=2){
                nickname=arrayList.get(position).getStartername().substring(arrayList.get(position).getStartername().length()-2, arrayList.get(position).getStartername().length());
                holder.wait_nickname.setText(nickname);
            }else if(arrayList.get(position).getStartername().length()<=0){
                nickname="";
                holder.wait_nickname.setText(nickname);
            } else{
                nickname=arrayList.get(position).getStartername().substring(arrayList.get(position).getStartername().length()-1, arrayList.get(position).getStartername().length());
                holder.wait_nickname.setText(nickname);
            }
            holder.wait_img.setImageBitmap(bitmap);
        }
        return convertView;
    }

    /**
     * Must run on the main thread, since new Handler() binds to the calling thread's looper. Each
     * call replaces mHandler and the thread reads the field when it sends, so its message may pass
     * through a newer handler; every handler does the same tag check.
     */
    public void showImageByThread(final ImageView imageView, final String url) {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // Recycled views: the bitmap is applied only if this view still shows the record
                // the decode was started for.
                if (holder.imageView.getTag().equals(holder.url)) {
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {
            public void run() {
                byte[] bitmapArray;
                bitmapArray = Base64.decode(url, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of the width and height, e.g. an 800x640 source becomes
                // 100x80.
                options.inSampleSize = 8;
                InputStream inputStream = new ByteArrayInputStream(
                        bitmapArray);
                SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(

                        BitmapFactory.decodeStream(inputStream, null, options)); // 把流数据转换成图片
                bitmap = softRef.get();

                Message message = Message.obtain();
                message.obj = new ImgHolder(imageView, bitmap, url);
                mHandler.sendMessage(message);
            };
        }.start();
    }

    /**
     * Carries the view, bitmap and key string together across threads, so the handler can do its
     * tag check.
     */
    private class ImgHolder {
        public ImageView imageView;
        public Bitmap bitmap;
        public String url;

        public ImgHolder(ImageView imageView, Bitmap bitmap, String url) {
            super();
            this.imageView = imageView;
            this.bitmap = bitmap;
            this.url = url;
        }
    }
    class ViewHolder {
        TextView wait_name;
        TextView wait_title;
        TextView wait_applyname;
        TextView wait_flowname;
        TextView wait_time;
        TextView wait_state;
        CircleImageView wait_img;
        TextView wait_nickname;
    }

}
