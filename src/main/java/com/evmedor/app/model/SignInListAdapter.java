/*
 * Adapts a list of SignInListBean records to meeting sign-in rows, each showing a name line and
 * two time fields. The list can be swapped later through onDataChange, which replaces the
 * reference and asks for a redraw. After that, getCount, getItem and getView all read the new
 * list.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SignInListBean;

import java.util.ArrayList;

public class SignInListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference and replaced as a whole by onDataChange.
	 */
	private ArrayList<SignInListBean> signInListBean;

	public SignInListAdapter(Context context,
			ArrayList<SignInListBean> signInListBean) {
		super();
		this.context = context;
		this.signInListBean = signInListBean;
	}

	@Override
	public int getCount() {
		return signInListBean.size();
	}
	
	/**
	 * Swaps in the given list and calls notifyDataSetChanged, so the AdapterView asks for the
	 * count again and rebinds its visible rows from the new list.
	 */
	public void onDataChange(ArrayList<SignInListBean> signInListBean){
		this.signInListBean = signInListBean;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return signInListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	
		class ViewHolder{
			/**
			 * Caches the row's three TextViews; one instance is stored in each row's tag.
			 */
			TextView pend_top,pend_bottom_right,pend_bottom_right_two;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only a new row is inflated and has its views looked up; a recycled row takes its
			// holder from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.meeting_signinlist_item, null);
				viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
				viewHolder.pend_bottom_right = (TextView) convertView.findViewById(R.id.pend_bottom_right);
				viewHolder.pend_bottom_right_two = (TextView)convertView.findViewById(R.id.pend_bottom_right_two);
				convertView.setTag(viewHolder);  
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The top line shows YITIMINGCHENG and the two right fields show KSSJ and JSSJ, read
			// from the bean at this position.
			viewHolder.pend_top.setText(signInListBean.get(position).getYITIMINGCHENG());
			viewHolder.pend_bottom_right.setText(signInListBean.get(position).getKSSJ());
			viewHolder.pend_bottom_right_two.setText(signInListBean.get(position).getJSSJ());
			return convertView;
		}

}
