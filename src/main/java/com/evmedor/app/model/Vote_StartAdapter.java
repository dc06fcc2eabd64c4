/*
 * Shows the options of a vote as check-box rows, each with its text and, for picture options, an
 * image. It records which positions are checked in the public state map. getCount reads the static
 * Vote_Start.tetnum instead of the list size, so that number must not exceed the size of the list
 * held here, or get(position) throws. onRefresh swaps the list and redraws. Each getView call
 * seeds the map from the bean's state, and the check-box listener then keeps the map in step with
 * the user's taps.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.mainframe.my_center.vote.Vote_Start;

import java.util.ArrayList;
import java.util.HashMap;

public class Vote_StartAdapter extends BaseAdapter {

    private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2;
    /**
     * Maps a position to true while that row is checked. Unchecked positions are removed rather
     * than set to false, so the key set alone gives the checked rows.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    private Context context;

    public Vote_StartAdapter(Context context, ArrayList<Vote_StaItemBean2> vote_StaItemBeans2) {
        this.context = context;
        this.vote_StaItemBeans2 = vote_StaItemBeans2;
    }

    @Override
    public int getCount() {
        return Vote_Start.tetnum;
    }

    public void onRefresh(ArrayList<Vote_StaItemBean2> vote_StaItemBeans2) {
        this.vote_StaItemBeans2 = vote_StaItemBeans2;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return vote_StaItemBeans2.get(position);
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
            view = LayoutInflater.from(context).inflate(R.layout.vote_startcontent, null);
            holder.vote_cb = (CheckBox) view.findViewById(R.id.vote_cb);
            holder.vote_cbtv = (TextView) view.findViewById(R.id.vote_cbtv);
            holder.vote_img = (ImageView) view.findViewById(R.id.vote_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A Tetispic of "1" marks a picture option. An empty Teoextend shows the loading
        // placeholder and any other value shows a fixed image resource. For all other options the
        // image view is set to GONE, so it takes no space.
        if (vote_StaItemBeans2.get(position).getTetispic().equals("1")) {
            if (vote_StaItemBeans2.get(position).getTeoextend().equals("")) {
                holder.vote_img.setVisibility(View.VISIBLE);
                holder.vote_img.setImageResource(R.mipmap.picture_loading);
            } else {
                holder.vote_img.setVisibility(View.VISIBLE);
                holder.vote_img.setImageResource(R.mipmap.votetest_img);
            }
        } else {
            holder.vote_img.setVisibility(View.GONE);
        }

        holder.vote_cbtv.setText(vote_StaItemBeans2.get(position).getTeocontent());
        // The listener is cleared before setChecked because a recycled row still carries the
        // listener for its previous position. Otherwise setChecked would fire that listener and
        // write the old position into state.
        holder.vote_cb.setOnCheckedChangeListener(null);
        // A bean state of 1 means checked. Each redraw of a row therefore resets that position's
        // map entry from the bean, replacing any tap on that row that was only recorded in the
        // map.
        if (vote_StaItemBeans2.get(position).getState() == 1) {
            holder.vote_cb.setChecked(true);
            state.put(position, true);
        } else {
            holder.vote_cb.setChecked(false);
            state.remove(position);
        }

        // The final position is captured, so each row's listener updates only its own key in
        // state.
        holder.vote_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state.put(position, isChecked);
                } else {
                    state.remove(position);
                }

            }
        });

        return view;

    }

    class ViewHolder {
        CheckBox vote_cb;
        TextView vote_cbtv;
        ImageView vote_img;
    }


}
