/*
 * Shows a JSON array of reminders as list rows, each with the reminder name in upper case, its
 * time and date, an optional description and the creator's name. getView reuses a recycled row's
 * ViewHolder from its tag, or inflates and tags a new row, and then fills it from the element at
 * the given position. A separate helper reads the stored member id from shared preferences.
 */
package com.lorrabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrabex.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderListAdapter extends BaseAdapter {
	private Context context;
	JSONArray reminderJsonArray;
	Bitmap bitmap;

	public ReminderListAdapter(Context _context, JSONArray reminderJsonArray) {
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
		// The position is used as the id, so an id maps to the same reminder only while the array
		// is unchanged.
		return arg0;
	}
	ViewHolder holder =null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is read inside one try, so a missing key stops filling at that field and the
		// remaining views keep what the recycled row last showed.
		try {
		holder.lbl_reminder_name.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderName").toUpperCase(Locale.ENGLISH));
		holder.lbl_reminder_item_time.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderTime"));
		holder.lbl_reminder_item_date.setText
				(reminderJsonArray.getJSONObject(position).getString("ReminderDate"));
				// An empty Description hides its view and any other text shows it again; both
				// states are set because rows are reused.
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
				holder.lbl_CreatedBy_name.setText
						(ClsCommon.capitalizeAllWords(reminderJsonArray.getJSONObject(position).getString("CreatedBy")));

		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		TextView lbl_reminder_name, lbl_reminder_item_time, lbl_reminder_item_date,
				lbl_description,lbl_CreatedBy_name;


	}
	/**
	 * Reads "memberid" from the "User_Detail" preferences and returns an empty string when none is
	 * stored.
	 */
	public String getMemberID()
	{
		SharedPreferences pref;

		pref=context.getSharedPreferences("User_Detail", Context.MODE_PRIVATE);
		Log.i("member id", pref.getString("memberid", ""));
		return pref.getString("memberid", "");

	}
}
