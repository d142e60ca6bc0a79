/*
 * Shows the reminders the user has sent, one row per JSON array element, using the
 * received-reminder row layout plus an info button. Each row's label and button icon depend on
 * GroupID: any value other than "0" shows the group name with an info icon, while "0" shows the
 * friend's name with an icon picked from the IsRead flag. Tapping the button on a group row opens
 * GroupMemberDetailListActivity with that group's member details. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.lorrabex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrabex.GroupMemberDetailListActivity;
import com.lorrabex.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentReminderListAdapter extends BaseAdapter {
	private Context context;
	JSONArray reminderJsonArray;
	Bitmap bitmap;

	public SentReminderListAdapter(Context _context, JSONArray reminderJsonArray) {
		this.context = _context;
		this.reminderJsonArray = reminderJsonArray;
	}

	@Override
	public int getCount() {
		return reminderJsonArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		JSONObject jsonObject = null;

		try {
			// A missing element or a non-object element prints the stack trace and returns null.
			jsonObject = reminderJsonArray.getJSONObject(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	ViewHolder holder =null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listener reads the array again when tapped, using this captured position
		// rather than whatever the row shows later.
		final int pos = position;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reminder_list_item, parent,
					false);
			 holder = new ViewHolder();

			holder.lbl_reminder_name = (TextView) convertView
					.findViewById(R.id.lbl_reminder_name);
			holder.lbl_reminder_item_time = (TextView) convertView
					.findViewById(R.id.lbl_reminder_item_time);
			holder.lbl_reminder_item_date = (TextView) convertView
					.findViewById(R.id.lbl_reminder_item_date);
			holder.lbl_description = (TextView) convertView
					.findViewById(R.id.lbl_description);
			holder.lbl_CreatedBy_name = (TextView) convertView
					.findViewById(R.id.lbl_CreatedBy_name);
			holder.img_info = (ImageButton) convertView
					.findViewById(R.id.btn_info);
			holder.img_group_reminder_item = (ImageView)convertView.
					findViewById(R.id.img_group_reminder_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
		holder.lbl_reminder_name.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderName").toUpperCase(Locale.ENGLISH));
		holder.lbl_reminder_item_time.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderTime"));
		holder.lbl_reminder_item_date.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderDate"));
				// An empty Description hides its view and other text shows it again, since a
				// reused row may have it hidden.
				if("".equals(reminderJsonArray.getJSONObject(position).getString("Description")))
				{
					holder.lbl_description.setVisibility(View.GONE);
				}
				else
				{
					holder.lbl_description.setVisibility(View.VISIBLE);
					holder.lbl_description.setText
							(reminderJsonArray.getJSONObject(position).getString("Description"));
				}
				// GroupID is compared as the text "0"; any other text, an empty one included,
				// takes the group branch and puts GroupName in the creator label.
				if(!"0".equals(reminderJsonArray.getJSONObject(position).getString("GroupID")))
				{
					holder.img_info.setVisibility(View.VISIBLE);
					holder.img_info.setImageResource(R.drawable.ic_info);
					holder.lbl_CreatedBy_name.setText
							(reminderJsonArray.getJSONObject(position).getString("GroupName"));

				}
				else  if("0".equals(reminderJsonArray.getJSONObject(position).getString("GroupID")))
				{
					holder.lbl_CreatedBy_name.setText
							(ClsCommon.capitalizeAllWords(reminderJsonArray.getJSONObject(position).getString("FriendMemberName")));
					holder.img_info.setVisibility(View.VISIBLE);
					// IsRead is matched case-sensitively against "True" and "False"; any other
					// value leaves whatever icon the recycled button last had.
					if("True".equals(reminderJsonArray.getJSONObject(position).getString("IsRead")))
					{
						holder.img_info.setImageResource(R.drawable.ic_readalarm);
					}
					else if("False".equals(reminderJsonArray.getJSONObject(position).getString("IsRead")))
					{
						holder.img_info.setImageResource(R.drawable.ic_unblockuser);
					}
				}

			// A new listener replaces the old one on every bind, so a reused button acts on the
			// current position.
			holder.img_info.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					try
					{
						// Rows with GroupID "0" get the same listener, but a tap on them starts
						// nothing.
						if(!"0".equals(reminderJsonArray.getJSONObject(pos).getString("GroupID")))
						{
							Intent intent_member=new Intent(context,GroupMemberDetailListActivity.class);
							// The group's member list is sent as JSON text under "SentJsonArray"
							// and the group name under "GroupName".
							intent_member.putExtra("SentJsonArray", reminderJsonArray.getJSONObject(pos).getJSONArray("GroupDetail").toString());
							intent_member.putExtra("GroupName", reminderJsonArray.getJSONObject(pos).getString("GroupName"));
							context.startActivity(intent_member);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}});

		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the row's looked-up views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView lbl_reminder_name, lbl_reminder_item_time, lbl_reminder_item_date,
				lbl_description,lbl_CreatedBy_name;
		ImageButton img_info;
		ImageView	img_group_reminder_item;


	}
}
