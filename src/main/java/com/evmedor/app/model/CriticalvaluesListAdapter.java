/*
 * Feeds a list view with critical-value records, one row per CriticalValuesListBean, showing item
 * name, handled state, application number, patient name and time. The caller passes the list in at
 * construction and may swap it later through onDataChange, which triggers a redraw. getView then
 * reads the current list by position. Rows are inflated once and their child views are cached in a
 * ViewHolder stored as the view tag, so recycled rows skip the findViewById lookups.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.CriticalValuesListBean;

import java.util.ArrayList;

public class CriticalvaluesListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CriticalValuesListBean> criticalValuesListBean;
    public Bitmap bitmap = null;

    public CriticalvaluesListAdapter(Context context, ArrayList<CriticalValuesListBean> criticalValuesListBean) {
        this.context = context;
        this.criticalValuesListBean = criticalValuesListBean;
    }

    @Override
    public int getCount() {
        return criticalValuesListBean.size();
    }

    /**
     * Stores the list reference itself rather than a copy, so later edits to the passed list show
     * up on the next redraw. Passing null makes the next getCount call throw.
     */
    public void onDataChange(ArrayList<CriticalValuesListBean> criticalValuesListBean) {
        this.criticalValuesListBean = criticalValuesListBean;
        this.notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        return criticalValuesListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once, then kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.criticalvalues_item, null);
            viewHolder.values_item_name = (TextView) convertView.findViewById(R.id.values_item_name);
            viewHolder.values_bed_no = (TextView) convertView.findViewById(R.id.values_bed_no);
            viewHolder.values_bed_no2 = (TextView) convertView.findViewById(R.id.values_bed_no2);
            viewHolder.values_alarm = (TextView) convertView.findViewById(R.id.values_alarm);
            viewHolder.values_patient_name = (TextView) convertView.findViewById(R.id.values_patient_name);
            viewHolder.values_date = (TextView) convertView.findViewById(R.id.values_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.values_item_name.setText("项目名称：" + criticalValuesListBean.get(position).getTESTNAME());  //项目名称
        // Only the exact string "1" counts as handled; null, empty or any other value takes the
        // unhandled branch. Each branch hides the other text view, so a recycled row never shows
        // both states.
        if ("1".equals(criticalValuesListBean.get(position).getIS_HANDLE())) {  //是否已处理
            viewHolder.values_bed_no.setVisibility(View.VISIBLE);
            viewHolder.values_bed_no2.setVisibility(View.GONE);
            viewHolder.values_bed_no.setText("已处理");
        } else {
            viewHolder.values_bed_no.setVisibility(View.GONE);
            viewHolder.values_bed_no2.setVisibility(View.VISIBLE);
            viewHolder.values_bed_no2.setText("未处理");
        }
        viewHolder.values_alarm.setText("申请单号：" + criticalValuesListBean.get(position).getTESTNO()); //申请单号
        viewHolder.values_patient_name.setText("患者姓名：" + criticalValuesListBean.get(position).getNAME()); //病人姓名
        // The time string is shown as given, with no label prefix.
        viewHolder.values_date.setText(criticalValuesListBean.get(position).getTIME());    //时间

        return convertView;
    }

    class ViewHolder {
        TextView values_item_name, values_bed_no, values_bed_no2, values_alarm, values_patient_name, values_date;
    }
}
