/*
 * Supplies a ListView with one row per MessageHospitalFileBean, and each row shows the document
 * name and size read from that bean. The list held in the adapter is the only data source:
 * getCount, getItem and getView all read it, and onDataChange swaps in a new list and asks the
 * view to redraw. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MessageHospitalFileBean;

import java.util.ArrayList;

public class MessageHospitaiFilelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageHospitalFileBean> messageHospitalFileBean;
	
	public MessageHospitaiFilelAdapter(Context context,
			ArrayList<MessageHospitalFileBean> messageHospitalFileBean) {
		this.context = context;
		this.messageHospitalFileBean = messageHospitalFileBean;
	}
	
	/*
	 * 数据更新
	 * */
	public void onDataChange(ArrayList<MessageHospitalFileBean> _messageHospitalFileBean){
		// Only the reference is replaced, so later changes made to the passed list appear on the
		// next redraw.
		messageHospitalFileBean = _messageHospitalFileBean;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return messageHospitalFileBean.size();
	}

	@Override
	public Object getItem(int position) {
		return messageHospitalFileBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// two TextViews are looked up once and cached.
		if(convertView==null){
			viewHolder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.messaeghospitailfile, null);
			 	 viewHolder.tfp_name_f = (TextView)convertView.findViewById(R.id.tfp_name_f);//文档名称
				 viewHolder.tfp_size_f = (TextView)convertView.findViewById(R.id.tfp_size_f);//文档大小
					convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		 // Both texts are set on every call, so a recycled row never keeps the previous item's
		 // name or size.
		 viewHolder.tfp_name_f.setText(messageHospitalFileBean.get(position).getTfp_name());
		 viewHolder.tfp_size_f.setText(messageHospitalFileBean.get(position).getTfp_size());
		return convertView;
	}
	/*
	 * 视图View Holder类
	 */
	class ViewHolder{
		TextView tfp_name_f;//文档名称
		TextView tfp_size_f;//文档大小
	}
	
}
