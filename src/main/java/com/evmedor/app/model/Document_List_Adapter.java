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
import com.evmedor.app.bean.DocumentBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Same layout and image loading as Document_Adapter, plus a second badge that opens a WebPage for
 * items with state "0".
 */
public class Document_List_Adapter extends BaseAdapter {

    private Context context;

    private ArrayList<DocumentBean> documentBeen = new ArrayList<>();

    public Bitmap bitmap = null;

    private Handler mHandler;

    public Document_List_Adapter(Context context, ArrayList<DocumentBean> documentBeen){
        this.context = context;
        this.documentBeen = documentBeen;
    }

    public void onDataChange(ArrayList<DocumentBean> documentBeen){
        this.documentBeen = documentBeen;
        this.notifyDataSetChanged();
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return documentBeen.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return documentBeen.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using the layout
     * parameters provided by this Adapter.
     *
     * @param position  The position of the item within the adapter's data set of the item whose view
     *                  we want.
     * @param view The old view to reuse, if possible. Note: You should check that this view
     *                  is non-null and of an appropriate type before using. If it is not possible to convert
     *                  this view to display the correct data, this method can create a new view.
     * @param parent    The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The Base64 string is reused as the view tag so late decode results can be checked
        // against the row.
        final String url = documentBeen.get(position).getImgs();
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.document_adapter, null);
            holder.document_img = (CircleImageView) view.findViewById(R.id.document_img);
            holder.document_nickname = (TextView) view.findViewById(R.id.document_nickname);
            holder.document_title = (TextView) view.findViewById(R.id.document_title);
            holder.document_wenhao = (TextView) view.findViewById(R.id.document_wenhao);
            holder.document_applyname = (TextView) view.findViewById(R.id.document_applyname);
            holder.document_name = (TextView) view.findViewById(R.id.document_name);
            holder.document_time = (TextView) view.findViewById(R.id.document_time);
            holder.document_state = (TextView) view.findViewById(R.id.document_state);
            holder.document_state2 = (TextView) view.findViewById(R.id.document_state2);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // State "0" swaps the status badge for an action button; other states show
        // document_state and hide document_state2, so recycled rows do not keep the previous
        // layout.
        holder.document_state.setVisibility(View.VISIBLE);
        holder.document_state2.setVisibility(View.GONE);
        if(documentBeen.get(position).getWfstatename().equals("0")){
            holder.document_state.setVisibility(View.GONE);
            holder.document_state2.setVisibility(View.VISIBLE);
            holder.document_state2.setText("办理");
            // The listener reads the list at click time using the captured position, so it uses
            // whatever list is current then.
            holder.document_state2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebPage.class);
                    intent.putExtra("m_state", "wait_handle");
                    intent.putExtra("title",documentBeen.get(position).getNodename());
                    intent.putExtra("fk_flow",documentBeen.get(position).getFk_flow());
                    intent.putExtra("fk_node",documentBeen.get(position).getFk_node());
                    intent.putExtra("workid",documentBeen.get(position).getWorkid());
                    intent.putExtra("fid",documentBeen.get(position).getFid());
                    context.startActivity(intent);
                }
            });
        }else if(documentBeen.get(position).getWfstatename().equals("在途")){
            holder.document_state.setBackgroundResource(R.drawable.round_green);
            holder.document_state.setText(documentBeen.get(position).getWfstatename());
        }else if(documentBeen.get(position).getWfstatename().equals("完成")){
            holder.document_state.setBackgroundResource(R.drawable.round_bule);
            holder.document_state.setText(documentBeen.get(position).getWfstatename());
        }else if(documentBeen.get(position).getWfstatename().equals("撤回")){
            holder.document_state.setBackgroundResource(R.drawable.round_orange);
            holder.document_state.setText(documentBeen.get(position).getWfstatename());
        }else if(documentBeen.get(position).getWfstatename().equals("退回")){
            holder.document_state.setBackgroundResource(R.drawable.round_red);
            holder.document_state.setText(documentBeen.get(position).getWfstatename());
        }

        if(!documentBeen.get(position).getWenhao().equals("")){
            holder.document_wenhao.setVisibility(View.VISIBLE);
            holder.document_wenhao.setText("收文字号：" + documentBeen.get(position).getWenhao());
        }else {
            // INVISIBLE keeps the space of the number line, so rows keep the same height.
            holder.document_wenhao.setVisibility(View.INVISIBLE);
        }

        // This overwrites the badge text set in the branches above.
        holder.document_state.setText(documentBeen.get(position).getWfstatename());
        holder.document_title.setText(documentBeen.get(position).getBiaoti());
        holder.document_applyname.setText(documentBeen.get(position).getStartername());
        holder.document_name.setText(documentBeen.get(position).getNodename());
        holder.document_time.setText(documentBeen.get(position).getRdt());
        holder.document_img.setTag(url);
        if(documentBeen.get(position).getImgs().length() > 0){
            holder.document_img.setImageResource(R.mipmap.loginbox_bg);
            showImageByThread(holder.document_img, url);
            holder.document_nickname.setText("");
        }else{
            holder.document_img.setImageBitmap(documentBeen.get(position).getImg());
            holder.document_nickname.setText(documentBeen.get(position).getNickname());
        }
        return view;
    }

    /**
     * 在后台线程解码Base64图片并显示
     */
    public void showImageByThread(final ImageView imageView, final String url){
        // Each call replaces the shared Handler; it must be built on a thread with a Looper, here
        // the main thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // The tag check drops results for rows that were recycled to another item.
                if (holder.imageView.getTag().equals(holder.url)) {
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };

        new Thread(){
            @Override
            public void run(){
                byte[] bitmapArray;
                bitmapArray = Base64.decode(url,Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 scales each side by 1/8, so 1600x1200 decodes to 200x150.
                options.inSampleSize = 8;
                InputStream input = new ByteArrayInputStream(bitmapArray);
                SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                        input, null, options));
                bitmap = (Bitmap) softRef.get();
                Message message = Message.obtain();
                message.obj = new ImgHolder(imageView, bitmap, url);
                mHandler.sendMessage(message);
            }
        }.start();
    }

    private class ImgHolder{
        public ImageView imageView;
        public Bitmap bitmap;
        public String url;

        public ImgHolder(ImageView iv, Bitmap bm, String url){
            imageView = iv;
            bitmap = bm;
            this.url = url;
        }
    }

    class ViewHolder{
        CircleImageView document_img;
        TextView document_nickname,document_title,document_wenhao,document_applyname,document_name,document_time,document_state,document_state2;
    }
}
