/*
 * Signs a member in with an email, a mobile number and a four-digit verification code, then
 * preloads their contact data and opens MainActivity. A confirm click checks connectivity and the
 * fields, shows a progress overlay and starts VerifiyData. On its background thread VerifiyData
 * calls the web service, stores the member in the "User_Detail" preferences, registers for GCM
 * when Play Services are available, reads the phone's contacts through getNumber, sends them, and
 * fetches the All, Group and Block lists. Its onPostExecute writes those lists as JSON strings to
 * the "Customer_Data" preferences and starts MainActivity, or shows an error banner or toast. The
 * JSON array fields, arr and regid are shared between the activity and its tasks, so getNumber
 * must run before AllContactJsonArray or arr is read.
 */
package com.lorrabex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorrabex.util.ClsCommon;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to the activity in onCreate, after initUI and the ad request; the tasks and toasts use
	 * it, so code that runs before that assignment sees null.
	 */
	Context context;
	Button btn_confirm;
	/**
	 * GCM registration id: empty until getRegistrationId or registerInBackground fills it, and
	 * sent as DeviceID to funUpdateDeviceID even if it is still empty.
	 */
	String regid = "";
	Typeface tf;
	// UI References
	EditText txt_emailaddress, txt_code, txt_mobilenumber;
	/**
	 * progress_container is shown while VerifiyData runs and hidden in its onPostExecute;
	 * rl_verification_error is the coloured banner that holds lbl_eror.
	 */
	RelativeLayout progress_container,rl_verification_error;
	LinearLayout rl_verification_main;
	TextView lbl_eror,lbl_title;
	/**
	 * The first three are parsed from a member-list reply by VerifiyData or GetContactList;
	 * AllContactJsonArray is rebuilt from the device contacts by getNumber. Each stays null until
	 * a task assigns it.
	 */
	JSONArray keepsakecontactJsonArray, BlockJsonArray, GroupJsonArray,
			AllContactJsonArray;
	/**
	 * Phone numbers collected by getNumber; SendContactToServer reads its size, so it is null
	 * until getNumber has run.
	 */
	ArrayList<String> arr;
	GoogleCloudMessaging gcm;

	/*
	 * Function Name : onCreate Purpose : Load all controls and bind events
	 * Param List : Bundle savedInstanceState Return Type : None
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView; Android throws if the window feature
		// is requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_sign_in);

		// Load all controls
		initUI();
		// The ad banner is loaded once, with a default request built with no extra options.
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();
	    mAdView.loadAd(adRequest);
		// Bind all click events
		btn_confirm.setOnClickListener(this);

		context = this;
		// A caller can pass Email, MobileNumber and errorMsg extras: the fields are prefilled and
		// the message is shown on a green banner. With no extras, the banner shows the
		// connectivity message in the Error colour.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			txt_emailaddress.setText(extras.getString("Email"));
			txt_mobilenumber.setText(extras.getString("MobileNumber"));
			lbl_eror.setText(extras.getString("errorMsg"));
			rl_verification_error.setBackgroundColor(getResources().getColor(
					R.color.green));
			rl_verification_error.setVisibility(View.VISIBLE);
		} else {
			rl_verification_error.setVisibility(View.VISIBLE);
			rl_verification_error.setBackgroundColor(getResources().getColor(
					R.color.Error));
			lbl_eror.setText("Internet connection not available, Please try again later.");
		}
	}

	/*
	 * Function Name : initUI Purpose : Initialize the controls Param List :
	 * None Return Type : None
	 */
	public void initUI() {
		// findViewById only finds views once setContentView has inflated the layout, which is why
		// onCreate calls initUI after it.
		progress_container = (RelativeLayout) findViewById(R.id.progress_container);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		txt_emailaddress = (EditText) findViewById(R.id.txt_emailaddress);
		txt_code = (EditText) findViewById(R.id.txt_code);
		txt_mobilenumber = (EditText) findViewById(R.id.txt_mobilenumber);
		rl_verification_main = (LinearLayout) findViewById(R.id.rl_verification_main);
		rl_verification_error = (RelativeLayout) findViewById(R.id.rl_verification_error);
		lbl_eror = (TextView) findViewById(R.id.lbl_error);
		// The typeface from assets is handed with the root container to ClsCommon.setAppFont.
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup) findViewById(R.id.main_container);
		ClsCommon.setAppFont(main_container, tf, true);
	}

	/*
	 * Function Name : onClick Purpose : onClick Event of all controls Param
	 * List : View v Return Type : None
	 */
	@Override
	public void onClick(View v) {
		try {
			// Only the confirm button is wired to this listener, so other views reach no branch.
			if (v == btn_confirm) {
				try {

					ConnectivityManager cManager;
					NetworkInfo nInfo;
					// getActiveNetworkInfo returns null when there is no active network, hence the
					// null test before isConnected.
					cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					nInfo = cManager.getActiveNetworkInfo();

					if (nInfo != null && nInfo.isConnected()) {
						// ValidateControls sets inline errors on the fields; the task starts only
						// when every check passes.
						if (ValidateControls()) {
							progress_container.setVisibility(View.VISIBLE);
							// The argument array is the service method name followed by name/value
							// pairs: "funVerifyMember", then "EmailID", email, "Mobile", mobile,
							// "VerificationCode", code, seven strings in all. A new task is
							// created per click because an AsyncTask instance can execute only
							// once.
							new VerifiyData()
									.execute(new String[] {
											"funVerifyMember",
											"EmailID",
											txt_emailaddress.getText()
													.toString(),
											"Mobile",
											txt_mobilenumber.getText()
													.toString(),
											"VerificationCode",
											txt_code.getText().toString() });
						}

					} else {
						Toast.makeText(
								context,
								"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * Function Name : VerifiyData Purpose : AscynTask load all data calling by
	 * call webService class . Param List : String Return Type : Boolean
	 */
	public class VerifiyData extends AsyncTask<String, Void, Boolean> {
		/**
		 * Separates network failures, shown as a toast, from other failures, shown on the banner.
		 */
		boolean noInternet = false;
		/**
		 * Reused for every service reply in doInBackground; onPostExecute tests whichever reply
		 * was stored last for the word "Invalid".
		 */
		String response = "";
		JSONArray resultJsonArray;
		String response_list;
		JSONObject resultJsonObject, MemberDetailsJsonObject;

		/**
		 * Returns false on the error marker, on "NetworkException", on a reply containing
		 * "Invalid", on any exception and on a missing list. It returns true on success, on a
		 * wrong code, and on any other Message.
		 */
		protected Boolean doInBackground(String... method) {

			try {
				response = ClsCommon.CallWebservice(method);
				Log.i("detail arry", response);
				// A substring test, so the marker is caught anywhere in the reply.
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				}
				// Check internet connection is available
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				noInternet = false;

				// Check response is invalid
				if (response.contains("Invalid")) {
					return false;
				}

				// The reply must be a JSON array whose first object carries Message; an empty
				// array or non-JSON text throws, and the catch returns false.
				resultJsonArray = new JSONArray(response);
				
				if ("Login Successfully".equals(resultJsonArray.getJSONObject(0).getString("Message"))) {
					// MemberDetail is copied into a new object by reparsing its string form, and
					// UserPrefrence later stores it.
					MemberDetailsJsonObject = new JSONObject(resultJsonArray.getJSONObject(0).getJSONObject("MemberDetail").toString());
					Log.i("test", "Detail object" + MemberDetailsJsonObject.toString());
					Log.d("LOGIN", "SUCCESS GCM");
					// Only GCM registration sits behind this check. getNumber, after it, is what
					// fills AllContactJsonArray and the MobileNumbers preference used further
					// down.
					if (ClsCommon.checkPlayServices(getApplicationContext(), SignInActivity.this)) {
						gcm = GoogleCloudMessaging.getInstance(context);
						Log.d("GCM EXISTS", "GCM BEFORE GET");
						// A stored id is reused; only an empty one leads to a new registration.
						regid = getRegistrationId(context);
						Log.i("REgid", regid);
						Log.d("GCM EXISTS", "GCM AFTER GET");

						if (regid.equals(""))
						{
							Log.d("GCM EXISTS", "GCM Register in Background ");
							// registerInBackground makes a blocking network call, which is allowed
							// here because doInBackground runs off the main thread.
							regid = registerInBackground();
						}
						else
						{
							Log.d("GCM EXISTS", "GCM ESISTS " + regid);
						}

					} else {
						Log.d("GCM", "GCM PLAY NOT AVAILABLE");
					}
					// If the contacts query throws, getNumber catches it: AllContactJsonArray
					// stays the empty array it created and MobileNumbers keeps whatever it held
					// before.
					getNumber(context.getContentResolver());
					// Create session and store in Preference
					UserPrefrence(MemberDetailsJsonObject);
					// This runs after UserPrefrence because getMemberID reads the memberid just
					// committed. The reply is only logged, so a failed device update does not stop
					// the sign-in.
					response = ClsCommon.CallWebservice("funUpdateDeviceID","MemberID", getMemberID(), "DeviceID", regid);
					Log.d("update device service", response);
					// Send the contact numbers to the server
					response = ClsCommon.CallWebservice("fungetMemberByContact","MemberiD", getMemberID(), "StrJson",getClassLevelSeesion("MobileNumbers"), "MobileNo", getMobileNumber());
					// This reply is also only logged, but it now sits in response, which
					// onPostExecute tests for "Invalid" if a later step fails.
					Log.d("send contact service", response);
					// Kept apart from response so the member-list JSON is parsed on its own.
					response_list = ClsCommon.CallWebservice("funGetMemberList","MemberID", getMemberID());
					// All, Group and Block each carry their own Message. Any value other than the
					// two handled ones leaves that array null, and the sign-in fails.
					resultJsonObject = new JSONObject(response_list);
					if ("Data Found".equals(resultJsonObject.getJSONObject("All").getString("Message"))) {
						keepsakecontactJsonArray = new JSONArray(resultJsonObject.getJSONObject("All").getJSONArray("AllList").toString());
					} else if ("Data Not Found".equals(resultJsonObject.getJSONObject("All").getString("Message"))) {
						keepsakecontactJsonArray = new JSONArray();

					}
					if ("Data Found".equals(resultJsonObject.getJSONObject("Group").getString("Message"))) {
						GroupJsonArray = new JSONArray(resultJsonObject.getJSONObject("Group").getJSONArray("GroupList").toString());

					} else if ("Data Not Found".equals(resultJsonObject.getJSONObject("Group").getString("Message"))) {
						GroupJsonArray = new JSONArray();
					}

					if ("Data Found".equals(resultJsonObject.getJSONObject("Block").getString("Message"))) {
						BlockJsonArray = new JSONArray(resultJsonObject.getJSONObject("Block").getJSONArray("BlockList").toString());
					} else if ("Data Not Found".equals(resultJsonObject.getJSONObject("Block").getString("Message"))) {
						BlockJsonArray = new JSONArray();
					}
					if (keepsakecontactJsonArray == null || GroupJsonArray == null || BlockJsonArray == null) {
						return false;
					}
				} else if ("Wrong Verification Code".equals(resultJsonArray.getJSONObject(0).getString("Message"))) {
					// A wrong code still returns true, so onPostExecute can show the code-specific
					// message.
					MemberDetailsJsonObject = new JSONObject();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			// Reaching here with a Message other than the two handled ones also returns true;
			// onPostExecute then only logs.
			return true;
		}

		protected void onPostExecute(Boolean result) {

			try {
				// The overlay is hidden first, for every outcome.
				progress_container.setVisibility(View.GONE);
				if (result) {
					// On a true result resultJsonArray is always set, because every return true
					// comes after the parse, so the Message can be read again here.
					if ("Login Successfully".equals(resultJsonArray.getJSONObject(0).getString("Message"))) {
						// A MemberID of "0" in the first object shows the error banner instead of
						// opening MainActivity.
						if (!"0".equals(resultJsonArray.getJSONObject(0).getString("MemberID"))) {

							// Both branches store the array; an empty one is saved as the string
							// "[]", so readers always find a JSON array string.
							if (keepsakecontactJsonArray.length() > 0) {
								setClassLevelSeesion("KeepsakeContactJsonArrayLoad", keepsakecontactJsonArray.toString());
								Log.i("Test", "All Data found");
							} else {
								setClassLevelSeesion("KeepsakeContactJsonArrayLoad", keepsakecontactJsonArray.toString());
								Log.i("Test", "All Datanot  found");

							}

							if (GroupJsonArray.length() > 0) {
								setClassLevelSeesion("GroupJsonArrayLoad", GroupJsonArray.toString());
								Log.i("Test", "Group Data found");

							} else {
								Log.i("Test", "group Data not found");
								setClassLevelSeesion("GroupJsonArrayLoad", GroupJsonArray.toString());
							}

							if (BlockJsonArray.length() > 0) {
								Log.i("Test", "block Data found");
								setClassLevelSeesion("BlockJsonArrayLoad",BlockJsonArray.toString());

							} else {
								Log.i("Test", "All Data not found");
								setClassLevelSeesion("BlockJsonArrayLoad",BlockJsonArray.toString());
							}
							// Built from the device contacts by getNumber during doInBackground.
							if(AllContactJsonArray.length() > 0)
							{
								setClassLevelSeesion("AllContactJsonArrayLoad",AllContactJsonArray.toString());
							}
							else
							{
								setClassLevelSeesion("AllContactJsonArrayLoad",AllContactJsonArray.toString());
							}

							// MainActivity is opened with CLEAR_TOP and this screen is finished,
							// so Back does not return to sign-in.
							Intent i = new Intent(SignInActivity.this,MainActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						} else {
							lbl_eror.setText("Internet connection not available, Please try again later.");
							rl_verification_error.setVisibility(View.VISIBLE);
							rl_verification_error.setBackgroundColor(getResources().getColor(R.color.Error));
						}
					} else if ("Wrong Verification Code".equals(resultJsonArray.getJSONObject(0).getString("Message"))) {

						Log.i("tag",resultJsonArray.getJSONObject(0).getString("Message"));
						lbl_eror.setText("Invalid verification code.");
						rl_verification_error.setVisibility(View.VISIBLE);
						rl_verification_error.setBackgroundColor(getResources().getColor(R.color.Error));
					} else {
						// Any other Message gives no on-screen feedback; only the log line.
						Log.i("tag", "in else");
					}
				} else {
					if (noInternet) {
						progress_container.setVisibility(View.GONE);
						Toast.makeText(context, "Internet connection not available, Please try again later.",Toast.LENGTH_SHORT).show();
					} else {
						// An unknown email or mobile; otherwise a reply that could not be read.
						lbl_eror.setText(response.contains("Invalid") ? "Invalid email or mobile number." : "Internet connection not available, Please try again later.");
						rl_verification_error.setVisibility(View.VISIBLE);
						rl_verification_error.setBackgroundColor(getResources().getColor(R.color.Error));
					}
				}
			} catch (Exception ex) {
				ex.toString();
			}

		}
	}

	public void SendContactToServer()
	{
		// arr is filled by getNumber; with no contacts nothing is sent and only the overlay is
		// hidden.
		if (arr.size() > 0)
		{
			Log.i("Contact array", getClassLevelSeesion("MobileNumbers"));
			// Same service method and parameter names as the direct call in VerifiyData, but run
			// as its own task so SendContactNumbers handles the reply.
			new SendContactNumbers(context).execute(new String[] { "fungetMemberByContact", "MemberiD", getMemberID(), "StrJson",
										getClassLevelSeesion("MobileNumbers"), "MobileNo", getMobileNumber() });
		}
		else
		{
			progress_container.setVisibility(View.GONE);
		}
	}

	/*
	 * Call Webservice asynchonously
	 */

	public class GetContactList extends AsyncTask<String, Void, Boolean> {
		/**
		 * As in VerifiyData, true only for the error marker or "NetworkException", which selects
		 * the toast in onPostExecute.
		 */
		boolean noInternet = false;
		String view_more = "";
		JSONObject resultJsonObject;

		/**
		 * Expects a service whose reply is an object with All, Group and Block entries, the same
		 * shape VerifiyData reads from funGetMemberList.
		 */
		protected Boolean doInBackground(String... method) {

			try {
				Log.d("RESPONSE", "RESPONSE URL " + method[0]);
				String response = ClsCommon.CallWebservice(method);
				Log.d("first time call for type only", "RESPONSE " + response);
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				}

				// Check internet connection is available
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				noInternet = false;
				// The device contacts and MobileNumbers are refreshed before parsing, so they
				// change even if the reply then fails to parse.
				getNumber(context.getContentResolver());

				// Check has data then load all data in array
				resultJsonObject = new JSONObject(response);
				if ("Data Found".equals(resultJsonObject.getJSONObject("All")
						.getString("Message"))) {
					keepsakecontactJsonArray = new JSONArray(resultJsonObject
							.getJSONObject("All").getJSONArray("AllList")
							.toString());
				} else if ("Data Not Found".equals(resultJsonObject
						.getJSONObject("All").getString("Message"))) {
					keepsakecontactJsonArray = new JSONArray();

				}
				if ("Data Found".equals(resultJsonObject.getJSONObject("Group")
						.getString("Message"))) {
					GroupJsonArray = new JSONArray(resultJsonObject
							.getJSONObject("Group").getJSONArray("GroupList")
							.toString());

				} else if ("Data Not Found".equals(resultJsonObject
						.getJSONObject("Group").getString("Message"))) {
					GroupJsonArray = new JSONArray();
				}

				if ("Data Found".equals(resultJsonObject.getJSONObject("Block")
						.getString("Message"))) {
					BlockJsonArray = new JSONArray(resultJsonObject
							.getJSONObject("Block").getJSONArray("BlockList")
							.toString());
				} else if ("Data Not Found".equals(resultJsonObject
						.getJSONObject("Block").getString("Message"))) {
					BlockJsonArray = new JSONArray();
				}
				// A Message other than "Data Found" or "Data Not Found" leaves that array
				// unassigned by this run, and the check then fails the task.
				if (keepsakecontactJsonArray == null || GroupJsonArray == null || BlockJsonArray == null) {
					return false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Unlike VerifiyData, this only stores and logs the lists; it neither hides the overlay
		 * nor changes screens.
		 */
		protected void onPostExecute(final Boolean result) {
			if (result) {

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
				// Failures other than network ones are silent.
				if (noInternet) {
					Toast.makeText(getApplicationContext(),
							"Internet connection not available, Please try again later.", Toast.LENGTH_SHORT).show();
					
				}
			}

		}

		protected void onCancelled() {

		}
	}

	/**
	 * Posts the contact numbers and only logs the outcome; the overlay is hidden in finally on
	 * every outcome.
	 */
	class SendContactNumbers extends AsyncTask<String, Void, Boolean> {

		String response = "";
		boolean noInternet = false;
		Context mcontext;
		boolean result;

		public SendContactNumbers(Context context) {
			this.mcontext = context;
		}

		protected Boolean doInBackground(String... method) {
			try {
				// Only "NetworkException" counts as failure. An exception is printed and then
				// falls through to return true, so onPostExecute treats it like any reply that
				// matches neither known message.
				response = ClsCommon.CallWebservice(method);

				// Check internet connection is available
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					// Exact string comparison: any other reply is ignored.
					if ("Your contacts has been synchronized".equals(response)) {
						Log.i("Tag", "Contact synced.");
					} else if ("Data Not Found".equals(response)) {
					}
				} else {
					if (noInternet) {
						progress_container.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),
								"Internet connection not available, Please try again later.", Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				progress_container.setVisibility(View.GONE);
			}
		}

	}

	public String getMobileNumber() {
		String mobilenumber = "";
		SharedPreferences pref = getSharedPreferences("User_Detail", Context.MODE_PRIVATE);
		Log.i("ContactNumber", pref.getString("ContactNumber", ""));
		// Reads the ContactNumber written by UserPrefrence; it is "" until a sign-in has stored
		// one.
		mobilenumber = pref.getString("ContactNumber", "");
		return mobilenumber;

	}

	/*
	 * Function Name : UserPrefrence Purpose : Create session and store in
	 * Preference Param List : JSONObject ResulJsonObject Return Type : None
	 */
	public void UserPrefrence(JSONObject ResulJsonObject) {
		// A missing key makes getString throw before commit, so the catch drops every value from
		// that call. For example, an object without IsAllowNotification saves nothing, not even
		// memberid.
		try {
			SharedPreferences index_prefs = getSharedPreferences("User_Detail",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor index_editor = index_prefs.edit();
			index_editor.putString("memberid",
					ResulJsonObject.getString("MemberID"));
			index_editor.putString("FullName",
					ResulJsonObject.getString("FullName"));
			index_editor.putString("EmailID",
					ResulJsonObject.getString("EmailID"));
			
			index_editor.putString("ContactNumber",
					ResulJsonObject.getString("ContactNumber"));
			// The whole member object is also kept as a string under Details.
			index_editor.putString("Details", ResulJsonObject.toString());
			index_editor.putString("IsAllowNotification",
					ResulJsonObject.getString("IsAllowNotification"));
			// AppSound is reset to true on every sign-in.
			index_editor.putBoolean("AppSound", true);
			// commit writes synchronously, which suits VerifiyData calling this on its background
			// thread before getMemberID reads the values back.
			index_editor.commit();
			Log.i("Session", "Updated");
			Log.i("email id", ResulJsonObject.getString("EmailID"));
			Log.i("fullname", ResulJsonObject.getString("FullName"));
			
			Log.i("contact number", ResulJsonObject.getString("ContactNumber"));
			Log.i("IsAllowNotification",ResulJsonObject.getString("IsAllowNotification"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * Function Name : setClassLevelSeesion Purpose : Store Class level session
	 * data. Param List : String VariableName & String VariableValue Return Type
	 * : None
	 */

	public void setClassLevelSeesion(String VariableName, String VariableValue) {
		// A separate preferences file from "User_Detail"; the tasks store the list JSON and
		// MobileNumbers here.
		SharedPreferences ClassSession = this.getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor ClassSessionEditor = ClassSession.edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}

	/*
	 * Function Name : getClassLevelSeesion Purpose : Get Class level session
	 * data. Param List : String VariableName Return Type : String
	 */

	public String getClassLevelSeesion(String VariableName) {
		SharedPreferences ClassSession = this.getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);

		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", ClassSession.getString(VariableName, ""));
		// Returns "" when the key has never been set.
		return ClassSession.getString(VariableName, "");
	}

	/*
	 * Function Name : getMemberID Purpose : Get Member ID stored in session
	 * Param List : None Return Type : String
	 */

	public String getMemberID() {
		String member_id = "";

		SharedPreferences pref = getSharedPreferences("User_Detail", Context.MODE_PRIVATE);
		Log.i("member id", pref.getString("memberid", ""));
		member_id = pref.getString("memberid", "");
		return member_id;
	}

	/*
	 * Get Contact List
	 */
	public void getNumber(ContentResolver cr) {

		// arr, the buffer and AllContactJsonArray are replaced on each call, so repeated calls do
		// not accumulate entries.
		arr = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		AllContactJsonArray = new JSONArray();
		Cursor phones = null;
		try {
			// The phone data table has one row per number, so a contact with two numbers yields
			// two entries with the same name.
			phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			while (phones.moveToNext()) {
				String name = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// Only dashes are removed; spaces and other characters stay, so "12-34 56" becomes
				// "1234 56".
				String phoneNumber = phones
						.getString(
								phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.replace("-", "");
				arr.add(phoneNumber);
				Log.i("NUMBERS", name + " => " + phoneNumber);
				// The numbers are joined with commas, the form stored under MobileNumbers and sent
				// as StrJson.
				sb.append(phoneNumber);
				sb.append(",");
				JSONObject obj = new JSONObject();
				obj.put("MemberName", name);
				obj.put("MemberNumber", phoneNumber);
				AllContactJsonArray.put(obj);

			}
			Log.i("SIZE", String.valueOf(arr.size()));
			// With no contacts, MobileNumbers is written empty, so no older saved value is sent.
			if (sb.length() > 0) {
				// Drops the trailing comma: "a,b," becomes "a,b".
				sb.deleteCharAt(sb.length() - 1);

			}
			setClassLevelSeesion("MobileNumbers", sb.toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed in finally so it is released even when reading a row throws.
			if (phones != null) {
				phones.close();
			}
		}
	}

	/*
	 * Function Name : getRegistrationId Purpose : Get Registration ID
	 * existingRegistrationId "" if not exists. Param List : Context context
	 * Return Type : String
	 */

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// Returns the stored id as is, or "" when none was saved.
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.equals("")) {
			Log.i("SignIn GCM", "GCM Registration not found.");
			return "";
		}
		return registrationId;
	}

	/*
	 * Function Name : getGCMPreferences Purpose : Get Preference Param List :
	 * Context context Return Type : SharedPreference
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// The GCM id lives in a preferences file named after this class, apart from User_Detail
		// and Customer_Data.
		return getSharedPreferences(SignInActivity.class.getSimpleName(),Context.MODE_PRIVATE);
	}

	/*
	 * Function Name : registerInBackground Purpose : Register background
	 * Registration id if GCM not exists.. Param List : None Return Type :
	 * String
	 */
	private String registerInBackground() {
		
		String msg = "";
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			Log.d("GCM", "GCM BEFORE REG");
			// register blocks on the network. If it throws IOException, regid keeps its earlier
			// value and nothing is stored, so the next sign-in tries again.
			regid = gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + regid;
			Log.d("GCM", "GCM " + msg);

			// Persist the regID - no need to register again.
			storeRegistrationId(context, regid);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
			Log.d("GCM", "GCM " + msg);
		} finally {
			Log.d("GCM", "GCM finally" + msg);
		}
		return regid;
	}

	/*
	 * Function Name : storeRegistrationId Purpose : Store Registration ID into
	 * device. Param List : Context context,String regId Return Type : None
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored under the same key getRegistrationId reads.
		editor.putString("registration_id", regId);
		editor.commit();
	}

	/*
	 * Function Name : ValidateControls Purpose : Validate The All controls.
	 * Param List : None Return Type : boolean
	 */
	protected boolean ValidateControls() {
		boolean returnValue = true;
		View focusView = null;

		// The first two blocks set focusView unconditionally, and the later ones only when it is
		// still null. For example, with mobile empty and code "12", focus goes to the mobile field
		// and the code field gets the 4-digit error.
		if (txt_mobilenumber.getText().toString().length() == 0) {
			txt_mobilenumber.setError(getString(R.string.error_field_required));
			focusView = txt_mobilenumber;

			returnValue = false;

		}
		if (txt_code.getText().toString().length() == 0) {
			txt_code.setError(getString(R.string.error_field_required));
			focusView = txt_code;
			returnValue = false;
		}
		if (txt_emailaddress.getText().toString().length() == 0) {

			txt_emailaddress.setError(getString(R.string.error_field_required));
			if (focusView == null) {
				focusView = txt_emailaddress;
			}

			returnValue = false;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(txt_emailaddress.getText())
				.matches()) {

			txt_emailaddress.setError("Not Valid Email Id");
			if (focusView == null) {
				focusView = txt_emailaddress;
			}
			returnValue = false;
		}

		if (txt_code.getText().toString().length() == 0) {
			txt_code.setError(getString(R.string.error_field_required));
			if (focusView == null) {
				focusView = txt_code;
			}
			returnValue = false;
		} else if (txt_code.getText().toString().length() != 4) {
			txt_code.setError("Verification code must be 4 digit.");
			if (focusView == null) {
				focusView = txt_code;

			}
			returnValue = false;
		}
		// Focus moves to the chosen field; with all checks passing, focusView stays null and focus
		// is unchanged.
		if (focusView != null) {
			focusView.requestFocus();
		}

		return returnValue;
	}

	public void CallContactDataService() {

		try {

			ConnectivityManager cManager;
			NetworkInfo nInfo;
			// The same null-then-isConnected test as in onClick; when there is no connection, the
			// result is a toast.
			cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			nInfo = cManager.getActiveNetworkInfo();

			if (nInfo != null && nInfo.isConnected()) {

			} else {
				Toast.makeText(
						getApplicationContext(),
						"Internet connection not available. Please try again later.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
