/*
 * Binds VehicleListBean records to summary rows of a ListView, each with brand, code, model, type,
 * registration date and a photo. getView inflates the item layout only for a missing convertView,
 * caches its children in a ViewHolder tag, and fills them from the bean at the position. The photo
 * comes from the first entry of the bean's JSON list, its "url" appended to Config's scheme and
 * cached address and loaded by the ImageLoader singleton. showImageByThread offers a separate
 * Base64 decode on a worker thread whose bitmap a Handler applies if the view's tag still matches.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleListBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息adapter
 */
public class VehicleListAdapter extends BaseAdapter {

    /**
     * Stored as the caller's list, not a copy; must be non-null, as getCount calls size() and
     * getView indexes by position.
     */
    private ArrayList<VehicleListBean> vehicleListBean;
    private ImageLoader imageLoader;
    private Context context;
    private DisplayImageOptions options;
    public VehicleListAdapter(Context context, ArrayList<VehicleListBean> vehicleListBean) {
        this.context = context;
        this.vehicleListBean = vehicleListBean;
        imageLoader = ImageLoader.getInstance();
        options= Tools.initImageOptions();
    }

    @Override
    public int getCount() {
        return vehicleListBean.size();
    }

    /**
     * Swaps in a new list and notifies the ListView, which rebuilds visible rows through getView.
     */
    public void onDataChange(ArrayList<VehicleListBean> vehicleListBean) {
        this.vehicleListBean = vehicleListBean;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return vehicleListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate and look up the six child views only when there is no row to recycle; reused
        // rows read the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_list_item, null);
            viewHolder.vehicle_photos = (ImageView) convertView.findViewById(R.id.vehicle_photos);
            viewHolder.vehicle_brand = (TextView) convertView.findViewById(R.id.vehicle_brand);
            viewHolder.license_plate_number = (TextView) convertView.findViewById(R.id.license_plate_number);
            viewHolder.brand_type = (TextView) convertView.findViewById(R.id.brand_type);
            viewHolder.vehicle_type = (TextView) convertView.findViewById(R.id.vehicle_type);
            viewHolder.registration_time = (TextView) convertView.findViewById(R.id.registration_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            viewHolder.vehicle_brand.setText(vehicleListBean.get(position).getTci_brand());
            viewHolder.license_plate_number.setText(vehicleListBean.get(position).getTci_code());
            // The brand_type view is filled from getTci_model, not from the brand.
            viewHolder.brand_type.setText(vehicleListBean.get(position).getTci_model());
            viewHolder.vehicle_type.setText(vehicleListBean.get(position).getTci_typename());
            viewHolder.registration_time.setText(vehicleListBean.get(position).getTci_registerdate());
            try {
                // Only the first entry of the bean's JSON list supplies the photo; an empty or
                // malformed list throws and is logged, and the row's image is cleared.
                JSONObject jsonObject=new JSONArray(vehicleListBean.get(position).getList().toString()).getJSONObject(0);
                imageLoader.displayImage(Config.getHttp(context)+"://"+Config.getCachedIP_Adress(context)+jsonObject.getString("url"), viewHolder.vehicle_photos,options);
            } catch (JSONException e) {
                e.printStackTrace();
                // A recycled row may still have a load pending from its last position; cancelling
                // keeps that photo from arriving after the clear.
                imageLoader.cancelDisplayTask(viewHolder.vehicle_photos);
                viewHolder.vehicle_photos.setImageDrawable(null);
            }

        return convertView;
    }
    /**
     * 将Base64编码的图片数据解码后异步显示到imageView
     *
     * @param imageView 目标控件，其tag需与url一致才会设置图片
     * @param url Base64编码的图片数据
     */
    private Handler mHandler;
    public Bitmap bitmap=null;
    /**
     * Handler() binds to the Looper of the thread calling this method, so call it from the main
     * thread for handleMessage to touch the view there; each call replaces mHandler.
     */
    public void showImageByThread(final ImageView imageView, final String url) {
        // 异步加载图片
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // Requires a non-null tag on the view; a result whose data no longer matches the
                // tag is discarded.
                if (holder.imageView.getTag().equals(holder.url)) {//加载完的时不相等的话不设置图片
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                byte[] bitmapArray = Base64.decode(url, Base64.DEFAULT);
                // Sampling by 8 divides width and height by 8, so a 2400x1600 image decodes to
                // 300x200.
                BitmapFactory.Options options = new BitmapFactory.Options();
                //创建一个bitmap大小为宽和高的1/8
                options.inSampleSize = 8;

                //手动创建一个bitmap
                InputStream is = new ByteArrayInputStream(bitmapArray);
                // Undecodable bytes give null here, which is still posted and, on a tag match,
                // blanks the view.
                Bitmap sourcebBit = BitmapFactory.decodeStream(is, null, options);
                SoftReference softReference = new SoftReference(sourcebBit);
                bitmap = (Bitmap) softReference.get();

                Message message = Message.obtain();
                message.obj = new ImgHolder(imageView, bitmap, url);
                // mHandler is read at send time, so it may be the handler of a newer call.
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 该内部类用于在mHandler中使用
     */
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
    class ViewHolder {
        ImageView  vehicle_photos;
        TextView vehicle_brand;
        TextView license_plate_number;
        TextView brand_type;
        TextView vehicle_type;
        TextView registration_time;

    }
}
