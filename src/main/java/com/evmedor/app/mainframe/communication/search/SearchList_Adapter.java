/*
 * Binds a flat list of Search_PerBean entries to rows of the search_child layout, reusing inflated
 * rows through a ViewHolder kept in each row's tag. For each row, getView looks up a head image
 * string in DBManager by the bean's sdid and type. It then uses the bean's type code to choose how
 * the avatar, nickname and number are shown. When the database returns a non-empty string,
 * showImageByThread decodes it as Base64 on a background thread. A Handler hands the bitmap back
 * and applies it only if the ImageView's tag still holds the same string.
 */
package com.evmedor.app.mainframe.communication.search;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Search_DeptList的通讯录ListView的适配器
 */

public class SearchList_Adapter extends BaseAdapter {

    private Context context;
    private DBManager mgr;
    private ArrayList<Search_PerBean> itemBeans;
    /**
     * Reassigned on each showImageByThread call; a worker thread posts through whichever Handler
     * this field holds when it finishes.
     */
    private Handler mHandler;
    /**
     * Written by worker threads with the last decoded bitmap; each result reaches the view through
     * its own ImgHolder, not through this field.
     */
    public Bitmap bitmap = null;
    /**
     * Caches a row's child views so that a recycled convertView skips the findViewById lookups.
     */
    class ViewHolder {
        LinearLayout searchchi_linear;
        RelativeLayout search_chiimg;
        TextView nickname,name,dept,number,username;
        LinearLayout more;
        CircleImageView qcb;
    }
    /**
     * Keeps the given list object itself, so a caller that switches to a new list must build a new
     * adapter, as Search_DeptList does on every search.
     */
    public SearchList_Adapter(Context context, ArrayList <Search_PerBean> itemBeans){
        this.context=context;
        this.itemBeans=itemBeans;
    }
    @Override
    public int getCount() {
        return itemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return itemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder childHolder;
        // A new DBManager is built for every row that is bound.
        mgr=new DBManager(context);
        String types = "";
        // Only codes "0" and "1" set types. For any other code, such as the "4" that
        // Search_DeptList assigns, HeadimgQuery still runs with types left empty.
        if(itemBeans.get(position).getType().equals("0")){
            //customer
            types="0";
        }else if(itemBeans.get(position).getType().equals("1")){
            //employee
            types="1";
        }
        //获取详情联系人的头像
        final String url =  mgr.HeadimgQuery(itemBeans.get(position).getSdid(),types);
        // A row is inflated only when the list has none to recycle; storing the holder as the tag
        // lets the else branch reuse it.
        if(convertView == null) {
            childHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_child, null);
            /* 页面层组件*/
            childHolder.searchchi_linear = (LinearLayout) convertView.findViewById(R.id.searchchi_linear);
            /* 头像和昵称显示组件*/
            childHolder.search_chiimg =(RelativeLayout) convertView.findViewById(R.id.search_chiimg);
            /* "更多"布局*/
            childHolder.more =(LinearLayout) convertView.findViewById(R.id.more);
            /*头像*/
            childHolder.qcb =(CircleImageView) convertView.findViewById(R.id.qcb);
            /*昵称*/
            childHolder.nickname =(TextView) convertView.findViewById(R.id.nickname);
            /* 姓名 科室 号码 用户名*/
            childHolder.name=(TextView) convertView.findViewById(R.id.name);
            childHolder.number = (TextView) convertView.findViewById(R.id.number);
            childHolder.username=(TextView) convertView.findViewById(R.id.username);
            childHolder.dept =(TextView) convertView.findViewById(R.id.dept);
            convertView.setTag(childHolder);
        }else{
            childHolder=(ViewHolder) convertView.getTag();
        }
        childHolder.name.setText(itemBeans.get(position).getName());
        childHolder.dept.setText(itemBeans.get(position).getDe_name());
        // The username text is filled for every row, but both branches below set that view to
        // GONE, so it never shows in this adapter.
        childHolder.username.setText("("+itemBeans.get(position).getUsername()+")");
        // Only type "3" rows show their sdid in the number view; every other type hides it.
        if(itemBeans.get(position).getType().equals("3")){
            // mail
            childHolder.number.setVisibility(View.VISIBLE);
            childHolder.username.setVisibility(View.GONE);
            childHolder.number.setText(itemBeans.get(position).getSdid());
        }else{
            childHolder.number.setVisibility(View.GONE);
            childHolder.username.setVisibility(View.GONE);
        }
        // Type "2" hides the whole avatar block, and type "3" uses the bean's own bitmap. Every
        // other code uses the database image when one was found.
        if(itemBeans.get(position).getType().equals("2")){
            //hos
            childHolder.search_chiimg.setVisibility(View.GONE);
        }else if(itemBeans.get(position).getType().equals("3")){
            //mail
            if(!itemBeans.get(position).getTdid().equals("0")){
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                childHolder.nickname.setText("");
            }else{
                childHolder.nickname.setText(itemBeans.get(position).getNickname());
            }
            childHolder.qcb.setImageBitmap(itemBeans.get(position).getImg());
        }else{
            //customer或employee
            childHolder.qcb.setTag(url);
            if(url.length()>0){
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                // A placeholder shows until the decoded image arrives, which also clears any image
                // left over from a recycled row.
                childHolder.qcb.setImageResource(R.mipmap.loginbox_bg);
                showImageByThread(childHolder.qcb,url);
                childHolder.nickname.setText("");
            }else{
                // With no database image, the bean's own bitmap and nickname are shown, such as
                // the random background and name ending built by Search_DeptList.
                childHolder.qcb.setImageBitmap(itemBeans.get(position).getImg());
                childHolder.nickname.setText(itemBeans.get(position).getNickname());
            }
        }
        return convertView;
    }

    /**
     * Called from getView on the UI thread. The no-argument Handler binds to the calling thread's
     * Looper, so handleMessage runs there and may touch the view.
     */
    public void showImageByThread(final ImageView imageView, final String url) {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // 确保收到的图片url与imageView当前所需的图片一致
                if (holder.imageView.getTag().equals(holder.url)) {
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {

            @Override
            public void run() {
                byte[] bitmapArray = null;
                // The database string is treated as Base64 image bytes; Base64.decode throws
                // IllegalArgumentException on malformed input, which ends this thread before any
                // message is sent.
                bitmapArray = Base64.decode(url, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 decodes one pixel in eight along each side, so a 640x480
                // image becomes 80x60, using 1/64 of the memory.
                options.inSampleSize = 8;
                InputStream input = new ByteArrayInputStream(bitmapArray);
                // 1、软引用
                SoftReference< Bitmap > softRef = new SoftReference< Bitmap >
                        (BitmapFactory.decodeStream(input, null, options));
                // 2、获取软引用中的图片
                bitmap = softRef.get();
                Message message = Message.obtain();
                // The view and its string travel with the message so handleMessage can compare
                // them against the view's current tag.
                message.obj = new ImgHolder(imageView, bitmap, url);
                // 3、将信息发送出去
                mHandler.sendMessage(message);
            }

        }.start();

    }


    /**
     * Carries one decode result from the worker thread to the Handler on the UI thread.
     */
    private class ImgHolder {
        public ImageView imageView;
        public String url;
        public Bitmap bitmap;

        public ImgHolder(ImageView iv, Bitmap bm, String url) {
            this.imageView = iv;
            this.bitmap = bm;
            this.url = url;
        }

    }



}
