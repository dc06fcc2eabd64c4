/*
 * Lists the user's meeting applications. Each row shows title, flow name, meeting time and a
 * status badge. getView fills a cached ViewHolder from the MyMeetingBean at that position and
 * turns the bean's wfstate code into the badge text and background. onDataChange swaps the backing
 * list and triggers a redraw.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MyMeetingBean;

import java.util.ArrayList;

public class MyApplicationListAdapter  extends BaseAdapter{
	private Context context;
	private ArrayList<MyMeetingBean> myMeetingBean;
	public MyApplicationListAdapter( Context context,
			ArrayList<MyMeetingBean> myMeetingBean) {
		this.context = context;
		this.myMeetingBean = myMeetingBean;
	}
	@Override
	public int getCount() {
		return myMeetingBean.size();
	}
	
	/*
	 * 数据更新
	 * */
	public void onDataChange(ArrayList<MyMeetingBean> _myMeetingBean){
		myMeetingBean = _myMeetingBean;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return myMeetingBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.meeting_myapplicationlist_item, null);
            viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
            viewHolder.meeting_flowname = (TextView) convertView.findViewById(R.id.meeting_flowname);
            viewHolder.meeting_time = (TextView)convertView.findViewById(R.id.meeting_time);
            viewHolder.meeting_state = (TextView)convertView.findViewById(R.id.meeting_state);
            viewHolder.biaoming_ly=(LinearLayout)convertView.findViewById(R.id.biaoming_ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}  
		
		// Every field is rewritten on each call, because the row may be a recycled view that
		// showed another meeting.
		viewHolder.pend_top.setText(myMeetingBean.get(position).getTitle());
		viewHolder.meeting_flowname.setText(myMeetingBean.get(position).getFlowname());
		// biaoming_ly is forced visible on every bind, so a state hidden on an earlier use of the
		// view does not carry over.
		viewHolder.biaoming_ly.setVisibility(View.VISIBLE);
		// The time is shown after the fixed label, so an rdt such as "10:00" displays as
		// "会议时间:10:00".
		viewHolder.meeting_time.setText("会议时间:"+myMeetingBean.get(position).getRdt());
		// 复用的视图可能已被隐藏
		viewHolder.meeting_state.setVisibility(View.VISIBLE);
		
		// Each known wfstate maps to a label and its own round drawable: "2", "3", "-2" and "5"
		// each get a distinct pair.
		if(myMeetingBean.get(position).getWfstate().equals("2")){//正在申请中
			viewHolder.meeting_state.setText("正在申请中");
			viewHolder.meeting_state.setBackgroundResource(R.drawable.round_green);
		}else if(myMeetingBean.get(position).getWfstate().equals("3")){//已通过审核
			viewHolder.meeting_state.setText("已通过审核");
			viewHolder.meeting_state.setBackgroundResource(R.drawable.round_bule);
		}else if(myMeetingBean.get(position).getWfstate().equals("-2")){//已撤销申请
			viewHolder.meeting_state.setText("已撤销申请");
			viewHolder.meeting_state.setBackgroundResource(R.drawable.round_orange);
		}else if(myMeetingBean.get(position).getWfstate().equals("5")){//申请不通过
			viewHolder.meeting_state.setText("申请不通过");
			viewHolder.meeting_state.setBackgroundResource(R.drawable.round_red);
		}else if(myMeetingBean.get(position).getWfstate().equals("")){
			viewHolder.meeting_state.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
        TextView pend_top;
        TextView meeting_flowname;
        TextView meeting_time;
        TextView meeting_state;
        LinearLayout biaoming_ly;
	}
}
