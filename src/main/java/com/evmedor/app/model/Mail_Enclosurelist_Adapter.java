/*
 * Shows DownLoadBean entries in the same downloadlistview row as Enclosurelist_Adapter and takes
 * the icon from its fileIcon. It reads tfp_name and tfp_size and turns the size, a byte count held
 * in a string, into a short B, KB or MB label.
 */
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
 * 转发邮件带上的原附件列表：每行显示文件类型图标、文件名和大小（字节数换算成B/KB/MB）。
 */
public class Mail_Enclosurelist_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<DownLoadBean> downLoadBeans;

    public Mail_Enclosurelist_Adapter(Context context, ArrayList<DownLoadBean> downLoadBeans) {
        this.context = context;
        this.downLoadBeans = downLoadBeans;
    }

    @Override
    public int getCount() {
        return downLoadBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return downLoadBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.downloadlistview, null);
            viewHolder.imageurl_ = (ImageView) convertView.findViewById(R.id.imageurl_x);
            viewHolder.tmafname_ = (TextView) convertView.findViewById(R.id.tmafname_x);
            viewHolder.filesize_ = (TextView) convertView.findViewById(R.id.filesize_x);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = downLoadBeans.get(position).getTfp_name();
        viewHolder.imageurl_.setBackgroundResource(Enclosurelist_Adapter.fileIcon(name));
        viewHolder.tmafname_.setText(name);

        String size = downLoadBeans.get(position).getTfp_size();
        // An empty or null size is written as is, leaving the field blank, and parsing is skipped.
        if (TextUtils.isEmpty(size)) {
            viewHolder.filesize_.setText(size);
        } else {
            // 大小是字节数，可能带小数
            double fileSize = Double.parseDouble(size);
            // The thresholds are binary: above 1048576 bytes shows MB, from 1024 up shows KB, and
            // anything else shows whole bytes. For example, 1536 gives 1.50KB, 3145728 gives
            // 3.00MB, and exactly 1048576 stays in the KB branch as 1024.00KB. A string that is
            // not a number makes parseDouble throw NumberFormatException.
            if (fileSize > 1024 * 1024) {
                viewHolder.filesize_.setText(new DecimalFormat("#.00").format(fileSize / (1024 * 1024)) + "MB");
            } else if (fileSize >= 1024) {
                viewHolder.filesize_.setText(new DecimalFormat("#.00").format(fileSize / 1024) + "KB");
            } else {
                // The cast drops any fraction, so 512.7 shows as 512B.
                viewHolder.filesize_.setText((long) fileSize + "B");
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageurl_;
        TextView tmafname_, filesize_;
    }
}
