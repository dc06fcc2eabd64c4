package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Doc_DetailBean;

import java.util.ArrayList;

/**
 * Adapter for workflow steps; three marker images per row draw the timeline line and the node.
 */
public class Document_DetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Doc_DetailBean> doc_detailBeen;

    public Document_DetailAdapter(Context context, ArrayList<Doc_DetailBean> doc_detailBeen){
        this.context = context;
        this.doc_detailBeen = doc_detailBeen;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return doc_detailBeen.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return doc_detailBeen.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using the layout
     * parameters provided by this Adapter.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param view The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.process_setpadapter, null);
            holder.daily_mark_x1 = (ImageView) view.findViewById(R.id.daily_mark_x1);
            holder.daily_mark_x2 = (ImageView) view.findViewById(R.id.daily_mark_x2);
            holder.daily_mark_x3 = (ImageView) view.findViewById(R.id.daily_mark_x3);
            holder.process_setpadtitle = (TextView) view.findViewById(R.id.process_setpadtitle);
            holder.process_setpadname = (TextView) view.findViewById(R.id.process_setpadname);
            holder.process_setpaddate = (TextView) view.findViewById(R.id.process_setpaddate);
            holder.process_setresult = (TextView) view.findViewById(R.id.process_setresult);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // A single step gets no connecting lines. The first row has a line below only, the last a
        // line above only, middle rows both.
        if(doc_detailBeen.size() == 1){
            holder.daily_mark_x1.setBackgroundResource(R.mipmap.process_white);
            holder.daily_mark_x2.setBackgroundResource(R.mipmap.finished);
            holder.daily_mark_x3.setBackgroundResource(R.mipmap.process_white);
        }else if(position == 0){
            holder.daily_mark_x1.setBackgroundResource(R.mipmap.process_white);
            holder.daily_mark_x2.setBackgroundResource(R.mipmap.process_current1);
            holder.daily_mark_x3.setBackgroundResource(R.mipmap.process_finished_line);
        }else if(position == doc_detailBeen.size()-1){
            holder.daily_mark_x1.setBackgroundResource(R.mipmap.process_finished_line);
            holder.daily_mark_x2.setBackgroundResource(R.mipmap.process_current);
            holder.daily_mark_x3.setBackgroundResource(R.mipmap.process_white);
        }else{
            holder.daily_mark_x1.setBackgroundResource(R.mipmap.process_finished_line);
            holder.daily_mark_x2.setBackgroundResource(R.mipmap.process_current1);
            holder.daily_mark_x3.setBackgroundResource(R.mipmap.process_finished_line);
        }

        // "前进" is shown as "通过"; an empty action hides the result, which is made visible
        // again first so a recycled row shows it.
        holder.process_setresult.setVisibility(View.VISIBLE);
        if(doc_detailBeen.get(position).getActiontypetext().equals("前进")){
            holder.process_setresult.setText("通过");
        }else if(doc_detailBeen.get(position).getActiontypetext().equals("")){
            holder.process_setresult.setVisibility(View.GONE);
        }else{
            holder.process_setresult.setText(doc_detailBeen.get(position).getActiontypetext());
        }
        holder.process_setpadtitle.setText(doc_detailBeen.get(position).getNdtot());
        holder.process_setpadname.setText(doc_detailBeen.get(position).getEmpfromt());
        holder.process_setpaddate.setText(doc_detailBeen.get(position).getRdt());
        return view;
    }

    class ViewHolder{
        ImageView daily_mark_x1,daily_mark_x2,daily_mark_x3;
        TextView process_setpadtitle,process_setpadname,process_setpaddate,process_setresult;
    }
}
