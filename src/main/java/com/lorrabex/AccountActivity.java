/*
 * Shows the signed-in member's stored name, mobile number and email, keeps an app-sound switch in
 * step with the "User_Detail" preferences, and removes the account on request. Removal runs as a
 * chain: the confirm dialog starts GetAlarmData, whose onPostExecute cancels the AlarmManager
 * alarms for each returned reminder and then starts RemoveAccount, which on success finishes the
 * activity with result code 8008. The dialog and both tasks share progress_container, shown when
 * the chain starts and hidden when the reminder fetch ends. onCreate must run initUI before
 * anything touches the view fields, and it sets context, which CancelAlarms and
 * setNotificationStatus use.
 */
package com.lorrabex;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.ClsCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener {
	Typeface tf;
	JSONArray alarmJSONArray;
	JSONObject alarmJSONArrayFull;
	RelativeLayout progress_container;
	ToggleButton switch_setting, switch_notification;
	TextView lbl_name, lbl_mobilenum, lbl_email;
	ImageButton img_delete_user;
	Context context;
	/**
	 * Holds the switch state that setNotificationStatus writes back after a confirmed update; only
	 * "1" and "0" have an effect there.
	 */
	String StrSwitchValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		  
		// Must run before the listener wiring and setData below, which use the views it looks up.
		initUI();

		// Kept for CancelAlarms and setNotificationStatus, which build intents and toasts from it.
		context = this;
		img_delete_user.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Replace the action bar home icon with the back arrow
		 	ViewGroup decorView = (ViewGroup) findViewById(android.R.id.home).getParent();
          	ImageView actionbarIcon = (ImageView)decorView.getChildAt(0);
          	actionbarIcon.setImageResource(R.drawable.back_icon);
		} 
	  
		setData();
		// The stored flag is applied before the listener is attached, so setting the initial state
		// does not write the preference back.
		setToogleButtonForSound();
		switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			  if(isChecked)
			  {
				  UpdateSessionValue(true);
			  }
			  else
			  {
				  UpdateSessionValue(false);
			  }
			  }
			  
			  }); 
		 
		AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
	}

	 /**
	  * Stores the switch state as the "AppSound" boolean in "User_Detail", the same key
	  * getSoundFlag reads; a missing key reads back as false.
	  */
	 public void UpdateSessionValue(Boolean AppSoundValue)
	 {
		
			SharedPreferences indexPrefs = getSharedPreferences("User_Detail",
					MODE_PRIVATE);  
			SharedPreferences.Editor indexEditor = indexPrefs.edit();
			indexEditor.putBoolean("AppSound", AppSoundValue);
			indexEditor.apply();
			indexEditor.commit();
			
	 }
	 
	public void initUI() {
		switch_notification = (ToggleButton)findViewById(R.id.switch_notification);
		lbl_name = (TextView) findViewById(R.id.lbl_name);
		lbl_mobilenum = (TextView) findViewById(R.id.lbl_mobilenum);
		lbl_email = (TextView) findViewById(R.id.lbl_email);
		img_delete_user = (ImageButton) findViewById(R.id.img_delete_user);
		progress_container = (RelativeLayout) findViewById(R.id.progress_container);
		// Loads the bundled Helvetica asset and passes it, with the root main_container, to
		// ClsCommon.setAppFont.
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup)findViewById(R.id.main_container);				
		ClsCommon.setAppFont(main_container, tf,true);
	}

	/**
	 * Mirrors the stored AppSound flag on the toggle; since getSoundFlag defaults to false, the
	 * toggle starts off when the key has never been written.
	 */
	public void setToogleButtonForSound()
	{
		if(getSoundFlag())
		{
			switch_notification.setChecked(true);
		}
		else if(getSoundFlag()==false)
		{
			switch_notification.setChecked(false);
		}
	}
	
	/**
	 * Fills the labels from "User_Detail"; a missing key shows as an empty label, and the name
	 * goes through ClsCommon.capitalizeAllWords first.
	 */
	public void setData() {
		SharedPreferences pref = getSharedPreferences("User_Detail",
				MODE_PRIVATE);
		lbl_email.setText(pref.getString("EmailID", ""));
		lbl_name.setText(ClsCommon.capitalizeAllWords(pref
				.getString("FullName", "")));
		lbl_mobilenum.setText(pref.getString("ContactNumber", ""));
	}
	
	public Boolean getSoundFlag() {     
        SharedPreferences pref = getSharedPreferences("User_Detail",
                MODE_PRIVATE);    
		Log.i("AppSound","AppSound"+pref.getBoolean("AppSound", false));
        return pref.getBoolean("AppSound", false);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return false; 
	}

	
	public void onClick(View view) {
		if (view == img_delete_user) {
			ShowRemoveaccountalert();
		}
	}
	
	
	/**
	 * Member ID sent with the web-service calls, read from the "memberid" key; an empty string
	 * when the key is missing.
	 */
	public String getMemberID() {
	    SharedPreferences pref = getSharedPreferences("User_Detail",
                MODE_PRIVATE);
	    Log.i("member id",pref.getString("memberid", "")) ;
        return pref.getString("memberid", "");
    }
	
	
	public void ShowRemoveaccountalert()
	{
	
		// Holo Light dialog with no title; setCancelable(false) below means only its two buttons
		// close it.
		final Dialog dialog = new Dialog( new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_account);
		Button rel_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		Button rel_save = (Button)dialog.findViewById(R.id.btn_ok);
		rel_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		
		 rel_save.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				// Offline, the dialog stays open and a toast asks the user to retry; online, the
				// fetch starts and the dialog closes at once while the task keeps running.
				try {
					
					ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo nInfo = cManager.getActiveNetworkInfo();
					if (nInfo != null && nInfo.isConnected()) {
					    
						progress_container.setVisibility(View.VISIBLE);	
						
						// Current time at minute precision, formatted in the English locale so the
						// digits stay ASCII, sent as ReminderDateTime; PageIndex and PageSize are
						// both 0.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm", Locale.ENGLISH);
						String strDate = format.format(new Date());
						Log.d("tag", "TEST STR" + strDate);
						
						// Fetch the member's reminders first so their alarms can be cancelled before deletion
						new GetAlarmData().execute(new String[] {
								"funGetMyReminder", "MemberID", getMemberID(), "PageIndex",
								String.valueOf(0), "PageSize", String.valueOf(0),
								"ReminderDateTime", strDate });
						
						dialog.cancel();
						
					} else {
						Toast.makeText(
								getApplicationContext(),"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		dialog.setCancelable(false);
		dialog.show();    
  	}

	/**
	 * Set true when reminders were found or the server confirms removal, and false otherwise.
	 */
	boolean flagDelete = false;
	
	/**
	 * Starts the same GetAlarmData task with funGetReminderByMember and page 1, so its
	 * onPostExecute also leads on to RemoveAccount when the call succeeds.
	 */
	public void getAlarmDataForList()
	{
		progress_container.setVisibility(View.VISIBLE);
		Log.i("MemberID",getMemberID());
		new GetAlarmData().execute(new String[] {
				"funGetReminderByMember", "MemberID", getMemberID(), "PageIndex",
				String.valueOf(1)});	
	}
	 
	 
	/**
	 * Fetches the member's reminders off the UI thread, then, back on the UI thread, cancels their
	 * alarms and launches RemoveAccount. MyAlarm starts empty, so it stays empty when the call
	 * fails early.
	 */
	public class GetAlarmData extends AsyncTask<String, Void, Boolean> {

		JSONObject resultJsonObject;
		JSONArray alarmJSONArray_My;

		boolean noInternet = false;
		String view_more = "";
		JSONArray MyAlarm = new JSONArray(); 
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				String response = ClsCommon.CallWebservice(params);
				
				Log.d("first time call for type only", "RESPONSE " + response);
			
				// Both sentinel responses count as no connection. Every other body must parse as a
				// JSON object with a "Message" key, otherwise the task fails with a message.
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
					
					// A body without a "Message" key throws here and the task reports failure. A
					// Message other than the two handled texts leaves MyAlarm empty and still
					// returns true, so removal goes ahead with no alarms cancelled.
					JSONObject tempJsonObject = new JSONObject(response);
					
					if (tempJsonObject.getString("Message").equals(
							"Data Not Found")) {
						
						MyAlarm = new JSONArray();
					
					}
					else if (tempJsonObject.getString("Message").equals(
							"Data Found")) {
					
						// Copies the "List" array through its string form, giving the task its own
						// JSONArray.
						MyAlarm = new JSONArray(tempJsonObject.getJSONArray(
								"List").toString());
						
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
						// Hidden before either outcome; RemoveAccount does not show it again.
						progress_container.setVisibility(View.GONE);
		
			if (success) {
					try {
						if(MyAlarm.length()>0)
						{
							flagDelete = true;
				            
							CancelAlarms(MyAlarm);
						}
						else
						{
							flagDelete = false;
							
							Log.i("no alarm","no alarm found");
						}
						
						// Runs whether or not any reminders were found, and only after the alarm
						// cancelling above has returned.
						new RemoveAccount().execute(new String[] {
								"funDeleteAccount", "MemberID", getMemberID()});
						
					} catch (Exception e) {
						e.printStackTrace();
					}

			} else {
				// A parse failure returns false with noInternet unset; the account stays and the
				// user is told so.
				if (noInternet) {
					Toast.makeText(getApplicationContext(),
							"Internet connection not available. Please try again later",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Your account could not be removed. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

		protected void onCancelled() {
			progress_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks the server to delete the member. Success here means only that the call returned a body
	 * other than the two network sentinels; the body text then decides the outcome.
	 */
	public class RemoveAccount extends AsyncTask<String, Void, Boolean> {

		boolean noInternet = false;
		String view_more = "";
		String response = "";
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				response = ClsCommon.CallWebservice(params);
				
				Log.d("first time call for type only", "RESPONSE " + response);
			
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
				}
			} catch (Exception e) {
				e.printStackTrace();			
				
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			
			if (success) {
				// Only the exact text "Account Deleted" counts as removal; any other body, such as
				// a server error message, is shown to the user as is.
				if("Account Deleted".equals(response))
				{
					flagDelete = true;
					Toast.makeText(getApplicationContext(), "Your account was removed.", Toast.LENGTH_SHORT).show();
					
					Intent intnetStart = new Intent();
		    		intnetStart.putExtra("FromAccount", "ClearSession");
		    		// Hands result code 8008 and the FromAccount extra "ClearSession" back to the
		    		// activity that started this one for a result.
		    		setResult(8008, intnetStart);
					finish();
					
				}
				else
				{
					flagDelete = false;
					
					Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
				}

			} else {
				// A failure with noInternet unset, such as an exception, ends without any message.
				if (noInternet) {
					Toast.makeText(getApplicationContext(),
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

		protected void onCancelled() {
			progress_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cancels one AlarmManager entry per reminder. PendingIntent.getBroadcast matches an existing
	 * entry by request code plus an equal Intent, and extras are not compared, so the bare
	 * AlarmReceiver intent is enough. The try wraps the whole loop, so the first entry whose
	 * ReminderID fails to parse ends it and later entries stay scheduled.
	 */
	public void CancelAlarms(JSONArray PendingAlarmsJsonArray)
	{
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
		try{
			for (int i = 0; i < PendingAlarmsJsonArray.length(); i++) {
				
				// Alarms are registered with the reminder ID as the request code
				PendingIntent pi = PendingIntent.getBroadcast(context,
						Integer.parseInt(PendingAlarmsJsonArray.getJSONObject(i).get("ReminderID").toString()) , 					
						intent, 0);					
				alarmManager.cancel(pi);					
				
				Log.i("Cancel Alarm Reminder ID ",PendingAlarmsJsonArray.getJSONObject(i).get("ReminderID").toString());
			}
        }catch (Exception e) {
        	Log.e("rx", "PollReceiver: " + e.toString());
            
    	}
	}
	
	/**
	 * Writes a string into the separate "Customer_Data" file synchronously with commit();
	 * getClassLevelSeesion returns "" for a name never written.
	 */
	public void setClassLevelSeesion(String VariableName,String VariableValue)
	{
		SharedPreferences ClassSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);
		
		SharedPreferences.Editor ClassSessionEditor = ClassSession.edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		
		 Log.i("CLASS SESION NAME", VariableName);
		 Log.i("CLASS SESION VALUE", VariableValue);
	}
	
	public String getClassLevelSeesion(String VariableName) {
		SharedPreferences ClassSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", ClassSession.getString(VariableName, ""));
       
        return ClassSession.getString(VariableName, "");

    }
	
    /**
     * Posts a notification setting and, on a confirmed reply, stores it as IsAllowNotification in
     * "User_Detail". A body containing "Invalid" fails without a toast; any other body must parse
     * as a JSON object to count as success.
     */
    public class setNotificationStatus extends AsyncTask<String, Void, Boolean> {
		boolean noInternet = false;
		String response = "";
		JSONObject resultJsonObject; 
	
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				response = ClsCommon.CallWebservice(params);
					
				Log.i("detail arry", response);
				
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
				}
				 if (response.contains("Invalid")) {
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

		@Override
		protected void onPostExecute(Boolean success) {
			try {
				if (success) {
					// The reply must match this JSON text character for character, spacing
					// included; an equivalent reply laid out differently is only logged.
					if ("{\"Message\":\"Notification settings update successfully\", \"Data\": {}}".equals(response)) {
						SharedPreferences indexPrefs = AccountActivity.this
								.getSharedPreferences("User_Detail",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor indexEditor = indexPrefs.edit();
							// StrSwitchValue "1" stores "True" and "0" stores "False"; any other
							// value writes nothing yet still logs the update.
							if ("1".equals(StrSwitchValue)) {
								indexEditor.putString("IsAllowNotification", "True");
								indexEditor.apply();
								indexEditor.commit();
							} else if("0".equals(StrSwitchValue))
							{
								indexEditor.putString("IsAllowNotification", "False");
								indexEditor.apply();
								indexEditor.commit();
							}
						 	Log.i("Seession", "Session Updated");
					 	 	Log.i("Tag", "Notification status changed.");
					 	Log.i("IsAllowNotification after update", indexPrefs.getString("IsAllowNotification", ""));
					 	
					} else {
						Log.i("Tag", response);	
					}
				} else {
					// The toast uses the activity context captured in onCreate.
					if (noInternet) { 
						Toast.makeText(context, "Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
						
					}
					
				}
			} catch (Exception e1) {
				e1.toString();
			}
		}

	}
}
