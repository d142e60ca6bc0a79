/*
 * Shows a loading screen that waits about two seconds on a background thread and then checks the
 * "User_Detail" preferences for a stored member id. Without one it opens SignUpActivity. With one
 * it runs GetContactList, which calls the member-list web service, reads the device's phone
 * contacts, parses the All, Group and Block lists from the response, saves each list as a JSON
 * string in the "Customer_Data" preferences, and opens MainActivity. Two more tasks fetch reminder
 * members, sorted by FullName with a "Select All" entry in front, and reminder groups into the
 * same preferences.
 */
package com.lorrabex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorrabex.util.ClsCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoaderActivity extends Activity {

	/**
	 * Set in onCreate to this activity; the tasks use it for the content resolver and for toasts.
	 */
	Context context;
	/**
	 * arr and AllContactJsonArray are rebuilt by getNumber; the other three arrays are set in
	 * GetContactList.doInBackground and read in its onPostExecute, and stay null until a response
	 * sets them.
	 */
	ArrayList<String> arr;
	JSONArray AllContactJsonArray, keepsakecontactJsonArray, BlockJsonArray,
			GroupJsonArray;
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to run before setContentView, because Android throws once content has
		// been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_loader);
		context = LoaderActivity.this;

		// The wait runs on its own thread so the UI thread stays free and the layout stays drawn.
		// Any exception here, an interrupt included, is only printed, and the activity then stays
		// open.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					if (CheckUserPrefrence()) {

						CallContactDataService();

					} else {
						Intent intent = new Intent(getApplicationContext(),
								SignUpActivity.class);

						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t.start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A missing key and a stored empty string both read as "", so either case counts as not signed
	 * up.
	 */
	public boolean CheckUserPrefrence() {
		boolean status = false;
		SharedPreferences pref = getSharedPreferences("User_Detail", MODE_PRIVATE);
		if ("".equals(pref.getString("memberid", ""))) {
			status = false;
			Log.i("MemberId", "false");
			Log.i("MemberId", "MamberID" + pref.getString("memberid", ""));
		} else {
			status = true;
			Log.i("MemberId", "true");
			Log.i("MemberId", "MamberID" + pref.getString("memberid", ""));
		}
		return status;
	}

	/**
	 * All three strings go unchanged to ClsCommon.CallWebservice, with the method name first,
	 * which doInBackground also logs as params[0].
	 */
	public void CallContactDataService() {
		new GetContactList().execute("funGetMemberList", "MemberID",
				getMemberID());
	}

	/**
	 * Returns "" when no member id has been saved.
	 */
	public String getMemberID() {
		SharedPreferences pref = getSharedPreferences("User_Detail",MODE_PRIVATE);
		Log.i("member id", pref.getString("memberid", ""));
		return pref.getString("memberid", "");

	}

	/**
	 * commit writes synchronously before returning, so MainActivity, started right after these
	 * calls, can read the value. This method writes every "...Load" key, "MemberJsonArray" and
	 * "GroupJsonArray".
	 */
	public void setClassLevelSeesion(String VariableName, String VariableValue) {
		SharedPreferences ClassSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);
		SharedPreferences.Editor ClassSessionEditor = ClassSession.edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}

	/**
	 * Returns "" for a key that was never set.
	 */
	public String getClassLevelSeesion(String VariableName) {
		SharedPreferences ClassSession = getSharedPreferences("Customer_Data", MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", ClassSession.getString(VariableName, ""));
		return ClassSession.getString(VariableName, "");
	}

	/**
	 * Each phone data row is one number, so a contact with two numbers gives two entries with the
	 * same name. The From argument is not read.
	 */
	public void getNumber(ContentResolver cr, String From) {
		arr = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		// Cleared on every call, so contacts from an earlier run are not kept.
		AllContactJsonArray = new JSONArray();
		Cursor phones = null;
		try {
			phones = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			// An exception in the loop, such as a null cursor or a null number, is caught below
			// and keeps the entries read so far; the finally block still closes the cursor.
			while (phones.moveToNext()) {
				String name = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				String phoneNumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				
				// Only dashes are removed, so "555-0100" becomes "5550100", while spaces, brackets
				// and "+" stay.
				phoneNumber=phoneNumber.replace("-", "");
				arr.add(phoneNumber);
				Log.i("NUMBERS", name + " => " + phoneNumber);

				sb.append(phoneNumber);
				sb.append(",");

				// Each row becomes {"MemberName": name, "MemberNumber": number}.
				JSONObject obj;
				{
					obj = new JSONObject();
					obj.put("MemberName", name);
					obj.put("MemberNumber", phoneNumber);
					AllContactJsonArray.put(obj);

				}

			}
			Log.i("SIZE", String.valueOf(arr.size()));
			Log.i("Allcontact", AllContactJsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}

	}

	/**
	 * doInBackground runs off the UI thread and returns true only when all three server lists were
	 * parsed. onPostExecute then runs on the UI thread and reads the fields set here.
	 */
	public class GetContactList extends AsyncTask<String, Void, Boolean> {

		JSONObject resultJsonObject;
		boolean noInternet = false;
		String view_more = "";

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);

				String response = ClsCommon.CallWebservice(params);
				Log.d("first time call for type only", "RESPONSE " + response);
				// Two failure forms are checked: a response that contains this error marker, or a
				// response exactly equal to "NetworkException". Either one opens MainActivity and
				// finishes from the background thread, and noInternet tells onPostExecute to show
				// only a toast and not open MainActivity a second time.
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);

					startActivity(intent);
					finish();
					return false;
				}
				if (response.equals("NetworkException")) {
					noInternet = true;
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);

					startActivity(intent);
					finish();
					return false;
				}

				noInternet = false;
				// Contacts are read only after the response passes the error checks and before it
				// is parsed. If parsing then fails, the list is built but not saved.
				getNumber(context.getContentResolver(), "AllContact");

				resultJsonObject = new JSONObject(response);

				// For each of All, Group and Block: "Data Found" copies the list, "Data Not Found"
				// gives an empty array, and any other message fails the load, so the lists stored
				// before stay.
				if ("Data Found".equals(resultJsonObject.getJSONObject("All")
						.getString("Message"))) {

					// Converting to a string and parsing again gives a new array, separate from
					// the parsed response.
					keepsakecontactJsonArray = new JSONArray(
							resultJsonObject.getJSONObject("All").getJSONArray(
									"AllList").toString());
				} else if ("Data Not Found".equals(resultJsonObject.getJSONObject(
								"All").getString("Message"))) {

					keepsakecontactJsonArray = new JSONArray();

				}

				if ("Data Found".equals(resultJsonObject.getJSONObject("Group")
						.getString("Message"))) {

					GroupJsonArray = new JSONArray(resultJsonObject.getJSONObject(
									"Group").getJSONArray("GroupList")
							.toString());
				} else if (("Data Not Found").equals(resultJsonObject
						.getJSONObject("Group").getString("Message"))) {

					GroupJsonArray = new JSONArray();

				}

				if ("Data Found".equals(resultJsonObject.getJSONObject("Block")
						.getString("Message"))) {

					BlockJsonArray = new JSONArray(resultJsonObject.getJSONObject("Block")
									.getJSONArray("BlockList").toString());
				} else if (("Data Not Found").equals(resultJsonObject
						.getJSONObject("Block").getString("Message"))) {

					BlockJsonArray = new JSONArray();

				}
				// On the first run a message other than the two known ones leaves a field null, so
				// the load fails. A missing "All", "Group" or "Block" key throws instead and also
				// returns false through the catch.
				if (keepsakecontactJsonArray == null || GroupJsonArray == null || BlockJsonArray == null) {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			Log.i("tag", "test n loader cancelation");
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Both branches of each check save the same value and differ only in the log line. An
			// empty list is saved as "[]", so every key is written on success.
			if (success) {
				if (keepsakecontactJsonArray.length() > 0) {
					setClassLevelSeesion("KeepsakeContactJsonArrayLoad",
							keepsakecontactJsonArray.toString());
					Log.i("Test", "All Data found");
				} else {
					setClassLevelSeesion("KeepsakeContactJsonArrayLoad",
							keepsakecontactJsonArray.toString());
					Log.i("Test", "All Datanot  found");

				}

				if (GroupJsonArray.length() > 0) {
					setClassLevelSeesion("GroupJsonArrayLoad",
							GroupJsonArray.toString());
					Log.i("Test", "Group Data found");
				} else {
					Log.i("Test", "group Data not found");
					setClassLevelSeesion("GroupJsonArrayLoad",
							GroupJsonArray.toString());
				}

				if (BlockJsonArray.length() > 0) {
					Log.i("Test", "block Data found");
					setClassLevelSeesion("BlockJsonArrayLoad",
							BlockJsonArray.toString());
				} else {
					Log.i("Test", "All Data not found");
					setClassLevelSeesion("BlockJsonArrayLoad",
							BlockJsonArray.toString());
				}

				if (AllContactJsonArray.length() > 0) {

					setClassLevelSeesion("AllContactJsonArrayLoad",
							AllContactJsonArray.toString());
				} else {
					setClassLevelSeesion("AllContactJsonArrayLoad",
							AllContactJsonArray.toString());
				}

				Log.i("keepsakeContact", keepsakecontactJsonArray.toString());
				Log.i("AllContact", AllContactJsonArray.toString());
				Log.i("GroupContact", GroupJsonArray.toString());
				Log.i("BlockContact", BlockJsonArray.toString());
			} else {
				// A failure without noInternet, such as bad JSON, falls through to open
				// MainActivity anyway. With noInternet, MainActivity was already started in
				// doInBackground, so only the toast is shown.
				if (noInternet) {
					Toast.makeText(getApplicationContext(),"Internet connection not available, Please try again later.",Toast.LENGTH_SHORT).show();
					return;
				}

			}
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);

			startActivity(intent);

			finish();
			Log.i("tag", "test n loader");
		}

	}

	/**
	 * Same error checks as GetContactList, but a failure only shows a toast here and starts no
	 * activity. Success saves the list under "MemberJsonArray".
	 */
	public class getMemberDetailsForReminder extends
			AsyncTask<String, Void, Boolean> {
		boolean noInternet = false;
		JSONArray reminderMemberJsonArray;
		String view_more = "";
		JSONArray tempArray = new JSONArray();

		@Override
		protected Boolean doInBackground(String... params) {

			try {

				String response = ClsCommon.CallWebservice(params);
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				}
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				noInternet = false;

				// Only this exact text gives an empty list. Any other text that is not a JSON
				// array throws in the else branch and makes the task return false.
				if ("[{\"Message\":\"Members Are Not Found\"}]"
						.equals(response)) {
					tempArray = new JSONArray();
					Log.i("temp array", tempArray.toString());

				}

				else {

					tempArray = new JSONArray(response);

					tempArray = sortJsonArray(tempArray, "FullName");
					Log.i("temp array with response", tempArray.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {

				// For members Bob and Amy the saved array is [Select All, Amy, Bob]. An empty
				// result is saved as "[]" with no Select All entry.
				if (tempArray.length() > 0) {
					reminderMemberJsonArray = new JSONArray();

					JSONObject obj = new JSONObject();

					JSONObject selectAllObj = new JSONObject();

					try {
						selectAllObj.put("FullName", "Select All");
						selectAllObj.put("MemberID", "");
						selectAllObj.put("IsBlocked", "False");

						// On the empty array, index 0 is the first slot, so the entries appended
						// after it follow Select All.
						reminderMemberJsonArray.put(0, selectAllObj);
						Log.i("temp arra len", String.valueOf(tempArray.length()));

						for (int i = 0; i < tempArray.length(); i++) {
							obj = new JSONObject();

							obj = tempArray.getJSONObject(i);

							reminderMemberJsonArray.put(obj);

						}

						setClassLevelSeesion("MemberJsonArray",reminderMemberJsonArray.toString());

						Log.i("Tag", reminderMemberJsonArray.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					reminderMemberJsonArray = new JSONArray();

					setClassLevelSeesion("MemberJsonArray",reminderMemberJsonArray.toString());
				}

				Log.i("append json string", reminderMemberJsonArray.toString());
			} else {
				if (noInternet) {
					Toast.makeText(
							context,
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	/**
	 * Copies the objects into a list and sorts them with String.compareTo on fieldName, which is
	 * case-sensitive, so "Zoe" sorts before "adam". If an element is not an object, the copy loop
	 * stops, the sort is skipped, and only the objects copied so far are returned, unsorted.
	 */
	public static JSONArray sortJsonArray(JSONArray array, final String fieldName) {
		List<JSONObject> TempjsonsObj = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				TempjsonsObj.add(array.getJSONObject(i));
			}
			Collections.sort(TempjsonsObj, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {

					// Stays 2 when a field is missing, so lhs is treated as greater than rhs.
					// Collections.sort is stable, so equal names keep their input order.
					Integer c = 2;
					try {
						c = lhs.getString(fieldName).compareTo(
								rhs.getString(fieldName));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return c;

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray(TempjsonsObj);
	}

	/**
	 * Checks only for "NetworkException". A response with the error marker reaches the JSON parse
	 * and fails there, with noInternet still false, so no toast is shown. Success saves under
	 * "GroupJsonArray", a different key from the "GroupJsonArrayLoad" that GetContactList writes.
	 */
	class getReminderGroups extends AsyncTask<String, Void, Boolean> {

		JSONArray reminderGroupsloadJsonArray;
		boolean noInternet = false;
		Context mcontext;

		public getReminderGroups(Context context) {
			mcontext = context;

		}

		/**
		 * Keeps the raw text of the last web service response.
		 */
		String response = "";
		CharSequence[] GroupsItem;

		@Override
		protected Boolean doInBackground(String... method) {
			try {
				response = ClsCommon.CallWebservice(method);
				Log.i("Group array", response);
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}

				// Only this exact text means no groups; any other text is parsed as a JSON array,
				// and a parse failure returns false.
				if ("[{\"Message\":\"Groups Are Not Found\"}]".equals(response)) {
					reminderGroupsloadJsonArray = new JSONArray();
				} else {
					reminderGroupsloadJsonArray = new JSONArray(response);
				}
				Log.i("groups array ", response);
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

					if (reminderGroupsloadJsonArray.length() > 0) {

						setClassLevelSeesion("GroupJsonArray",
								reminderGroupsloadJsonArray.toString());

					} else {
						setClassLevelSeesion("GroupJsonArray",
								reminderGroupsloadJsonArray.toString());

					}
				} else {
					if (noInternet) {
						// The toast uses the activity's context field, not mcontext.
						Toast.makeText(context,
								"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
