/*
 * Shows the members of one group in a list, using the launching intent's "GroupName" extra for the
 * title and its "SentJsonArray" extra, a JSON array string, for the rows. InitUI binds the list
 * and empty-state views and applies the bundled font, so it must run after setContentView and
 * before the extras are handled. An empty array shows the not-found layout instead, and the
 * adapter also gets the signed-in member's id from the "User_Detail" preferences.
 */
package com.lorrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorrabex.util.ClsCommon;
import com.lorrabex.util.GroupMemberDetialListAdapter;

import org.json.JSONArray;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class GroupMemberDetailListActivity extends Activity {

	ListView List_member;
	GroupMemberDetialListAdapter adapter;
	JSONArray MemberJsonArray;
	Typeface tf;
	RelativeLayout rl_data_not_found_other;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_detail_list);
		InitUI();
		
		// Action bar
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// On API 14 and later the home-up icon is swapped by reaching the ImageView at index 0 of
		// the home view's parent.
		if (Build.VERSION.SDK_INT >= 14) { 
	          ((ImageView)((ViewGroup) findViewById(android.R.id.home).getParent()).getChildAt(0)).setImageResource(R.drawable.back_icon);
	    }
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// A missing extra or malformed JSON throws here and is printed, leaving the list and
			// the not-found layout as the layout file defines them.
			try{
				setTitle(extras.getString("GroupName").toString()+"'s Members");
				JSONArray MemberJsonArray = new JSONArray(extras.getString("SentJsonArray").toString());
				if(MemberJsonArray.length() > 0)
				{
					rl_data_not_found_other.setVisibility(View.GONE);
					adapter = new GroupMemberDetialListAdapter(getApplicationContext(), MemberJsonArray,getMemberID());
					List_member.setAdapter(adapter);
					Log.i("MemebrJsonArray", MemberJsonArray.toString());
				}
				else
				{
					rl_data_not_found_other.setVisibility(View.VISIBLE);
				}
				
			}catch(Exception e){
				
				e.printStackTrace();
			}
		}
	}

	
	public void InitUI(){
		List_member = (ListView)findViewById(R.id.list_member);
		rl_data_not_found_other = (RelativeLayout)findViewById(R.id.rl_data_not_found_other);
		tf = Typeface.createFromAsset(getAssets(),"font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup)findViewById(R.id.main_container);
		ClsCommon.setAppFont(main_container, tf, true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case android.R.id.home:

			finish();
			
			break;
		
		}
		// Returns false even after handling home; the up button only finishes this activity.
		return false;
	}
	/**
	 * Returns the stored "memberid", or "" when none is saved.
	 */
	public String getMemberID() {
		SharedPreferences pref;
		
		pref = getSharedPreferences("User_Detail", MODE_PRIVATE);
		Log.i("member id", pref.getString("memberid", ""));
		return pref.getString("memberid","");
	}
	
}
