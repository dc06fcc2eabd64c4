/*
 * Lists FileBean entries in a plain ListView, one recycled downloadlistview row each. A row shows
 * an icon chosen from the file name's extension, the name, and the size string exactly as the bean
 * holds it. fileIcon is static and package-visible, so Mail_Enclosurelist_Adapter picks icons the
 * same way.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.FileBean;

import java.util.ArrayList;

/**
 * 本地选中的附件列表：每行显示文件类型图标、文件名和文件管理器给出的大小。
 */
public class Enclosurelist_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<FileBean> fileBeans;

    public Enclosurelist_Adapter(Context context, ArrayList<FileBean> fileBeans) {
        this.context = context;
        this.fileBeans = fileBeans;
    }

    @Override
    public int getCount() {
        return fileBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return fileBeans.get(position);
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
        // The name is read once and used for both the icon and the label.
        String name = fileBeans.get(position).getFile_name();
        viewHolder.imageurl_.setBackgroundResource(fileIcon(name));
        viewHolder.tmafname_.setText(name);
        // The size is shown without conversion, unlike Mail_Enclosurelist_Adapter, which turns a
        // byte count into B, KB or MB.
        viewHolder.filesize_.setText(fileBeans.get(position).getFile_size());
        return convertView;
    }

    /** 按最后一个点后面的后缀选文件类型图标 */
    static int fileIcon(String name) {
        // With no dot, lastIndexOf returns -1 and the whole name becomes the suffix. Case is
        // ignored, so "Photo.JPG" gives "jpg" and the image icon, while "a.tar.gz" gives "gz" and
        // falls through to file_other. A null name throws NullPointerException.
        String suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        if (suffix.equals("doc") || suffix.equals("docx")) {
            return R.mipmap.file_doc;
        } else if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("gif") || suffix.equals("bmp")) {
            return R.mipmap.file_jpg;
        } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
            return R.mipmap.file_xls;
        } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
            return R.mipmap.file_ppt;
        } else if (suffix.equals("pdf")) {
            return R.mipmap.file_pdf;
        } else if (suffix.equals("txt")) {
            return R.mipmap.file_txt;
        }
        // Reached by any extension not listed above, including the empty one from a name ending in
        // a dot.
        return R.mipmap.file_other;
    }

    class ViewHolder {
        ImageView imageurl_;
        TextView tmafname_, filesize_;
    }
}
