/*
 * Lets the user pick either individual contacts or one group as the recipients of a reminder,
 * sends it to a web service and, for a group, schedules a local alarm. onCreate copies the
 * reminder's title, description, time and date extras into the "Customer_Data" shared preferences.
 * setData then fills both lists from JSON strings stored there. The tab listener, the group radio
 * listener and the create action talk only through preference keys such as "CreateReminderFrom"
 * and "SelectedGroupIDSession". On create, AddAlarmTask posts the reminder and ShowAlertBox either
 * finishes with result 8002 or, for a group, runs GetAlarmData, which calls setAlarm before
 * finishing.
 */
package com.lorrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.AllContactAdapter;
import com.lorrabex.util.ClsCommon;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMemberActivity extends Activity {
	ListView list_select_all_memeber, list_select_group;
	AllContactAdapter adapter;
	/**
	 * Rows behind the member adapter: the "Select All" row at index 0, then the contacts sorted by
	 * FullName.
	 */
	JSONArray MemebrListJson;
	GroupContactAdapter adapterGroup;
	/**
	 * progress_container is shown while AddAlarmTask runs and hidden again in its onPostExecute.
	 */
	RelativeLayout rl_data_not_found, progress_container,rl_data_not_found_member,rl_data_not_found_group;
	String reminder_member_string;
	Context context;
	Typeface tf;
	TabHost tabs;
	static long currenttimeinmillisec;
	/**
	 * Key of the intent extra that holds the starting tab index as a decimal string, such as "1"
	 * for the Group tab.
	 */
	String TAB_ID = "TabIndex";
	/**
	 * Read by onPrepareOptionsMenu to show the create item. Each place that sets it calls
	 * invalidateOptionsMenu afterwards so the menu is prepared again.
	 */
	boolean isCreate=false;
	String TAB_ALL="all";
	String TAB_GROUP="group";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_member);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// no color for the app icon
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		context = this;
		initUI();
		
		// The extras are stored under the keys CreateReminder reads back later, for example
		// TitleAlarm becomes "TitleAlarmS". This lets the send step work from preferences alone.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setClassLevelSeesion("TitleAlarmS", extras.getString("TitleAlarm"));
			setClassLevelSeesion("DescriptionAlarmS", extras.getString("DescriptionAlarm"));
			setClassLevelSeesion("MiliSecond", extras.getString("MiliSecond"));
			setClassLevelSeesion("ReminderDateTime", extras.getString("ReminderDateTime"));
		}
		// From API 14 on, the back icon is swapped by taking the parent of the home view and
		// treating its first child as an ImageView. This depends on how the platform lays out the
		// action bar.
		if (Build.VERSION.SDK_INT >= 14) {
		    ((ImageView) ((ViewGroup) this.findViewById(android.R.id.home).getParent()).getChildAt(0)).setImageResource(R.drawable.back_icon);
		}
		// The lists are filled before the tabs are built. The tab listener is attached only after
		// ShowTabs, so choosing the start tab there fires no mode change, and the next line sets
		// the starting mode.
		setData();
		ShowTabs();
		setClassLevelSeesion("CreateReminderFrom", "Member");
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (TAB_ALL.equals(tabId)) {
					setClassLevelSeesion("CreateReminderFrom", "Member");
					isCreate=true;
					invalidateOptionsMenu();
				}
				// Entering the Group tab resets the stored group id to "0", so create asks for a
				// group until a radio button is checked again.
				if (TAB_GROUP.equals(tabId)) {
					setClassLevelSeesion("CreateReminderFrom", "Group");
					setClassLevelSeesion("SelectedGroupIDSession", "0");
					isCreate=true;
					invalidateOptionsMenu();
				}
			}
		});
	}

	/**
	 * Looks up every view the other methods use and applies the font asset to the whole
	 * main_container tree through ClsCommon.setAppFont.
	 */
	public void initUI() {
		list_select_all_memeber = (ListView) findViewById(R.id.list_select_all_memeber);
		list_select_group = (ListView) findViewById(R.id.list_select_group);
		rl_data_not_found = (RelativeLayout) findViewById(R.id.rl_data_not_found);
		progress_container = (RelativeLayout) findViewById(R.id.progress_container);
		tabs = (TabHost) findViewById(android.R.id.tabhost);
		rl_data_not_found_member = (RelativeLayout) findViewById(R.id.rl_data_not_found_member);
		rl_data_not_found_group = (RelativeLayout) findViewById(R.id.rl_data_not_found_group);
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup) findViewById(R.id.main_container);
		ClsCommon.setAppFont(main_container, tf, true);
	}

	public void ShowTabs() {

		// setup() must run before addTab, because this TabHost is found by id rather than hosted
		// by a TabActivity.
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec(TAB_ALL);
		spec.setContent(R.id.rl_list_select_all_memeber);

		spec.setIndicator("All", getResources().getDrawable(R.drawable.tab_style));
		tabs.addTab(spec);
		spec = tabs.newTabSpec(TAB_GROUP);
		spec.setContent(R.id.rl_list_select_group);

		spec.setIndicator("Group", getResources().getDrawable(R.drawable.tab_style));
		tabs.addTab(spec);
		
		
		// With TabIndex "1" the Group tab opens. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException out of onCreate. With no extras at all, the first added tab stays
		// current.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Log.i("value", "not null");
			String tabIndex = extras.getString(TAB_ID);
			Integer tabPosition = tabIndex != null ? Integer.valueOf(tabIndex) : null;
			 if (tabPosition != null) {
			tabs.setCurrentTab(tabPosition);
			 }else{
				 tabs.setCurrentTab(0);
			 }
		
		}
		
		TabWidget widget = tabs.getTabWidget();
		// The widget's children can include dividers. Only children that have a title view get the
		// indicator background.
		for (int i = 0; i < widget.getChildCount(); i++) {
			View v = widget.getChildAt(i);

			// Look for the title view to ensure this is an indicator and not a
			// divider.
			TextView tv = (TextView) v.findViewById(android.R.id.title);
			if (tv == null) {
				continue;
			}

			v.setBackgroundResource(R.drawable.tab_indicator_ab_keepsake_theme);
		}
	}

	public void setData() {
		// Shows the create item as soon as lists are loaded, whichever tab is current.
		isCreate=true;
		invalidateOptionsMenu();
		try {

			// A missing preference reads as "", which makes new JSONArray throw. The catch below
			// then skips both lists and shows the member list as having no one to select.
			JSONArray arr = sortJsonArray(new JSONArray(getClassLevelSeesion("KeepsakeContactJsonArrayLoad")),"FullName");
			MemebrListJson = new JSONArray();
			JSONObject obj;
			JSONObject objSelect = new JSONObject();
			objSelect.put("FullName", "Select All");
			objSelect.put("MemberID", "");
			objSelect.put("IsBlocked", "False");
			// The pseudo-row "Select All" takes index 0 with an empty MemberID, so sorted contact
			// i sits at list position i+1. The list is never empty after this, so the member
			// not-found view below follows the contacts alone. The adapter is made either way,
			// so create with no contacts finds no member selected.
			MemebrListJson.put(0, objSelect);
			// Appends each sorted contact after the "Select All" row, so a contact at sorted index
			// 2 sits at list position 3.
			for (int i = 0; i < arr.length(); i++) {
				obj = new JSONObject();
				obj = arr.getJSONObject(i);
				MemebrListJson.put(obj);
			}

			Log.i("Member data", MemebrListJson.toString());
			adapter = new AllContactAdapter(getApplicationContext(),MemebrListJson);
			// With zero contacts the adapter is built but not attached to the list, and only the
			// member not-found view shows.
			if (arr.length()>0) {
				list_select_all_memeber.setAdapter(adapter);
				rl_data_not_found_member.setVisibility(RelativeLayout.GONE);
			} else {
				rl_data_not_found_member.setVisibility(RelativeLayout.VISIBLE);
			}

			// A missing "GroupJsonArrayLoad" preference reads as "" and throws here. By then the
			// member list is already set up, so the catch leaves it alone and the group not-found
			// view keeps its layout state.
			JSONArray GroupListJson = new JSONArray(getClassLevelSeesion("GroupJsonArrayLoad"));
			if (GroupListJson.length()>0) {
				adapterGroup = new GroupContactAdapter(getApplicationContext(),sortJsonArray(GroupListJson,"GroupName"));
				list_select_group.setAdapter(adapterGroup);
				rl_data_not_found_group.setVisibility(RelativeLayout.GONE);
			} else {
				rl_data_not_found_group.setVisibility(RelativeLayout.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is still null only when the member part failed before it was built. An
			// empty adapter keeps GetMemberList from dereferencing null.
			if (adapter == null) {
				adapter = new AllContactAdapter(getApplicationContext(), new JSONArray());
				rl_data_not_found_member.setVisibility(RelativeLayout.VISIBLE);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_member, menu);
		return true;
	}
	@Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
	      super.onPrepareOptionsMenu(menu);
	      MenuItem item = menu.findItem(R.id.create);
	      item.setVisible(isCreate);
	      return true;
	  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The mode comes from the stored "CreateReminderFrom" value, not from the current tab. In
		// Group mode the member list sent is "0". In Member mode the group id sent is "0".
		case R.id.create:
			ConnectivityManager cManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();
			if (nInfo != null && nInfo.isConnected()) {

				if ("Group".equals(getClassLevelSeesion("CreateReminderFrom"))) {
					if ("0".equals(getClassLevelSeesion("SelectedGroupIDSession"))) {
						Toast.makeText(getApplicationContext(), "Please, select the group first.",Toast.LENGTH_SHORT).show();
					} else {
						CreateReminder(getClassLevelSeesion("SelectedGroupIDSession"), "0");
						// "From" is written after the task is started but before its dialog can be
						// answered, because onPostExecute runs on the main thread only after this
						// handler returns.
						setClassLevelSeesion("From", "Group");
					}
				} else {

					String memberIds = GetMemberList();
					if ("nodata".equals(memberIds)) {
						Toast.makeText(getApplicationContext(),"Please, select the member first.", Toast.LENGTH_SHORT).show();
					} else {
						CreateReminder("0", memberIds);
						setClassLevelSeesion("From", "All");
					}
				}
			} else {
				Toast.makeText(context,"Internet connection not available. Please try again later.",Toast.LENGTH_SHORT).show();
			}
			return true;
		case android.R.id.home:
			// Same result as onBackPressed: code 8002 with intentData "FromBack".
			Intent _data = new Intent();
			_data.putExtra("intentData", "FromBack");
			setResult(8002, _data);
			finish();
			// falls through to the default handling
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/******************************************************************************/
	// **************************Set Class Level Session*************************/
	/*****************************************************************************/
	public void setClassLevelSeesion(String VariableName, String VariableValue) {
		// commit() writes synchronously and returns only after the value is stored. A
		// getClassLevelSeesion call right after therefore reads the new value.
		SharedPreferences ClassLevelSession = getSharedPreferences(
				"Customer_Data", MODE_PRIVATE);
		SharedPreferences.Editor ClassSessionEditor = ClassLevelSession.edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}

	/******************************************************************************/
	// **************************Get Class Level Session*************************/
	/*****************************************************************************/
	public String getClassLevelSeesion(String VariableName) {

		// A missing key reads as "". Callers treat that as no data: a JSON parse failure in
		// setData, neither "Group" nor "0" in the create action, and a NumberFormatException in
		// GetAlarmData.
		SharedPreferences ClassLevelSession = getSharedPreferences(
				"Customer_Data", MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE",
				ClassLevelSession.getString(VariableName, ""));
		return ClassLevelSession.getString(VariableName, "");
	}

	/**
	 * Re-checks connectivity, then shows the progress view and starts AddAlarmTask. The array
	 * holds the web method name followed by alternating key and value strings. For a group it
	 * carries GroupID as the chosen id and FriendsMemberID as "0"; for members it carries GroupID
	 * "0" and FriendsMemberID like "12,15". EpochID is the send time in milliseconds.
	 */
	public void CreateReminder(String GroupID, String MembersIds) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cManager.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnected()) {

			progress_container.setVisibility(RelativeLayout.VISIBLE);

			AddAlarmTask addAlarmTask = new AddAlarmTask(context);
			addAlarmTask.execute(new String[] { "funInsertReminder", "GroupID",
					GroupID, "MemberID", getMemberID(), "FriendsMemberID",
					MembersIds, "ReminderName",
					getClassLevelSeesion("TitleAlarmS"), "ReminderMiliSec",
					getClassLevelSeesion("MiliSecond"), "ReminderDateTime",
					getClassLevelSeesion("ReminderDateTime"), "EpochID",
					String.valueOf(System.currentTimeMillis()), "Description",
					getClassLevelSeesion("DescriptionAlarmS") });
		} else {
			Toast.makeText(getApplicationContext(),
					"Internet connection not available. Please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the reminder off the main thread and reports the outcome on it. noInternet tells a
	 * missing connection apart from any other failure.
	 */
	class AddAlarmTask extends AsyncTask<String, Void, Boolean> {
		Context mcontext;
		boolean result;
		JSONObject resultJsonObject;
		String response = "";
		boolean noInternet = false;

		public AddAlarmTask(Context context) {
			mcontext = context;
		}

		@Override
		protected Boolean doInBackground(String... method) {
			try {
				// If CallWebservice returns null, response.equals throws. The catch below then
				// reports an ordinary failure.
				response = ClsCommon.CallWebservice(method);
				Log.d("STR", "RESPONSE: " + response);
				// "NetworkException" is the value CallWebservice returns when there is no
				// connection. A reply that does not parse is caught and returns false, and
				// onPostExecute shows the technical-problem dialog.
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					resultJsonObject = new JSONObject(response);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Boolean success) {
			try {
				if (success == true) {
					progress_container.setVisibility(RelativeLayout.GONE);
					ShowAlertBox(resultJsonObject.getString("Message"));
				} else {
					if (noInternet == true) {
						progress_container.setVisibility(RelativeLayout.GONE);
						Toast.makeText(getApplicationContext(),
								"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					} else {
						ShowAlertBox("Error Occured");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progress_container.setVisibility(RelativeLayout.GONE);
			}
		}
	}

	/**
	 * Schedules only the first reminder in the array. It takes its text extras from that object
	 * and its time from CurrentMiliSecond, not from the reply. The logging lines before the try
	 * can throw JSONException to the caller if the array is empty or has no ReminderID.
	 */
	public void setAlarm(JSONArray objson, long CurrentMiliSecond)
			throws NumberFormatException, JSONException, ParseException {
		Log.i("json single reminder", objson.toString());
		Log.i("reminder id", objson.getJSONObject(0).getString("ReminderID"));
		StringBuffer sb = new StringBuffer();
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		try {
				// for single reminder
				Intent intent = new Intent(context, AlarmReceiver.class);

				intent.putExtra("ReminderName", objson.getJSONObject(0).getString("ReminderName"));
				intent.putExtra("ReminderDescription", objson.getJSONObject(0).getString("Description"));
				intent.putExtra("ReminderGroups", objson.getJSONObject(0).getString("GroupName"));
				intent.putExtra("ReminderCreatedby", objson.getJSONObject(0).getString("CreatedBy"));
				intent.putExtra("ReminderDateTime", objson.getJSONObject(0).getString("ReminderDateTime"));
				
				Log.i("Reminder id before set",String.valueOf(Integer.parseInt((objson.getJSONObject(0)
						.getString("ReminderID")))));
				// the reminder id is the unique request code of the alarm
				PendingIntent pi = PendingIntent.getBroadcast(
						context,
						Integer.parseInt((objson.getJSONObject(0).getString("ReminderID"))),
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				long alarm_time = CurrentMiliSecond;
				Log.i("now time in tim mil sec", String.valueOf(Calendar
						.getInstance().getTimeInMillis()));
				// A time in the past cancels any alarm already held under this request code
				// instead of setting one. For example, a time 1000 ms before now cancels it.
				if (alarm_time >= Calendar.getInstance().getTimeInMillis()) {
					Log.i("alarm set", objson.getJSONObject(0).getString("ReminderName") + " TIME IN MILI SEC"
							+ String.valueOf(alarm_time));
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarm_time, pi);
					sb.append(objson.getJSONObject(0).getString("ReminderID"));
					sb.append(",");
				} else {
					Log.i("alarm cancel",objson.getJSONObject(0).getString("ReminderName") + "  " + String.valueOf(alarm_time));
					alarmManager.cancel(pi);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The logged-in member's id from the "User_Detail" preferences, or "" when absent. It is sent
	 * as MemberID to both web calls.
	 */
	public String getMemberID() {
		SharedPreferences pref = getSharedPreferences("User_Detail",
				Context.MODE_PRIVATE);
		Log.i("member id", pref.getString("memberid", ""));
		return pref.getString("memberid", "");
	}

	/**
	 * Returns the checked member ids joined by commas, or "nodata" when none remain. The result is
	 * also kept in reminder_member_string.
	 */
	public String GetMemberList() {
		boolean[] arrayCheck = new boolean[adapter.getcheckedItem().length];

		Log.i("len", "" + adapter.getcheckedItem().length);
		for (int j = 0; j < arrayCheck.length; j++) {
			if (arrayCheck[j] == true) {
				Log.i("check", String.valueOf(j) + " "+ String.valueOf(arrayCheck[j]));
				try {
					MemebrListJson.getJSONObject(j).getString("FullName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				Log.i("check", String.valueOf(j) + " "+ String.valueOf(arrayCheck[j]));
			}

		}

		ArrayList<String> temlist = new ArrayList<String>();
		temlist = adapter.getcheckeditemcount();
		// Null and empty ids are removed before joining, so the "Select All" row's empty MemberID
		// never reaches the list. For example, ["12", "", "15"] becomes "12,15".
		temlist.removeAll(Arrays.asList(null,""));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < temlist.size(); i++) {
			sb.append(temlist.get(i).toString());
			sb.append(",");
		}
		if (sb.length() > 0) {
			Log.i("Test sb string", sb.toString());
			sb.deleteCharAt(sb.length() - 1);
			reminder_member_string = sb.toString();
		} else{
			Log.i("Test sb string", "Test" + sb.toString());
			reminder_member_string = "nodata";
		}
		return reminder_member_string;
	}

	/*********************************************************************************/
	/*****************************Custom Alert Dialog********************************/
	/********************************************************************************/
	public void ShowAlertBox(final String Message) {
		// The dialog has no title and cannot be cancelled, so only OK closes it. A message other
		// than the two matched below keeps the layout's own text.
		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_box);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		TextView lbl_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		if ("Alarm Created Successfully".equals(Message)) {
			lbl_msg.setText("Alarm sent successfully.");
		} else if ("Error Occured".equals(Message)) {
			lbl_msg.setText("Due to some technical problem your operation could not complete.please,try again.");
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "All" finishes with 8002 straight away. A successful "Group" send first fetches
				// this member's last reminder so GetAlarmData can schedule it and then finish. Any
				// other stored value only closes the dialog.
				if ("All".equals(getClassLevelSeesion("From"))) {
					setResult(8002);
					finish();
				} else if ("Group".equals(getClassLevelSeesion("From"))) {

					if ("Alarm Created Successfully".equals(Message)) {
						new GetAlarmData()
								.execute(new String[] {
										"funGetLastReminderByMember",
										"MemberID", getMemberID() });
					} else {
						setResult(8002);
						finish();
					}
				}
				dialog.cancel();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Single-choice group list built on radio buttons. selectedIndex is the checked row, or -1 for
	 * none. The chosen GroupID is kept both in SelectedGroupID and in the "SelectedGroupIDSession"
	 * preference that the create action reads.
	 */
	public class GroupContactAdapter extends BaseAdapter {
		private Context context;
		JSONArray arrGroup;
		BaseAdapter adapter;
		boolean[] checkBoxState;
		ArrayList<String> listdata = new ArrayList<String>();
		int selectedIndex = -1;
		String SelectedGroupID = "0";

		public String getSelectedGroupID() {
			Log.i("Current SelectedGroupID", SelectedGroupID);
			return SelectedGroupID;
		}

		public GroupContactAdapter(Context context, JSONArray arrGroup) {
			this.context = context;
			this.arrGroup = arrGroup;
			Log.i("test group array", arrGroup.toString());
			checkBoxState = new boolean[arrGroup.length()];
			for (int i = 0; i < arrGroup.length(); i++) {
				checkBoxState[i] = false;
			}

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
			// Returns null when the position holds no JSON object.
			JSONObject jsonObject = null;
			try {
				jsonObject = arrGroup.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		private class ViewHolder {
			TextView GroupName_txt;
			RadioButton rbt_group;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.group_contact_item,parent, false);
				holder = new ViewHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder is reused, but its views are looked up again on every bind.
			holder.GroupName_txt = (TextView) convertView.findViewById(R.id.lbl_mobile_list_name);
			holder.rbt_group = (RadioButton) convertView.findViewById(R.id.rbt_group);

			convertView.setTag(holder);
			holder.rbt_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					try {
						if (buttonView.isChecked()) {
							// Checking a row makes it the selection. For example, with groups A, B
							// and C, tapping B stores B's GroupID. Tapping C then moves
							// selectedIndex to 2, and the redraw unchecks B, whose tag 1 no longer
							// matches.
							selectedIndex = (Integer) buttonView.getTag();
							Log.i("selected item",arrGroup.getJSONObject(selectedIndex).getString("GroupName"));
							SelectedGroupID=arrGroup.getJSONObject(selectedIndex).getString("GroupID");
							setClassLevelSeesion("CreateReminderFrom","Group");
							setClassLevelSeesion("SelectedGroupIDSession",SelectedGroupID);
						} else if ((Integer) buttonView.getTag() == selectedIndex) {
							// Clearing the chosen row's radio clears the chosen group too, so create
							// asks for one. Other rows are unchecked by the redraw and leave it.
							selectedIndex = -1;
							setClassLevelSeesion("SelectedGroupIDSession", "0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Redraws every row after each change, so only the row at selectedIndex stays
					// checked.
					notifyDataSetChanged();
				}
			});
			// A tap anywhere on the row toggles its radio, which goes through the listener above.
			// Tapping the checked row therefore clears the selection.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RadioButton radioButton = (RadioButton) v.findViewById(R.id.rbt_group);
					radioButton.setChecked(!radioButton.isChecked());
				}
			});
			try {
				holder.GroupName_txt.setText(arrGroup.getJSONObject(position).getString("GroupName"));

				// The tag is set before setChecked so that a listener fired by that call reads
				// this row's position, not the position of the recycled row.
				holder.rbt_group.setTag(position);

				holder.rbt_group.setChecked(position == selectedIndex);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Copies the objects into a list and sorts them by String.compareTo on the field, which is
	 * case-sensitive: "Zed" sorts before "adam". If either object lacks the field, the comparison
	 * returns 2. A non-object element stops the copy, and the objects gathered so far are returned
	 * unsorted.
	 */
	public static JSONArray sortJsonArray(JSONArray array, final String fieldName) {
		  List<JSONObject> jsons = new ArrayList<JSONObject>();
		  try {
		    for (int i = 0; i < array.length(); i++) {
		      jsons.add(array.getJSONObject(i));
		    }
		    Collections.sort(jsons, new Comparator<JSONObject>() {
		      @Override
		      public int compare(JSONObject lhs, JSONObject rhs) {
		        Integer c = 2;
		        try {
		          c = lhs.getString(fieldName).compareTo(rhs.getString(fieldName));
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
		        return c;
		      }
		    });
		  } catch (JSONException e) {
		    e.printStackTrace();
		  }
		  return new JSONArray(jsons);
		}
	@Override
	public void onBackPressed() {
		// Back and the up button both return 8002 with intentData "FromBack".
		Intent _data = new Intent();
		_data.putExtra("intentData", "FromBack");
		setResult(8002, _data);
		finish();

	}

	/**
	 * Fetches this member's last reminder and hands it to setAlarm.
	 */
	public class GetAlarmData extends AsyncTask<String, Void, Boolean> {
		boolean noInternet = false;
		JSONArray jsonArray;
		String view_more = "";

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				String response = ClsCommon.CallWebservice(params);
				Log.d("get single response", "RESPONSE " + response);
				// An error payload is handled like a missing connection. An exact "Data Not Found"
				// reply becomes an empty array, and any other text must parse as a JSON array or
				// the task fails silently.
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				}
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
					if ("[{\"Message\":\"Data Not Found\"}]".equals(response)) {
						jsonArray = new JSONArray();
					} else {
						jsonArray = new JSONArray(response);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// After success the activity finishes with 8002, whether or not a reminder was
			// scheduled. After a failure it stays open and shows a toast only for connection
			// errors.
			if (success) {
				if (jsonArray.length() > 0) {
					try {
						// The alarm time is the stored "MiliSecond" string. If that value is
						// missing or non-numeric, the resulting exception is caught here and the
						// activity still finishes.
						setAlarm(
								jsonArray,
								Long.valueOf(getClassLevelSeesion("MiliSecond")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast toast = Toast.makeText(context,
							"You have no reminder to set.",
							Toast.LENGTH_LONG);
					toast.show();

				}
				setResult(8002);
				finish();
			} else {
				if (noInternet == true) {
					Toast.makeText(
							getApplicationContext(),
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			progress_container.setVisibility(RelativeLayout.GONE);
		}

	}
}
