// Stand-in for the list-adapter helper library's two-level adapter (shrunk name com.e.a.g, its
// holder com.e.a.h, which has the shape of ViewHolder): an ExpandableListView adapter over a list
// of groups, each group's children given by getChildren().
package com.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter2<G, C> extends BaseExpandableListAdapter {
    private final Context context;
    private final List<G> groups = new ArrayList<>();
    private final int groupLayoutId;
    private final int childLayoutId;

    public BaseExpandableAdapter2(Context context, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }

    protected abstract void convertGroup(boolean isExpanded, ViewHolder holder, Object group);

    protected abstract void convertChild(boolean isLastChild, ViewHolder holder, Object child);

    protected abstract List<C> getChildren(int groupPosition);

    public List<G> getData() {
        return groups;
    }

    public void setData(List<G> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    public G getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> children = getChildren(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, groupLayoutId, groupPosition);
        convertGroup(isExpanded, holder, getGroup(groupPosition));
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // a child's holder carries its group's position: the rank list reads the group's value column by it
        ViewHolder holder = ViewHolder.get(context, convertView, parent, childLayoutId, groupPosition);
        convertChild(isLastChild, holder, getChild(groupPosition, childPosition));
        return holder.getConvertView();
    }
}
