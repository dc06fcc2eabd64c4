/*
 * Binds SearchBean results to rows that show a name, a department name and a round avatar. When an
 * entry carries a Base64-encoded image, the avatar is that decoded image. Otherwise, for a
 * non-empty name, the avatar is one of six backgrounds picked at random, with the last one or two
 * characters of the name drawn over it as a nickname. onDateChange replaces the list and triggers
 * a rebind. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.evmedor.app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.utils.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class HomeSearch_Item extends BaseAdapter {
	private Context context;
	private ArrayList<SearchBean> itemBeans;
	// Static, so shared by every instance; each field holds the last bitmap this class decoded or
	// looked up.
	public static Bitmap bitmap = null;
	public static Bitmap bitmap2 = null;
	private Drawable drawable = null;
	private static int[] imgs = {R.mipmap.head_bg1,R.mipmap.head_bg2,R.mipmap.head_bg3,
			R.mipmap.head_bg4,R.mipmap.head_bg5,R.mipmap.head_bg6};
	private static	int size = imgs.length;
	// The fixed seed makes the sequence of backgrounds repeat in every process. Because rand is
	// static, the sequence continues across instances and rebinds, so a row can get a different
	// background each time it is bound.
	private static Random rand = new Random(6);
    public HomeSearch_Item(Context context, ArrayList<SearchBean> itemBeans2) {
		this.context = context;
		this.itemBeans = itemBeans2;
	}
	@Override
	public int getCount() {
		return itemBeans.size();
	}
	public void onDateChange(ArrayList<SearchBean> list_class) {
		itemBeans = list_class;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return itemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.communication_hostlitemadapter, null, false);
			holder = new ViewHolder();
			holder.mylist_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.item_dename = (TextView) convertView.findViewById(R.id.item_dename);
			holder.hosthead_img = (CircleImageView)convertView.findViewById(R.id.hosthead_img);
			holder.hostitem_linear = (LinearLayout)convertView.findViewById(R.id.hostitem_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(itemBeans!=null)
		{
		holder.mylist_name.setText(itemBeans.get(position).getName());
		holder.item_dename.setText(itemBeans.get(position).getDept_name());
		// The image string is Base64-decoded and handed to BitmapFactory. Any exception is
		// printed, and the avatar and nickname then keep whatever the recycled row showed before.
		if(itemBeans.get(position).getImg().length() > 0){
			try {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(itemBeans.get(position).getImg(), Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(bitmapArray , 0, bitmapArray.length);
				holder.hosthead_img.setImageBitmap(bitmap);
				holder.nickname.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		else if(itemBeans.get(position).getName().length()>0){
			String listname = holder.mylist_name.getText().toString();
		    int img = rand.nextInt(size);
		    drawable =context.getResources().getDrawable(imgs[img]);  
            BitmapDrawable bd=(BitmapDrawable) drawable;  
            bitmap2 =bd.getBitmap(); 
            holder.hosthead_img.setImageBitmap(bitmap2);
            // Takes the tail of the name just written to mylist_name, for example "ABCD" gives
            // "CD" and "A" gives "A".
            if(itemBeans.get(position).getName().length()>= 2){
            	holder.nickname.setText(listname.substring(listname.length()-2, listname.length()));
            }else{
            	holder.nickname.setText(listname.substring(listname.length()-1, listname.length()));
            }
		}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mylist_name;
		CircleImageView hosthead_img;
		TextView nickname;
		TextView item_dename;
		LinearLayout hostitem_linear;

	}


}
