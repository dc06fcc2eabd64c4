/*
 * Feeds a ListView with vehicle detail rows, thirteen text fields and one photo for each
 * VehicleDatilBean. getView inflates the row only when no recycled view is offered, keeps its
 * child views in a ViewHolder stored as the row's tag, then writes the bean at that position into
 * them. The photo address joins Config's scheme and cached address with the "url" of the bean's
 * first list entry and goes to the shared ImageLoader. showImageByThread separately decodes Base64
 * image data on a worker thread and posts the bitmap to a Handler.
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
import com.evmedor.app.bean.VehicleDatilBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDatilAdapter extends BaseAdapter {

    /**
     * Held by reference as given, not copied; it must not be null, since getCount calls size() on
     * it and getView indexes it by position.
     */
    private ArrayList<VehicleDatilBean> vehicleDatilBeen;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Built once in the constructor by Tools.initImageOptions and reused for every displayImage
     * call.
     */
    private DisplayImageOptions options;
    public VehicleDatilAdapter(Context context, ArrayList<VehicleDatilBean> vehicleDatilBeen) {
        this.context = context;
        this.vehicleDatilBeen = vehicleDatilBeen;
        imageLoader = ImageLoader.getInstance();
        options= Tools.initImageOptions();

    }

    public int getCount() {
        return vehicleDatilBeen.size();
    }

    /**
     * Replaces the whole list and makes attached views rebind, so visible rows call getView again
     * against it.
     */
    public void onDataChange(ArrayList<VehicleDatilBean> vehicleDatilBeen) {
        this.vehicleDatilBeen = vehicleDatilBeen;
        this.notifyDataSetChanged();

    }

    public Object getItem(int position) {
        return vehicleDatilBeen.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Nothing to recycle: inflate the row and look up all fourteen child views once, then keep
        // the holder in the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_list_datil_item, null);
            viewHolder.vehicle_photos_d = (ImageView) convertView.findViewById(R.id.vehicle_photos_d);
            viewHolder.vehicle_serial_number_d = (TextView) convertView.findViewById(R.id.vehicle_serial_number_d);
            viewHolder.license_plate_number_dd = (TextView) convertView.findViewById(R.id.license_plate_number_dd);
            viewHolder.vehicle_brand_d = (TextView) convertView.findViewById(R.id.vehicle_brand_d);
            viewHolder.vehicle_type_d = (TextView) convertView.findViewById(R.id.vehicle_type_d);
            viewHolder.vehicle_state_d = (TextView) convertView.findViewById(R.id.vehicle_state_d);
            viewHolder.vehicle_date_d = (TextView) convertView.findViewById(R.id.vehicle_date_d);
            viewHolder.driver_name_d = (TextView) convertView.findViewById(R.id.driver_name_d);
            viewHolder.phone_number_d = (TextView) convertView.findViewById(R.id.phone_number_d);
            viewHolder.vehicle_model_d = (TextView) convertView.findViewById(R.id.vehicle_model_d);
            viewHolder.frame_number_d = (TextView) convertView.findViewById(R.id.frame_number_d);
            viewHolder.engine_number_d = (TextView) convertView.findViewById(R.id.engine_number_d);
            viewHolder.Yearly_inspection_d = (TextView) convertView.findViewById(R.id.Yearly_inspection_d);
            viewHolder.Nuclear_load_d = (TextView) convertView.findViewById(R.id.Nuclear_load_d);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the text of its
        // previous position.
        viewHolder.vehicle_serial_number_d.setText(vehicleDatilBeen.get(position).getTci_id());
        viewHolder.license_plate_number_dd.setText(vehicleDatilBeen.get(position).getTci_code());
        viewHolder.vehicle_brand_d.setText(vehicleDatilBeen.get(position).getTci_brand());
        viewHolder.vehicle_type_d.setText(vehicleDatilBeen.get(position).getTci_typename());
        viewHolder.vehicle_state_d.setText(vehicleDatilBeen.get(position).getTci_state());
        viewHolder.vehicle_date_d.setText(vehicleDatilBeen.get(position).getTci_registerdate());

        viewHolder.driver_name_d.setText(vehicleDatilBeen.get(position).getTci_sdidname());
        viewHolder.phone_number_d.setText(vehicleDatilBeen.get(position).getTci_sdidphone());
        viewHolder.vehicle_model_d.setText(vehicleDatilBeen.get(position).getTci_model());
        viewHolder.frame_number_d.setText(vehicleDatilBeen.get(position).getTci_vin());
        viewHolder.engine_number_d.setText(vehicleDatilBeen.get(position).getTci_engine());
        viewHolder.Yearly_inspection_d.setText(vehicleDatilBeen.get(position).getTci_checkdate());
        viewHolder.Nuclear_load_d.setText(vehicleDatilBeen.get(position).getTci_num());
        try {
            // The bean's list is serialised and reparsed as a JSON array; only element 0 is used,
            // so an empty array throws JSONException and the row's image is cleared.
            JSONObject jsonObject = new JSONArray(vehicleDatilBeen.get(position).getList().toString()).getJSONObject(0);
            imageLoader.displayImage(Config.getHttp(context) + "://" + Config.getCachedIP_Adress(context) + jsonObject.getString("url"), viewHolder.vehicle_photos_d, options);
        } catch (JSONException e) {
            e.printStackTrace();
            // Stops a load still queued for this recycled ImageView from its previous row, so that
            // photo cannot appear here after the image is cleared.
            imageLoader.cancelDisplayTask(viewHolder.vehicle_photos_d);
            viewHolder.vehicle_photos_d.setImageDrawable(null);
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
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, normally the main thread, where handleMessage then applies the result.
     */
    public void showImageByThread(final ImageView imageView, final String url) {
        // 异步加载图片
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // The view's tag must be set before the call; the bitmap is applied only if the
                // tag still equals the decoded data, so a view rebound meanwhile keeps its newer
                // image.
                if (holder.imageView.getTag().equals(holder.url)) {//加载完的时不相等的话不设置图片
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                byte[] bitmapArray = Base64.decode(url, Base64.DEFAULT);
                // inSampleSize 8 keeps every eighth pixel in each direction: a 1600x1200 source
                // decodes to 200x150, one sixty-fourth of the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                //创建一个bitmap大小为宽和高的1/8
                options.inSampleSize = 8;

                //手动创建一个bitmap
                InputStream is = new ByteArrayInputStream(bitmapArray);
                // decodeStream returns null for bytes that are not an image; that null is still
                // posted, and a matching tag then empties the view.
                Bitmap sourcebBit = BitmapFactory.decodeStream(is, null, options);
                SoftReference softReference = new SoftReference(sourcebBit);
                bitmap = (Bitmap) softReference.get();

                Message message = Message.obtain();
                message.obj = new ImgHolder(imageView, bitmap, url);
                // mHandler is read only at send time, so a later call that replaced it receives
                // this result and runs the same tag check.
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 该内部类用于在mHandler中使用
     */
    private class ImgHolder {
        /**
         * Bundles view, bitmap and source data into one Message.obj so handleMessage can compare
         * url against the view's tag.
         */
        public ImageView imageView;
        public Bitmap bitmap;
        public String url;

        public ImgHolder(ImageView iv, Bitmap bm, String url) {
            imageView = iv;
            bitmap = bm;
            this.url = url;
        }
    }

    /**
     * One per inflated row, kept as its tag, so rebinding a recycled row needs no findViewById.
     */
    class ViewHolder {
        ImageView vehicle_photos_d;
        TextView vehicle_serial_number_d;
        TextView license_plate_number_dd;
        TextView vehicle_brand_d;
        TextView vehicle_type_d;
        TextView vehicle_state_d;
        TextView vehicle_date_d;

        TextView driver_name_d;
        TextView phone_number_d;
        TextView vehicle_model_d;
        TextView frame_number_d;
        TextView engine_number_d;
        TextView Yearly_inspection_d;
        TextView Nuclear_load_d;


    }
}
