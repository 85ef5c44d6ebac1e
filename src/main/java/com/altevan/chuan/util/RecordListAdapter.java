/*
 * Shows FeedbackInfo records in a plain list, one activity_feedback_listitem row each, with
 * content, contact and time. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged. Item ids are positions.
 */
package com.altevan.chuan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevan.chuan.R;
import com.altevan.chuan.modle.FeedbackInfo;

import java.util.ArrayList;

/**
 * 意见反馈记录列表
 */
public class RecordListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FeedbackInfo> mItems;

	public RecordListAdapter(Context context, ArrayList<FeedbackInfo> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the row's layout params without attaching it,
			// since the list view attaches rows itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback_listitem, parent, false);
		}
		// All three texts are overwritten on each bind, so a recycled row keeps no old values.
		FeedbackInfo info = mItems.get(position);
		((TextView) convertView.findViewById(R.id.content_text)).setText(info.getSendContent());
		((TextView) convertView.findViewById(R.id.contact_text)).setText(info.getSendContact());
		((TextView) convertView.findViewById(R.id.time_text)).setText(info.getSendDateTime());
		return convertView;
	}
}
