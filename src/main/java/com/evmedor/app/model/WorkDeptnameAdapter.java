/*
 * Shows a list of WorkDeptnameBean rows in the work_deptname_item layout and reuses row views
 * through a ViewHolder stored in each view's tag. Each row's TYPE decides which icon area is
 * shown. Its NUM fills a count label that is hidden when NUM is "0". onDataChange swaps in a new
 * list and redraws. showImageByThread decodes Base64 image data on a worker thread and sends the
 * bitmap back through a Handler, which applies it only if the view still carries the same tag.
 */
package com.evmedor.app.model;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.WorkDeptnameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class WorkDeptnameAdapter extends BaseAdapter{
    private Context context;
    private List<WorkDeptnameBean> workDeptnameBean;
    private ArrayList<SearchBean> searchBeans;
    private Handler mHandler;
    private DBManager mgr;

    public WorkDeptnameAdapter(Context context, List<WorkDeptnameBean> workDeptnameBean) {
        super();
        this.context = context;
        this.workDeptnameBean = workDeptnameBean;
        mgr = new DBManager(context);
        
    }
    /**
     * Keeps the passed list itself rather than a copy, so the caller's later changes to it appear
     * on the next redraw.
     */
    public void onDataChange(ArrayList<WorkDeptnameBean> workDeptnameBean) {
        this.workDeptnameBean = workDeptnameBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workDeptnameBean.size();
    }

    @Override
    public Object getItem(int position) {
        return workDeptnameBean.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its children are cached in the holder. Recycled rows take the holder from the tag and
        // skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_deptname_item,null);
            holder.img_rl_w_w = (RelativeLayout) convertView.findViewById(R.id.img_rl_w_w);
            holder.nick_name_w = (TextView) convertView.findViewById(R.id.nick_name_w);
            holder.file_name_w = (TextView) convertView.findViewById(R.id.file_name_w);
            holder.file_size_w = (TextView) convertView.findViewById(R.id.file_size_w);
            holder.icon_w = (CircleImageView) convertView.findViewById(R.id.icon_w);
            holder.iconname_w = (ImageView) convertView.findViewById(R.id.iconname_w);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // TYPE must be non-null because equals is called on it. A TYPE other than "0" or "1" runs
        // neither branch, so the row keeps whatever visibilities and count its recycled view last
        // had.
        if(workDeptnameBean.get(position).getTYPE().equals("0")){
            holder.img_rl_w_w.setVisibility(View.GONE);
            holder.iconname_w.setVisibility(View.VISIBLE);
            holder.iconname_w.setBackgroundResource(R.mipmap.r2_c2);
            // Comparing from the literal tolerates a null NUM, which takes the else branch.
            if("0".equals(workDeptnameBean.get(position).getNUM())){
                holder.file_size_w.setVisibility(View.GONE);
            }else {
                holder.file_size_w.setVisibility(View.VISIBLE);
                holder.file_size_w.setText(workDeptnameBean.get(position).getNUM());
            }
        }else if(workDeptnameBean.get(position).getTYPE().equals("1")){
            holder.iconname_w.setVisibility(View.GONE);
            holder.img_rl_w_w.setVisibility(View.VISIBLE);
            searchBeans = (ArrayList<SearchBean>) mgr.query(workDeptnameBean.get(position).getNAME());
            // Every TYPE "1" row is reset to the default head image, so a recycled view never
            // keeps an earlier row's picture.
            holder.icon_w.setImageDrawable(context.getResources().getDrawable(R.mipmap.head_img));
            if("0".equals(workDeptnameBean.get(position).getNUM())){
                holder.file_size_w.setVisibility(View.GONE);
            }else {
                holder.file_size_w.setVisibility(View.VISIBLE);
                holder.file_size_w.setText(workDeptnameBean.get(position).getNUM());
            }
        }
        holder.file_name_w.setText(workDeptnameBean.get(position).getNAME());
        return convertView;
    }

    class ViewHolder{
        RelativeLayout img_rl_w_w;
        TextView nick_name_w;
        TextView file_name_w;
        TextView file_size_w;
        CircleImageView icon_w;
        ImageView iconname_w;
    }

    public void showImageByThread(final ImageView imageView,final String url){
        // new Handler() binds to the Looper of the calling thread, so this method must be called
        // from a thread that has one, normally the main thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder)msg.obj;
                // The caller must tag the image view with the same string before the result
                // arrives. If the view has since been reused for another row, its tag differs and
                // the bitmap is dropped.
                if(holder.imageView.getTag().equals(holder.url)){
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };

        new Thread(){
            @Override
            public void run() {
                // The url argument holds Base64-encoded image bytes, which are decoded in memory.
                byte[] bs = Base64.decode(url, Base64.DEFAULT);
                BitmapFactory.Options options=new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of the width and height, so an 800 by 800
                // image becomes 100 by 100.
                options.inSampleSize = 8;
                InputStream is = new ByteArrayInputStream(bs);
                SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
                Message msg = Message.obtain();
                msg.obj = new ImgHolder(imageView, bitmap.get(), url);
                mHandler.sendMessage(msg);
            }
        }.start();
    }
    private class ImgHolder {
        public ImgHolder(ImageView iv, Bitmap bm, String url) {
            imageView = iv;

            bitmap = bm;
            this.url = url;
        }

        public ImageView imageView;
        public Bitmap bitmap;
        public String url;
    }
}
