/*
 * Shows WorkRecordPersonListBean work records in the workrecord_list_item layout and reuses row
 * views through a ViewHolder kept in each view's tag. The single bitmap passed to the constructor
 * is the avatar of every row. Each record's TWR_STATE decides which of two status buttons is
 * visible. onDataChange swaps in a new list and triggers a redraw.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.WorkRecordPersonListBean;
import com.evmedor.app.utils.CircleImageView;

import java.util.ArrayList;

public class WorkRecordPersonListAdapter extends BaseAdapter{

    private Bitmap bitmap;
    private Context context;
    private ArrayList<WorkRecordPersonListBean> listBeen;

    /**
     * The bitmap may be null. In that case rows keep the image the layout or a recycled view
     * already holds.
     */
    public WorkRecordPersonListAdapter(Context context, ArrayList<WorkRecordPersonListBean> listBeen, Bitmap bitmap) {
        super();
        this.context = context;
        this.listBeen = listBeen;
        this.bitmap = bitmap;

    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    /**
     * Stores the passed list itself rather than a copy, so the caller's later changes to it appear
     * on the next redraw.
     */
    public void onDataChange(ArrayList<WorkRecordPersonListBean> workRecordPersonListBean) {
        this.listBeen = workRecordPersonListBean;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workrecord_list_item,null);

            viewHolder.work_img = (CircleImageView) convertView.findViewById(R.id.work_img);
            viewHolder.working_day = (TextView) convertView.findViewById(R.id.working_day);
            viewHolder.work_applicant = (TextView) convertView.findViewById(R.id.work_applicant);
            viewHolder.work_specific_time = (TextView) convertView.findViewById(R.id.work_specific_time);
            viewHolder.work_finish = (TextView) convertView.findViewById(R.id.work_finish);
            viewHolder.work_comment_number = (TextView) convertView.findViewById(R.id.work_comment_number);
            viewHolder.work_nocomplete = (Button) convertView.findViewById(R.id.work_nocomplete);
            viewHolder.work_complete = (Button) convertView.findViewById(R.id.work_complete);
            viewHolder.work_nickname = (TextView) convertView.findViewById(R.id.work_nickname);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(bitmap != null) {
            viewHolder.work_img.setImageBitmap(bitmap);
        }
        viewHolder.work_applicant.setText(listBeen.get(position).getNAME());
        // The labels are added here, so a TWR_DAY of "5" shows as 工作日:5 and the creation date
        // follows 填报时间:.
        viewHolder.working_day.setText("工作日:"+listBeen.get(position).getTWR_DAY());
        viewHolder.work_specific_time.setText("填报时间:"+listBeen.get(position).getTWR_CREATEDATE());
        viewHolder.work_comment_number.setText(listBeen.get(position).getNUM());
        // TWR_STATE "0" shows work_nocomplete and hides work_complete, and any other value does
        // the opposite, so exactly one button is visible on each row. TWR_STATE must be non-null
        // because equals is called on it.
        if (listBeen.get(position).getTWR_STATE().equals("0")){
            viewHolder.work_nocomplete.setVisibility(View.VISIBLE);
            viewHolder.work_complete.setVisibility(View.GONE);
        }else{
            viewHolder.work_nocomplete.setVisibility(View.GONE);
            viewHolder.work_complete.setVisibility(View.VISIBLE);
        }
        viewHolder.work_finish.setText(listBeen.get(position).getTWR_FINISH());
        return convertView;
    }

    class ViewHolder{
        CircleImageView work_img;
        ImageView dailyreplyImg;
        TextView working_day;
        TextView work_applicant;
        TextView work_specific_time;
        TextView work_finish;
        TextView work_comment_number;
        Button work_nocomplete;
        Button work_complete;
        TextView work_nickname;
    }
}
