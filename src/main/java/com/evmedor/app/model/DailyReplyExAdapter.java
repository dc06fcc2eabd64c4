/*
 * Drives an expandable list in which each group is a daily post (DailyDetailtitleBean) and its
 * children are the replies stored in childMap under the group's position. Taps are not handled
 * here; they become Handler messages the owning screen must process. A tap on a post's reply icon
 * sends 10, and a tap on a reply sends 12 when its author is the cached current user and 11
 * otherwise. isVisible keeps one false flag per post id and is rebuilt whenever data is set. Post
 * and reply text is URL-decoded as UTF-8, and reply nicknames are coloured with spans.
 */
package com.evmedor.app.model;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DailyDetailtitleBean;
import com.evmedor.app.bean.DailyReplyBean;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyListView;
import com.evmedor.app.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyReplyExAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<DailyDetailtitleBean> groupData;
    /**
     * Keyed by group position, not post id. Every index from 0 to getGroupCount()-1 needs an
     * entry, or getChildrenCount gets null and throws.
     */
    private Map<Integer, List<DailyReplyBean>> childMap;
    /**
     * Maps post id (getTps_id) to a flag. Duplicate ids collapse into one entry.
     */
    private Map<Integer, Boolean> isVisible;
    private Handler handler;
    /**
     * strUTF8 and textv are scratch fields that every bind call overwrites.
     */
    private String strUTF8;
    private SpannableString textv;
    /**
     * Author id of the most recently tapped reply.
     */
    int replyid;

    public DailyReplyExAdapter(Context context, ArrayList<DailyDetailtitleBean> groupData,
                               Map<Integer, List<DailyReplyBean>> childMap, Handler handler) {
        this.context = context;
        this.groupData = groupData;
        this.childMap = childMap;
        this.handler = handler;
        // Must run after groupData is assigned, because it iterates that list.
        setPaise();
    }


    //data change
    public void onDataChange(Context context, ArrayList<DailyDetailtitleBean> groupData,
                             Map<Integer, List<DailyReplyBean>> childMap, Handler handler) {
        // Replaces all four references and rebuilds the flags from the new groups before
        // redrawing, so the flags match the list being drawn.
        this.context = context;
        this.groupData = groupData;
        this.childMap = childMap;
        this.handler = handler;
        setPaise();
        this.notifyDataSetChanged();
    }

    //添加状态集合数据
    public void addMap(int id) {
        // Sets the flag to false; an id already present is reset to false rather than duplicated.
        isVisible.put(id, false);
    }

    private void setPaise() {
        isVisible = new HashMap<Integer, Boolean>();
        for (int i = 0; i < groupData.size(); i++) {  //父列数据
            addMap(groupData.get(i).getTps_id());// 初始化后，全部赋予false
        }

    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The int position is autoboxed to an Integer key, so the first group reads key 0.
        return childMap.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the reply author's name, not the reply bean.
        return childMap.get(groupPosition).get(childPosition).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the reply's tps_id. Because hasStableIds returns true, each reply
        // must keep the same id across data changes.
        return childMap.get(groupPosition).get(childPosition).getTps_id();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dailydetailgroup, null);
            holder.dailyname = (TextView) convertView.findViewById(R.id.dailyname);
            holder.dailyaddress = (TextView) convertView.findViewById(R.id.dailyaddress);
            holder.dailytime = (TextView) convertView.findViewById(R.id.dailytime);
            holder.dailycontent = (TextView) convertView.findViewById(R.id.dailycontent);
            holder.dailyreplyImg = (ImageView) convertView.findViewById(R.id.dailyreplyImg);
            holder.dailyreplylist = (MyListView) convertView.findViewById(R.id.dailyreplylist);
            holder.replygroupline = (RelativeLayout) convertView.findViewById(R.id.replygroupline);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // 第一组不显示分隔线
        if (groupPosition == 0) {
            holder.replygroupline.setVisibility(View.GONE);
        } else {
            holder.replygroupline.setVisibility(View.VISIBLE);
        }
        // Decoded the same way as in the daily list. If decoding fails, the field still holds text
        // from an earlier bind. The long-press copy uses the text shown in the field.
        String str = groupData.get(groupPosition).getTps_content();
        try {
            String strGBK = URLEncoder.encode(str, "GBK");
            System.out.println(strGBK);
            strUTF8 = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        holder.dailyname.setText(groupData.get(groupPosition).getName());
        holder.dailyaddress.setText(groupData.get(groupPosition).getTps_address());
        holder.dailytime.setText(groupData.get(groupPosition).getTps_date());
        // A fresh listener is attached on every bind, so a recycled row never carries an old one.
        holder.dailycontent.setOnLongClickListener(new onLongCilck(groupPosition));   //长按复制内容
        holder.dailycontent.setText(strUTF8);

        // childPosition is passed as 0; the dailyreplyImg branch of onClick reads only
        // groupPosition.
        TextviewClickListener tcl = new TextviewClickListener(groupPosition, 0);
        holder.dailyreplyImg.setOnClickListener(tcl);
        return convertView;
    }

    class onLongCilck implements View.OnLongClickListener {
        int position;

        public onLongCilck(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever text the view currently shows, so the clicked view must be a
            // TextView.
            cmb.setText(((TextView) view).getText());
            Tools.showShortToast(context, "已复制到剪贴板");

            return true;
        }
    }

    private final class TextviewClickListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        public TextviewClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id, so one listener class serves both the post
            // reply icon and the reply text rows.
            switch (view.getId()) {
                case R.id.dailyreplyImg:
                    // Message what 10 carries the group position as an Integer obj.
                    handler.sendMessage(handler.obtainMessage(10, groupPosition));
                    break;
                case R.id.reply_text2:  // 点击留言
                    // Both the reply's sdid and the cached user id are parsed as ints, and a null
                    // or non-numeric value throws NumberFormatException. The obj is the string
                    // "group,child", for example "2,0" for the first reply of the third post.
                    replyid = Integer.parseInt(childMap.get(groupPosition).get(childPosition).getSdid());
                    // 留言人是否为当前用户
                    if (replyid
                            == Integer.parseInt(
                            Config.getCachedUserID(context.getApplicationContext()))) {
                        handler.sendMessage(handler.obtainMessage(12, groupPosition + "," + childPosition));
                    } else {
                        handler.sendMessage(handler.obtainMessage(11, groupPosition + "," + childPosition));
                    }
                    break;
            }
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
            holder.reply_text2 = (TextView) convertView.findViewById(R.id.reply_text2);
            holder.reply_tpc_date = (TextView) convertView.findViewById(R.id.reply_tpc_date);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // All four values are read from the reply at this group and child position in childMap.
        String replyType = childMap.get(groupPosition).get(childPosition).getTpc_type();     // 留言类别
        String replyNickName = childMap.get(groupPosition).get(childPosition).getName();    // 留言人
        String commentNickName = childMap.get(groupPosition).get(childPosition).getTpc_sdidname();    // 被留言人
        String replyContentStr = childMap.get(groupPosition).get(childPosition).getTpc_content();    // 留言内容
        try {
            String strGBK = URLEncoder.encode(replyContentStr, "GBK");
            System.out.println(strGBK);
            strUTF8 = URLDecoder.decode(replyContentStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 设置SpannableString，给昵称着色

        textv = new SpannableString(replyNickName + "：" + strUTF8);

        int bule369 = context.getResources().getColor(R.color.c369);

        // Any type other than "0" takes the reply-to-reply layout; a null type throws here.
        if (replyType.equals("0")) {// 0是针对主贴留言，1是针对留言的留言
            textv.setSpan(new ForegroundColorSpan(bule369), 0, replyNickName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            // The reply-to-reply layout is "A回复B：content", where 回复 is two characters, so B starts
            // at A's length plus 2. With A="Tom" and B="Amy", the spans cover 0..3 and 5..8.
            textv = new SpannableString(replyNickName + "回复" + commentNickName + "：" + strUTF8);
            textv.setSpan(new ForegroundColorSpan(bule369), 0, replyNickName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textv.setSpan(new ForegroundColorSpan(bule369), replyNickName.length() + 2,
                    replyNickName.length() + commentNickName.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        holder.reply_text2.setText(textv);
        holder.reply_tpc_date.setText(childMap.get(groupPosition).get(childPosition).getTpc_date());
        // Set on every bind; the tap itself is handled by the TextviewClickListener attached next.
        holder.reply_text2.setMovementMethod(LinkMovementMethod.getInstance());
        TextviewClickListener tcl = new TextviewClickListener(groupPosition, childPosition);
        holder.reply_text2.setOnClickListener(tcl);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable, so the list delivers child click events.
        return true;
    }

    class GroupHolder {
        TextView dailyname, dailyaddress, dailytime, dailycontent;
        ImageView dailyreplyImg;
        MyListView dailyreplylist;
        RelativeLayout replygroupline;
    }

    class ChildHolder {
        TextView reply_text2, reply_tpc_date;

    }
}
