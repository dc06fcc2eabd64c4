/*
 * Binds a list of message-count beans to rows that each show a type-specific icon, a title and a
 * numeric badge the user can drag away. getView reuses row views through ViewHolder, which caches
 * the child views in the row's tag. It then picks the icon from the bean's type string and fills
 * in the title and count. Positions whose badge was dismissed go into mRemoved, which is shared
 * with the touch listeners created for each row. Their callbacks call notifyDataSetChanged, so the
 * next getView pass draws those badges hidden.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MessageCountBean;

import java.util.ArrayList;
import java.util.HashSet;

public class GooViewAapter extends BaseAdapter {
	// 在自定义 ListView 的适配器中
	// 存放不能显示的位置
	private HashSet<Integer> mRemoved = new HashSet<Integer>();
	private Context mContext;
	/**
	 * Holds the caller's list reference, so changes the caller makes to this list appear after the
	 * next notifyDataSetChanged; getCount, getItem and getView all index into it.
	 */
	private ArrayList<MessageCountBean> mCountBeans;

	public GooViewAapter(Context ctx, ArrayList<MessageCountBean> beans) {
		mContext = ctx;
		mCountBeans = beans;
	}

	@Override
	public int getCount() {
		return mCountBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mCountBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled row to offer; otherwise the old row and its
		// cached holder are reused, so every field set below keeps the previous row's value unless
		// it is set again.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.messagecentre_adapter,
					null);
		}
		final ViewHolder holder = ViewHolder.getHolder(convertView);

		// Each block compares the type string to one code and, on a match, sets that code's icon,
		// the title and the count text; the codes are distinct, so at most one block runs per row.
		if (mCountBeans.get(position).getType().equals("5")) {
			// A count of exactly "0" hides the number here; the shared check further down sets the
			// final visibility again in either case.
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_news_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}
		if (mCountBeans.get(position).getType().equals("7")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_notice_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		if (mCountBeans.get(position).getType().equals("6")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_affiche_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}
		if (mCountBeans.get(position).getType().equals("16")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_affiche_nail);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		if (mCountBeans.get(position).getType().equals("18")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_speech_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		if (mCountBeans.get(position).getType().equals("19")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_lecture_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		if (mCountBeans.get(position).getType().equals("20")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_quality_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		if (mCountBeans.get(position).getType().equals("21")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_onduty_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}
		if (mCountBeans.get(position).getType().equals("22")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_hospitail_file_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}
		if (mCountBeans.get(position).getType().equals("30")) {
			if (mCountBeans.get(position).getCount().equals("0")) {
				holder.message_num.setVisibility(View.GONE);
			}
			holder.message_img
					.setBackgroundResource(R.mipmap.info_pathbreaker_icon);
			holder.message_title.setText(mCountBeans.get(position).getName());
			holder.message_num.setText(mCountBeans.get(position).getCount());
		}

		// Final badge handling for every type: a zero count hides the number, otherwise the number
		// is shown and the drag layout is shown or left blank according to mRemoved.
		LinearLayout pointLayout = holder.ll_point;
		final TextView point = holder.message_num;

		if (mCountBeans.get(position).getCount().equals("0")) {
			point.setVisibility(View.GONE);
		} else {
			// 复用的条目可能曾被隐藏，需重新显示数量
			point.setVisibility(View.VISIBLE);
			// 通过这个标记来决定显示还是隐藏气泡。
			boolean visiable = !mRemoved.contains(position);
			// INVISIBLE rather than GONE keeps the badge's space, so a row with a dismissed badge
			// keeps the same layout.
			pointLayout.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);

			if (visiable) {
				point.setText(String.valueOf(mCountBeans.get(position)
						.getCount()));
				// This tag is set on ll_point, not on the row view, so it does not overwrite the
				// ViewHolder stored in the row's tag.
				pointLayout.setTag(position); // 保存当前位置
				// A new listener is built on each bind and captures this call's position; dragging
				// away the badge at position 2 adds 2 to mRemoved, and the refresh then draws row
				// 2 with its badge invisible, while onReset only redraws and leaves mRemoved
				// unchanged.
				GooViewListener mGooListener = new GooViewListener(mContext,
						pointLayout) {
					@Override
					public void onDisappear(final PointF mDragCenter) {
						super.onDisappear(mDragCenter);
						mRemoved.add(position); // 将当前位置加入mRemoved。
						notifyDataSetChanged();
					}

					@Override
					public void onReset(boolean outOfRange) {
						super.onReset(outOfRange);
						notifyDataSetChanged();
					}
				};
				// Replaces any listener left on a recycled row, so a touch always reports the
				// position bound most recently.
				pointLayout.setOnTouchListener(mGooListener);
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		public ImageView message_img;
		public TextView message_title;
		public LinearLayout seemessage;

		public LinearLayout ll_point;
		public TextView message_num;

		public ViewHolder(View convertView) {
			message_img = (ImageView) convertView.findViewById(R.id.message_img);
			message_title = (TextView) convertView
					.findViewById(R.id.message_title);
			seemessage = (LinearLayout) convertView
					.findViewById(R.id.seemessage);
			ll_point = (LinearLayout) convertView.findViewById(R.id.ll_point);// 小圆点实现
			message_num = (TextView) convertView
					.findViewById(R.id.message_num);

		}

		/**
		 * Returns the holder stored in the view's tag, creating and storing one on first use; this
		 * relies on nothing else setting the row view's own tag.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

}
