/*
 * Shows online test, vote and questionnaire notices in a ListView. getView parses each
 * OnlineTest_Bean's type as an integer from 0 to 5 and picks what the row shows, and for types 3
 * and 4 it also checks tesstate. Name and date range appear for every listed type, while the count
 * line changes by type. onDataChange replaces both the context and the list, so later inflations
 * use the newly supplied context.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.OnlineTest_Bean;

import java.util.ArrayList;

public class Ontest_NoticeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OnlineTest_Bean> onlineTest_Beans ;
	public Ontest_NoticeAdapter(Context context,
			ArrayList<OnlineTest_Bean> onlineTest_Beans) {
		this.context = context;
		this.onlineTest_Beans = onlineTest_Beans;
	}
	@Override
	public int getCount() {
		return onlineTest_Beans.size();
	}

	/*
	 * 数据更新
	 * */
	public void onDataChange(Context context,
            ArrayList<OnlineTest_Bean> _onlineTest_Beanss){
		// The new context is used by every later row inflation in getView.
		this.context = context;
		onlineTest_Beans = _onlineTest_Beanss;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return onlineTest_Beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.ontest_noticeadapter, null);	
			viewHolder.ontest_noname = (TextView) view.findViewById(R.id.ontest_noname);
			viewHolder.ontest_nocount= (TextView) view.findViewById(R.id.ontest_nocount);
			viewHolder.ontest_notime = (TextView) view.findViewById(R.id.ontest_notime);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// type must be a decimal integer string, or parseInt throws NumberFormatException. Numbers
		// outside 0 to 5 match no case, so a recycled row keeps its previous texts.
		switch(Integer.parseInt(onlineTest_Beans.get(position).getType())){
		case 0:
			// Type 0 shows the attempt count with a prefix; for example, a count of 2 displays as
			// "次数：2".
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());
			viewHolder.ontest_nocount.setText("次数："+onlineTest_Beans.get(position).getCount());
			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;
		case 1:
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());
			// Type 1 sets only the name and the date range.
			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;
		case 2:
			viewHolder.ontest_nocount.setText("开始投票");
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());

			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;
		case 3:
			// For votes, a tesstate of "1" offers the statistics view, and every other value
			// offers to continue voting.
			if(onlineTest_Beans.get(position).getTesstate().equals("1")){
				viewHolder.ontest_nocount.setText("查看投票统计");
			}else{
				viewHolder.ontest_nocount.setText("继续投票");
			}
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());
			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;
		case 4:
			// Questionnaires follow the same tesstate rule as type 3, but with questionnaire
			// wording.
			if(onlineTest_Beans.get(position).getTesstate().equals("1")){
				viewHolder.ontest_nocount.setText("查看问卷统计");
			}else{
				viewHolder.ontest_nocount.setText("继续问卷");
			}
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());
			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;	
		case 5:
			// Type 5 always shows the start-questionnaire label, whatever tesstate holds.
			viewHolder.ontest_nocount.setText("开始问卷");
			viewHolder.ontest_noname.setText(onlineTest_Beans.get(position).getTesname());
			viewHolder.ontest_notime.setText(onlineTest_Beans.get(position).getTesstartdate()+"——"+onlineTest_Beans.get(position).getTesenddate());
			break;
		}
		// The same view instance is returned, whether it was freshly inflated or recycled.
		return view;
	}
	/*
	 * 视图类，加速获取视图速度，且可防止滑动错乱
	 */
	class ViewHolder {
		TextView ontest_noname;
		TextView ontest_nocount;
		TextView ontest_notime;
		
	}
}
