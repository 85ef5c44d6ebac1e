/*
 * Adapts a NotifyInfo list to an expandable list in which each message is a group with exactly one
 * child. The group row shows title, time and an unread marker, and in edit mode a checkbox whose
 * clicks write back to the item. The child row shows the content. All state lives in the
 * NotifyInfo objects, so callers change isEdit or isRead on the items and then call
 * notifyDataSetChanged. setmItems also needs that call, since it only swaps the reference.
 */
package com.altevan.chuan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altevan.chuan.R;
import com.altevan.chuan.modle.NotifyInfo;

import java.util.ArrayList;

/**
 * 消息列表：每条消息一组，组内一行为消息内容
 */
public class NotifyExpListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<NotifyInfo> mItems;

	public NotifyExpListAdapter(Context context, ArrayList<NotifyInfo> items) {
		mContext = context;
		mItems = items;
	}

	public void setmItems(ArrayList<NotifyInfo> items) {
		mItems = items;
	}

	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, its content.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the content string, not the NotifyInfo.
		return mItems.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so ids shift when items are removed.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled rows keep the old views, so every widget below is reset on each bind to avoid
		// showing a previous item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_group_item, parent, false);
		}
		final NotifyInfo info = mItems.get(groupPosition);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.msg_groupCheckBox);
		// GONE rather than INVISIBLE, so the row leaves no gap outside edit mode.
		checkBox.setVisibility(info.isEdit() ? View.VISIBLE : View.GONE);
		checkBox.setChecked(info.isCheck());
		// A new listener is set on each bind so a recycled checkbox updates the item now at this
		// position, not the one it showed before.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setCheck(((CheckBox) v).isChecked());
			}
		});
		// 未读标记
		convertView.findViewById(R.id.msg_group_read).setVisibility(info.isRead() ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.msg_group_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.msg_group_time)).setText(info.getDatetime());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_child_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.msg_child_content)).setText(mItems.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Content rows cannot be selected, so tapping them does nothing as a selection.
		return false;
	}
}
