/*
 * Shows WorkCommentBackBean comments in the workcommentback_detail_item layout and reuses row
 * views through a ViewHolder kept in each view's tag. Each row shows the default head image, the
 * author name, the date and the comment text. For replies, the text is prefixed with the name
 * being answered.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.WorkCommentBackBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkListAdapter extends BaseAdapter{

    private Context context;
    private List<WorkCommentBackBean> itemBeans;
    private DBManager mgr;
    private ArrayList<SearchBean> searchBeans;
    public WorkListAdapter(Context context, List<WorkCommentBackBean> itemBeans) {
        super();
        this.context = context;
        this.itemBeans = itemBeans;
        mgr = new DBManager(context);
    }

    @Override
    public int getCount() {
        return itemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return itemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workcommentback_detail_item,null);
            holder.work_img = (CircleImageView) convertView.findViewById(R.id.work_img);
            holder.work_applicant_work = (TextView) convertView.findViewById(R.id.work_applicant_work);
            holder.work_specific_time = (TextView) convertView.findViewById(R.id.work_specific_time);
            holder.working_content = (TextView) convertView.findViewById(R.id.working_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs a DBManager query for the row's TWC_SDID each time a row is drawn, including while
        // scrolling.
        searchBeans = (ArrayList<SearchBean>) mgr.PerCenterQuery(itemBeans.get(position).getTWC_SDID());
        holder.work_img.setImageResource(R.mipmap.head_img);
        holder.work_applicant_work.setText(itemBeans.get(position).getTWC_SDIDNAME());
        holder.work_specific_time.setText(itemBeans.get(position).getTWC_DATE());
        // TYPE "0" is a plain comment. TYPE "1" is a reply: with TWC_TOSDIDNAME "A" and
        // TWC_CONTENT "ok" it reads 回复@A:ok. Any other TYPE, including null, leaves the text the
        // recycled view last showed.
        if("0".equals(itemBeans.get(position).getTYPE())){
            holder.working_content.setText(itemBeans.get(position).getTWC_CONTENT());
        }else if("1".equals(itemBeans.get(position).getTYPE())){
            holder.working_content.setText("回复@"+itemBeans.get(position).getTWC_TOSDIDNAME()+":"+itemBeans.get(position).getTWC_CONTENT());
        }

        return convertView;
    }
    class ViewHolder{
        CircleImageView work_img;
        TextView work_applicant_work;
        TextView work_specific_time;
        TextView working_content;

    }
}
