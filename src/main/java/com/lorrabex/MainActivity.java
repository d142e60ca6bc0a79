/*
 * Hosts the main screen: a navigation drawer beside a content frame that shows a new
 * HomeFragmentTabViews after first creation, on every resume and on a matching broadcast. onCreate
 * binds the drawer rows to onClick, sets up the ActionBarDrawerToggle, registers a receiver for
 * the action built from the package name plus ".MainActivity", and routes notification extras to
 * the home fragment or on to ManageContactTempActivity. Drawer rows start other activities with
 * request codes, and onActivityResult acts only on 8008 to log out. switchFragment closes the
 * drawer before each replace, and setSelected keeps the highlighted row in step with the choice.
 */
package com.lorrabex;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Title shown while the drawer is closed; setTitle updates it and onDrawerClosed puts it back.
	 */
	private CharSequence mTitle;

	/**
	 * Title shown while the drawer is open; set once in onCreate from the activity's label.
	 */
	private CharSequence mDrawerTitle;

	private DrawerLayout mDrawerLayout;

	/**
	 * The drawer panel itself, passed to every open, close and isDrawerOpen call.
	 */
	private RelativeLayout mDrawerList;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Drawer rows that setSelected highlights; rlCreateReminder is bound to R.id.rlgroups and
	 * rlAccount to R.id.rllogout, which is the id onClick tests for each.
	 */
	RelativeLayout rlCreateReminder, rlreminder, rlsyncroniztaion,rlAccount;

	/**
	 * Clickable menu labels; ivMenuFacebook is bound to R.id.ivFeedback and ivMenuTwitter to
	 * R.id.ivaboutus.
	 */
	TextView lbl_user_title, lbl_user_id, ivMenuFacebook, ivMenuTwitter,
			ivMenuShare;
	String UserEmailID, UserName;
	Boolean isHomeCallBack = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
	 * activity instance.
	 */
	BroadcastReceiver broadcastReceiver;

	/**
	 * Intent built for a group notification and started straight away from onCreate.
	 */
	Intent IntentNototification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent icon leaves only the drawer indicator and title in the action bar.
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		setContentView(R.layout.activity_main);
		// Must follow setContentView, because initMenu looks its views up in the inflated layout.
		initMenu();

		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// Enabling the home button is what makes onOptionsItemSelected receive android.R.id.home
		// to toggle the drawer.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The home fragment is rebuilt only when the foreground task's top activity is
				// this class; the expected name assumes MainActivity sits in the package
				// getPackageName returns. Otherwise the broadcast is only logged.
				if(checkClassName().equals(getPackageName()+".MainActivity")){
				Fragment callHomeFragment = new HomeFragmentTabViews();
				Bundle bundle = new Bundle();
				if (callHomeFragment != null) {
					callHomeFragment.setArguments(bundle);
					switchFragment(callHomeFragment);
				}
				Log.d("ChatActivity", "onReceive - MainActicvity");
				}
				else{
					Log.i("tag","MainActivity");
				}
			}
		};

		// The toggle swaps between the two titles and asks for the options menu to be prepared
		// again each time the drawer finishes opening or closing.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		// Registering the toggle as the drawer listener lets it follow slide, open and close
		// events.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on first creation is home shown and the reminder row highlighted here; after
		// recreation onResume still replaces the content.
		if (savedInstanceState == null) {
			switchFragment(new HomeFragmentTabViews());
			setSelected(rlreminder);
		}
		// The action listened for is the same string checkClassName's result is compared with in
		// onReceive.
		registerReceiver(broadcastReceiver, new IntentFilter(getPackageName()
				+ ".MainActivity"));

		// Acts only when From is "Notification": screenType "CreateAlarm" shows home again,
		// "NewGroup" forwards group id, name and admin to ManageContactTempActivity on tab "1",
		// and "GroupDeteled" forwards only the group id; any other screenType does nothing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (("Notification").equals(extras.getString("From"))) {
				if (("CreateAlarm").equals(extras.getString("screenType"))) {
					Fragment callHomeFragment = new HomeFragmentTabViews();
					Bundle bundle = new Bundle();
					if (callHomeFragment != null) {
						callHomeFragment.setArguments(bundle);
						switchFragment(callHomeFragment);
					}
				} else if (("NewGroup").equals(extras.getString("screenType"))) {
					Log.i("in new grup ", "in new grup ");
					IntentNototification = new Intent(getApplicationContext(),
							ManageContactTempActivity.class);
					IntentNototification.putExtra("From", "Notification");
					IntentNototification.putExtra("GroupID",
							extras.getString("GroupID"));
					IntentNototification.putExtra("GroupName",
							extras.getString("GroupName"));
					IntentNototification.putExtra("Admin",
							extras.getString("Admin"));
					IntentNototification.putExtra("screenType",
							extras.getString("screenType"));
					IntentNototification.putExtra(
							ManageContactTempActivity.TAB_ID, "1");
					startActivity(IntentNototification);

				} else if (("GroupDeteled").equals(extras
						.getString("screenType"))) {
					Log.i("in new grup ", "in delete grup ");
					IntentNototification = new Intent(getApplicationContext(),
							ManageContactTempActivity.class);
					IntentNototification.putExtra("From", "Notification");
					IntentNototification.putExtra("GroupID",
							extras.getString("GroupID"));
					IntentNototification.putExtra(
							ManageContactTempActivity.TAB_ID, "1");
					IntentNototification.putExtra("screenType",
							extras.getString("screenType"));
					startActivity(IntentNototification);
				}

			}
		}

	}

	/**
	 * Binds the drawer views and sends all their clicks to onClick.
	 */
	private void initMenu() {

		rlsyncroniztaion = (RelativeLayout) findViewById(R.id.rlsyncroniztaion);
		rlAccount = (RelativeLayout) findViewById(R.id.rllogout);
		rlreminder = (RelativeLayout) findViewById(R.id.rlreminder);
		rlCreateReminder = (RelativeLayout) findViewById(R.id.rlgroups);
		ivMenuFacebook = (TextView) findViewById(R.id.ivFeedback);
		ivMenuTwitter = (TextView) findViewById(R.id.ivaboutus);
		ivMenuShare = (TextView) findViewById(R.id.ivMenuShare);

		rlCreateReminder.setOnClickListener(this);
		rlreminder.setOnClickListener(this);
		rlsyncroniztaion.setOnClickListener(this);
		rlAccount.setOnClickListener(this);
		ivMenuFacebook.setOnClickListener(this);
		ivMenuTwitter.setOnClickListener(this);
		ivMenuShare.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button toggles the navigation drawer.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
		}

		// The history item opens HistoryFragmentActivity; the result is not awaited.
		if (item.getItemId() == R.id.history) {
			Intent intent_hiostory = new Intent(getApplicationContext(),
					HistoryFragmentActivity.class);
			startActivity(intent_hiostory);
		}
		// Every item is reported handled, so none reaches the superclass.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("TEST", "TEST RESUME");

		// Runs on every resume, including return from the activities onClick starts, so the
		// content is always a fresh home fragment.
		Fragment callHomeFragment = new HomeFragmentTabViews();
		Bundle bundle = new Bundle();
		if (callHomeFragment != null) {
			callHomeFragment.setArguments(bundle);
			switchFragment(callHomeFragment);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * The body puts nothing into outState and does not call super.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {

		// Only the reminder row sets newContent; every other branch starts an activity or shares
		// and leaves it null, so the final switchFragment runs for the reminder row alone.
		Fragment newContent = null;
		Bundle bundle = null;
		if (v.getId() == R.id.rlreminder) {
			newContent = new HomeFragmentTabViews();
			bundle = new Bundle();
			setSelected(rlreminder);
		}

		else if (v.getId() == R.id.rlgroups) {

			Intent i = new Intent(getApplicationContext(),
					CreateAlarmActivity.class);
			// Request codes 8003, 8004, 8008, 8010 and 8011 are used below, and only 8008 is
			// examined in onActivityResult.
			startActivityForResult(i, 8003);
			setSelected(rlCreateReminder);
		}

		else if (v.getId() == R.id.rlsyncroniztaion) {
			Intent i = new Intent(getApplicationContext(),
					ManageContactTempActivity.class);
			startActivityForResult(i, 8004);
			setSelected(rlsyncroniztaion);
		}
		
		else if (v.getId() == R.id.rllogout) {
			Intent i = new Intent(getApplicationContext(),
					AccountActivity.class);
			startActivityForResult(i, 8008);
			setSelected(rlAccount);
		}

		else if (v.getId() == R.id.ivFeedback) {
			Intent i = new Intent(getApplicationContext(),
					FeedbackActivity.class);
			startActivityForResult(i, 8010);
		}

		else if (v.getId() == R.id.ivaboutus) {
			Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
			startActivityForResult(i, 8011);
		}

		else if (v.getId() == R.id.ivMenuShare) {

			shareApp();
		} else {

			// Any other view falls back to highlighting the reminder row.
			setSelected(rlreminder);
		}

		if (newContent != null) {
			newContent.setArguments(bundle);
			switchFragment(newContent);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * Closes the drawer first so the new content is visible; replace drops whatever fragment
	 * content_frame held, and commit is applied later by the fragment manager, not at once.
	 */
	private void switchFragment(Fragment fragment) {

		mDrawerLayout.closeDrawer(mDrawerList);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

	}

	/**
	 * Clears the highlight on the drawer rows and marks the given one; the feedback, about and
	 * share labels are never highlighted.
	 */
	private void setSelected(RelativeLayout rl) {
		rlsyncroniztaion.setSelected(false);
		rlreminder.setSelected(false);
		rlCreateReminder.setSelected(false);
		rlsyncroniztaion.setSelected(false);
		rlAccount.setSelected(false);

		rl.setSelected(true);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle is given the new configuration so its indicator is redrawn to match.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Logout happens only for a result from AccountActivity carrying FromAccount
		// "ClearSession": both Customer_Data and User_Detail preferences are cleared with a
		// blocking commit, SignUpActivity is started with CLEAR_TOP and this activity finishes.
		if (requestCode == 8008) {
			if (data != null) {
				if (("ClearSession").equals(data
						.getStringExtra("FromAccount"))) {
					SharedPreferences indexPrefs = getSharedPreferences(
							"Customer_Data", MODE_PRIVATE);
					indexPrefs.edit().clear().commit();

					SharedPreferences indexPrefs_userData = getSharedPreferences(
							"User_Detail", MODE_PRIVATE);
					indexPrefs_userData.edit().clear().commit();

					Intent intentStart = new Intent(getApplicationContext(),
							SignUpActivity.class);
					intentStart
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentStart);
					finish();
				}

			}
		}
		// Every result, logout or not, returns the highlight to the reminder row, matching the
		// home fragment onResume shows next.
		setSelected(rlreminder);

	}

	public void shareApp() {

		// A plain-text ACTION_SEND wrapped in a chooser lets the user pick the app to share
		// through.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Hey! I’m using this amazing app Keepsake, which reminds me and my friend about our task.\nhttp://reminder-app.example/";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "KeepSake");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}
	
	/**
	 * Asks ActivityManager for at most one running task and returns the class name of that task's
	 * top activity; an empty task list would make get(0) throw.
	 */
	public String checkClassName(){
	     String ClassName,PackageName;
	     ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
	     //The first in the list of RunningTasks is always the foreground task.
	     ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0); 

	     ComponentName topActivity = foregroundTaskInfo.topActivity;
	     ClassName = topActivity.getClassName();
	     PackageName =foregroundTaskInfo.topActivity.getClassName(); 
	     Log.d("PACKAGE","PACKAGE "+PackageName);
	    return ClassName;
	}
}
