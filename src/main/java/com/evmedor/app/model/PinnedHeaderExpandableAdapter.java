/*
 * Fills a PinnedHeaderExpandableListView with contacts grouped by department. Groups come from
 * TeNameBean entries and children from ContactHospitalItemBean lists looked up by group position.
 * Group rows and the pinned header share the group_head layout and are both filled by bindGroup,
 * so the header always matches the group row it stands for. getHeaderState picks the header mode
 * for the row at the top, asking the listView passed to the constructor whether a group is
 * expanded, and configureHeader fills the header view.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ContactHospitalItemBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.PinnedHeaderExpandableListView;

import java.util.List;
import java.util.Map;

/**
 * 通讯录按科室分组：分组显示科室名称（te_name）和人数（te_no），子项显示头像、昵称、姓名和科室。
 * 分组标题固定在列表顶部，固定标题与分组共用 group_head 布局。childData 以分组下标为键。
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Keyed by group position; each index below groupData.size() needs a list, even an empty one,
     * because the lookups use it without a check.
     */
    private Map<Integer, List<ContactHospitalItemBean>> childData;
    private List<TeNameBean> groupData;
    private Context context;
    private PinnedHeaderExpandableListView listView;

    public PinnedHeaderExpandableAdapter(Map<Integer, List<ContactHospitalItemBean>> childData, List<TeNameBean> groupData,
                                         Context context, PinnedHeaderExpandableListView listView) {
        this.childData = childData;
        this.groupData = groupData;
        this.context = context;
        this.listView = listView;
    }

    /**
     * 子项的姓名。
     */
    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns the contact's name rather than the bean, so callers that need other fields go
        // through gettdid or getChildId.
        return childData.get(groupPosition).get(childPosition).getName();
    }

    /**
     * 子项的sdid。
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Parses the sdid string as the id; a value that is not a decimal long throws
        // NumberFormatException.
        return Long.parseLong(childData.get(groupPosition).get(childPosition).getSdid());
    }

    /**
     * 子项的tdid。
     */
    public String gettdid(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition).getTdid();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.communication_hostlitemadapter, null);
            childHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            childHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            childHolder.item_dename = (TextView) convertView.findViewById(R.id.item_dename);
            childHolder.hosthead_img = (CircleImageView) convertView.findViewById(R.id.hosthead_img);
            childHolder.hostitem_linear = (LinearLayout) convertView.findViewById(R.id.hostitem_linear);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The bean is read once, and all four views are reset on every call because recycled rows
        // keep the previous contact's values.
        ContactHospitalItemBean item = childData.get(groupPosition).get(childPosition);
        childHolder.item_name.setText(item.getName());
        childHolder.item_dename.setText(item.getDept_name());
        // 头像是随机底色图，昵称（姓名后两个字）显示在上面
        childHolder.hosthead_img.setImageBitmap(item.getImg());
        childHolder.nickname.setText(item.getNickname());
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // No holder is made here; bindGroup builds one on first use, so this path and
        // configureHeader share the same lazy setup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_head, null);
        }
        bindGroup(convertView, groupPosition);
        return convertView;
    }

    // 分组和固定标题都是 group_head 布局，填科室名称和人数
    private void bindGroup(View view, int groupPosition) {
        // configureHeader passes in whatever header view it is given, which need not have gone
        // through getGroupView, so both paths rely on this tag check to create and store the
        // holder once.
        GroupHolder groupHolder = (GroupHolder) view.getTag();
        if (groupHolder == null) {
            groupHolder = new GroupHolder();
            groupHolder.group_name = (TextView) view.findViewById(R.id.group_name);
            groupHolder.group_count = (TextView) view.findViewById(R.id.group_count);
            view.setTag(groupHolder);
        }
        groupHolder.group_name.setText(groupData.get(groupPosition).getTe_name());
        groupHolder.group_count.setText(groupData.get(groupPosition).getTe_no());
    }

    /**
     * 分组的最后一个子项在顶部时，固定标题被下一个分组推上去；收起的分组在顶部时不显示固定标题。
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example: a group with three children gets PINNED_HEADER_PUSHED_UP when child 2 is on top
        // and PINNED_HEADER_VISIBLE for child 0 or 1. For an empty group, childCount - 1 is -1, so
        // its group row matches the first branch before the collapsed check is reached.
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition) {
        // Uses the same binding as a group row, so the header shows the name and count for
        // groupPosition.
        bindGroup(header, groupPosition);
    }

    private class GroupHolder {
        TextView group_name;
        TextView group_count;
    }

    private class ChildHolder {
        TextView item_name;
        TextView nickname;
        TextView item_dename;
        CircleImageView hosthead_img;
        LinearLayout hostitem_linear;
    }
}
