/*
 * Backs an expandable list where each group row shows one string from groupData and each child row
 * shows the number and name of an Application_DraftBean from childData. Group and child positions
 * index straight into the list and the map, so childData needs an entry for every index from 0 to
 * groupData.size() minus one. Callers read the chosen child's number or URL back through
 * getChildno and getChildurl, using the same two positions the list reports. Rows are recycled
 * through holders kept in each view's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Application_DraftBean;

import java.util.List;
import java.util.Map;

/**
 * 起草申请的流程列表：分组是流程类别名称，子项是该类别下的流程（编号和名称）。
 * childData 以分组下标为键。
 */
public class Application_Report_Adapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupData;
    /**
     * Keyed by group position, not by group name; a position with no entry makes get return null,
     * and every child lookup then throws NullPointerException.
     */
    private Map<Integer, List<Application_DraftBean>> childData;

    public Application_Report_Adapter(Context context, List<String> groupData, Map<Integer, List<Application_DraftBean>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    /**
     * 子项的流程编号。
     */
    public String getChildno(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition).getTe_no();
    }

    /**
     * 子项的流程地址。
     */
    public String getChildurl(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition).getTe_url();
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The list asks this for every group, collapsed ones included, so each group index needs a
        // list here, even an empty one.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group gets 0, and
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once, then stored in the tag; a recycled row reuses its holder and only
        // gets new text below.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_group, null);
            groupHolder.groupview = (RelativeLayout) convertView.findViewById(R.id.search_groupview);
            groupHolder.search_grouptv = (TextView) convertView.findViewById(R.id.search_grouptv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.search_grouptv.setText(groupData.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.textview, null);
            childHolder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
            childHolder.tename = (TextView) convertView.findViewById(R.id.loan_tename);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Both texts are set on every call because a recycled row still shows the previous child's
        // values.
        childHolder.teno.setText(childData.get(groupPosition).get(childPosition).getTe_no());
        childHolder.tename.setText(childData.get(groupPosition).get(childPosition).getTe_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        RelativeLayout groupview;
        TextView search_grouptv;
    }

    private class ChildHolder {
        TextView teno;
        TextView tename;
    }
}
