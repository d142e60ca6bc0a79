/*
 * Shows a pop-up for a push notification and plays a one-shot tone as soon as it is created.
 * onCreate reads the Page extra: "CreateAlarm", "NewGroup" or "GroupDeteled" each sets a message,
 * stores Page under key "IntentCall" in Customer_Data preferences and builds IntentCall for
 * MainActivity or ManageContactTempActivity. The dialog's Cancel button stops the tone and closes,
 * while View stops it and goes through ViewActivity, which starts IntentCall if one was built.
 * onDestroy releases the player playSoundForAlarm created.
 */
package com.lorrabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class NotificationAlertActivity extends Activity implements
		DialogInterface.OnClickListener {

	/**
	 * Stays null for an unknown Page, in which case the dialog shows no text.
	 */
	String AlertMessage;
	/**
	 * Target screen built in onCreate and started only by ViewActivity.
	 */
	Intent IntentCall;
	Context context;
	/**
	 * Created before the extras are read, so both buttons and onDestroy can rely on it.
	 */
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity never sets a content view of its own; it only hosts the dialog.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		// The tone starts even when there are no extras, and without extras no dialog is built.
		playSoundForAlarm();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Log.i("From alert activity", "extra not null");
			// Opens MainActivity with From "Notification", the reminder id and tab "0"; CLEAR_TOP
			// removes activities above an existing MainActivity instead of stacking a new one on
			// them.
			if (("CreateAlarm").equals(extras.getString("Page"))) {

				AlertMessage = "You have new alarm.";
				// Customer_Data is the same preference file MainActivity clears on logout.
				setClassLevelSeesion("IntentCall", extras.getString("Page"));
				IntentCall = new Intent(getApplicationContext(),
						MainActivity.class);
				IntentCall.putExtra("ReminderID",
						extras.getString("ReminderID"));
				IntentCall.putExtra("From", "Notification");
				IntentCall.putExtra(HomeFragmentTabViews.TAB_ID, "0");
				IntentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else if (("NewGroup").equals(extras.getString("Page"))) {
				AlertMessage = "You are added in new group.";
				setClassLevelSeesion("IntentCall", extras.getString("Page"));
				IntentCall = new Intent(getApplicationContext(),
						ManageContactTempActivity.class);
				IntentCall.putExtra("GroupID", extras.getString("GroupID"));
				IntentCall.putExtra("GroupName", extras.getString("GroupName"));
				IntentCall.putExtra("Admin", extras.getString("Admin"));
				IntentCall.putExtra("From", "Notification");
				IntentCall.putExtra("screenType", "NewGroup");
				IntentCall.putExtra(ManageContactTempActivity.TAB_ID, "1");
				IntentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else if (("GroupDeteled").equals(extras.getString("Page"))) {
				AlertMessage = " One group was remove.";
				setClassLevelSeesion("IntentCall", extras.getString("Page"));
				IntentCall = new Intent(getApplicationContext(),
						ManageContactTempActivity.class);
				IntentCall.putExtra("GroupID", extras.getString("GroupID"));
				IntentCall.putExtra("From", "Notification");
				IntentCall.putExtra("screenType", "GroupDeteled");
				IntentCall.putExtra(ManageContactTempActivity.TAB_ID, "1");
				IntentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			}
			// A ContextThemeWrapper around this activity gives the dialog the device's default
			// dialog theme.
			final Dialog dialog = new Dialog(
					new ContextThemeWrapper(context,
							android.R.style.Theme_DeviceDefault_Dialog));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alert_view_notification);

			Button btn_view = (Button) dialog.findViewById(R.id.btn_view);
			Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

			TextView lbl_notification_message = (TextView) dialog
					.findViewById(R.id.lbl_notification_message);
			lbl_notification_message.setText(AlertMessage);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looping was switched off at start, so stop is in effect skipped once the
					// one-shot tone has already ended.
					if(mediaPlayer.isLooping() || mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					dialog.cancel();
					finish();
				}
			});

			btn_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mediaPlayer.isLooping() || mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					dialog.dismiss();
					ViewActivity();
				}
			});

			// Not cancelable, so back and outside touches leave it open and only its two buttons
			// close it.
			dialog.setCancelable(false);
			dialog.show();

		}
	}

	public void ViewActivity() {
		// An unknown Page leaves IntentCall null: there is no screen to open, so View only closes.
		if (IntentCall != null) {
			startActivity(IntentCall);
		}
		// Finishing in both cases means the alert never stays behind the screen it opens.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_alert, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes one string into Customer_Data with a blocking commit; callers here pass only a Page
	 * value that matched a literal, so the logged value is never null.
	 */
	public void setClassLevelSeesion(String VariableName, String VariableValue) {

		SharedPreferences.Editor ClassSessionEditor = getSharedPreferences("Customer_Data",
				MODE_PRIVATE).edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}

	/**
	 * Returns "" when the key has never been stored.
	 */
	public String getClassLevelSeesion(String VariableName) {

		SharedPreferences classLevelSession = getSharedPreferences(
				"Customer_Data", MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE",
				classLevelSession.getString(VariableName, ""));
		return classLevelSession.getString(VariableName, "");

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			finish();
			break;

		case DialogInterface.BUTTON_POSITIVE:
			ViewActivity();
			break;
		}

	}

	/**
	 * Looping is turned off right after start, so the tone plays once.
	 */
	void playSoundForAlarm() {
		mediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.mutal_app_tone);
		mediaPlayer.start();
		mediaPlayer.setLooping(false);
	}

	@Override
	protected void onDestroy() {
		// However the alert closes, the player's resources are freed.
		mediaPlayer.release();
		super.onDestroy();
	}
}
