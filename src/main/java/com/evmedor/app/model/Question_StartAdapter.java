/*
 * Renders the rows of a survey being filled in, each either a free-text box or a checkbox option.
 * Rows whose questype is "3" show an EditText seeded from teoidx and copy each edit into the
 * static quesconten. Other rows show the option text and a checkbox seeded from the bean's state,
 * plus an extra input filled from inputcontent when teoisright is "1". The public state map
 * records which positions are checked, kept current by a listener on each checkbox. The row count
 * comes from Question_Start.tetnum rather than from the list.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.mainframe.my_center.question.Question_Start;

import java.util.ArrayList;
import java.util.HashMap;

public class Question_StartAdapter extends BaseAdapter {
    private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2;
    private Context context;
    //记录每个选项的选中状态
    public HashMap<Integer,Boolean> state = new HashMap<Integer,Boolean>();
    public HashMap<Integer,String> varemarkstate=new HashMap<Integer,String>();
    public HashMap<Integer,String> quescontens=new HashMap<Integer,String>();
    private boolean falg=true;
    /**
     * Static, so it is shared by every instance and outlives any one adapter; it holds whatever
     * free-text row was edited last.
     */
    public static String quesconten="";
    public Question_StartAdapter(Context context, ArrayList<Vote_StaItemBean2> vote_StaItemBeans2) {
        this.context=context;
        this.vote_StaItemBeans2=vote_StaItemBeans2;
    }
    @Override
    public int getCount() {
        // The count is the static Question_Start.tetnum, not the list size, so the list must hold
        // at least that many beans or getItem and getView throw IndexOutOfBoundsException for the
        // positions beyond it.
        return Question_Start.tetnum;
    }
    public void onRefresh(ArrayList<Vote_StaItemBean2> vote_StaItemBeans2){
        this.vote_StaItemBeans2=vote_StaItemBeans2;
        // Notifying makes the list view rebind every row from the new list.
        this.notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return vote_StaItemBeans2.get(position);
    }
    @Override
    public long getItemId(int i) {
        return i;
    } 
    @Override
    public View getView(final int position, View view, ViewGroup parent) { 
        ViewHolder holder;
        if(view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.vote_startcontent,null);
            holder.vote_cblayout= (LinearLayout) view.findViewById(R.id.vote_cblayout);
            holder.ques_cblayout= (LinearLayout) view.findViewById(R.id.ques_cblayout);
            holder.ques_cb= (CheckBox) view.findViewById(R.id.ques_cb);
            holder.ques_cbtv= (TextView) view.findViewById(R.id.ques_cbtv);
            holder.ques_cbed= (EditText) view.findViewById(R.id.ques_cbed);
            holder.ques_conten_x= (EditText) view.findViewById(R.id.ques_conten_x);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag(); 
        }
        final EditText ques_cbed=holder.ques_cbed;
        // A final copy lets the TextWatcher below reach this row's EditText when its text later
        // changes.
        final EditText ques_conten=holder.ques_conten_x;
        if(vote_StaItemBeans2.get(position).getQuestype().equals("3")){
            holder.vote_cblayout.setVisibility(View.GONE);
            holder.ques_cblayout.setVisibility(View.GONE);
            holder.ques_conten_x.setVisibility(View.VISIBLE); 
            ques_conten.setText(vote_StaItemBeans2.get(position).getTeoidx());
            ques_conten.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { 
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit overwrites the same static field, so with several free-text rows
                    // it keeps only the text changed most recently.
                    quesconten=ques_conten.getText().toString();
                }
            });
        } else{
            holder.vote_cblayout.setVisibility(View.GONE);
            holder.ques_cblayout.setVisibility(View.VISIBLE);  
            holder.ques_conten_x.setVisibility(View.GONE); 
            holder.ques_cbtv.setText(vote_StaItemBeans2.get(position).getTeocontent());
         // The checkbox and the state map are set from the bean before the listener is attached;
         // the listener left on a recycled view is cleared first, so this setChecked call runs
         // no listener created for another position.
         holder.ques_cb.setOnCheckedChangeListener(null);
         // A bean state of 1 stores true for this position; any other value removes the key. The
         // map therefore only ever holds true values, and a missing key means unchecked.
         if(vote_StaItemBeans2.get(position).getState() == 1){
             holder.ques_cb.setChecked(true);
             state.put(position, true);
         }else{
             holder.ques_cb.setChecked(false);
             state.remove(position);
         }
          // A teoisright of "1" shows the extra input filled from the bean's inputcontent, while
          // "0" hides it.
          if(vote_StaItemBeans2.get(position).getTeoisright().equals("1")){
              holder.ques_cbed.setVisibility(View.VISIBLE);
              holder.ques_cbed.setText(vote_StaItemBeans2.get(position).getInputcontent());
          }else if(vote_StaItemBeans2.get(position).getTeoisright().equals("0")){
              holder.ques_cbed.setVisibility(View.GONE);
          }
           //判断用户是否选中
            holder.ques_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) { 
                    // The position is captured when the row is bound, so a tap updates the key of
                    // the row's current position; unchecking removes the key rather than storing
                    // false.
                    if(isCheck){
                        state.put(position, isCheck);
                    }else{
                        state.remove(position);
                    } 
                }
            });
        }
        return view;
    }
    class ViewHolder{
        CheckBox ques_cb;
        TextView ques_cbtv;
        EditText ques_cbed,ques_conten_x;
        LinearLayout vote_cblayout,ques_cblayout;
    }
}
