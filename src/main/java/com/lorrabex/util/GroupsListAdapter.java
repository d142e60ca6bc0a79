/*
 * Lists groups from a JSON array, one row each, showing the group name in lower case and an admin
 * label. The label is visible only when the entry's Admin value is "True". A null array gives an
 * empty list, and the row holder is created once per inflated view and reused through the view
 * tag.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsListAdapter extends BaseAdapter {
	
	/**
	 * Holder of the row being bound, kept in a field and reassigned on every getView call.
	 */
	ViewHolder holder = null;
	private Context context;
	JSONArray groupJsonArray;
	String MemberId;
	Bitmap bitmap;

	public GroupsListAdapter(Context context,JSONArray groupJsonArray, String MemberID) {
		this.context = context;
		this.groupJsonArray = groupJsonArray;
		this.MemberId=MemberID;		
	}

	@Override
	public int getCount() {
		return groupJsonArray != null ? groupJsonArray.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		JSONObject obj = null;
		try {
			obj = groupJsonArray.getJSONObject(position);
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
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) 
		{
			// Inflated without a parent, so layout attributes set on the item's root element are
			// not used.
			convertView = mInflater.inflate(R.layout.groups_list_item,null);
			holder = new ViewHolder();

			
			holder.lbl_group_name = (TextView) convertView
					.findViewById(R.id.lbl_group_name);

			holder.lbl_admin = (TextView) convertView.findViewById(R.id.lbl_admin);
			
			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try {			
			// toLowerCase with no argument uses the device's default locale.
			holder.lbl_group_name.setText(groupJsonArray.getJSONObject(position).getString("GroupName").toLowerCase());
			
			Log.i("admin value>>", groupJsonArray.getJSONObject(position).getString("GroupName")+"->"+groupJsonArray.getJSONObject(position).getString("Admin"));
			// Values other than "True" and "False" leave the recycled row's label visibility
			// unchanged.
			if("True".equals(groupJsonArray.getJSONObject(position).getString("Admin"))) 
			{
				holder.lbl_admin.setVisibility(View.VISIBLE);
			}else if("False".equals(groupJsonArray.getJSONObject(position).getString("Admin"))) 
			{
				holder.lbl_admin.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// A missing key leaves the row with whatever text and visibility it had.
			e.printStackTrace();
		}
		
		return convertView;

	}

	private class ViewHolder {		
		TextView lbl_group_name, lbl_admin;
	}
}
