/*
 * Feeds an ExpandableListView of grouped search results: groupTitle supplies one header per group,
 * and childMap maps each group index to its Search_PerBean rows. Each group shows at most four
 * child rows, and the fourth slot is replaced by a "more" layout. getChildView uses the bean's
 * type code to choose the avatar, nickname, username and number display. For types "0" and "1" it
 * loads a head image string from DBManager and decodes it as Base64 on a background thread,
 * applying the result only if the view's tag still matches. The extra getters expose a row's name,
 * type, tdid and bitmap by group and child position.
 */
package com.evmedor.app.mainframe.communication.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Search_PerBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class SearchPage_Adapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> groupTitle;

    /**
     * Keys must be the group indexes 0 to getGroupCount()-1. Every lookup here assumes a list
     * exists for each group, or the chained get throws NullPointerException.
     */
    private Map<Integer,List<Search_PerBean>> childMap;
    private TextView all_host;
    /**
     * Rewritten on each getChildrenCount call and used only as that method's return value.
     */
    private int search_chisize = 0;
    private Handler mHandler;
    /**
     * Written by worker threads with the last decoded bitmap; results reach views through
     * ImgHolder instead.
     */
    public Bitmap bitmap = null;
    private DBManager mgr;
    public SearchPage_Adapter(Context context, List<String> groupTitle, Map<Integer,List<Search_PerBean>> childMap){
        this.mContext = context;
        this.groupTitle = groupTitle;
        this.childMap = childMap;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns only the row's name, not the bean; the getters below expose its other fields.
        return childMap.get(groupPosition).get(childPosition).getName();
    }
    public String getChildno(int groupPosition, int childPosition) {
        // Returns the raw type code that getChildView uses to choose the row's display.
        return childMap.get(groupPosition).get(childPosition).getType();
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Uses sdid parsed as a long as the id, and hasStableIds returns true on that basis. A
        // phone-book row holds its number there, which may hold '-', so it uses its position.
        Search_PerBean child = childMap.get(groupPosition).get(childPosition);
        // For every other type, a non-numeric or null sdid makes parseLong throw.
        return child.getType().equals("3") ? childPosition : Long.parseLong(child.getSdid());
    }
    public long getChildtdId(int groupPosition, int childPosition) {

        // Parses tdid as a number, so a non-numeric value throws NumberFormatException; getPhotoid
        // returns the same field unparsed.
        return Long.parseLong(childMap.get(groupPosition).get(childPosition).getTdid());
    }
    public String getPhotoid(int groupPosition, int childPosition) {

        return (childMap.get(groupPosition).get(childPosition).getTdid());
    }
    public Bitmap getChildimg(int groupPosition, int childPosition) {

        return (childMap.get(groupPosition).get(childPosition).getImg());
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        // A DBManager is built on each bind. The head image is looked up only for types "0" and
        // "1", so for other codes outside "2" and "3", url stays empty and the bean's own bitmap
        // is used below.
        mgr=new DBManager(mContext);
        String types = "";
        String url="";
        if(childMap.get(groupPosition).get(childPosition).getType().equals("0")){
            //customer
            types="0";
            url=mgr.HeadimgQuery(childMap.get(groupPosition).get(childPosition).getSdid(),types);
        }else if(childMap.get(groupPosition).get(childPosition).getType().equals("1")){
            //employee
            types="1";
            url=mgr.HeadimgQuery(childMap.get(groupPosition).get(childPosition).getSdid(),types);
        }
        // A row is inflated only when there is no recycled view; the ChildHolder in its tag lets
        // reused rows skip findViewById.
        if(convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_child, null);
            /* 页面层组件*/
            childHolder.searchchi_linear = (LinearLayout) convertView.findViewById(R.id.searchchi_linear);
            /* 头像和昵称显示组件*/
            childHolder.search_chiimg =(RelativeLayout) convertView.findViewById(R.id.search_chiimg);
            /* 第四条记录位置显示的"更多"布局*/
            childHolder.more =(LinearLayout) convertView.findViewById(R.id.more);
            /*头像*/
            childHolder.qcb =(CircleImageView) convertView.findViewById(R.id.qcb);
            /*昵称*/
            childHolder.nickname =(TextView) convertView.findViewById(R.id.nickname);
            /* 姓名 科室 号码 用户名*/
            childHolder.name=(TextView) convertView.findViewById(R.id.name);
            childHolder.dept =(TextView) convertView.findViewById(R.id.dept);
            childHolder.number = (TextView) convertView.findViewById(R.id.number);
            childHolder.username=(TextView) convertView.findViewById(R.id.username);
            convertView.setTag(childHolder);
        }else{
            childHolder=(ChildHolder) convertView.getTag();
        }
        childHolder.name.setText(childMap.get(groupPosition).get(childPosition).getName());
        childHolder.dept.setText(childMap.get(groupPosition).get(childPosition).getDe_name());
        // Type "2" hides the username. The other types show it here, but the visibility is
        // still decided by the type "3" check below.
        if(childMap.get(groupPosition).get(childPosition).getType().equals("2")) {//hos
            childHolder.username.setVisibility(View.GONE);
        }else{
            childHolder.username.setVisibility(View.VISIBLE);
            childHolder.username.setText("(" + childMap.get(groupPosition).get(childPosition).getUsername() + ")");
        }
        // Type "3" hides the username again, so in the end the username shows only for types other
        // than "2" and "3".
        if(childMap.get(groupPosition).get(childPosition).getType().equals("3")) {
            // mail
            childHolder.number.setVisibility(View.VISIBLE);
            childHolder.username.setVisibility(View.GONE);
            childHolder.number.setText(childMap.get(groupPosition).get(childPosition).getSdid());
        }else{
            childHolder.number.setVisibility(View.GONE);
        }
        // Position 3 is the last slot that getChildrenCount allows, so it becomes the "more"
        // entry. Example: a group of 7 reports 4 children, rows 0 to 2 show people and slot 3
        // shows "more"; a group of exactly 4 also shows "more" in place of its fourth person.
        if(childPosition==3){
            childHolder.searchchi_linear.setVisibility(View.GONE);
            childHolder.more.setVisibility(View.VISIBLE);
        }else{
            childHolder.searchchi_linear.setVisibility(View.VISIBLE);
            childHolder.more.setVisibility(View.GONE);
        }
        // Every branch except type "2" sets search_chiimg visible again, since a recycled view may
        // come from a type "2" row that hid it.
        if(childMap.get(groupPosition).get(childPosition).getType().equals("2")){
            //hos
            childHolder.search_chiimg.setVisibility(View.GONE);
        }else if(childMap.get(groupPosition).get(childPosition).getType().equals("3")){
            //mail
            if(!childMap.get(groupPosition).get(childPosition).getTdid().equals("0")){
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                childHolder.nickname.setText("");
            }else{
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                childHolder.nickname.setText(childMap.get(groupPosition).get(childPosition).getNickname());
            }
            childHolder.qcb.setImageBitmap(childMap.get(groupPosition).get(childPosition).getImg());
        }else{
            //customer或employee
            childHolder.qcb.setTag(url);
            if(url.length()>0){
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                // A placeholder covers the image left by a recycled row until the decode
                // completes.
                childHolder.qcb.setImageResource(R.mipmap.loginbox_bg);
                showImageByThread(childHolder.qcb,url);
                childHolder.nickname.setText("");
            }else{
                childHolder.search_chiimg.setVisibility(View.VISIBLE);
                childHolder.qcb.setImageBitmap(childMap.get(groupPosition).get(childPosition).getImg());
                childHolder.nickname.setText(childMap.get(groupPosition).get(childPosition).getNickname());
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Caps each group at four visible children: a group of 2 reports 2, and a group of 9
        // reports 4.
        if(childMap.get(groupPosition).size()<=4){
            search_chisize =childMap.get(groupPosition).size();
        }else{
            search_chisize = 4;
        }

        return search_chisize;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return groupTitle.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitle.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are their positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if(convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_group, null);

            groupHolder.groupview = (RelativeLayout) convertView.findViewById(R.id.search_groupview);
            groupHolder.search_grouptv = (TextView) convertView.findViewById(R.id.search_grouptv);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The first group's header block is hidden, so group 0's rows appear with no title.
        // Visibility is reset for other groups because header views are recycled.
        if(groupPosition==0){
            groupHolder.groupview.setVisibility(View.GONE);
        }else{
            groupHolder.groupview.setVisibility(View.VISIBLE);
        }
        groupHolder.search_grouptv.setText(groupTitle.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that each id keeps referring to the same item; group ids here are
        // positions, and child ids come from getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child, including the "more" slot, accepts clicks.
        return true;
    }

    /**
     * Cached header views, stored in the group row's tag.
     */
    private class GroupHolder{
        RelativeLayout groupview;
        TextView search_grouptv;
    }
    private class ChildHolder{
        LinearLayout searchchi_linear;
        RelativeLayout search_chiimg;
        TextView nickname,name,dept,number,username;
        LinearLayout more;
        CircleImageView qcb;
    }
    /**
     * Called from getChildView on the UI thread; the Handler created here binds to that thread's
     * Looper, so handleMessage may set the image.
     */
    public void showImageByThread(final ImageView imageView, final String url) {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ImgHolder holder = (ImgHolder) msg.obj;
                // 确保收到的图片url与imageView当前所需的图片一致
                if (holder.imageView.getTag().equals(holder.url)) {
                    holder.imageView.setImageBitmap(holder.bitmap);
                }
            }
        };
        new Thread() {

            @Override
            public void run() {
                byte[] bitmapArray = null;
                // Base64.decode throws IllegalArgumentException on malformed input, ending the
                // thread without posting a result.
                bitmapArray = Base64.decode(url, Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 shrinks each side by eight, so an 800x800 source decodes to
                // 100x100.
                options.inSampleSize = 8;
                InputStream input = new ByteArrayInputStream(bitmapArray);
                // 1、软引用
                SoftReference< Bitmap > softRef = new SoftReference< Bitmap >
                        (BitmapFactory.decodeStream(input, null, options));
                // 2、获取软引用中的图片
                bitmap = softRef.get();
                Message message = Message.obtain();
                // The view and its string are sent together so the Handler can check the view's
                // tag against the string.
                message.obj = new ImgHolder(imageView, bitmap, url);
                // 3、将信息发送出去
                mHandler.sendMessage(message);
            }

        }.start();

    }

    /**
     * Carries one decode result from the worker thread to the UI-thread Handler.
     */
    private class ImgHolder {
        public ImageView imageView;
        public String url;
        public Bitmap bitmap;

        public ImgHolder(ImageView iv, Bitmap bm, String url) {
            this.imageView = iv;
            this.bitmap = bm;
            this.url = url;
        }

    }
}
