/*
 * Shows vote results, one row per option, with the option text, its vote count and a percentage.
 * Picture options show the image block with a text label. Text-only options hide that block and
 * show a progress bar filled to the percentage. The percentage is the bean's Count string parsed
 * as an integer, divided by the bean's state value and multiplied by 100. onRefresh swaps the list
 * by reference and redraws.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaItemBean2;

import java.util.ArrayList;

public class Vote_StatisAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Vote_StaItemBean2> vote_StaBeans;

    public Vote_StatisAdapter(Context context, ArrayList<Vote_StaItemBean2> vote_StaBeans) {
        this.context = context;
        this.vote_StaBeans = vote_StaBeans;
    }

    @Override
    public int getCount() {
        return vote_StaBeans.size();
    }

    public void onRefresh(ArrayList<Vote_StaItemBean2> vote_StaItemBeans2) {
        this.vote_StaBeans = vote_StaItemBeans2;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return vote_StaBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.vote_statis, null);
            holder.vote_statisimg = (LinearLayout) view.findViewById(R.id.vote_statisimg);
            holder.vote_statistxt = (LinearLayout) view.findViewById(R.id.vote_statistxt);

            holder.vote_img = (ImageView) view.findViewById(R.id.vote_img);
            holder.vote_progress_bar = (ProgressBar) view.findViewById(R.id.vote_progress_bar);
            holder.vote_name = (TextView) view.findViewById(R.id.vote_name);
            holder.vote_pro = (TextView) view.findViewById(R.id.vote_pro);

            holder.vote_nametxt = (TextView) view.findViewById(R.id.vote_nametxt);
            holder.vote_protxt = (TextView) view.findViewById(R.id.vote_protxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The two picture branches differ only in the image resource: an empty Teoextend shows the
        // loading placeholder. Both show the image block and hide the text block, so a recycled
        // row never keeps the other layout visible.
        if (vote_StaBeans.get(position).getTetispic().equals("1")) {
            if (vote_StaBeans.get(position).getTeoextend().equals("")) {
                holder.vote_statisimg.setVisibility(View.VISIBLE);
                holder.vote_statistxt.setVisibility(View.GONE);
                holder.vote_img.setImageResource(R.mipmap.picture_loading);
                holder.vote_name.setText(vote_StaBeans.get(position).getTeocontent());
                // The state value is used as the denominator. For example, a count of "3" with a
                // state of 12 gives 0.25, so mas is 25.0.
                int alredy_money = vote_StaBeans.get(position).getState();
                // Count must be a decimal integer string, or parseInt throws
                // NumberFormatException. Float division by a zero state gives infinity or NaN
                // instead of an exception, and the zero check below replaces that result with 0.
                float llu = (float) Integer.parseInt(vote_StaBeans.get(position).getCount()) / alredy_money;
                float mas;
                if (alredy_money == 0) {
                    mas = 0;
                } else {
                    mas = llu * 100;
                }
                // The label joins the raw count, a unit character and the float in its default
                // text form, so the example above reads "3票 25.0%" and a third reads "33.333336%".
                holder.vote_pro.setText(vote_StaBeans.get(position).getCount() + "票 " + mas + "%");
            } else {
                holder.vote_statisimg.setVisibility(View.VISIBLE);
                holder.vote_statistxt.setVisibility(View.GONE);
                holder.vote_img.setImageResource(R.mipmap.votetest_img);
                holder.vote_name.setText(vote_StaBeans.get(position).getTeocontent());
                int alredy_money = vote_StaBeans.get(position).getState();
                float llu = (float) Integer.parseInt(vote_StaBeans.get(position).getCount()) / alredy_money;
                float mas;
                if (alredy_money == 0) {
                    mas = 0;
                } else {
                    mas = llu * 100;
                }
                holder.vote_pro.setText(vote_StaBeans.get(position).getCount() + "票 " + mas + "%");
            }
        } else {
            // Text-only option: the picture block is hidden and the text block with the progress
            // bar is shown.
            holder.vote_statisimg.setVisibility(View.GONE);
            holder.vote_statistxt.setVisibility(View.VISIBLE);
            holder.vote_nametxt.setText(vote_StaBeans.get(position).getTeocontent());
            int alredy_money = vote_StaBeans.get(position).getState();
            float llu = (float) Integer.parseInt(vote_StaBeans.get(position).getCount()) / alredy_money;
            float mas;
            if (alredy_money == 0) {
                mas = 0;
            } else {
                mas = llu * 100;
            }
            // The bar uses a 0 to 100 scale, and the int cast truncates, so 33.33 fills to 33.
            holder.vote_progress_bar.setMax(100);
            holder.vote_progress_bar.setProgress((int) mas);
            holder.vote_protxt.setText(vote_StaBeans.get(position).getCount() + "票 " + mas + "%");
        }
        return view;

    }

    /**
     * Holds the views of both row layouts. getView decides for each row which block is visible.
     */
    class ViewHolder {
        LinearLayout vote_statisimg;
        LinearLayout vote_statistxt;

        ImageView vote_img;
        ProgressBar vote_progress_bar;
        TextView vote_name;
        TextView vote_pro;
        TextView vote_nametxt;
        TextView vote_protxt;


    }
}
