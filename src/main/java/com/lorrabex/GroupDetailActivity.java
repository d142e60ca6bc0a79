/*
 * Shows one group's members, loaded from a web service, and lets the admin rename the group or
 * remove members, while other members can leave it. onCreate copies the launching intent's extras
 * into the "Customer_Data" shared preferences. Later handlers and tasks read them back by key
 * through getClassLevelSeesion. LoadMembersAndNotInMemberList starts two AsyncTasks: GetMembers
 * fills the member list and finds the admin, and GetMemberNotInGroup builds the candidate list
 * behind the add-members screen. Each rename, add, delete or exit request shows
 * progress_container, calls ClsCommon.CallWebservice in the background, and reports the reply in
 * onPostExecute through a toast or a dialog. The member and exit dialogs either reload both lists
 * or finish with result 2006.
 */
package com.lorrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.ClsCommon;
import com.lorrabex.util.GroupMemberListAdapter;
import com.lorrabex.util.MembersListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the add-members image button and the exit label, and it picks the action
 * from the stored adminStatus rather than from which view was tapped.
 */
public class GroupDetailActivity extends Activity implements View.OnClickListener {

	TextView lbl_group_name_from_group_detail, lbl_admin_name,
			lbl_created_date, lbl_exitgroup;
	ImageButton rl_img_add_members_in_group;
	RelativeLayout progress_container;
	ListView lvl_members;
	/**
	 * Members of the current group as parsed from the service reply; GetMembers assigns it on its
	 * background thread, and the delete dialog reads rows from it by thispos.
	 */
	JSONArray membersJsonArray;

	int progress = 0;
	Typeface tf;
	/**
	 * Row of the last long-pressed member; ShowDeleteMessage's OK handler reads this field, not
	 * its own parameter, so it must be set before that button can be pressed.
	 */
	int thispos;

	/**
	 * Drives the addmember menu item's visibility in onPrepareOptionsMenu; it is only read after
	 * invalidateOptionsMenu asks for the menu to be prepared again.
	 */
	boolean isAdd = false;
	boolean isSync = true;

	/**
	 * Filled by GetMembers from the row whose IsAdmin is "True"; until that first load finishes
	 * AdminMemberID is null, and the long-press check ends in its catch block without showing
	 * anything.
	 */
	String AdminMemberID, AdminName, AdminCreatedDate;

	Context context;
	/**
	 * Candidate members for the add screen; it starts empty, so the addmember action shows the
	 * "all added" toast until GetMemberNotInGroup fills it, and when filled index 0 is a "Select
	 * All" entry.
	 */
	JSONArray memberNotInGroupJsonArray = new JSONArray();
	boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		setContentView(R.layout.activity_group_detail);
		// initUI binds the views and fonts that the listener setup and the tasks below depend on,
		// so it must run before them.
		initUI();

		// Find the admob view and load an ad into it
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		rl_img_add_members_in_group.setOnClickListener(this);
		lbl_exitgroup.setOnClickListener(this);
		// Set before LoadMembersAndNotInMemberList runs, because the tasks and dialogs it starts
		// use this field as their context.
		context = this;

