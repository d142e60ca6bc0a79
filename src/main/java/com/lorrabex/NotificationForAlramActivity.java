/*
 * Full-screen alarm that shows the alarm name, description, creator, time and groups from intent
 * extras and rings until the user drags the close icon, presses back or the screen is destroyed.
 * SoundPlay runs before the views are bound: when the AppSound flag in User_Detail preferences is
 * true it saves the alarm-stream volume in originalVolume, raises it to the maximum and starts a
 * looping tone. Each way of stopping puts originalVolume back. Touching the close icon starts a
 * drag, and when that drag ends the listener on bottomlinear stops the tone and finishes.
 */
package com.lorrabex;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrabex.util.ClsCommon;

public class NotificationForAlramActivity extends Activity {
	Typeface tf;
	LinearLayout bottomlinear, bottomlinear_1;
	ImageView img_close_alarm;
	TextView lbl_alarmname, lbl_description, lbl_createdbyname, lbl_date_time,
			lbl_groupName;
	AudioManager manager;
	Ringtone ringtone;
	Context context;
	Button btn_stop;
	/**
	 * originalVolume is the alarm-stream volume read before raising it, restored on every stop;
	 * total counts ended drags.
	 */
	int originalVolume, total;
	String alarmName = null;
	/**
	 * Stays null when AppSound is false, which is why every stop path checks for null.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Counts drops seen by the bottom bar's drag listener.
	 */
	int failure = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_notification_for_alram);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.i("tag", "Before Sound");
		// Runs before initUI, so the volume is captured and the tone starts before the labels are
		// filled.
		SoundPlay();

		Log.i("tag", "After Sound");
		context = this;
		initUI();

		Intent intent = getIntent();
		alarmName = intent.getStringExtra("alarmname");
		lbl_alarmname.setText(alarmName);

		lbl_description.setText(intent.getStringExtra("alarmdescription"));
		lbl_createdbyname.setText(intent.getStringExtra("alarmcreatedby"));
		lbl_date_time.setText(intent.getStringExtra("alarmdatetime"));
		// The alarmgroups extra must be present: a missing extra gives null and equals throws. An
		// empty string hides the group label.
		if (intent.getStringExtra("alarmgroups").equals("")) {
			lbl_groupName.setVisibility(View.GONE);
		} else {
			lbl_groupName.setVisibility(View.VISIBLE);
			lbl_groupName.setText(intent.getStringExtra("alarmgroups"));
		}
		lbl_groupName.setText(intent.getStringExtra("alarmgroups"));

		// The close path rests on ACTION_DRAG_ENDED, which ends the screen whether or not the icon
		// was dropped anywhere; returning false for the other actions, including
		// ACTION_DRAG_STARTED, declines the drag for this view.
		bottomlinear.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {

				boolean result = true;
				final int action = event.getAction();
				switch (action) {
				case DragEvent.ACTION_DROP:
					failure++;
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					total++;
					if (mediaPlayer != null) {
						if (mediaPlayer.isLooping() || mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							manager.setStreamVolume(AudioManager.STREAM_ALARM,
									originalVolume, 0);
						}
					}
					finish();
					break;

				default:
					result = false;
					break;
				}
				return result;
			}

		});

		// Touching the icon starts a drag with an empty ClipData and the icon as its shadow;
		// returning false leaves the touch unconsumed.
		img_close_alarm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();

				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadownBuilder = new View.DragShadowBuilder(
						img_close_alarm);
				v.startDrag(data, shadownBuilder, null, 0);

				return false;
			}
		});

	}

	/**
	 * Silent, vibrate and normal are checked, so with AppSound true the alarm volume is always
	 * raised, and flags of 0 show no volume UI. Example: alarm volume 3 of a maximum 7 becomes 7,
	 * and stopping sets it back to 3.
	 */
	public void SoundPlay() {

		Log.i("tag", "appsound in SoundPlay");
		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentRingerMode = manager.getRingerMode();
		originalVolume = manager.getStreamVolume(AudioManager.STREAM_ALARM);

		if (getSoundFlag()) {
			Log.i("tag", "appsoundtrue" + currentRingerMode);
			if (currentRingerMode == AudioManager.RINGER_MODE_SILENT
					|| currentRingerMode == AudioManager.RINGER_MODE_VIBRATE
					|| currentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
				Log.i("tag", "RingMode" + currentRingerMode + "AppSoudtrue");
				manager.setStreamVolume(AudioManager.STREAM_ALARM,
						manager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
						0);
			}
			playSoundForAlarm();
		} else {
			Log.i("tag", "appsoundfalse");
		}

	}

	/**
	 * Reads the same AppSound flag as getSoundFlag, false when absent.
	 */
	public Boolean getAppSound() {
		SharedPreferences pref = getSharedPreferences("User_Detail",
				Activity.MODE_PRIVATE);
		Log.i("AppSound", "" + (pref.getBoolean("AppSound", false)));
		return pref.getBoolean("AppSound", false);
	}

	public void initUI() {
		img_close_alarm = (ImageView) findViewById(R.id.img_close_alarm);
		lbl_alarmname = (TextView) findViewById(R.id.lbl_title_alarm);

		lbl_groupName = (TextView) findViewById(R.id.lbl_groupName);
		lbl_description = (TextView) findViewById(R.id.lbl_description);
		lbl_createdbyname = (TextView) findViewById(R.id.lbl_createdbyname);
		lbl_date_time = (TextView) findViewById(R.id.lbl_date_time);
		// The font is loaded from the app's assets and applied to the views under main_container.
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup) findViewById(R.id.main_container);
		ClsCommon.setAppFont(main_container, tf, true);

		bottomlinear = (LinearLayout) findViewById(R.id.bottomlinear);
		bottomlinear_1 = (LinearLayout) findViewById(R.id.bottomlinear_1);

	}

	void playSoundForAlarm() {
		mediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.reminder_pursuit);
		mediaPlayer.start();
		// The tone loops until a drag of the close icon ends, back is pressed or the
		// screen is destroyed.
		mediaPlayer.setLooping(true);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is reported handled; only back stops the tone, restores the volume and
		// finishes.
		super.onKeyDown(keyCode, event);
		/* Call when Back Key is pressed */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isLooping() || mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					manager.setStreamVolume(AudioManager.STREAM_ALARM,
							originalVolume, 0);
				}
			}

			finish();

		} // if Back Key pressed

		return true;

	}

	@Override
	protected void onDestroy() {
		// Closed by any path, the screen stops a tone still playing, restores the alarm volume and
		// frees the player.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				manager.setStreamVolume(AudioManager.STREAM_ALARM,
						originalVolume, 0);
			}
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * AppSound defaults to false, so after MainActivity clears User_Detail on logout the alarm
	 * stays silent until the flag is stored again.
	 */
	public Boolean getSoundFlag() {
		SharedPreferences pref = getSharedPreferences("User_Detail",
				Activity.MODE_PRIVATE);
		Log.i("AppSound", "" + "AppSound" + pref.getBoolean("AppSound", false));
		return pref.getBoolean("AppSound", false);
	}
}
