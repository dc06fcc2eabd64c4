/*
 * Renders cloud-disk entries from Cloud_DiskBean as rows with a type icon, name, date and a
 * collection marker. For TYPE "0", the icon depends on COLLECT and on whether TSF_PWD is empty.
 * For TYPE "1", it depends on the extension string in TSF_TYPE. The marker is hidden when COLLECT
 * is "0" and shown otherwise.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Cloud_DiskBean;

import java.util.List;

public class CloudDiskAdapter extends BaseAdapter {
	private Context context;
	private List<Cloud_DiskBean> cloud_DiskBean;

	public CloudDiskAdapter(Context context, List<Cloud_DiskBean> cloud_DiskBean) {
		this.context = context;
		this.cloud_DiskBean = cloud_DiskBean;
	}
	
	@Override
	public int getCount() {
		return cloud_DiskBean.size();
	}

	@Override
	public Object getItem(int position) {
		return cloud_DiskBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cloud_disk_list, null);
			holder.cloud_fileimg = (ImageView) convertView.findViewById(R.id.cloud_fileimg);
			holder.cloud_collection_state = (ImageView) convertView.findViewById(R.id.cloud_collection_state);
			holder.cloud_filename = (TextView) convertView.findViewById(R.id.cloud_filename);
			holder.cloud_filetime = (TextView) convertView.findViewById(R.id.cloud_filetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if("0".equals(cloud_DiskBean.get(position).getTYPE())){
			// A password-based icon applies only when COLLECT is "0"; with any other COLLECT value
			// the unencrypted icon is used whatever TSF_PWD holds.
			if("0".equals(cloud_DiskBean.get(position).getCOLLECT())){
				// An empty TSF_PWD gives the unencrypted icon; any other value, e.g. "abc", gives
				// the encrypted one.
				if("".equals(cloud_DiskBean.get(position).getTSF_PWD())){
					holder.cloud_fileimg.setBackgroundResource(R.mipmap.cloud_no_encrypted_file);
				}else {
					holder.cloud_fileimg.setBackgroundResource(R.mipmap.cloud_encrypted_file);
				}
			}else{
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.cloud_no_encrypted_file);
			}

		}else if("1".equals(cloud_DiskBean.get(position).getTYPE())){

			// The extension is expected with its leading dot. Comparisons are exact and
			// case-sensitive, so ".PDF" or "pdf" fall through to file_other.
			String name = cloud_DiskBean.get(position).getTSF_TYPE();

			// 按文件扩展名选择图标
			if (name.equals(".doc") || name.equals(".docx")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_doc);
			} else if (name.equals(".jpg") || name.equals(".png") || name.equals(".gif") || name.equals(".bmp")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_jpg);
			} else if (name.equals(".xls") || name.equals(".xlsx")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_xls);
			} else if (name.equals(".ppt") || name.equals(".pptx")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_ppt);
			} else if (name.equals(".pdf")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_pdf);
			} else if (name.equals(".mp3") || name.equals(".wav") || name.equals(".amr") || name.equals(".flac")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_audio);
			} else if (name.equals(".mp4") || name.equals(".avi") || name.equals(".mkv") || name.equals(".m4v") || name.equals(".m4p")|| name.equals(".m4b")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.cloud_new_vedio);
			} else if (name.equals(".txt")) {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_txt);
			} else {
				holder.cloud_fileimg.setBackgroundResource(R.mipmap.file_other);
			}
		}
		holder.cloud_filename.setText(cloud_DiskBean.get(position).getTSF_NAME());
		holder.cloud_filetime.setText(cloud_DiskBean.get(position).getTSF_DATE());
		// Comparing from the literal side means a null COLLECT counts as not "0", so the marker is
		// shown for it.
		if ("0".equals(cloud_DiskBean.get(position).getCOLLECT())) {
			holder.cloud_collection_state.setVisibility(View.GONE);
		}else{
			holder.cloud_collection_state.setVisibility(View.VISIBLE);
			holder.cloud_collection_state.setBackgroundResource(R.mipmap.cloud_collection);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cloud_collection_state;
		ImageView cloud_fileimg;
		TextView cloud_filename;
		TextView cloud_filetime;
	}
}
