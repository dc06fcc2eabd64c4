/*
 * Lists contact detail lines from ContactDetailBean as label and value rows. Rows whose getTadid()
 * is "1" also show call and SMS buttons, which start ACTION_CALL and ACTION_SENDTO intents for
 * that row's value; other rows hide the buttons. getjudge separately checks the value stored in
 * phones against a mobile-number pattern and shows a toast when it does not match.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.app.R;
import com.evmedor.app.bean.ContactDetailBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDetailAdapter extends BaseAdapter{
/**
 * Overwritten by each bound row that has buttons, so it holds the number of the most recently
 * bound such row, which is what getjudge checks.
 */
private String phones;
	private ArrayList<ContactDetailBean> detailBeans;
	private Context context;
	private Intent intent;
	public ContactDetailAdapter(Context context, ArrayList<ContactDetailBean> detailBeans) {
		this.context = context;
		this.detailBeans = detailBeans;
	}
	@Override
	public int getCount() {
		return detailBeans.size();
	}
	
	@Override
	public Object getItem(int position) {
		return detailBeans.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contactdetailadapter, null);
			holder.tadname = (TextView)convertView.findViewById(R.id.tadname);
			holder.taidesc = (TextView)convertView.findViewById(R.id.taidesc);
			holder.host_gon = (LinearLayout)convertView.findViewById(R.id.host_gon);
			holder.hostdetail_call = (ImageView)convertView.findViewById(R.id.hostdetail_call);
			holder.hostdetail_sms = (ImageView)convertView.findViewById(R.id.hostdetail_sms);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
			holder.tadname.setText(detailBeans.get(position).getName());
			holder.taidesc.setText(detailBeans.get(position).getTaidesc());

			// getTadid() must not be null. The button block is shown only for these rows and
			// hidden for all others.
			if(detailBeans.get(position).getTadid().equals("1")){
				holder.host_gon.setVisibility(View.VISIBLE);
				phones = detailBeans.get(position).getTaidesc();
				// 每行的按钮使用本行的号码
				final String rowPhone = phones;
				holder.hostdetail_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission at
						// run time. The number goes into the tel: URI unchanged, spaces included.
						intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rowPhone));
						context.startActivity(intent);
					}
				});
				holder.hostdetail_sms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri smsUri= Uri.parse("smsto:" + rowPhone);
						intent=new Intent(Intent.ACTION_SENDTO,smsUri);
						context.startActivity(intent);
					}
				});
			} else {
				holder.host_gon.setVisibility(View.GONE);
			}
		return convertView;
	}
	
	public void getjudge(){
		// Only plain spaces are stripped; hyphens or other separators stay and make the match
		// fail.
		phones = phones.replaceAll(" ", "");
		// The pattern allows an optional prefix of 0, 86 or 17951, then a three-digit block from
		// the listed ranges and eight more digits. For example, "138 1234 5678" becomes
		// "13812345678" after space removal and matches, while "12012345678" fails on its prefix.
		Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(phones);
		if(!m.matches()){
			Toast.makeText(context, "该手机号码不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	class ViewHolder {
		TextView tadname;
		TextView taidesc;
		LinearLayout host_gon;
		ImageView hostdetail_call;
		ImageView hostdetail_sms;
	}
}
