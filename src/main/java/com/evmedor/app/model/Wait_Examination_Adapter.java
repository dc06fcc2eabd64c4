/*
 * Shows workflow items, each with the starter's avatar, the starter's name, the node, the flow
 * title, a shortened time and a coloured state badge. An avatar stored as Base64 text in the
 * item's Img field is decoded on a new background thread. The result is posted back through a
 * Handler, which sets it only if the image view's tag still holds the same string. Items without
 * an avatar get a random built-in background and the last one or two characters of the starter's
 * name. Tapping the avatar opens EnlargeImg with the item's starter value.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.content.Intent;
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
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

public class Wait_Examination_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Wait_ExBean> arrayList;
    private Drawable drawable = null;
    /**
     * Public and static, so every adapter instance sees the last bitmap assigned: either a random
     * background or the most recently decoded avatar.
     */
    public static Bitmap bitmap = null;
    /**
     * Six built-in backgrounds, one chosen at random for each row that has no avatar string.
     */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4
            , R.mipmap.head_bg5, R.mipmap.head_bg6};
    private String nickname = "";
    private static int size = imgs.length;// 图片源个数
    /**
     * The fixed seed makes the sequence of background picks repeat on every process start. Each
     * getView draws a new pick, so a row's background can change when the row is redrawn.
     */
    private static Random rand = new Random(6);//实例化一个Random


    public Wait_Examination_Adapter(Context context, ArrayList<Wait_ExBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    public void onDataChange(ArrayList<Wait_ExBean> data) {
        this.arrayList = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The avatar string is captured once, and the tag and the decode thread both use it for
        // this row.
        final String  url = arrayList.get(position).getImg();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wait_examination_adapter, null);

            holder.wait_img = (CircleImageView) convertView.findViewById(R.id.wait_img);
            holder.wait_nickname = (TextView) convertView.findViewById(R.id.wait_nickname);
            holder.wait_applyname = (TextView) convertView.findViewById(R.id.wait_applyname);
            holder.wait_name = (TextView) convertView.findViewById(R.id.wait_name);
            holder.wait_time = (TextView) convertView.findViewById(R.id.wait_time);
            holder.wait_title = (TextView) convertView.findViewById(R.id.wait_title);
            holder.wait_state = (TextView) convertView.findViewById(R.id.wait_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder.wait_new != null) {
            holder.wait_new.setText("");
        }
        // A new listener is set on every bind so that a recycled row opens its current item.
        // FLAG_ACTIVITY_NEW_TASK allows the start from any Context, and the extra carries the
        // starter field, not the image string.
        holder.wait_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(),EnlargeImg.class);
                intent.putExtra("img",arrayList.get(position).getStarter());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
      // The state name selects the badge colour. A value of "0" gets the first branch's label and
      // green colour. Any other value leaves the badge with whatever the recycled row last had.
      if (arrayList.get(position).getWfstatename().equals("在途")) {
            holder.wait_state.setBackgroundResource(R.drawable.round_green);
            holder.wait_state.setText(arrayList.get(position).getWfstatename());
        }else if(arrayList.get(position).getWfstatename().equals("完成")){
            holder.wait_state.setBackgroundResource(R.drawable.round_bule);
            holder.wait_state.setText(arrayList.get(position).getWfstatename()
            );
        }else if(arrayList.get(position).getWfstatename().equals("撤回")){
            holder.wait_state.setBackgroundResource(R.drawable.round_orange);
            holder.wait_state.setText( arrayList.get(position).getWfstatename());
        }else if(arrayList.get(position).getWfstatename().equals("退回")){
            holder.wait_state.setBackgroundResource(R.drawable.round_red);
            holder.wait_state.setText( arrayList.get(position).getWfstatename());
        }else if(arrayList.get(position).getWfstatename().equals("0")){
          holder.wait_state.setBackgroundResource(R.drawable.round_green);
          holder.wait_state.setText("在途");
      }

        holder.wait_applyname.setText(arrayList.get(position).getStartername());
        holder.wait_name.setText(arrayList.get(position).getNodename());
        holder.wait_title.setText(arrayList.get(position).getFlowname());

        // Drops the first five characters of rdt, so a 16-character value keeps its last 11. A
        // value shorter than five characters throws StringIndexOutOfBoundsException.
        String time = arrayList.get(position).getRdt().substring(5, (arrayList.get(position).getRdt()).length());
        holder.wait_time.setText(time);
        // handleMessage compares this tag with the decoded string. A late result is therefore
        // ignored if the row has since been rebound to another item.
        holder.wait_img.setTag(url);// 给它一个标记,清空图片时候有用

        if (arrayList.get(position).getImg().length() > 0) {
            // The placeholder shows until the background decode posts back.
            holder.wait_img.setImageResource(R.mipmap.loginbox_bg);
            showImageByThread(holder.wait_img, url);
            holder.wait_nickname.setText("");
        } else {
            // nextInt(size) returns an index from 0 to 5 into imgs.
            int img = rand.nextInt(size);
            drawable = context.getResources().getDrawable(imgs[img]);
            // The cast expects every imgs entry to be a bitmap resource.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            // Shows the last two characters of the starter name; for example, a three-character
            // name shows its second and third. A one-character name shows itself, and an empty
            // name shows nothing.
            if (arrayList.get(position).getStartername().length() >= 2) {
                nickname = arrayList.get(position).getStartername().substring(arrayList.get(position).getStartername().length() - 2,
                        arrayList.get(position).getStartername().length());
                holder.wait_nickname.setText(nickname);
            } else if (arrayList.get(position).getStartername().length() <= 0) {
                nickname = "";
                holder.wait_nickname.setText(nickname);
            } else {
                nickname = arrayList.get(position).getStartername().substring(arrayList.get(position).getStartername().length() - 1,
                        arrayList.get(position).getStartername().length());
                holder.wait_nickname.setText(nickname);
            }
            holder.wait_img.setImageBitmap(bitmap);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView wait_img;
        TextView wait_nickname;
        TextView wait_applyname;
        TextView wait_name;
        TextView wait_time;
        TextView wait_title;
        TextView wait_state;
        TextView wait_new;
    }

    private Handler mHandler;

    /**
     * Replaces the shared mHandler on each call. The no-argument Handler binds to the calling
     * thread's Looper, so this must run on the UI thread, as it does from getView. The worker
     * reads mHandler only when it finishes, so its result may go through a later call's handler,
     * and all of these handlers behave the same.
     */
    public void showImageByThread(ImageView imageView, final String url) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;

                // The tag is the string set in getView. Calling equals on it requires that the tag
                // is not null.
                if (holder.imageView.getTag().equals(holder.url)) {

                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };


        new Thread() {
            @Override
            public void run() {
                byte[] bitmapArray;
                // decode throws IllegalArgumentException on malformed Base64, and nothing in this
                // thread catches it.
                bitmapArray = android.util.Base64.decode(url, Base64.DEFAULT);
                // 创建位图选项
                BitmapFactory.Options options = new BitmapFactory.Options();


                // 缩放是2^n，比如2，4，8...如果不是，设置了也没用
                options.inSampleSize = 8;



                // With inSampleSize 8, each dimension is decoded at one eighth its size; for
                // example, 800x800 becomes 100x100, a sixty-fourth of the pixels.
                InputStream input = new ByteArrayInputStream(bitmapArray);

                // decodeStream returns null if the bytes are not an image. The soft reference is
                // read back at once, so the static field holds the strong reference from here on.
                SoftReference softRef =new SoftReference(BitmapFactory.decodeStream(input, null, options));
                bitmap=(Bitmap)softRef.get();
                //发送消息

                Message message = Message.obtain();
                // Packs the view, the bitmap and the string together so that the handler can check
                // the tag before showing the bitmap.
                message.obj = new ImgHolder(imageView, bitmap, url);
                mHandler.sendMessage(message);
            }
        }.start();


    }

    //一个私有的内部类,定义一个数据结构保存要传输的数据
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
}
