/*
 * Shows group members from a JSON array as checkbox rows for choosing members, with row 0 acting
 * as select-all. The selection lives in hChecked, keyed by MemberID, and getView draws each box
 * from it. checkBoxState mirrors the checks by position and decides when row 0 becomes checked on
 * its own. The check listener in getView updates both and redraws; the static uncheck_flag tells
 * it whether an uncheck of row 0 should clear everything. Members whose IsBlocked is "True" are
 * refused with a toast when checked directly.
 */
package com.lorrabex.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrabex.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberListAdapter extends BaseAdapter{
	
	private Context context;
	JSONArray arrGroup,arrGroupFull;
	BaseAdapter adapter;
	ArrayList<String> listdata = new ArrayList<String>();
	private ArrayList<String> checkedMemberIds = new ArrayList<String>();
	static boolean selectAll_flag = false;
	/**
	 * Both flags are static, so every instance of this adapter shares them.
	 */
	static boolean uncheck_flag=false;
	/**
	 * Sized to the array given to the constructor; true marks a row counted as checked.
	 */
	boolean[] checkBoxState;
	/**
	 * Maps MemberID to "1" for each selected member; a row is drawn checked when its MemberID is a
	 * key.
	 */
	Hashtable<String, String> hChecked = new Hashtable<String, String>();
	
	public GroupMemberListAdapter(Context context, JSONArray arrGroup) {
		this.context = context;
		this.arrGroup = arrGroup;
		// Refers to the same array object; ChangeDatasource replaces only arrGroup.
		arrGroupFull = arrGroup;
		checkBoxState = new boolean[arrGroup.length()];
		for (int i = 0; i < arrGroup.length(); i++) {
			checkBoxState[i]=false;
		}
		
		// Lets the anonymous listeners in getView redraw this adapter.
		adapter = GroupMemberListAdapter.this;
		Log.i("Group member array", arrGroup.toString());		
	}
	
	/**
	 * Swaps in a new array and drops row 0's member from the selection, so the select-all row is
	 * redrawn unchecked. Setting uncheck_flag marks that uncheck of row 0 as not the user's. An
	 * empty array throws at getJSONObject(0), which is caught.
	 */
	public void ChangeDatasource(JSONArray data) 
	{
		this.arrGroup = data;
		uncheck_flag = true;
		try {
			if (hChecked.containsKey(arrGroup.getJSONObject(0).getString("MemberID"))) {
				hChecked.remove(arrGroup.getJSONObject(0).getString("MemberID"));
				notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Returns the table itself, not a copy, so changes by the caller alter the selection.
	 */
	public Hashtable<String, String> GetSelectedData() 
	{
		return hChecked;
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
		JSONObject obj = null;
		try {
			obj = arrGroup.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final int current_position = position;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mobile_number_list_item, parent, false);
            holder = new ViewHolder();             
        }else {
            holder = (ViewHolder) convertView.getTag();
        }       
        // Views are looked up on every bind, recycled or not, so the holder always points at this
        // row's widgets.
        holder.GroupName_txt = (TextView) convertView.findViewById(R.id.lbl_mobile_list_name);        
        holder.chkbox_mobile_number = (CheckBox)convertView.findViewById(R.id.chkbx);
        holder.img_block_member = (ImageView)convertView.findViewById(R.id.img_block_member_filter);
        
        convertView.setTag(holder);     
        
        // The recycled box's listener belongs to the row it showed before; it must not fire here.
        holder.chkbox_mobile_number.setOnCheckedChangeListener(null);
        try {
			// Drawn from hChecked rather than from the recycled box, so the check follows the
			// member wherever the row is reused.
			if (hChecked.containsKey(arrGroup.getJSONObject(position).getString("MemberID"))) 
			{
				holder.chkbox_mobile_number.setChecked(true);
			}else{
				holder.chkbox_mobile_number.setChecked(false);
			}
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}       
        
        try {
        	// The tag is the row's JSON entry as text; the listeners below use current_position
        	// instead.
        	holder.chkbox_mobile_number.setTag(arrGroup.get(position).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
         try 
         {
        	 // Blocked rows ignore direct taps on the box and show the block icon. Values other
        	 // than "True" and "False" keep the recycled row's settings.
        	 if("True".equals(arrGroup.getJSONObject(position).getString("IsBlocked"))) 
        	 {
        		holder.chkbox_mobile_number.setClickable(false);
        		holder.img_block_member.setBackgroundResource(R.drawable.ic_block_member);
 			}
 			else if("False".equals(arrGroup.getJSONObject(position).getString("IsBlocked"))) 
 			{
 				holder.chkbox_mobile_number.setClickable(true);
 				// Resource 0 removes the background, clearing a block icon left from a recycled
 				// row.
 				holder.img_block_member.setBackgroundResource(0);
 			}

             holder.GroupName_txt.setText(ClsCommon.capitalizeAllWords(arrGroup.getJSONObject(position).getString("FullName")));
        } catch (Exception e1) 
        {
 			e1.printStackTrace();
 		 }
         // Attached after the box is set above, so binding never runs it; only a tap or the row
         // click below does.
         holder.chkbox_mobile_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 	        @Override
 			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
 	        	
 	        	Log.i("posiotion ",String.valueOf(current_position));

 	 			if (buttonView.isChecked()) 
		     	 {
 	 				uncheck_flag = false;
 	 				// Checking row 0 selects every unblocked member, including row 0 itself when
 	 				// it is unblocked, and shows one toast per blocked member.
 	 				// checkedMemberIds is not filled here, so hChecked is the only full
 	 				// record of the selection.
 	 				if (current_position == 0) 
 	 				{
 	 					// Example with rows 0 to 3 and row 2 blocked: rows 0, 1 and 3 are marked
 	 					// and added to hChecked, one toast names row 2's member, and the redraw
 	 					// shows those three checked.
 	 					for (int i = 0; i < arrGroup.length(); i++) 
 						{
 	 						try 
 	 						{
 								if("False".equals(arrGroup.getJSONObject(i).getString("IsBlocked"))) 
 	 							{
 	 								checkBoxState[i] = true;
 	 								
 	 								try {
 										hChecked.put(arrGroup.getJSONObject(i).getString("MemberID"), "1");
 									} catch (JSONException e) {
 										e.printStackTrace();
 									}
 									
 	 							} else if("True".equals(arrGroup.getJSONObject(i).getString("IsBlocked"))) 
 	 							{
 	 								Toast.makeText(context, "You can't set alarm for blocked member"+arrGroup.getJSONObject(i).getString("FullName"), Toast.LENGTH_SHORT).show();
 	 							}
 							} catch (JSONException e) {
 								e.printStackTrace();
 							}
 	 						
 	                    }
 	 					 
 	 					adapter.notifyDataSetChanged();
 					}else{
 						try {
 							// A single member row: an unblocked member joins hChecked,
 							// checkBoxState and checkedMemberIds, while a blocked one gets a toast
 							// only.
 							if("False".equals(arrGroup.getJSONObject(current_position).getString("IsBlocked"))) 
 	 						{
 	 							try {
									hChecked.put(arrGroup.getJSONObject(current_position).getString("MemberID"), "1");
								} catch (JSONException e) {
 									e.printStackTrace();
 								}
 								checkBoxState[current_position] = true;
 								
 								try {
 									checkedMemberIds.add(arrGroup.getJSONObject(current_position).getString("MemberID"));
 								} catch (JSONException e) {
 									e.printStackTrace();
 								}
 	 						} 
 	 						else if("True".equals(arrGroup.getJSONObject(current_position).getString("IsBlocked"))) 
 	 						{
 	 							Toast.makeText(context, "You can't set alarm for blocked member.", Toast.LENGTH_SHORT).show();
 	 						}
 								
						} catch (JSONException e) {
							e.printStackTrace();
						}
	 					
 	                    // Example with four unblocked rows and rows 1 and 2 marked: checking row 3
 	                    // makes three true entries, which equals length minus one. Row 0 is then
 	                    // marked and added, and it shows checked after the redraw.
 	                    if (getCheckedSelectAllWhenAllItemSelected(current_position)) 
 	                    {
 	                    	checkBoxState[0] = true;
 	                    	try {
 								hChecked.put(arrGroup.getJSONObject(0).getString("MemberID"), "1");
 							} catch (JSONException e) {
 								e.printStackTrace();
 							}
 							
 	                    	try 
         					{
								checkedMemberIds.add(arrGroup.getJSONObject(0).getString("MemberID"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
         					adapter.notifyDataSetChanged();
 	                    }
 					}
 					
				}else {
					// if any child items is unchecked first item makes unchecked.
					
					if (current_position == 0) 
					{
						// Only a user uncheck of row 0, with the flag false, clears every mark and
						// every hChecked entry for the current array.
						if(!uncheck_flag)
                		{
                			for (int i = 0; i < arrGroup.length(); i++) 
    						{
    	                    	checkBoxState[i] = false;
    	                    	
    	                    	try {
									if (hChecked.containsKey(arrGroup.getJSONObject(i).getString("MemberID"))) 
    	                    		{
										hChecked.remove(arrGroup.getJSONObject(i).getString("MemberID"));
    	                    		}
								} catch (JSONException e) {
									e.printStackTrace();
								}
    						}
    						adapter.notifyDataSetChanged();
                		}
						// Reset so a later uncheck of row 0 counts as the user's again.
						uncheck_flag=false;
					}else{
							// Unchecking any member also unchecks row 0. The flag marks that uncheck
							// of row 0 as not the user's, which must not clear every selection.
							uncheck_flag = true;
    						Log.d("in condition", "TRUE FLAG");
    						checkBoxState[0] = false;
    						
    						//For remove item from hashtable when unchecked
    						try {
								if (hChecked.containsKey(arrGroup.getJSONObject(0).getString("MemberID"))) 
								{
									hChecked.remove(arrGroup.getJSONObject(0).getString("MemberID"));
								}
								
								// Example after select-all on four rows: unchecking row 2 removes
								// row 0's and row 2's MemberIDs, leaving rows 1 and 3 checked.
								if (hChecked.containsKey(arrGroup.getJSONObject(current_position).getString("MemberID"))) 
								{
									hChecked.remove(arrGroup.getJSONObject(current_position).getString("MemberID"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							checkBoxState[current_position] = false;

							try {
								// Removes by value; a MemberID not in the list is ignored.
								checkedMemberIds.remove(arrGroup.getJSONObject(current_position).getString("MemberID"));
								checkedMemberIds.remove(arrGroup.getJSONObject(0).getString("MemberID"));
								Log.i("array item at position 0", arrGroup.getJSONObject(0).getString("FullName"));
								Log.i("array item at position current", arrGroup.getJSONObject(current_position).getString("FullName"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
                            
                            adapter.notifyDataSetChanged();
					}
				}
			}
		});
         
         // Tapping anywhere on the row flips the box in code, which runs the check listener, and
         // this reaches blocked rows too. When it checks a blocked row, the listener adds nothing
         // for that member and shows a toast.
         convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("posiotion item click",String.valueOf(current_position));
						final CheckBox chk= ((CheckBox) v.findViewById(R.id.chkbx));
						chk.setChecked(!chk.isChecked());

					}
				});
         
        return convertView;
	}

	
	/**
	 * Builds a new list from the keys, so changing it leaves hChecked alone; Hashtable keeps no
	 * key order.
	 */
	public ArrayList<String> getcheckeditemcount() {
		// hChecked, not checkedMemberIds, holds what select-all checks and unchecks.
		return new ArrayList<String>(hChecked.keySet());

	}
	
	private class ViewHolder {
		CheckBox chkbox_mobile_number;
		TextView GroupName_txt;
		ImageView img_block_member;
	}
	
	
	/**
	 * True when exactly one entry is false, which callers take to be row 0; with one row, zero
	 * marks already qualify. The result is also stored in the static selectAll_flag.
	 */
	public boolean getCheckedSelectAllWhenAllItemSelected(int current_position) 
	{
		int checkedCount = 0;
		for (int i = 0; i < checkBoxState.length; i++) 
		{
            if (checkBoxState[i]) 
            {
                checkedCount++;
            }
        }
		if (checkedCount == (checkBoxState.length - 1)) 
		{
			
            selectAll_flag = true;

        } else 
        {
            selectAll_flag = false;
        }
		return selectAll_flag;
    }
}
