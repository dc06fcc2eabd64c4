/*
 * Binds daily posts (DailyListBean) to list rows showing hospital name, author name, address,
 * date, content and comment count. Content is URL-decoded as UTF-8 into the strUTF8 field, which
 * getView sets and reads within the same call. onDataChange swaps the backing list and redraws.
 * Rows are recycled through a ViewHolder kept as the view tag.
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
import com.evmedor.app.bean.DailyListBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DailyListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DailyListBean> dailyListBeen;
    /**
     * Shared by every getView call. If decoding throws for a row, the text decoded for the
     * previous row is still here and gets shown.
     */
    private String strUTF8;

    public DailyListAdapter(Context context, ArrayList<DailyListBean> dailyListBeen) {
        this.context = context;
        this.dailyListBeen = dailyListBeen;
    }

    //数据更新
    public void onDataChange(ArrayList<DailyListBean> dailyListBeen) {
        this.dailyListBeen = dailyListBeen;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dailyListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return dailyListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dailylistadapter, null);
            holder.dailyhosname = (TextView) convertView.findViewById(R.id.dailyhosname);
            holder.dailyhospelname = (TextView) convertView.findViewById(R.id.dailyhospelname);
            holder.dailylocale = (TextView) convertView.findViewById(R.id.dailylocale);
            holder.dailytime = (TextView) convertView.findViewById(R.id.dailytime);
            holder.dailycontent = (TextView) convertView.findViewById(R.id.dailycontent);
            holder.dailynum = (TextView) convertView.findViewById(R.id.dailynum);
            holder.address_img = (ImageView) convertView.findViewById(R.id.address_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty address hides the pin icon with INVISIBLE, which keeps its space so the row
        // layout does not shift. A null address throws here.
        if (dailyListBeen.get(position).getTps_address().equals("")) {
            holder.address_img.setVisibility(View.INVISIBLE);
        } else {
            holder.address_img.setVisibility(View.VISIBLE);
        }
        String str = dailyListBeen.get(position).getTps_content();
        // URLDecoder turns '+' into a space and %XX escapes into UTF-8 bytes, so "hello%2C+world"
        // becomes "hello, world". The GBK-encoded copy is only printed. Only
        // UnsupportedEncodingException is caught; a malformed escape such as a lone '%' throws
        // IllegalArgumentException out of getView.
        try {
            String strGBK = URLEncoder.encode(str, "GBK");
            System.out.println(strGBK);
            strUTF8 = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.dailyhosname.setText(dailyListBeen.get(position).getTci_hospitalname());
        holder.dailyhospelname.setText(dailyListBeen.get(position).getName());
        holder.dailylocale.setText(dailyListBeen.get(position).getTps_address());
        holder.dailytime.setText(dailyListBeen.get(position).getTps_date());
        holder.dailycontent.setText(strUTF8);
        String dailynum = dailyListBeen.get(position).getDailynum() ;   //  获取评论数
        // Only the exact string "0" hides the count. Null or any other value keeps the view
        // visible and shows that value.
        if("0".equals(dailynum)){
            holder.dailynum.setVisibility(View.GONE);
        }else{
            holder.dailynum.setVisibility(View.VISIBLE);
            holder.dailynum.setText(dailynum);
        }
        return convertView;
    }

    class ViewHolder {
        TextView dailyhosname, dailyhospelname, dailylocale, dailytime, dailycontent, dailynum;
        ImageView address_img;
    }
}
