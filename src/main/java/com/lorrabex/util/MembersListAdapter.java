/*
 * Binds a JSON array of group members to list rows, one row per element, showing a name, an admin
 * label and an initial badge. getView takes the ViewHolder from a recycled row's tag, or inflates
 * and tags a new row, then fills the three text views from the element at that position. The
 * member id given to the constructor marks the current user, whose row shows "You" and "Y" in
 * place of the name and initial.
 */
package com.lorrabex.util;

import android.content.Context;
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

public class MembersListAdapter extends BaseAdapter {
	private Context context;
	JSONArray memberJsonArray;
	Bitmap bitmap;
	/**
	 * Compared with each element's MemberID string to find the current user's row; equals is
	 * called on it in getView, so it must not be null.
	 */
	String MemberID;
	public MembersListAdapter(Context _context, JSONArray _memberJsonArray,String memberid) {
		this.context = _context;
		this.memberJsonArray = _memberJsonArray;
		this.MemberID=memberid;
	}

	@Override
	public int getCount() {
		return memberJsonArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		JSONObject jsonObject = null;

		try {
			// A missing element or a non-object element prints the stack trace and returns null.
			jsonObject = memberJsonArray.getJSONObject(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids match rows only while the array stays unchanged.
		return arg0;
	}
	ViewHolder holder =null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.members_item_group_details,
					parent, false);
			holder = new ViewHolder();
			holder.txt_member_name_from_group = (TextView) convertView.findViewById(R.id.txt_member_name_from_group);
			holder.lbl_admin = (TextView) convertView.findViewById(R.id.lbl_admin);
			holder.lbl_firstletter = (TextView) convertView.findViewById(R.id.lbl_firstletter);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			Log.i("is Admin", " is admin-> "+memberJsonArray.getJSONObject(position).getString("IsAdmin"));
			// parseBoolean ignores case, so "True" shows the label and any other text hides it;
			// both branches set visibility because a recycled row may carry the other state.
			if(Boolean.parseBoolean(memberJsonArray.getJSONObject(position).getString("IsAdmin")))
			{
				Log.i("is Admin true", memberJsonArray.getJSONObject(position).getString("FullName"));
				holder.lbl_admin.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.lbl_admin.setVisibility(View.GONE);

			}

            if(MemberID.equals(memberJsonArray.getJSONObject(position).getString("MemberID")))
            {
                holder.txt_member_name_from_group.setText("You");
            }
            else
				holder.txt_member_name_from_group.setText(ClsCommon.capitalizeAllWords(memberJsonArray.getJSONObject(position).getString("FullName")));

            String fullName = memberJsonArray.getJSONObject(position).getString("FullName");
            // Example: FullName "maria" on another member's row gives "M" after the English-locale
            // uppercase; an empty name clears the badge so a reused row drops its old letter.
            if(fullName != null && !fullName.isEmpty())
            {
                if(MemberID.equals(memberJsonArray.getJSONObject(position).getString("MemberID")))
                {
                    holder.lbl_firstletter.setText("Y");
                }
                else
                {
                    String FirstLetter = (String) fullName.subSequence(0, 1);
                    holder.lbl_firstletter.setText(FirstLetter.toUpperCase(Locale.ENGLISH));
                }

            }
            else
            {
                holder.lbl_firstletter.setText("");
            }

		} catch (Exception e) {
			// A missing key stops filling at that point, leaving later views as the row's last
			// bind set them.
			e.printStackTrace();
		}

		return convertView;
	}
	private class ViewHolder {
		TextView txt_member_name_from_group,lbl_admin;
		TextView lbl_firstletter;

	}
}
