package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DoctorBean;

import java.util.ArrayList;

/**
 * Adapter backing a doctor list; each row shows name, department, time and type from a DoctorBean.
 */
public class DoctorListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DoctorBean> doctorBeen;

    /**
     * The list is held by reference, not copied; changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public DoctorListAdapter(Context context, ArrayList<DoctorBean> doctorBeen){
        this.context = context;
        this.doctorBeen = doctorBeen;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return doctorBeen.size();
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
        return doctorBeen.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable when the list is reordered.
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
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused; the holder saved as the tag avoids repeated
        // findViewById calls.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doctorlistadapter, null);
            viewHolder.doctorname = (TextView)convertView.findViewById(R.id.doctorname);
            viewHolder.doctordept = (TextView)convertView.findViewById(R.id.doctordept);
            viewHolder.doctor_time = (TextView)convertView.findViewById(R.id.doctor_time);
            viewHolder.dotor_type = (TextView)convertView.findViewById(R.id.dotor_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every text is set on each call, so a recycled row never keeps the values of its previous
        // item.
        viewHolder.doctorname.setText(doctorBeen.get(position).getName());
        viewHolder.doctordept.setText(doctorBeen.get(position).getDept());
        viewHolder.doctor_time.setText(doctorBeen.get(position).getTime());
        viewHolder.dotor_type.setText(doctorBeen.get(position).getType());
        return convertView;
    }

    class ViewHolder{
        TextView doctorname,doctordept,doctor_time,dotor_type;
    }
}
