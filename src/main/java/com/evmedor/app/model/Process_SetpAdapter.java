/*
 * Lays out a list of process steps as a timeline, one row per step showing its ndtot, empfromt and
 * rdt values and a status text, beside three images picked by the row's place in the list. Rows
 * are reused through a tag-held holder, and getCount, getItem and getView read the list given to
 * the constructor or to onDataChange. The status text depends on the step's state and isread
 * values.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ProStepBean;

import java.util.ArrayList;

public class Process_SetpAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProStepBean> proStepBeen;

    public Process_SetpAdapter(Context context, ArrayList<ProStepBean> proStepBeen) {
        this.context=context;
        this.proStepBeen=proStepBeen;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view has no position to ask getView
        // for.
        return proStepBeen!=null?proStepBeen.size():0;
    }
    /**
     * Replaces the list reference only; getCount and getView read the new list the next time the
     * list view calls them.
     */
    public void onDataChange(ArrayList<ProStepBean> proStepBeen) {
        this.proStepBeen=proStepBeen;
    }
    @Override
    public Object getItem(int i) {
        return proStepBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null) {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.process_setpadapter,null);
            viewHolder.daily_mark_x1= (ImageView) convertView.findViewById(R.id.daily_mark_x1);
            viewHolder.daily_mark_x2= (ImageView) convertView.findViewById(R.id.daily_mark_x2);
            viewHolder.daily_mark_x3= (ImageView) convertView.findViewById(R.id.daily_mark_x3);
            viewHolder.process_setpadtitle= (TextView) convertView.findViewById(R.id.process_setpadtitle);
            viewHolder.process_setpadname= (TextView) convertView.findViewById(R.id.process_setpadname);
             
            viewHolder.process_setpaddate= (TextView) convertView.findViewById(R.id.process_setpaddate);
            viewHolder.process_ispass= (TextView) convertView.findViewById(R.id.process_ispass);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The one-step case is tested first because that row is both first and last. With three
        // steps, row 0 gets process_white, process_finished, process_finished_line; row 1 gets
        // process_finished_line, process_finished, process_finished_line; row 2 gets
        // process_finished_line, finished_x, process_white. So x1 is process_white only on the
        // first row and x3 only on the last.
        if(proStepBeen.size()==1){
            viewHolder.daily_mark_x1.setBackgroundResource(R.mipmap.process_white);
            viewHolder.daily_mark_x2.setBackgroundResource(R.mipmap.finished_px);
            viewHolder.daily_mark_x3.setBackgroundResource(R.mipmap.process_white);
        }else if(position==0){
            viewHolder.daily_mark_x1.setBackgroundResource(R.mipmap.process_white);
            viewHolder.daily_mark_x2.setBackgroundResource(R.mipmap.process_finished);
            viewHolder.daily_mark_x3.setBackgroundResource(R.mipmap.process_finished_line);
        }else if(position==proStepBeen.size()-1){
            viewHolder.daily_mark_x1.setBackgroundResource(R.mipmap.process_finished_line);
            viewHolder.daily_mark_x2.setBackgroundResource(R.mipmap.finished_x);
            viewHolder.daily_mark_x3.setBackgroundResource(R.mipmap.process_white);
        }else{
            viewHolder.daily_mark_x1.setBackgroundResource(R.mipmap.process_finished_line);
            viewHolder.daily_mark_x2.setBackgroundResource(R.mipmap.process_finished);
            viewHolder.daily_mark_x3.setBackgroundResource(R.mipmap.process_finished_line);
        }
        viewHolder.process_setpadtitle.setText(proStepBeen.get(position).getNdtot());
        viewHolder.process_setpadname.setText(proStepBeen.get(position).getEmpfromt());
        // A state of "3" shows the ispass value alone; any other state shows isread and ispass
        // joined by a hyphen, coloured red when isread equals "未读" and gray otherwise.
        if("3".equals(proStepBeen.get(position).getState())){
            viewHolder.process_ispass.setText(proStepBeen.get(position).getIspass());
        }else{
            viewHolder.process_ispass.setText(proStepBeen.get(position).getIsread()+"-"+proStepBeen.get(position).getIspass());
            if("未读".equals(proStepBeen.get(position).getIsread())){
                viewHolder.process_ispass.setTextColor(Color.RED);
            }else{
                viewHolder.process_ispass.setTextColor(Color.GRAY);
            }
        }
        viewHolder.process_setpaddate.setText(proStepBeen.get(position).getRdt());
        return convertView;
    }
    class ViewHolder{
        TextView process_setpadtitle,process_setpadname,process_setpaddate,process_ispass;
        ImageView daily_mark_x1,daily_mark_x2,daily_mark_x3;
    }
}
