package com.lorrabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrabex.util.ClsCommon;
import com.lorrabex.util.GroupMemberListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lets the group admin check the members to add. "MemberJson" holds the candidates with the
 * "Select All" row first; Done finishes with result code 8013 and "MemberString", the chosen
 * MemberIDs joined by commas.
 */
public class AddMembersActivity extends Activity implements View.OnClickListener {

	ListView list_add_members;
	RelativeLayout rl_data_not_found;
	Button btn_done;
	GroupMemberListAdapter adapter;
	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_members);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		if (Build.VERSION.SDK_INT >= 14) {
			ViewGroup home = (ViewGroup) findViewById(android.R.id.home).getParent();
			((ImageView) home.getChildAt(0)).setImageResource(R.drawable.back_icon);
		}
		list_add_members = (ListView) findViewById(R.id.list_add_members);
		rl_data_not_found = (RelativeLayout) findViewById(R.id.rl_data_not_found);
		btn_done = (Button) findViewById(R.id.btn_done);
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ClsCommon.setAppFont((ViewGroup) findViewById(R.id.main_container), tf, true);
		btn_done.setOnClickListener(this);

		JSONArray members = new JSONArray();
		try {
			members = new JSONArray(getIntent().getStringExtra("MemberJson"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new GroupMemberListAdapter(this, members);
		list_add_members.setAdapter(adapter);
		rl_data_not_found.setVisibility(members.length() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_done) {
			// The select-all row is checked with an empty MemberID, which is left out.
			ArrayList<String> selected = new ArrayList<String>(adapter.GetSelectedData().keySet());
			selected.remove("");
			if (selected.isEmpty()) {
				Toast.makeText(this, "Not a single contact number selected.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("MemberString", android.text.TextUtils.join(",", selected));
			setResult(8013, data);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
