/*
 * Feeds an ExpandableListView with groups of wage entries. Each group header shows its label and
 * the sum of its children's amounts, and each child is a row with a date, an amount and a check
 * box. Selections are kept as child ids in checkedChildren, shared across all groups. Each check
 * box change updates that list, recomputes its group's state code in groupCheckedStateMap (1 all
 * checked, 2 some, 3 none) and refreshes the list. GroupCBLayoutOnClickListener toggles every
 * child of one group at once, and callers read the selection through getCheckedRecords or
 * getCheckedChildren, which return the same live list.
 */
package com.evmedor.app.mainframe.homepage.wages_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseExpandableListAdapter {

    private List<WagesListGroupBean> dataList;
    private LayoutInflater inflater;

    /**
     * Ids of checked children, kept free of duplicates by a contains check before each add; ids
     * are compared with equals, so children of different groups that share an id share one check
     * state.
     */
    private List<String> checkedChildren = new ArrayList<String>();
    /**
     * Maps a group id to its state code: 1 when all children are checked, 2 for some, 3 for none
     * or no children.
     */
    private Map<String, Integer> groupCheckedStateMap = new HashMap<String, Integer>();
    /**
     * Reassigned to the current group's children on each getGroupView call and used only within
     * that call.
     */
    private List<WagesListItemBean> moneylist;

    public ListViewAdapter(Context context, List<WagesListGroupBean> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        WagesListGroupBean groupItem = dataList.get(groupPosition);
        // Returns null for a group with a null or empty child list; getChildrenCount reports 0 for
        // such groups.
        return (groupItem != null && groupItem.getLIST() != null && !groupItem.getLIST().isEmpty()) ? groupItem.getLIST().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so they identify a row only
        // within the current data.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        final WagesListItemBean childrenItem = (WagesListItemBean) getChild(
                groupPosition, childPosition);
        // Inflates the row once and caches its views in a ChildViewHolder tag; a recycled
        // convertView reuses them, so every field below must be reset for the new child.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.wages_item, null);
            viewHolder.wages_month = (TextView) convertView.findViewById(R.id.wages_month);
            viewHolder.wages_money = (TextView) convertView.findViewById(R.id.wages_money);
            viewHolder.cd_cb = (CheckBox) convertView.findViewById(R.id.cd_cb);
            viewHolder.wageslayout = (LinearLayout) convertView.findViewById(R.id.wageslayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        viewHolder.wages_month.setText(childrenItem.getDATETIME());
        viewHolder.wages_money.setText(childrenItem.getNETAMOUNT());

        final String childrenId = childrenItem.getId();
        // The listener is replaced on each bind so it captures this row's child id and group
        // position rather than those of the row the view was recycled from.
        viewHolder.cd_cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if (!checkedChildren.contains(childrenId)) {
                                checkedChildren.add(childrenId);
                            }
                        } else {
                            checkedChildren.remove(childrenId);
                        }

                        setGroupItemCheckedState(dataList.get(groupPosition));
                        notifyDataSetChanged();
                    }

                });

        // Because the new listener is already attached, this setChecked may call it; the listener
        // then finds checkedChildren already matching and only recomputes the group state and
        // refreshes the list.
        if (checkedChildren.contains(childrenId)) {
            viewHolder.cd_cb.setChecked(true);
        } else {
            viewHolder.cd_cb.setChecked(false);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        WagesListGroupBean groupItem = dataList.get(groupPosition);
        return (groupItem != null && groupItem.getLIST() != null && !groupItem
                .getLIST().isEmpty()) ? groupItem.getLIST().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList == null ? null : dataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        try {
            final WagesListGroupBean groupItem = dataList.get(groupPosition);

            GroupViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.wages_list, null);

                viewHolder.wages_year = (TextView) convertView.findViewById(R.id.wages_year);
                viewHolder.wages_total = (TextView) convertView.findViewById(R.id.wages_total);

                viewHolder.wages_year_img = (ImageView) convertView.findViewById(R.id.wages_year_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            viewHolder.wages_year.setText(groupItem.getNIAN());//设置日期

            moneylist = groupItem.getLIST();
            List<Double> list = new ArrayList<Double>();
            for (int i = 0; i < moneylist.size(); i++) {
                // An empty amount counts as 0, so amounts "1200.5", "" and "300" sum to 1500.5. A
                // non-numeric amount throws NumberFormatException, which the catch at the end
                // swallows, leaving the total text as it was.
                double d = Double.parseDouble(moneylist.get(i).getNETAMOUNT().equals("") ? "0" : moneylist.get(i).getNETAMOUNT());
                list.add(d);
            }

            double sum = 0;
            for (int i = 0; i < list.size(); i++) {
                double j = list.get(i);
                sum += j;
            }
            // The double is concatenated as is, so a whole sum such as 3000 is shown as "3000.0".
            viewHolder.wages_total.setText("总计：" + sum);//合计

            // The arrow image follows the expanded state, standing in for the default indicator
            // that the activity removes.
            if (isExpanded) {
                viewHolder.wages_year_img.setImageResource(R.drawable.year_up);
            } else {
                viewHolder.wages_year_img.setImageResource(R.drawable.year_down);
            }


            // Unboxes the stored state; a group with no entry yet yields null here, and the
            // exception is caught below after the header text and arrow are already set.
            int state = groupCheckedStateMap.get(groupItem.getId());
            switch (state) {
                case 1: {
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Counts how many of the group's children are in checkedChildren and stores the code: with 3
     * children, 2 checked gives 2, all 3 give 1 and none gives 3; a null or empty list also gives
     * 3.
     */
    private void setGroupItemCheckedState(WagesListGroupBean groupItem) {
        List<WagesListItemBean> childrenItems = groupItem.getLIST();
        if (childrenItems != null && !childrenItems.isEmpty()) {
            int checkedCount = 0;
            for (WagesListItemBean childrenItem : childrenItems) {
                if (checkedChildren.contains(childrenItem.getId())) {
                    checkedCount++;
                }
            }
            if (checkedCount == 0) {
                groupCheckedStateMap.put(groupItem.getId(), 3);
            } else if (checkedCount == childrenItems.size()) {
                groupCheckedStateMap.put(groupItem.getId(), 1);
            } else {
                groupCheckedStateMap.put(groupItem.getId(), 2);
            }
        } else {
            groupCheckedStateMap.put(groupItem.getId(), 3);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes alter what the rows show
     * after the next refresh.
     */
    public List<String> getCheckedRecords() {
        return checkedChildren;
    }

    static final class ChildViewHolder {
        TextView wages_month;
        TextView wages_money;
        CheckBox cd_cb;
        LinearLayout wageslayout;
    }

    static final class GroupViewHolder {
        TextView wages_year;
        TextView wages_total;
        ImageView wages_year_img;
    }

    /**
     * Returns the same live list as getCheckedRecords.
     */
    public List<String> getCheckedChildren() {
        return checkedChildren;
    }

    /**
     * Click handler for a group-level control. If every child is already checked it unchecks them
     * all and stores state 3; otherwise it checks them all and stores 1. With 2 of 3 checked, one
     * click checks the third.
     */
    public class GroupCBLayoutOnClickListener implements View.OnClickListener {
        private WagesListGroupBean groupItem;

        public GroupCBLayoutOnClickListener(WagesListGroupBean groupItem) {
            this.groupItem = groupItem;
        }

        public void onClick(View v) {
            List<WagesListItemBean> childrenItems = groupItem.getLIST();

            if (childrenItems != null && !childrenItems.isEmpty()) {
                int checkedCount = 0;
                for (WagesListItemBean childrenItem : childrenItems) {
                    if (checkedChildren.contains(childrenItem.getId())) {
                        checkedCount++;
                    }
                }

                boolean checked = true;

                if (checkedCount == childrenItems.size()) {
                    checked = false;
                    groupCheckedStateMap.put(groupItem.getId(), 3);
                } else {
                    groupCheckedStateMap.put(groupItem.getId(), 1);
                }

                for (WagesListItemBean childrenItem : childrenItems) {
                    String holderKey = childrenItem.getId();
                    if (checked) {
                        if (!checkedChildren.contains(holderKey)) {
                            checkedChildren.add(holderKey);
                        }
                    } else {
                        checkedChildren.remove(holderKey);
                    }
                }

                notifyDataSetChanged();
            } else {
                // A group without children only gets state 3; nothing is refreshed.
                groupCheckedStateMap.put(groupItem.getId(), 3);
            }
        }
    }
}