		Intent i = getIntent();
		if (i != null) {

			// The extras are stored in preferences so every later handler, dialog and task can
			// read them by key instead of from the intent.
			setClassLevelSeesion("CurrentGroupID", i.getStringExtra("GroupID"));
			setClassLevelSeesion("adminStatus", i.getStringExtra("isAdmin"));
			// The group name is stored upper-cased with the English locale; EditGroupName
			// lower-cases it again when it prefills the edit box.
			setClassLevelSeesion("CurrentGroupName",
					i.getStringExtra("GroupName").toUpperCase(Locale.ENGLISH));
			setClassLevelSeesion("CallMemberPage",
					i.getStringExtra("CallMemberPage"));
			Log.i("CurrentGroupID", getClassLevelSeesion("CurrentGroupID"));
			Log.i("adminStatus", getClassLevelSeesion("adminStatus"));
			Log.i("CurrentGroupName", getClassLevelSeesion("CurrentGroupName"));
			try {
				// Get network info
				ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo nInfo = cManager.getActiveNetworkInfo();

				// Without an active, connected network nothing is loaded, and the screen keeps its
				// layout defaults after the toast.
				if (nInfo != null && nInfo.isConnected()) {
					LoadMembersAndNotInMemberList(getClassLevelSeesion("CurrentGroupID"));
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Group not selected",
					Toast.LENGTH_LONG).show();
		}

		// Only the exact strings "True" and "False" switch the controls; any other stored value
		// leaves both views as the layout set them and isAdd false.
		if ("True".equals(getClassLevelSeesion("adminStatus"))) {
			isAdd = true;
			invalidateOptionsMenu();
			// Admins get the image button, which onClick routes to EditGroupName, and lose the
			// exit label.
			rl_img_add_members_in_group.setVisibility(View.VISIBLE);
			lbl_exitgroup.setVisibility(View.GONE);
		} else if ("False".equals(getClassLevelSeesion("adminStatus"))) {
			isAdd = false;
			invalidateOptionsMenu();
			lbl_exitgroup.setVisibility(View.VISIBLE);
			rl_img_add_members_in_group.setVisibility(View.GONE);
		}

		// Long-press deletion is offered only when the logged-in member is the group's admin found
		// by GetMembers.
		lvl_members.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (AdminMemberID.equals(getMemberID())) {
						ShowDeleteMessage(position);
						// thispos is assigned after the dialog is shown, but this still happens
						// before any button in that dialog can be pressed.
						thispos = position;

					} else {
						Toast.makeText(
								getApplicationContext(),
								"You have no permission to delete this group or member.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		

		// Swaps the action bar's home icon by taking the parent of android.R.id.home and casting
		// its first child to ImageView, so it relies on that view order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewGroup home = (ViewGroup) findViewById(android.R.id.home)
					.getParent();
			ImageView iv = ((ImageView) home.getChildAt(0));
			iv.setImageResource(R.drawable.back_icon);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden for non-admins; isAdd is set in onCreate from adminStatus.
		menu.findItem(R.id.addmember).setVisible(isAdd);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.group_detail_add_member, menu);
		return true;
	}

	/**
	 * Binds the views used across the activity and applies the bundled Helvetica asset font to the
	 * whole main_container tree through ClsCommon.setAppFont.
	 */
	public void initUI() {
		lvl_members = (ListView) findViewById(R.id.lvl_members_group_wise);
		lbl_group_name_from_group_detail = (TextView) findViewById(R.id.lbl_group_name_from_group_detail);
		lbl_admin_name = (TextView) findViewById(R.id.lbl_admin_name);
		lbl_created_date = (TextView) findViewById(R.id.lbl_created_date);
		progress_container = (RelativeLayout) findViewById(R.id.progress_container);
		rl_img_add_members_in_group = (ImageButton) findViewById(R.id.rl_img_add_members_in_group);
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		lbl_exitgroup = (TextView) findViewById(R.id.lbl_exitgroup);
		ViewGroup main_container = (ViewGroup) findViewById(R.id.main_container);
		ClsCommon.setAppFont(main_container, tf, true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		// handle click here
		if (progress_container.getVisibility() != View.VISIBLE) {
			if (progress_container.getVisibility() == View.GONE) {
				int id = item.getItemId();
				switch (id) {
				case R.id.addmember:
					// A non-empty candidate list holds the "Select All" entry plus at least one
					// member, so length 0 means the service returned no candidates.
					if (memberNotInGroupJsonArray.length() > 0) {
						Intent intentSearch = new Intent(
								getApplicationContext(), AddMembersActivity.class);
						intentSearch.putExtra("MemberJson",
								memberNotInGroupJsonArray.toString());
						// onActivityResult acts on result code 8013 coming back from
						// AddMembersActivity, not on this request code.
						startActivityForResult(intentSearch, 8013);
					} else {
						Toast.makeText(getApplicationContext(),
								"All members are added in group.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case android.R.id.home:
					// Both the home button and onBackPressed hand 2006 back to the caller, without
					// data in these cases.
					setResult(2006);
					finish();
					break;

				}
			}
		}
		// Always reports the item as handled, even when the overlay blocked it.
		return true;
	}

	/*
	 * This function is used to save session in class level this function take
	 * VariableName and VariableValue as parameter and save it
	 */
	public void setClassLevelSeesion(String VariableName, String VariableValue) {
		// Writes into the same "Customer_Data" file that getClassLevelSeesion and UpdateJsonsArray
		// use; commit writes synchronously, so a read right after sees the value.
		SharedPreferences.Editor ClassSessionEditor = getSharedPreferences("Customer_Data",
				MODE_PRIVATE).edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}

	/*
	 * This function is used to get session in class level this function take
	 * "VariableName" as parameter and return its value from shared preference
	 * session class
	 */
	public String getClassLevelSeesion(String VariableName) {
		SharedPreferences sharePrefClassLevelSession = getSharedPreferences(
				"Customer_Data", MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		// Return value of variable name from class level session
		Log.i("CLASS SESION VALUE",
				sharePrefClassLevelSession.getString(VariableName, ""));
		// A missing key comes back as an empty string rather than null, so checks like
		// "True".equals(...) simply fail instead of throwing.
		return sharePrefClassLevelSession.getString(VariableName, "");
	}

	/**
	 * Shows the overlay and starts both loads; each task's arguments are the web method name
	 * followed by name/value pairs, for example ("getFunGroupMember", "GroupID", id).
	 */
	public void LoadMembersAndNotInMemberList(String Groupid) {

		progress_container.setVisibility(View.VISIBLE);
		new GetMembers(context).execute("getFunGroupMember", "GroupID", Groupid);
		// The candidate request also sends the logged-in member's id alongside the group id.
		new GetMemberNotInGroup().execute("funGetMemberNotInGroup",
				"GroupID", Groupid, "MemberID", getMemberID());

	}

	/**
	 * Reads the logged-in member's id from the "User_Detail" preferences, giving an empty string
	 * when it was never stored.
	 */
	public String getMemberID() {
		SharedPreferences preference_User = getSharedPreferences("User_Detail",
				MODE_PRIVATE);
		Log.i("member id", preference_User.getString("memberid", ""));
		return preference_User.getString("memberid", "");
	}

	/**
	 * Builds a multi-choice dialog over the candidate list; on OK it collects the adapter's
	 * checked values, joins them with commas and passes the result to InsertMembers, if the
	 * network is up.
	 */
	public void getMemberToAddInGroup() {
		GroupMemberListAdapter adapterarray = new GroupMemberListAdapter(
				context, memberNotInGroupJsonArray);

		final AlertDialog dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog))
				.setTitle("Select Members")
				.setAdapter(adapterarray, null)
				.setNegativeButton(getResources().getString(android.R.string.cancel),
						null)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {

						// get network info
						ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo nInfo = cManager.getActiveNetworkInfo();

						if (nInfo != null && nInfo.isConnected()) {

							ArrayList<String> selectlist = new ArrayList<String>();
							selectlist = adapterarray.getcheckeditemcount();
							// removeAll drops every null and every empty-string entry, so only
							// real values reach the joined list.
							List<String> removelist = Arrays.asList(null, "");
							selectlist.removeAll(removelist);

							StringBuffer sb = new StringBuffer();
							// Joins with a trailing comma that is cut off below; for example
							// ["12", "40"] becomes "12,40".
							for (int i = 0; i < selectlist.size(); i++) {
								sb.append(selectlist.get(i).toString());
								sb.append(",");
							}
							// An empty buffer means nothing usable was checked, so no request is
							// sent.
							if (sb.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
								dialog.cancel();

								InsertMembers(sb.toString());
							} else {
								Toast.makeText(context,
										"Not a single contact number selected.",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(
									getApplicationContext(),
									"Internet connection not available. Please try again later.",
									Toast.LENGTH_SHORT).show();
						}

					}
				}).create();
		dialog.getListView().setItemsCanFocus(false);
		// Multiple choice lets several rows stay checked while the dialog is open;
		// setItemsCanFocus(false) keeps the row taps on the list.
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Checks the network again, shows the overlay and sends funInsertGroupMembers with the stored
	 * group id and the comma-separated member ids.
	 */
	public void InsertMembers(String memberlist) {

		try {
			// get network info
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();

			if (nInfo != null && nInfo.isConnected()) {

				// The overlay stays up until AddMembersTask's onPostExecute hides it.
				progress_container.setVisibility(View.VISIBLE);
				new AddMembersTask(context).execute("funInsertGroupMembers",
						"GroupID", getClassLevelSeesion("CurrentGroupID"),
						"MemberList", memberlist);

			} else {
				Toast.makeText(
						getApplicationContext(),
						"Internet connection not available. Please try again later.",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		setResult(2006);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddMembersActivity returns 8013 with the picked member ids as a comma string in
		// "MemberString".
		if (resultCode == 8013 && data != null) {
			if ((data.getStringExtra("MemberString").toString()) != null) {
				InsertMembers(data.getStringExtra("MemberString")
						.toString());
			}
			// Marks the add screen as already shown, so GetMemberNotInGroup will not open it again
			// on the reload that follows the insert.
			setClassLevelSeesion("CallMemberPage", "SecondTime");
		}

	}

	/**
	 * Shows the server's message after members are added; OK closes the dialog and reloads both
	 * lists so the new members appear and leave the candidate list.
	 */
	public void ShowAlertBox(String Message) {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_box);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);
		TextView lbl_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		lbl_msg.setText(Message);

		rel_save.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				progress_container.setVisibility(View.VISIBLE);
				LoadMembersAndNotInMemberList(getClassLevelSeesion("CurrentGroupID"));

			}
		});

		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Sends the rename request; its onPostExecute updates the title, the header label and the
	 * cached group list in preferences.
	 */
	class AddGroupsTask extends AsyncTask<String, Void, Boolean> {
		Context mcontext;

		public AddGroupsTask(Context context) {
			this.mcontext = context;
		}

		JSONObject resultJsonObject;
		String response = "";
		boolean noInternet = false;

		@Override
		protected Boolean doInBackground(String... method) {
			try {

				// ClsCommon.CallWebservice signals a network failure by returning the string
				// "NetworkException".
				response = ClsCommon.CallWebservice(method);
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;

				}
				// If this parse throws, the method still returns true with resultJsonObject null;
				// onPostExecute then fails on getString and ends in its catch block, while finally
				// still hides the overlay.
				resultJsonObject = new JSONObject(response);

				Log.i("result json object", resultJsonObject.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			try {

				progress_container.setVisibility(View.GONE);
				if (s) {

					// Success is recognised only by this exact Message text; any other reply is
					// shown raw in a toast.
					if ("GroupName Updated".equals(resultJsonObject
							.getString("Message"))) {
						Toast.makeText(context,
								"Group name updated successfully.",
								Toast.LENGTH_SHORT).show();

						// The new name comes from NewGroupNameTemp, which EditGroupName saved when
						// it started the request, not from the reply.
						setClassLevelSeesion("CurrentGroupName",
								getClassLevelSeesion("NewGroupNameTemp"));
						// Names over 25 characters are cut: a 30-character name becomes its first
						// 25 characters plus "...", 28 in all.
						if (getClassLevelSeesion("CurrentGroupName")
								.length() > 25) {
							String append_name_string = getClassLevelSeesion(
									"CurrentGroupName").subSequence(0, 25)
									+"...";
							setTitle(ClsCommon
									.capitalizeAllWords(append_name_string));
							lbl_group_name_from_group_detail
									.setText(ClsCommon.capitalizeAllWords(append_name_string));
						} else {
							setTitle(ClsCommon
									.capitalizeAllWords(getClassLevelSeesion("CurrentGroupName")));
							lbl_group_name_from_group_detail
									.setText(ClsCommon.capitalizeAllWords(getClassLevelSeesion("CurrentGroupName")));
						}

						// update current group name in the stored group list
						JSONArray tempJson = new JSONArray(
								getClassLevelSeesion("GroupJsonArrayLoad"));
						// Removes the renamed group's entry from the cached "GroupJsonArrayLoad"
						// list by numeric GroupID and saves the rest sorted by GroupName.
						RemoveItemFromJson(
								tempJson,
								Integer.parseInt(resultJsonObject.getJSONObject(
										"Data").getString("GroupID")),
								"GroupJsonArrayLoad", "GroupID", "GroupName");

						// Reads the list again because RemoveItemFromJson saved its result to
						// preferences rather than returning it.
						JSONArray tempGroupJson = new JSONArray(
								getClassLevelSeesion("GroupJsonArrayLoad"));
						// Rebuilds the entry from the reply's Data object, so the cache holds the
						// server's GroupID, GroupName and Admin values.
						JSONObject GroupObject = new JSONObject();

						GroupObject.put("GroupID",
								resultJsonObject.getJSONObject("Data")
										.getString("GroupID"));
						GroupObject.put("GroupName",
								resultJsonObject.getJSONObject("Data")
										.getString("GroupName"));

						GroupObject.put("Admin", resultJsonObject
								.getJSONObject("Data").getString("Admin"));

						tempGroupJson.put(GroupObject);

						// Appends the new entry, re-sorts by GroupName and saves, which restores
						// alphabetical order in the cached list.
						UpdateJsonsArray(tempGroupJson,
								"GroupJsonArrayLoad", "GroupName");
					} else {
						Toast.makeText(getApplicationContext(), response,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					if (noInternet) {
						progress_container.setVisibility(View.GONE);
						Toast.makeText(
								getApplicationContext(),
								"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progress_container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends funInsertGroupMembers and reports the server's Message in ShowAlertBox, whose OK
	 * button triggers the reload.
	 */
	class AddMembersTask extends AsyncTask<String, Void, Boolean> {
		Context mcontext;

		public AddMembersTask(Context context) {
			this.mcontext = context;
		}

		JSONObject ResultJsonObject;

		String response = "";
		boolean noInternet = false;

		@Override
		protected Boolean doInBackground(String... method) {

			try {
				response = ClsCommon.CallWebservice(method);
				Log.d("STR", "RESPONSE: " + response);
				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				// Here a parse failure returns false, so onPostExecute shows the connection toast
				// for bad replies as well as network failures.
				ResultJsonObject = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Boolean s) {
			if (s) {
				try {
					progress_container.setVisibility(View.GONE);
					ShowAlertBox(ResultJsonObject.getString("Message"));

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					progress_container.setVisibility(View.GONE);
				}
			} else {
				progress_container.setVisibility(View.GONE);
				Toast.makeText(
						getApplicationContext(),
						"Internet connection not available, Please try again later.",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Used by the admin's long-press delete; the reply is not parsed, and the raw text goes to
	 * ShowAlertBoxAdminGroupDeletMemebre, which matches it against fixed strings.
	 */
	class DeleteAdminGroupMembers extends AsyncTask<String, Void, Boolean> {
		Context mcontext;

		public DeleteAdminGroupMembers(Context context) {
			this.mcontext = context;
		}

		String response = "";
		boolean noInternet;

		@Override
		protected Boolean doInBackground(String... method) {

			try {
				// Any exception still yields true, and response then keeps its last value,
				// starting as an empty string, which matches none of the strings the dialog
				// checks, so OK only closes it.
				response = ClsCommon.CallWebservice(method);

				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}

				Log.d("STR", "RESPONSE: " + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			try {
				if (s) {
					progress_container.setVisibility(View.GONE);
					ShowAlertBoxAdminGroupDeletMemebre(response);
				} else {

					progress_container.setVisibility(View.GONE);
					Toast.makeText(
							getApplicationContext(),
							"Internet connection not available, Please try again later.",
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progress_container.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Used by ShowExitGroup when a member leaves; the raw reply text is passed to ShowAlertBox_.
	 */
	class DeleteMembers extends AsyncTask<String, Void, Boolean> {
		Context mcontext;

		public DeleteMembers(Context context) {
			this.mcontext = context;
		}

		String response = "";
		boolean noInternet;

		@Override
		protected Boolean doInBackground(String... method) {

			try {
				response = ClsCommon.CallWebservice(method);

				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}

				Log.d("STR", "RESPONSE: " + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			try {
				if (s) {
					progress_container.setVisibility(View.GONE);
					ShowAlertBox_(response);
				} else {

					progress_container.setVisibility(View.GONE);
					Toast.makeText(
							getApplicationContext(),
							"Internet connection not available, Please try again later.",
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progress_container.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Maps three exact reply strings to friendlier text; any other reply leaves txt_msg as the
	 * layout defines it, and OK then only closes the dialog.
	 */
	public void ShowAlertBox_(String Message) {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_box);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);
		TextView lbl_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		if ("Your Group Deleted".equals(Message)) {
			lbl_msg.setText("Group is deleted.");
		} else if (Message.equals("Group Member Deleted")) {
			lbl_msg.setText("Group member deleted.");
		} else if (Message.equals("You Are Exit From This Group")) {
			lbl_msg.setText("You are no longer a participate in this group");
		}

		rel_save.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A deleted group or a member who left finishes the screen with 2006,
				// "isGroupDeleted" and the DeletedGroupID saved before the request, so the caller
				// can drop that group.
				if (Message.equals("Your Group Deleted")) {

					Intent i_data = new Intent();

					i_data.putExtra("isGroupDeleted", "Deleted");
					i_data.putExtra("CurrentDeletedGroupID",
							getClassLevelSeesion("DeletedGroupID"));

					setResult(2006, i_data);
					finish();
				} else if (Message.equals("Group Member Deleted")) {
					// A deleted member only needs both lists reloaded.
					LoadMembersAndNotInMemberList(getClassLevelSeesion("CurrentGroupID"));

				} else if (Message.equals("You Are Exit From This Group")) {

					Intent i_data = new Intent();

					i_data.putExtra("isGroupDeleted", "Deleted");
					i_data.putExtra("CurrentDeletedGroupID",
							getClassLevelSeesion("DeletedGroupID"));
					setResult(2006, i_data);
					finish();
				}

				// Runs on every branch, including after finish(), so the dialog does not outlive
				// the activity.
				dialog.cancel();
			}
		});

		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Reply handling for the admin's delete: "You Are Exit From This Group" is shown as a member
	 * deletion and reloads the lists, and "Your Group Deleted" finishes with the deleted-group
	 * result.
	 */
	public void ShowAlertBoxAdminGroupDeletMemebre(String Message) {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_box);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);
		TextView lbl_msg = (TextView) dialog.findViewById(R.id.txt_msg);

		if (Message.equals("You Are Exit From This Group")) {
			lbl_msg.setText("Group member deleted.");
		}
		if ("Your Group Deleted".equals(Message)) {
			lbl_msg.setText("Group is deleted.");
		}
		rel_save.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Message.equals("You Are Exit From This Group")) {

					LoadMembersAndNotInMemberList(getClassLevelSeesion("CurrentGroupID"));

				}
				if (Message.equals("Your Group Deleted")) {

					Intent i_data = new Intent();

					i_data.putExtra("isGroupDeleted", "Deleted");
					i_data.putExtra("CurrentDeletedGroupID",
							getClassLevelSeesion("DeletedGroupID"));

					setResult(2006, i_data);
					finish();
				}
				dialog.cancel();

			}
		});

		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	public void onClick(View view) {

		// Both views are handled alike; admins only see the image button, and non-admins only see
		// the exit label.
		if (view == rl_img_add_members_in_group || view == lbl_exitgroup) {
			if ("True".equals(getClassLevelSeesion("adminStatus"))) {
				EditGroupName();
			} else if ("False".equals(getClassLevelSeesion("adminStatus"))) {
				ShowExitGroup();
			}

		}

	}

	/**
	 * Prefills the current name in lower case with the cursor at the end; saving an empty box sets
	 * a field error instead of sending.
	 */
	public void EditGroupName() {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edit_group_alert);

		Button rel_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);
		final EditText txt_groupname = (EditText) dialog
				.findViewById(R.id.txt_group_name);
		txt_groupname.setText(getClassLevelSeesion("CurrentGroupName")
				.toLowerCase(Locale.ENGLISH));
		txt_groupname.setSelection(txt_groupname.getText().length());
		rel_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		rel_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (txt_groupname.getText().length() == 0) {
					txt_groupname
							.setError(getString(R.string.error_field_required));
				} else {
					try {
						// get network info
						ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo nInfo = cManager.getActiveNetworkInfo();

						if (nInfo != null && nInfo.isConnected()) {
							progress_container.setVisibility(View.VISIBLE);

							// The name is sent lower-cased with the English locale, while the raw
							// typed text is saved to NewGroupNameTemp for AddGroupsTask to
							// display.
							new AddGroupsTask(context)
									.execute(
											"funUpdateGroup",
											"GroupID",
											getClassLevelSeesion("CurrentGroupID"),
											"GroupName",
											txt_groupname.getText().toString()
													.toLowerCase(Locale.ENGLISH));
							// This runs after execute, but onPostExecute can only run on the main
							// thread after this click handler returns, so the value is stored
							// before it is read.
							setClassLevelSeesion("NewGroupNameTemp",
									txt_groupname.getText().toString());
							dialog.cancel();

						} else {
							Toast.makeText(
									getApplicationContext(),
									"Internet connection not available. Please try again later.",
									Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Sorts the array by ParameterName and stores its JSON text under JsonArrayName in
	 * "Customer_Data"; apply and commit both write the same edit, and commit blocks until it is on
	 * disk.
	 */
	public void UpdateJsonsArray(JSONArray UpdateJsonArray,
			String JsonArrayName, String ParameterName) {

		JSONArray sortedJsonArray = sortJsonArray(UpdateJsonArray,
				ParameterName);
		SharedPreferences indexPrefs = getSharedPreferences("Customer_Data",
				MODE_PRIVATE);
		SharedPreferences.Editor indexEditor = indexPrefs.edit();

		indexEditor.putString(JsonArrayName, sortedJsonArray.toString());
		indexEditor.apply();
		indexEditor.commit();
		Log.d("Updatedable JsonArray", JsonArrayName + " "
				+ sortedJsonArray.toString());
	}

	/**
	 * Saves a copy of the array without the items whose Parameter value, parsed as an integer,
	 * equals MemberId. For example, [{GroupID:"3"},{GroupID:"7"}] with 7 keeps only the first
	 * item. Every match is removed, not just the first. A value that does not parse as an integer
	 * throws, and then nothing is saved.
	 */
	public void RemoveItemFromJson(JSONArray TempJsonArray, int MemberId,
			String SessionName, String Parameter, String SortedParameter) {

		try {

			JSONArray list = new JSONArray();
			// Works on a copy made by a toString round trip, so the caller's array is not
			// modified.
			JSONArray jsonArray = new JSONArray(TempJsonArray.toString());
			int len = jsonArray.length();
			if (jsonArray != null) {
				for (int i = 0; i < len; i++) {
					Log.i("test",
							"GroupID"
									+ jsonArray
											.getJSONObject(i)
											.getString(
													Parameter));
					if ((Integer.valueOf(jsonArray.getJSONObject(i)
							.getString(Parameter))).intValue() != MemberId) {
						list.put(jsonArray.get(i));
					} else {
						Log.i("Member Id",
								"not in list"
										+ jsonArray
												.getJSONObject(
														i).getString(
														Parameter));
					}
				}
			}

			Log.i("after remove Item JsonArray", list.toString());
			UpdateJsonsArray(list, SessionName, SortedParameter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the objects into a list and sorts them by String.compareTo on fieldName. This order
	 * is case-sensitive and character-based, so "B" sorts before "a" and "10" before "9".
	 */
	public static JSONArray sortJsonArray(JSONArray array,
			final String fieldName) {
		List<JSONObject> TempjsonsObj = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				TempjsonsObj.add(array.getJSONObject(i));
			}
			Collections.sort(TempjsonsObj, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					// When either object lacks the field, getString throws and the comparator
					// returns 2, treating lhs as the greater one.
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
	 * Confirms a member deletion; OK checks the admin again and sends funDeleteGroupMember built
	 * from the long-pressed row plus the logged-in member's id.
	 */
	public void ShowDeleteMessage(final int position) {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_memberfrom_group_message);

		Button rel_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);

		rel_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		rel_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (AdminMemberID.equals(getMemberID())) {
						// get network info

						ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo nInfo = cManager.getActiveNetworkInfo();

						if (nInfo != null && nInfo.isConnected()) {
							progress_container.setVisibility(View.VISIBLE);
							// Saves the row's GroupID as DeletedGroupID before the request, so the
							// reply dialog can return it to the caller if the whole group is
							// reported deleted.
							setClassLevelSeesion("DeletedGroupID",
									membersJsonArray
											.getJSONObject(thispos)
											.getString("GroupID")
											.toString());

							// Uses the row's MemberID as GroupMemberID and the row's own IsAdmin
							// flag, while MemberID carries the requesting admin's id.
							new DeleteAdminGroupMembers(getApplicationContext())
									.execute(
											"funDeleteGroupMember",
											"GroupMemberID",
											membersJsonArray
													.getJSONObject(thispos)
													.get("MemberID").toString(),
											"IsAdmin",
											membersJsonArray
													.getJSONObject(thispos)
													.get("IsAdmin").toString(),
											"GroupID",
											membersJsonArray
													.getJSONObject(thispos)
													.getString("GroupID")
													.toString(), "MemberID",
											getMemberID());

						} else {
							progress_container.setVisibility(View.GONE);
							Toast.makeText(
									getApplicationContext(),
									"Internet connection not available, Please try again later.",
									Toast.LENGTH_SHORT).show();
							// Returns before dismiss, so the dialog stays open and the user can
							// retry once a connection exists.
							return;
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"You have no permission to delete "
										+ membersJsonArray.getJSONObject(
												thispos).get("FullName")
												.toString()
										+ " "
										+ membersJsonArray.getJSONObject(
												thispos).get("LastName")
												.toString(), Toast.LENGTH_LONG)
								.show();

					}
					// Dismissed only after the request is started, or after the permission toast.
					dialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Confirms that a non-admin is leaving; OK sends the member's own id as both GroupMemberID and
	 * MemberID with IsAdmin "False".
	 */
	public void ShowExitGroup() {

		final Dialog dialog = new Dialog(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exsit_from_group);

		Button rel_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button rel_save = (Button) dialog.findViewById(R.id.btn_ok);

		rel_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		rel_save.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// get network info

					ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo nInfo = cManager.getActiveNetworkInfo();

					if (nInfo != null && nInfo.isConnected()) {
						progress_container.setVisibility(View.VISIBLE);
						// The current group is saved as DeletedGroupID so ShowAlertBox_ can report
						// which group to drop when the reply confirms the exit.
						setClassLevelSeesion("DeletedGroupID",
								getClassLevelSeesion("CurrentGroupID"));
						new DeleteMembers(getApplicationContext()).execute(
								"funDeleteGroupMember", "GroupMemberID",
								getMemberID(), "IsAdmin", "False", "GroupID",
								getClassLevelSeesion("CurrentGroupID"),
								"MemberID", getMemberID());
						dialog.dismiss();
					} else {
						progress_container.setVisibility(View.GONE);
						Toast.makeText(
								getApplicationContext(),
								"Internet connection not available, Please try again later.",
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
	 * Loads the members who can still be added and stores them in memberNotInGroupJsonArray, with
	 * a "Select All" row placed first.
	 */
	public class GetMemberNotInGroup extends AsyncTask<String, Void, Boolean> {
		String view_more = "";
		boolean noInternet = false;
		JSONArray tempArray = new JSONArray();

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String response = ClsCommon.CallWebservice(params);
				Log.i("response", response);

				// A reply containing this error marker is treated like a network failure and shows
				// the connection toast.
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				}

				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				noInternet = false;
				// The exact "Members Are Not Found" reply is mapped to an empty list rather than
				// parsed as members.
				if ("[{\"Message\":\"Members Are Not Found\"}]"
						.equals(response)) {
					tempArray = new JSONArray();

				} else {
					tempArray = new JSONArray(response);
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
				// Two returned candidates give three entries: "Select All" at index 0, then the
				// two members in reply order.
				if (tempArray.length() > 0) {
					memberNotInGroupJsonArray = new JSONArray();

					Log.i("member not in group jason",
							memberNotInGroupJsonArray.toString());
					JSONObject selectAllObj = new JSONObject();

					try {
						selectAllObj.put("FullName", "Select All");
						selectAllObj.put("MemberID", "");
						selectAllObj.put("IsBlocked", "False");

						// On a fresh empty array, index 0 is simply the first slot, so the
						// remaining entries are appended after it.
						memberNotInGroupJsonArray.put(0, selectAllObj);

						for (int i = 0; i < tempArray.length(); i++) {
							// root jsonobject from json array

							JSONObject jObj = new JSONObject();

							jObj = tempArray.getJSONObject(i);

							memberNotInGroupJsonArray.put(jObj);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("tag", memberNotInGroupJsonArray.toString());
				} else {
					// An empty result clears any earlier candidates, so the addmember action shows
					// the "all added" toast.
					memberNotInGroupJsonArray = new JSONArray();
				}

				// With "FirstTime", set from the launching intent, the add-members screen opens by
				// itself once, as soon as the candidate list arrives.
				if ("FirstTime".equals(getClassLevelSeesion("CallMemberPage"))) {
					Intent intentSearch = new Intent(getApplicationContext(),
							AddMembersActivity.class);
					intentSearch.putExtra("MemberJson",
							memberNotInGroupJsonArray.toString());
					startActivityForResult(intentSearch, 8013);
					// Flipped right after launching, so later reloads, such as the one after
					// inserting members, do not reopen the add screen.
					setClassLevelSeesion("CallMemberPage", "SecondTime");
				}
				// Only the success path hides the overlay here; on failure GetMembers' finally
				// block hides it.
				progress_container.setVisibility(View.GONE);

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

			progress_container.setVisibility(View.GONE);

		}
	}

	/**
	 * Loads the group's members, fills the list adapter and header, and records the admin's id,
	 * name and created date.
	 */
	class GetMembers extends AsyncTask<String, Void, Boolean> {
		Context mcontext;

		public GetMembers(Context context) {
			this.mcontext = context;
		}

		String response = "";
		boolean noInternet = false;

		@Override
		protected Boolean doInBackground(String... method) {

			try {
				// The members field is written from this background thread and first read in
				// onPostExecute on the main thread.
				response = ClsCommon.CallWebservice(method);
				Log.i("Member of groups", response);

				if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}
				// An empty reply becomes an empty array, which makes onPostExecute close the
				// screen.
				if (response.length() > 0) {
					membersJsonArray = new JSONArray(response);
				} else {
					membersJsonArray = new JSONArray();
				}
				Log.i("json array Member ", membersJsonArray.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			try {
				if (s) {
					progress_container.setVisibility(View.VISIBLE);
					// A group with no members left finishes the screen with 2006, with no data
					// attached.
					if (membersJsonArray.length() > 0) {
						lvl_members.setAdapter(new MembersListAdapter(context,
								membersJsonArray, getMemberID()));

						// Same 25-character cut as after a rename, but setTitle gets the text
						// without capitalizeAllWords.
						if (getClassLevelSeesion("CurrentGroupName")
								.length() > 25) {
							String append_name_string = getClassLevelSeesion(
									"CurrentGroupName").subSequence(0, 25)
									+ "...";
							setTitle((append_name_string));
							lbl_group_name_from_group_detail
									.setText(ClsCommon.capitalizeAllWords(append_name_string));
						} else {
							setTitle((getClassLevelSeesion("CurrentGroupName")));
							lbl_group_name_from_group_detail
									.setText(ClsCommon.capitalizeAllWords(getClassLevelSeesion("CurrentGroupName")));
						}

						// Each row with IsAdmin "True" overwrites the three admin fields, so the
						// last such row wins; with none, they keep their earlier values.
						for (int i = 0; i < membersJsonArray.length(); i++) {

							if ("True".equals(membersJsonArray.getJSONObject(i)
									.getString("IsAdmin"))) {
								AdminMemberID = membersJsonArray
										.getJSONObject(i).getString("MemberID");
								AdminName = membersJsonArray.getJSONObject(i)
										.getString("FullName");
								AdminCreatedDate = membersJsonArray
										.getJSONObject(i).getString(
												"CreatedDate");
							}

						}
						// Shows "You" when the logged-in member is the admin, otherwise the
						// admin's FullName.
						if (getMemberID().equals(AdminMemberID)) {
							lbl_admin_name.setText("You");
						} else {
							lbl_admin_name.setText((AdminName));
						}

						lbl_created_date.setText("Created by:");

					} else {
						setResult(2006);
						finish();

					}

				} else {
					if (noInternet) {
						progress_container.setVisibility(View.GONE);
						Toast.makeText(
								getApplicationContext(),
								"Internet connection not available, Please try again later.",
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// Always hides the overlay, overriding the VISIBLE set at the start of the success
				// branch.
				progress_container.setVisibility(View.GONE);
			}
		}
	}
}
