/*
 * Lists Baidu map PoiInfo results, each as a place_list_item row with name and address, and marks
 * at most one row, the one whose position equals notifyTip, with the poi_select icon. setmList and
 * setNotifyTip change the data or the marked row and then call notifyDataSetChanged, so visible
 * rows are rebound through getView.
 */
package com.evmedor.app.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.evmedor.app.R;

import java.util.List;

/**
 * 考勤地点列表：每行显示地点名称和地址，选中的一行右侧显示勾选图标。
 */
public class PlaceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PoiInfo> mList;
    // 选中的位置，-1 表示没有选中
    private int notifyTip = -1;

    public PlaceListAdapter(LayoutInflater inflater, List<PoiInfo> list) {
        this.mInflater = inflater;
        this.mList = list;
    }

    /**
     * 换一组地点并选中 selectedIndex 行。
     */
    public void setmList(List<PoiInfo> list, int selectedIndex) {
        // The list and the selection change together before a single refresh; an index past the
        // new list's end marks no row.
        this.mList = list;
        this.notifyTip = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * 选中 position 行。
     */
    public void setNotifyTip(int position) {
        // Passing -1 clears the mark; any position is accepted without a range check.
        this.notifyTip = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            convertView = mInflater.inflate(R.layout.place_list_item, null);
            holder.place_name = (TextView) convertView.findViewById(R.id.place_name);
            holder.place_address = (TextView) convertView.findViewById(R.id.place_address);
            holder.place_select = (ImageView) convertView.findViewById(R.id.place_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.place_name.setText(mList.get(position).name);
        holder.place_address.setText(mList.get(position).address);
        // 复用的行也要重新设置勾选状态
        if (position == notifyTip) {
            holder.place_select.setImageResource(R.mipmap.poi_select);
        } else {
            // A null drawable empties the icon, so an unmarked row shows no check.
            holder.place_select.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView place_name;
        TextView place_address;
        ImageView place_select;
    }
}
