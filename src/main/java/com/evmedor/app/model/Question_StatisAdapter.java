/*
 * Shows survey and vote statistics, one row per option, and loads answer details from the server
 * on demand. Rows whose questype is "3" have a details link that fetches answers into a list
 * nested in that row. Other rows show a vote count and percentage bar and, when teoisright is "1",
 * open a dialog of fetched answers when tapped. Both fetches send the same GET with tetid, teoidx
 * and the static Question_Statistics.tesid, turning each datalist entry into a TeNameBean.
 * getData2 fills teNameBeans, then ExitCurrentDialog and getPosition build and show the dialog
 * over it.
 */
package com.evmedor.app.model;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.mainframe.my_center.question.Question_Statistics;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question_StatisAdapter extends BaseAdapter {
    private ArrayList<Vote_StaItemBean2> vote_StaBeans;
    private Context context;
    /**
     * Points at the list of the row whose details link was tapped last; getData reads it once, at
     * its start.
     */
    private MyListView answer_list;
    /**
     * Answers for the details dialog, cleared before each dialog fetch and filled by getData2
     * before ExitCurrentDialog hands them to the dialog's adapter.
     */
    private ArrayList<TeNameBean> teNameBeans=new ArrayList<>();
    public Question_StatisAdapter(Context context, ArrayList<Vote_StaItemBean2> vote_StaBeans) {
        this.context=context;
        this.vote_StaBeans=vote_StaBeans;
    }

    @Override
    public int getCount() {
        // The row count is the static Question_Statistics.tetnum, so the list must hold at least
        // that many beans or indexing by position throws IndexOutOfBoundsException.
        return Question_Statistics.tetnum;
    }
    public void onRefresh(ArrayList<Vote_StaItemBean2> vote_StaItemBeans2){
        this.vote_StaBeans=vote_StaItemBeans2;
        // Notifying makes the list view rebind every row from the new list.
        this.notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return vote_StaBeans.get(position);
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
            view= LayoutInflater.from(context).inflate(R.layout.vote_statis,null);
            // Stored in the holder, so each row keeps a reference to its own answer list.
            holder.answer_list= (MyListView) view.findViewById(R.id.answer_list);
            holder.vote_statisimg= (LinearLayout) view.findViewById(R.id.vote_statisimg);
            holder.vote_statistxt= (LinearLayout) view.findViewById(R.id.vote_statistxt);
            holder.ques_statisedtxt= (LinearLayout) view.findViewById(R.id.ques_statisedtxt);
            holder.vote_img= (ImageView) view.findViewById(R.id.vote_img);
            holder.vote_progress_bar= (ProgressBar) view.findViewById(R.id.vote_progress_bar);
            holder.vote_name= (TextView) view.findViewById(R.id.vote_name);
            holder.vote_pro= (TextView) view.findViewById(R.id.vote_pro);
            holder.vote_nametxt= (TextView) view.findViewById(R.id.vote_nametxt);
            holder.vote_protxt= (TextView) view.findViewById(R.id.vote_protxt);
            holder.ques_edtext= (TextView) view.findViewById(R.id.ques_edtext);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        // A questype of "3" hides the vote summary and shows the details link in its place.
        if(vote_StaBeans.get(position).getQuestype().equals("3")){
            holder.vote_statistxt.setVisibility(View.GONE);
            holder.ques_statisedtxt.setVisibility(View.VISIBLE);
            final TextView qu_txt=holder.ques_edtext;
            final MyListView rowList=holder.answer_list;
            qu_txt.setText("查看详情");
            qu_txt.setTextColor(context.getResources().getColor(R.color.c03c));
            qu_txt.setVisibility(View.VISIBLE);
            qu_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own list goes into the field here, and getData copies the field
                    // into a final local before sending, so the response fills the list of the row
                    // that was tapped even if another row is tapped while it is in flight.
                    answer_list=rowList;
                    getData(vote_StaBeans.get(position).getQuestype(),vote_StaBeans.get(position).getTetid(), vote_StaBeans.get(position).getTeoidx(),qu_txt);
                }
            });
        }else{
            holder.vote_statistxt.setVisibility(View.VISIBLE);
            holder.ques_statisedtxt.setVisibility(View.GONE);
            // The bean's state is the divisor and its count this option's votes. Example: count
            // "3" with state 12 gives 3 / 12 = 0.25, so mas is 25.0, the bar shows 25 of 100 and
            // the text reads "3票 25.0%". The count must be a decimal integer string, or parseInt
            // throws NumberFormatException.
            int alredy_money = vote_StaBeans.get(position).getState();
            float llu = (float) Integer.parseInt(vote_StaBeans.get(position).getCount()) / alredy_money;
            float mas=0;
            // With a state of 0 the float division gives Infinity or NaN instead of throwing, so
            // the percentage is forced to 0 here.
            if(alredy_money==0){
                mas=0;
            }else{
                mas=llu*100;
            }
            holder.vote_progress_bar.setMax(100);
            // The cast truncates, so 33.33 sets a progress of 33 while the text keeps the full
            // float.
            holder.vote_progress_bar.setProgress((int) mas);
            holder.vote_protxt.setText(vote_StaBeans.get(position).getCount()+"票"+" "+mas+"%");
            // A teoisright of "1" picks colour c03c and also, in the click handler below, is the
            // only case that fetches and opens the dialog; other values use c0e0.
            if(vote_StaBeans.get(position).getTeoisright().equals("1")){
                holder.vote_nametxt.setText(vote_StaBeans.get(position).getTeocontent());
                holder.vote_nametxt.setTextColor(context.getResources().getColor(R.color.c03c));
            }else{
                holder.vote_nametxt.setText(vote_StaBeans.get(position).getTeocontent());
                holder.vote_nametxt.setTextColor(context.getResources().getColor(R.color.c0e0));
            }
            holder.vote_statistxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(vote_StaBeans.get(position).getTeoisright().equals("1")){
                        // Emptied before the request so the dialog lists only this option's
                        // answers rather than adding to those of an earlier tap.
                        teNameBeans.clear();
                        getData2(vote_StaBeans.get(position).getQuestype(),vote_StaBeans.get(position).getTetid(), vote_StaBeans.get(position).getTeoidx());
                    }
                }
            });
        }
        return view;
    }
    class ViewHolder{
        TextView vote_name,vote_nametxt,vote_pro,vote_protxt,ques_edtext;
        LinearLayout vote_statisimg,vote_statistxt,ques_statisedtxt;
        ImageView vote_img;
        ProgressBar vote_progress_bar;
        MyListView answer_list;
    }
    /**
     * 获取数据
     */
    private void getData(final String questype,String tetid,String teoidx, final TextView qTextView) {
        final MyListView list=answer_list;
        final ArrayList<TeNameBean> beans=new ArrayList<>();
        // The xUtils HttpUtils here is built with a 15000 ms connection timeout.
        HttpUtils http = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tetid",tetid);
        params.addQueryStringParameter("teoidx",teoidx);
        params.addQueryStringParameter("tesid",Question_Statistics.tesid);
        // The scheme and host come from Config and the service path is fixed; the three query
        // parameters pick the question, the option and the survey.
        http.send(HttpRequest.HttpMethod.GET, Config.getHttp(context.getApplicationContext())+"://"+Config.getCachedIP_Adress(context.getApplicationContext())+"/p/contacts/service/addressBookService/GetSurveyAndVoteDetail",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure shows only a toast, and the details link stays visible, so the
                        // user can tap it again.
                        Toast.makeText(context.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only action 0 is read as success; any other value leaves the
                                // list empty, and the answer list is still given an adapter
                                // below.
                                if (jsonObject.getInt("action") == 0) {
                                    JSONArray array = jsonObject.getJSONArray("datalist");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // getString throws JSONException when a key is missing,
                                        // and entries already parsed stay in beans, so the list
                                        // below may show a partial result.
                                        beans.add(new TeNameBean(questype,object.getString("remark"),object.getString("name"),object.getString("answer")));
                                    }
                                    // The link is hidden and the list shown only when action is 0
                                    // and every entry parsed, since an exception jumps past these
                                    // lines.
                                    qTextView.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each load fills its own list, so a row shows only its question's answers.
                            adapter = new Question_StatisItemAdapter(context.getApplicationContext(), beans);
                            // The adapter field is shared with ExitCurrentDialog, so whichever of
                            // the two runs last replaces it.
                            list.setAdapter(adapter);

                    }
                });
    }
    private void getData2(final String questype, String tetid,String teoidx) {
        HttpUtils http = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tetid",tetid);
        params.addQueryStringParameter("teoidx",teoidx);
        params.addQueryStringParameter("tesid",Question_Statistics.tesid);
        http.send(HttpRequest.HttpMethod.GET, Config.getHttp(context.getApplicationContext())+"://"+Config.getCachedIP_Adress(context.getApplicationContext())+"/p/contacts/service/addressBookService/GetSurveyAndVoteDetail",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            Log.i("tag","接收："+jsonObject);
                            // The dialog opens only when action is 0 and the whole datalist
                            // parsed, because a JSONException skips ExitCurrentDialog.
                            if (jsonObject.getInt("action") == 0) {
                                JSONArray array = jsonObject.getJSONArray("datalist");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    teNameBeans.add(new TeNameBean(questype,object.getString("remark"),object.getString("name"),object.getString("answer")));
                                }
                                ExitCurrentDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private Button exit_cancal,exit_sure;
    private TextView exittv_x;
    private ListView exit_list;
    private Dialog dialog;
    private Question_StatisItemAdapter adapter;
    /**
     * 弹出答题详情对话框
     */
    public void ExitCurrentDialog() {
        // A fresh view is inflated on each call, with the header text hidden and the answer list
        // shown.
        View view = LayoutInflater.from(context).inflate(R.layout.exit_dialog, null);
        exittv_x = (TextView) view.findViewById(R.id.exittv_x);
        exit_list = (ListView) view.findViewById(R.id.exit_list);
        exit_cancal = (Button) view.findViewById(R.id.exit_cancal);
        exit_sure = (Button) view.findViewById(R.id.exit_sure);
        exittv_x.setVisibility(View.GONE);
        exit_list.setVisibility(View.VISIBLE);
        // Built over the teNameBeans just filled by getData2.
        adapter = new Question_StatisItemAdapter(context.getApplicationContext(), teNameBeans);
        exit_list.setAdapter(adapter);
        exit_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons only dismiss whichever dialog the dialog field holds.
                dialog.dismiss();
            }
        });
        exit_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(view);
    }
    public void getPosition(View view) {
        // getPosition creates, sizes and shows the dialog, and it must run after the content view
        // is built.
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The context is cast to Activity, so this adapter must be created with an Activity or the
        // cast throws ClassCastException; x is set to the display width and y to 0.
        wl.x = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // A touch outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
