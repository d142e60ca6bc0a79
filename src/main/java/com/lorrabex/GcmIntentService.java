/*
 * Turns an incoming cloud message into a notification or in-app alert, an app-internal broadcast
 * and, for reminder messages, a scheduled alarm. onHandleIntent parses the "message" extra as a
 * JSON array into notificationJsonData and calls sendNotification. For a "CreateAlarm" ScreenType
 * it then runs SetAlarmData1 to fetch the reminder; its onPostExecute calls setAlarm, which runs
 * setReadAlarm to report the reminder as read. Both helper tasks are driven by calling
 * doInBackground and onPostExecute directly, so all work ends before the wake lock is released.
 * Only the first element of the JSON array is read, and its ScreenType ("CreateAlarm", "NewGroup"
 * or "GroupDeteled") selects the targets in every branch.
 */
package com.lorrabex;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.ClsCommon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	private final String TAG = GcmIntentService.class.getSimpleName();
	/**
	 * Parsed payload of the current message, written only in onHandleIntent when the "message"
	 * extra is present and read by sendNotification, so it must be set before sendNotification
	 * runs.
	 */
	JSONArray notificationJsonData = null;
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		String message = extras.getString("message");
		Log.i("JSON DATA string", "JSON DATA" + message);
		
		// Any exception below, including a null notificationJsonData or a missing JSON key, is
		// caught at the end, so control still reaches completeWakefulIntent.
		try {
			if (message != null) {
				// A string that is not a JSON array throws here and skips the notification, the
				// alarm fetch and the broadcasts.
				notificationJsonData = new JSONArray(extras.getString("message"));
				Log.i("JSON DATA", "JSON DATA in Array"+ notificationJsonData.toString());
			}
			else{
				Log.i("Else part", "" + message);
			}
			if (!extras.isEmpty()) // has effect of unparcelling Bundle
				{
					// The GCM message types are told apart by getMessageType; send-error and
					// deleted types show the raw extras as text, while a normal message shows the
					// payload's "Message" field.
					if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
						sendNotification("Send error: " + extras.toString());
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
						sendNotification("Deleted messages on server: "+ extras.toString());
						// If it's a regular GCM message, do some work.
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		
					
						// sendNotification runs before the alarm fetch and catches its own
						// exceptions, so the user is notified even if fetching or scheduling the
						// reminder fails.
						sendNotification(notificationJsonData .getJSONObject(0).getString("Message"));
						if ("CreateAlarm".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))) {
							// The three arguments are the web service function name, the parameter
							// name and the value, passed on to ClsCommon.CallWebservice. The fetch runs
							// here on the service's thread, so the alarm is set before the wake lock is
							// released and the service stops.
							SetAlarmData1 fetch = new SetAlarmData1();
							fetch.onPostExecute(fetch.doInBackground("funGetReminderByID","ReminderID", notificationJsonData.getJSONObject(0).getString("ReminderID")));
						}

						Log.i(TAG, "GCM Received: "+ extras.getString("message"));
				}
						
			// These broadcasts go out for any message type once the payload parses, using the
			// package name plus ".MainActivity" or ".ManageContactTempActivity" as the action, so
			// only receivers registered for those actions get them; TAB_ID carries "0" for
			// reminders and "1" for groups.
			if ("CreateAlarm".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))) {
				Log.d(TAG, "onHandleIntent - alarm create");
				Intent alarmNotifyIntent = new Intent(getPackageName() + ".MainActivity");
							alarmNotifyIntent.putExtra("FromNotification", "Broadcast");
							alarmNotifyIntent.putExtra("ReminderID",notificationJsonData.getJSONObject(0).getString("ReminderID"));
							alarmNotifyIntent.putExtra(HomeFragmentTabViews.TAB_ID,"0");
				sendBroadcast(alarmNotifyIntent);
			}
			else if ("NewGroup".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))) {
				Log.d(TAG, "onHandleIntent - alarm group");
				Intent alarmNotifyIntent = new Intent(getPackageName() + ".ManageContactTempActivity");
							alarmNotifyIntent.putExtra("FromNotification", "Broadcast");
							alarmNotifyIntent.putExtra("GroupID",notificationJsonData.getJSONObject(0).getString("GroupID"));
							alarmNotifyIntent.putExtra("GroupName",notificationJsonData.getJSONObject(0).getString("GroupName"));
							alarmNotifyIntent.putExtra("Admin",notificationJsonData.getJSONObject(0).getString("Admin"));
							alarmNotifyIntent.putExtra("screenType",notificationJsonData.getJSONObject(0).getString("ScreenType"));
							alarmNotifyIntent.putExtra(ManageContactTempActivity.TAB_ID,"1");
				sendBroadcast(alarmNotifyIntent);
			}
			else if ("GroupDeteled".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))) {
				Log.d(TAG, "onHandleIntent - group delete");
				Intent alarmNotifyIntent = new Intent(getPackageName() + ".ManageContactTempActivity");
							alarmNotifyIntent.putExtra("FromNotification", "Broadcast");
							alarmNotifyIntent.putExtra("GroupID",notificationJsonData.getJSONObject(0).getString("GroupID"));
							alarmNotifyIntent.putExtra("screenType",notificationJsonData.getJSONObject(0).getString("ScreenType"));
							alarmNotifyIntent.putExtra(ManageContactTempActivity.TAB_ID,"1");
				sendBroadcast(alarmNotifyIntent);
			}

			}

		} catch (Exception e) {
				e.printStackTrace();
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * A signed-in user gets a MainActivity deep link plus an alert intent for the ScreenType.
	 * Otherwise the target is SignUpActivity. When this app is in the foreground, a signed-in user
	 * gets the alert activity instead of a system notification.
	 */
	private void sendNotification(String msg) {
		// Set when no signed-in member is found; it later decides between posting a system
		// notification and starting the alert activity.
		boolean flagNull = false ;
		SharedPreferences pref = getSharedPreferences("User_Detail",MODE_PRIVATE);
		Random r = new Random();
		try {
			
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = null;
			Intent AlertIntnet= new Intent(this,NotificationAlertActivity.class);
			// A member counts as signed in when "memberid" is stored and is neither "0" nor empty;
			// the default "" covers the missing key.
			if (pref.getString("memberid", "") != null&& !"0".equals(pref.getString("memberid", "")) && !"".equals(pref.getString("memberid", ""))) {
				if ("CreateAlarm".equals(notificationJsonData .getJSONObject(0).getString("ScreenType"))) {
					notificationIntent = new Intent(this, MainActivity.class);
					notificationIntent.putExtra("From","Notification");
					notificationIntent.putExtra("ReminderID",notificationJsonData.getJSONObject(0).getString("ReminderID"));
					notificationIntent.putExtra(HomeFragmentTabViews.TAB_ID,"0");
					notificationIntent.putExtra("screenType", notificationJsonData .getJSONObject(0).getString("ScreenType"));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AlertIntnet.putExtra("From","Alert");
					AlertIntnet.putExtra("ReminderID",notificationJsonData.getJSONObject(0).getString("ReminderID"));
					AlertIntnet.putExtra(HomeFragmentTabViews.TAB_ID, "0");
					AlertIntnet.putExtra("Page","CreateAlarm");
					flagNull= false;
				}
				else if ("NewGroup".equals(notificationJsonData .getJSONObject(0).getString("ScreenType"))) {
							Log.i("NewGroup", "NewGrouppage");
							notificationIntent = new Intent(this, MainActivity.class);
							notificationIntent.putExtra("From", "Notification");
							notificationIntent.putExtra("GroupID", notificationJsonData .getJSONObject(0).getString("GroupID"));
							notificationIntent.putExtra("GroupName",	notificationJsonData .getJSONObject(0).getString("GroupName"));
							notificationIntent.putExtra("Admin",notificationJsonData.getJSONObject(0).getString("Admin"));
							notificationIntent.putExtra(ManageContactTempActivity.TAB_ID,"1");
							notificationIntent.putExtra("screenType", notificationJsonData .getJSONObject(0).getString("ScreenType"));
							notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							AlertIntnet.putExtra("From","Alert");
							AlertIntnet.putExtra(ManageContactTempActivity.TAB_ID,"1");
							AlertIntnet.putExtra("GroupID",notificationJsonData.getJSONObject(0).getString("GroupID"));
							AlertIntnet.putExtra("GroupName",notificationJsonData.getJSONObject(0).getString("GroupName"));
							AlertIntnet.putExtra("Admin",notificationJsonData.getJSONObject(0).getString("Admin"));
							AlertIntnet.putExtra("Page","NewGroup");
							flagNull= false;
				}
				else if ("GroupDeteled".equals(notificationJsonData .getJSONObject(0).getString("ScreenType"))) {
							Log.i("GroupDeteled", "GroupDeteledpage");
							notificationIntent = new Intent(this, MainActivity.class);
							notificationIntent.putExtra("From", "Notification");
							notificationIntent.putExtra("GroupID", notificationJsonData .getJSONObject(0).getString("GroupID"));
							notificationIntent.putExtra(ManageContactTempActivity.TAB_ID,"1");
							notificationIntent.putExtra("screenType", notificationJsonData .getJSONObject(0).getString("ScreenType"));
							notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							AlertIntnet.putExtra("From","Alert");
							AlertIntnet.putExtra(ManageContactTempActivity.TAB_ID,"1");
							AlertIntnet.putExtra("GroupID",notificationJsonData.getJSONObject(0).getString("GroupID"));
							
							AlertIntnet.putExtra("Page","GroupDeteled");
							flagNull= false;
				}
			} else {
				Log.i("UserId  Null", "NULL "+ pref.getString("memberid",""));
				notificationIntent = new Intent(this, SignUpActivity.class);
				flagNull = true;
			}

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			// Adds the back stack for the Intent (but not the Intent itself)
			
			stackBuilder.addParentStack(CreateAlarmActivity.class);

			// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(notificationIntent);
			// The notification's id is also its PendingIntent's request code, so each
			// notification keeps its own extras rather than sharing the newest ones.
			int notificationId = r.nextInt();
			PendingIntent contentIntent = stackBuilder.getPendingIntent(notificationId,PendingIntent.FLAG_UPDATE_CURRENT);

			// The sound is addressed as a raw resource of this package through an android.resource
			// URI.
			Uri sound_uri = Uri.parse("android.resource://" + getPackageName()+ "/" + R.raw.mutal_app_tone);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification_keepsake) .setContentTitle("KeepSake").setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setSound(sound_uri);

				mBuilder.setContentIntent(contentIntent);
				// Comparing the foreground task's package with this app's package decides whether
				// the user is inside the app right now.
				mBuilder.setAutoCancel(true); if(checkPackageName().equals(getApplicationContext().getPackageName())){
					Log.i("My PKG NAME",getApplicationContext().getPackageName());
					Log.i("Runing App PKG NAME",checkPackageName());
					
					if(!flagNull){
					         String GroupPackage = getPackageName() + ".ManageContactTempActivity";
					         String AlarmPackage = getPackageName() + ".MainActivity";
					         // Suppresses the alert when the screen for this ScreenType is already
					         // on top. For example, ScreenType "NewGroup" with
					         // ManageContactTempActivity in front makes the first clause false, so
					         // nothing is started or posted and only the broadcast from
					         // onHandleIntent reaches that screen.
					         if((!"NewGroup".equals(notificationJsonData.getJSONObject(0).getString("ScreenType")) || !GroupPackage.equals(checkClassName()))
					        		 &&
					        		 (!"CreateAlarm".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))|| !AlarmPackage.equals(checkClassName()))
					        		 &&
					        		 (!"GroupDeteled".equals(notificationJsonData.getJSONObject(0).getString("ScreenType"))|| !GroupPackage.equals(checkClassName()))
					        		 ){
							    // FLAG_ACTIVITY_NEW_TASK is required because the activity is
							    // started from a service rather than from an activity context.
							    AlertIntnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(AlertIntnet);
					        }
					     }
					else{
							mNotificationManager.notify(notificationId,mBuilder.build());
					} 
					}
					else{
						// Posted under the random id, so earlier notifications stay visible
						// instead of being replaced.
						mNotificationManager.notify(notificationId,mBuilder.build());
						Log.d(TAG, "only GCM Notification sent");
			     }

		}

		catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Schedules the fetched reminder with AlarmManager as a broadcast to AlarmReceiver carrying
	 * its name, description, group, creator and time. The PendingIntent's request code is the
	 * numeric ReminderID, so a later call for the same reminder updates the same pending alarm,
	 * and a reminder whose time has passed is cancelled through it. A non-numeric ID or an
	 * unparsable time throws inside the try, is printed, and skips both scheduling and the read
	 * report.
	 */
	@SuppressWarnings("deprecation")
	public void setAlarm(JSONArray objson) throws NumberFormatException, JSONException, ParseException { 	
		Log.i("json single reminder",objson.toString());
		Log.i("reminder id",  objson.getJSONObject(0).getString("ReminderID"));
		 AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		 try {
			 String ConvertedInMilliSec ="";

	    Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
	          intent.putExtra("ReminderName", objson.getJSONObject(0).getString("ReminderName"));
	          intent.putExtra("ReminderDescription", objson.getJSONObject(0).getString("Description"));
	          intent.putExtra("ReminderGroups", objson.getJSONObject(0).getString("GroupName"));
	          intent.putExtra("ReminderCreatedby", objson.getJSONObject(0).getString("CreatedBy"));
	          intent.putExtra("ReminderDateTime", objson.getJSONObject(0).getString("ReminderDateTime"));
	    Log.i("Reminder id before set", String.valueOf(Integer.parseInt(objson.getJSONObject(0).getString("ReminderID"))));
	    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(objson.getJSONObject(0).getString("ReminderID")), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    ConvertedInMilliSec = ConvertDateTimeToMiliSecond(objson.getJSONObject(0).getString("ReminderDateTime")) ;
	    long alarm_time = Long.valueOf(ConvertedInMilliSec);
	    Log.i("now time in tim mil sec", String.valueOf(Calendar.getInstance().getTimeInMillis()));
		    // The test is >=, so a time equal to now is still scheduled; RTC_WAKEUP wakes the
		    // device at that wall-clock time.
		    if (alarm_time >= Calendar.getInstance().getTimeInMillis()) {
		    Log.i("alarm set from notification", objson.getJSONObject(0).getString("ReminderName")+" TIME IN MILI SEC"+String.valueOf(alarm_time));
	     													
	          alarmManager.set(AlarmManager.RTC_WAKEUP, alarm_time, pi);
	    } else {
	    Log.i("alarm cancel",  objson.getJSONObject(0).getString("ReminderName")+"  "+String.valueOf(alarm_time));
	          // Cancelling removes any alarm set earlier for this ReminderID, since a
	          // PendingIntent matches on request code and intent, not on extras.
	          alarmManager.cancel(pi);
	    }
	    // The server is told the reminder was read whether it was scheduled or cancelled, on the
	    // service's thread like the fetch, before the service stops.
	    setReadAlarm read = new setReadAlarm();
	    read.onPostExecute(read.doInBackground("funsetReadReminder","ReminderID", objson.getJSONObject(0).getString("ReminderID")));
		    
		 }
		 catch (Exception e1) {
             e1.printStackTrace();
		 }
	}
	
	/**
	 * Parses a "yyyy/MM/dd HH:mm:ss" string in the device's default time zone and returns its
	 * epoch milliseconds as a decimal string. On a parse failure it returns null, which makes
	 * Long.valueOf in setAlarm throw.
	 */
	public String ConvertDateTimeToMiliSecond(String strDateTime){ 
		String str_date = strDateTime;
		String millis = null;
		try {
			Log.i("before conversion", str_date);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
			
			//Convert SQL DateTme String to Java
			Date date = format.parse(str_date);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			Log.i("Tag", "Converted Date n Time" + calendar.getTime());
			millis = String.valueOf(calendar.getTimeInMillis());
			} catch (Exception e1) { 
				
				e1.printStackTrace();
			}
		return millis;
	}
	
	/**
	 * Returns the package of the top activity in the first running task; sendNotification compares
	 * it with this app's package.
	 */
	public String checkPackageName() {
		ActivityManager am = (ActivityManager) getApplication()
				.getSystemService(ACTIVITY_SERVICE);

		// The first in the list of RunningTasks is always the foreground task.
		RunningTaskInfo foregroundTaskInfo = am
				.getRunningTasks(1).get(0);
		
		String PackageName = foregroundTaskInfo.topActivity.getPackageName();
		Log.d("PACKAGE","PACKAGE "+PackageName);
		//so if the packagename is different from KeepSake Package it will notify that the user is working with different 
		//app and notification should appear as of now , otherwise if user is working with KeepSake it will get alert
		return PackageName;
		
	}
	
	/**
	 * Returns the full class name of that same top activity; sendNotification compares it with the
	 * package name plus ".MainActivity" or ".ManageContactTempActivity", which only matches when
	 * those activities sit directly in the app's package.
	 */
	public String checkClassName() {
		ActivityManager am = (ActivityManager) getApplication()
				.getSystemService(ACTIVITY_SERVICE);

		// The first in the list of RunningTasks is always the foreground task.
		RunningTaskInfo foregroundTaskInfo = am
				.getRunningTasks(1).get(0);
		
		String ClassName = foregroundTaskInfo.topActivity.getClassName();
		Log.d("PACKAGE","PACKAGE "+ClassName);
		return ClassName;
		
	}

	//get session
		public String getClassLevelSeesion(String VariableName) {
			// Reads a string from the "Customer_Data" preferences, returning "" when the key is
			// absent.
			SharedPreferences classLevelSession;
			classLevelSession = getSharedPreferences("Customer_Data",MODE_PRIVATE);
			Log.i("CLASS SESION NAME", VariableName);
			Log.i("CLASS SESION VALUE",classLevelSession.getString(VariableName, ""));
			return classLevelSession.getString(VariableName, "");
		}
		
	/**
	 * Reports the reminder as read by passing its three strings to ClsCommon.CallWebservice. A
	 * response containing the error marker, or equal to "NetworkException", counts as no
	 * connection, which onPostExecute turns into a toast.
	 */
	public class setReadAlarm extends AsyncTask<String, Void, Boolean> {
		boolean noInternet = false;
		String view_more = "";
		String response="";

		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				
				
				response = ClsCommon.CallWebservice(params);
				Log.d("response", "RESPONSE " + response);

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
				
				// An exception leaves noInternet false, so the failure is only printed and no
				// toast is shown.
				e.printStackTrace();
				return false;
			}
			return true;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					if (("Read Reminder Set Successfully").equals(response)) {
						Log.i("tag", response);
					}
					else{
						Log.i("tag", response);
					}
					    
				} catch (Exception e1) {

					e1.printStackTrace();
				}

			} else {
				if (noInternet) {
					Toast.makeText(
							getApplicationContext(),
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Fetches one reminder by ID and hands it to setAlarm. The response is parsed into jsonArray;
	 * an exact [{"Message":"Data Not Found"}] reply becomes an empty array, so onPostExecute logs
	 * and schedules nothing.
	 */
	public class SetAlarmData1 extends AsyncTask<String, Void, Boolean> {
		JSONArray jsonArray;
		boolean noInternet = false;
		String view_more = "";

		@Override
		protected Boolean doInBackground(String... params) {

			try {

				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				String response = ClsCommon.CallWebservice(params);

				Log.d("get single response", "RESPONSE " + response);
				
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
					if (("[{\"Message\":\"Data Not Found\"}]").equals(response)) {
						jsonArray = new JSONArray();
					} else {
						// Any other reply without the error markers must be a JSON array;
						// otherwise the exception is caught below and false is returned with
						// noInternet still false, so no toast appears.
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
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					
					// jsonArray is non-null here because true is only returned after it has been
					// assigned.
					if (jsonArray.length() > 0) {
						Log.i("alarm", "CALL SET ALARM");
						setAlarm(jsonArray);
					}
					else {
						Log.i("else", " You have no reminder to set.");

					}

				} catch (Exception e) {

					e.printStackTrace();
					
				}

			} else {
				if (noInternet) {
					Toast.makeText(GcmIntentService.this.getApplicationContext(),
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				} 
				
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
