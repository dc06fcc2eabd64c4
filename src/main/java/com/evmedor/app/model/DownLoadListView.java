package com.evmedor.app.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for downloadable files: a type icon, the name and a readable size.
 */
public class DownLoadListView extends BaseAdapter {
    private Context context;
    private ArrayList<DownLoadBean> gridlist;

    public DownLoadListView(Context context, ArrayList<DownLoadBean> gridlist){
        this.context = context;
        this.gridlist = gridlist;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return gridlist.size();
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
        return gridlist.get(position);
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
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null == convertView){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.downloadlistview, null);
            viewHolder.imageurl_ = (ImageView)convertView.findViewById(R.id.imageurl_x);
            viewHolder.tmafname_ = (TextView)convertView.findViewById(R.id.tmafname_x);
            viewHolder.filesize_ = (TextView)convertView.findViewById(R.id.filesize_x);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }


        String name = gridlist.get(position).getTfp_name();
        // The suffix is the text after the last dot; with no dot, lastIndexOf is -1 and the whole
        // name is used. Matching is case-sensitive except for PDF.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
        if (suffix.equals("doc") || suffix.equals("docx")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_doc);
        } else if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("gif") || suffix.equals("bmp")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_jpg);
        } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_xls);
        } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_ppt);
        } else if (suffix.equals("pdf") || suffix.equals("PDF")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_pdf);
        } else if (suffix.equals("txt")) {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_txt);
        } else {
            viewHolder.imageurl_.setBackgroundResource(R.mipmap.file_other);
        }

        String fileSizeList = gridlist.get(position).getTfp_size();
        // An empty or null size is passed to setText as is.
        if (TextUtils.isEmpty(fileSizeList)) {
            viewHolder.filesize_.setText(fileSizeList);
        } else if (fileSizeList.contains(".")) {
            // Only the integer part before the dot is used; for "2048.5", that gives 2048, shown
            // as "2.00KB".
            String fsize = fileSizeList.split("\\.")[1];
            if (fsize.length() >= 1) {
                // The integer part must fit an int and hold digits only, or parseInt throws.
                double fileSize = Integer.parseInt(fileSizeList.split("\\.")[0]);
                // The MB threshold is strictly above 1048576, so exactly 1048576 bytes shows as
                // "1024.00KB".
                if (fileSize > 1024 * 1024) {
                    double size = fileSize / (1024 * 1024);
                    FileSize = new DecimalFormat("#.00").format(size) + "MB";
                } else if (fileSize >= 1024) {
                    double size = fileSize / 1024;
                    FileSize = new DecimalFormat("#.00").format(size) + "KB";
                } else {
                    // With "#.0", 0 prints as ".0B" and 512 as "512.0B".
                    FileSize = new DecimalFormat("#.0").format(fileSize) + "B";
                }
                viewHolder.filesize_.setText(FileSize);
            }
        } else {
            // 3145728 becomes "3.00MB"; 1500 becomes "1.46KB".
            double fileSize = Integer.parseInt(gridlist.get(position).getTfp_size());
            if (fileSize > 1024 * 1024) {
                double size = fileSize / (1024 * 1024);
                FileSize = new DecimalFormat("#.00").format(size) + "MB";
            } else if (fileSize >= 1024) {
                double size = fileSize / 1024;
                FileSize = new DecimalFormat("#.00").format(size) + "KB";
            } else {
                FileSize = new DecimalFormat("#.0").format(fileSize) + "B";
            }
            viewHolder.filesize_.setText(FileSize);
        }
        viewHolder.tmafname_.setText(name);

        return convertView;
    }

    /**
     * Scratch field shared across calls; it is always set before being shown within the same call.
     */
    private String FileSize;

    class ViewHolder{
        ImageView imageurl_;
        TextView tmafname_,filesize_;
    }
}
