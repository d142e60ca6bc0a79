/*
 * Re-creates pending reminder alarms on a received broadcast by asking a web service for the
 * current member's reminders and scheduling each with AlarmManager. onReceive stores the context
 * and a goAsync handle, setRemainingReminder starts the setReminders task, its background step
 * fetches and parses the list, and onPostExecute passes it to setAlarm before finishing the
 * broadcast. Every helper reads the stored context, so each works only after onReceive has run.
 * Reminders whose time has already passed have their pending intent cancelled instead of set.
 */
package com.lorrabex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartUpBootReceiver extends BroadcastReceiver {
	Context context_app;
	PendingResult bootResult;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is kept in a field because the async task and setAlarm use it after
		// onReceive returns. goAsync keeps the broadcast, and so the process, alive until the
		// task has set the reminders and finishes it.
		context_app = context;
		bootResult = goAsync();
		setRemainingReminder();
	}
	
	//set remaining alarm using web service method getReminderListByDateTime
	public void setRemainingReminder()
	{
		// The current time is sent as yyyy-MM-dd HH:mm in the device's default time zone and
		// locale.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String strDate = formatter.format(new Date());
		
		Log.d("tag","TEST STR"+ strDate);
		
		// The first argument names the web method and the rest follow as parameter name and value
		// pairs, all passed to ClsCommon.CallWebservice.
		new setReminders().execute("getReminderListByDateTime", "MemberID",
				getMemberID(), "PageIndex","0","PageSize","0","ReminderDateTime", strDate);
	}
	
	public class setReminders extends AsyncTask<String, Void, Boolean>
	{
		

		JSONObject resultJson, resultJsonObject,alarmJSONArrayFull;
		JSONArray alarmJSONArray;
		boolean noInternet = false;
		String response = "";

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				response = ClsCommon.CallWebservice(params);
				Log.i("detail arry",response);


				// The error marker and the "NetworkException" reply both set noInternet so
				// onPostExecute shows a toast; an "Invalid" reply or a thrown exception returns
				// false with no toast.
				if (response.contains("[{\'Error\':\'Error\'}]")) {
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
				}
				// The "Data Not Found" reply becomes an empty list, which returns true but
				// schedules nothing; any other reply must parse as an object holding a "List"
				// array, or the task returns false.
				if("[{\"Message\":\"Data Not Found\"}]".equals(response))
				{
					alarmJSONArrayFull = new JSONObject();
					alarmJSONArray= new JSONArray();
				}
				else
				{
					alarmJSONArrayFull = new JSONObject(response);
					alarmJSONArray= alarmJSONArrayFull.getJSONArray("List");

				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean status) {
			try {
				if (status) {

					try {
						if(alarmJSONArray.length()>0)
						{
							setAlarm(alarmJSONArray);
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				else if (noInternet) 
				{
					Toast.makeText(
							context_app,
							"Internet connection not available, Please try again later.",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.toString();
			}
			// Runs after every outcome, outside the try, so the goAsync broadcast always ends.
			bootResult.finish();

		}
	}
	
	/**
	 * Reads UserID from the "Customer_Data" preferences, or an empty string when absent.
	 */
	public String getUserID() {
		SharedPreferences pref;

		pref = context_app.getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);
		
		Log.i("USERID", pref.getString("UserID", ""));
		return pref.getString("UserID", "");
	}
	
	   /**
	    * Reads "memberid" from "User_Detail"; an empty result is still sent to the service.
	    */
	   public String getMemberID()
	   {
	   	SharedPreferences pref;
	   	pref=context_app.getSharedPreferences("User_Detail", Context.MODE_PRIVATE);
	   	 Log.i("member id", pref.getString("memberid", ""));
	   	 return pref.getString("memberid", "");
	   }
	
	public void setAlarm(JSONArray AlarmJsonArray) throws NumberFormatException, JSONException, ParseException{
		
		AlarmManager alarmManager = (AlarmManager) context_app.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	    
		try 
		{
			// One Intent is reused for all reminders; each getBroadcast call takes the extras set
			// just before it, and FLAG_UPDATE_CURRENT replaces the extras of any pending intent
			// already held for that id.
			Intent intent = new Intent(context_app, AlarmReceiver.class);
			
			for(int i=0;i< AlarmJsonArray.length();i++)
			{
				intent.putExtra("ReminderName", AlarmJsonArray.getJSONObject(i).getString("ReminderName"));
				intent.putExtra("ReminderDescription", AlarmJsonArray.getJSONObject(i).getString("Description"));
				intent.putExtra("ReminderGroups", AlarmJsonArray.getJSONObject(i).getString("GroupName"));
				intent.putExtra("ReminderCreatedby", AlarmJsonArray.getJSONObject(i).getString("CreatedBy"));
				intent.putExtra("ReminderDateTime", AlarmJsonArray.getJSONObject(i).getString("ReminderDateTime"));
				
				// A non-numeric ReminderID throws here; the outer catch takes it, so later
				// reminders in the array are skipped.
				Log.i("Reminder id before set",String.valueOf(Integer.parseInt( AlarmJsonArray.getJSONObject(i).getString("ReminderID"))));
				
				// the reminder id is the request code, so each reminder keeps its own pending intent
				PendingIntent pi = PendingIntent.getBroadcast(context_app,Integer.parseInt( AlarmJsonArray.getJSONObject(i).getString("ReminderID")),intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// A time that fails to parse comes back as null, and Long.valueOf then throws,
				// ending the loop the same way.
				long alarm_time=Long.valueOf(ConvertDateTimeToMiliSecond(AlarmJsonArray.getJSONObject(i).getString("ReminderDateTime")));
				
				Log.i("now time in tim mil sec", String.valueOf(Calendar.getInstance().getTimeInMillis()));
				// Example: a reminder one minute ahead is set with RTC_WAKEUP, which wakes the
				// device; one a second in the past has its pending intent cancelled.
				if(alarm_time >= (Calendar.getInstance().getTimeInMillis()))
				{
					Log.i("alarm set",AlarmJsonArray.getJSONObject(i).getString("ReminderName")+" TIME IN MILI SEC "+ String.valueOf(alarm_time));
					alarmManager.set(AlarmManager.RTC_WAKEUP,alarm_time, pi);
			      
				}
				else
				{
					Log.i("alarm cancel", AlarmJsonArray.getJSONObject(i).getString("ReminderName")+"  "+ String.valueOf(alarm_time));
					alarmManager.cancel(pi);
				}
				
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses yyyy/MM/dd HH:mm:ss with the English locale in the default time zone and returns
	 * epoch milliseconds as text, or null when parsing fails.
	 */
	public String ConvertDateTimeToMiliSecond(String strDateTime)
	{
		String str_date=strDateTime;
		String millis=null;
		try
		{
			Log.i("before conversion", str_date);
			java.text.DateFormat formatter;
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
			java.util.Date date = formatter.parse(str_date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Log.i("Tag", "Converted Date n Time"+cal.getTime());
			millis=String.valueOf(cal.getTimeInMillis());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}



		return millis;
	}
	
	
	/**
	 * Writes one string into "Customer_Data"; commit saves synchronously before the method
	 * returns.
	 */
	public void setClassLevelSeesion(String VariableName,String VariableValue)
	{
		SharedPreferences ClassSession_data=context_app.getSharedPreferences("Customer_Data",Context.MODE_PRIVATE);
		SharedPreferences.Editor ClassSessionEditor = ClassSession_data.edit();
		ClassSessionEditor.putString(VariableName,VariableValue);
		ClassSessionEditor.commit();
		
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}
	
	/**
	 * Returns the stored string from "Customer_Data", or an empty string when the name has no
	 * value.
	 */
	public String getClassLevelSeesion(String VariableName)
	{
		SharedPreferences ClassSession_data=context_app.getSharedPreferences("Customer_Data",Context.MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", ClassSession_data.getString(VariableName, ""));
		return ClassSession_data.getString(VariableName, "");
	}

}
