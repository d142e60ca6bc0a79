/*
 * Binds each member of a group, taken from a JSON array, to a row showing a display name, an
 * initial badge and a read-status icon. The member whose FriendMemberID equals the constructor's
 * MemberID is shown as "You" with the badge "Y". Every other member gets a capitalized
 * FriendMemberName and its first letter. The icon follows the IsRead string.
 */
package com.lorrabex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrabex.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberDetialListAdapter extends BaseAdapter {
	
	/**
	 * Holder of the row being bound, kept in a field and reassigned on every getView call rather
	 * than per row.
	 */
	ViewHolder holder = null;
	private Context context;
	JSONArray memberJsonArray;
	String MemberID;
	Bitmap bitmap;

	public GroupMemberDetialListAdapter(Context context,JSONArray memberJsonArray, String MemberID) {
		this.context = context;
		this.memberJsonArray = memberJsonArray;
		this.MemberID=MemberID;
	}

	@Override
	public int getCount() {
		
		return memberJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject obj = null;
		try {
			obj = memberJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_member_detail_item,
					parent, false);
			holder = new ViewHolder();
			
			holder.txt_member_name = (TextView) convertView
					.findViewById(R.id.txt_member_name);
			holder.lbl_firstletter = (TextView) convertView.findViewById(R.id.lbl_firstletter);
			holder.Img_isread=(ImageView)convertView.findViewById(R.id.img_isread);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if(MemberID.equals(memberJsonArray.getJSONObject(position).getString("FriendMemberID")))
			{
				holder.txt_member_name.setText("You");
			}else{
				holder.txt_member_name.setText(ClsCommon.capitalizeAllWords(memberJsonArray.getJSONObject(position).getString("FriendMemberName")));
			}
			
			String friendName=memberJsonArray.getJSONObject(position).getString("FriendMemberName");
			
			// An empty name skips the badge, so a recycled row keeps the letter it showed before.
			if (friendName != null && !friendName.equals("")) 
			{
				if(MemberID.equals(memberJsonArray.getJSONObject(position).getString("FriendMemberID")))
				{
					holder.lbl_firstletter.setText("Y");
				}else{
					String FirstLetter = (String) friendName.subSequence(0, 1);
					// Locale.ENGLISH makes upper-casing the same whatever the device locale, so
					// "i" always becomes "I" rather than a dotted capital under a Turkish locale.
					holder.lbl_firstletter.setText(FirstLetter.toUpperCase(Locale.ENGLISH));
				}
				
				
			}

			//For Isread

			Log.i("IsRead", memberJsonArray.getJSONObject(position).getString("FriendMemberName")+" "+memberJsonArray.getJSONObject(position).getString("IsRead"));

			// Only the exact strings "True" and "False" set the icon; any other value leaves the
			// recycled row's icon in place.
			if ("True".equals(memberJsonArray.getJSONObject(position).getString("IsRead"))) 
			{

				holder.Img_isread.setImageResource(R.drawable.ic_readalarm);

			} else if(("False".equals(memberJsonArray.getJSONObject(position).getString("IsRead")))) 
			{

				holder.Img_isread.setImageResource(R.drawable.ic_unblockuser);

				
			}
		} catch (Exception e) {
			// A missing key or non-object entry stops binding part way, and the row is still
			// returned with whatever was set before the failure.
			e.printStackTrace();
}
		
		return convertView;

	}

	private class ViewHolder {		
		TextView txt_member_name,lbl_firstletter;
		ImageView Img_isread;
	}
}
