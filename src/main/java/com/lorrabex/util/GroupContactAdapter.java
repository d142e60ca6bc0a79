/*
 * Shows groups from a JSON array as single-choice rows, each with its GroupName and a radio
 * button. getView binds a row and attaches a check listener that stores the chosen row's position
 * in selectedIndex and its GroupID in SelectedGroupID. The listener then redraws the list so every
 * button is set from selectedIndex. getSelectedGroupID reads the current choice, which is "0"
 * while nothing is chosen.
 */
package com.lorrabex.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrabex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupContactAdapter extends BaseAdapter{
	
	private Context context;
	JSONArray arrGroup;
	BaseAdapter adapter;
	ArrayList<String> listdata = new ArrayList<String>();
	boolean[] checkBoxState;
	/**
	 * Position of the chosen row, or -1 for none; only the row at this position is drawn checked.
	 */
	int selectedIndex = -1;
	String SelectedGroupID = "0";
	static boolean flag = false;
	static boolean selectAll_flag = false;
	
	public GroupContactAdapter(Context context, JSONArray arrGroup) {
		this.context = context;
		this.arrGroup = arrGroup;
		Log.i("test group array", arrGroup.toString());
		checkBoxState = new boolean[arrGroup.length()];
		for (int i = 0; i < arrGroup.length(); i++) {
			checkBoxState[i] = false;
		}

	}
	
	public String getSelectedGroupID(){

		Log.i("Current SelectedGroupID",SelectedGroupID);
		return SelectedGroupID;
	}
	
	@Override
	public int getCount() {
		return arrGroup.length() > 0 ? arrGroup.length() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Stays null when the position is out of range or the entry is not an object, since the
		// JSONException is caught.
		JSONObject obj = null;
		try {
			obj = arrGroup.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_contact_item, parent, false);
            holder = new ViewHolder();
            
        }
        else
        {
            // Get the holder back...
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.GroupName_txt = (TextView) convertView.findViewById(R.id.lbl_mobile_list_name);
        
        holder.rbt_group = (RadioButton)convertView.findViewById(R.id.rbt_group);
        
        convertView.setTag(holder);
       
        // Attached before setChecked below, so that call can run it for the row being bound.
        holder.rbt_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
					if (isChecked) 
					{
					    // The tag is the row position. Tapping row 2 makes selectedIndex 2 and
					    // SelectedGroupID row 2's GroupID, and the redraw then unchecks the row
					    // chosen before.
					    selectedIndex = (Integer) buttonView.getTag();
					    Log.i("selected item",arrGroup.getJSONObject(selectedIndex).getString("GroupName"));
					    SelectedGroupID = arrGroup.getJSONObject(selectedIndex).getString("GroupID");
					    notifyDataSetChanged();
					} 
					else if ((Integer) buttonView.getTag() == selectedIndex)
					{
					    // Only clearing the chosen row clears the choice; the redraw unchecks
					    // the other rows and leaves it.
					    selectedIndex = -1;
					    SelectedGroupID = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after either branch, including after a JSON error caught above.
				notifyDataSetChanged();
            }
        });
        
        try 
        {
            holder.GroupName_txt.setText(arrGroup.getJSONObject(position).getString("GroupName"));
            // Set before setChecked because the listener that setChecked may run reads this tag to
            // know which row changed.
            holder.rbt_group.setTag(position);
            holder.rbt_group.setChecked(position == selectedIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      
        return convertView;
	}
	
	
	private class ViewHolder {
		TextView GroupName_txt;
		RadioButton rbt_group;
	}
}
