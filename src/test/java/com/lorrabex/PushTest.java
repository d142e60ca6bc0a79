/*
 * Sends GCM messages the way a device delivers them and checks what GcmIntentService does,
 * depending on which activity is reported on top. Outcomes include posting a notification with a
 * tone and tap target, opening NotificationAlertActivity, setting the reminder's alarm and marking
 * it read at the service, and broadcasting to MainActivity or ManageContactTempActivity. Each
 * message is a JSON array holding one object with Message, ScreenType and IDs. front sets the task
 * list, push delivers the message and runs the service on the test thread, and the service talks
 * to the same webservice the tests seed through ClsCommon. The alert screen's dialog is also
 * checked for each page type.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lorrabex.util.ClsCommon;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends AppTest {

	/**
	 * A NewGroup message for group 4, "family", with Admin False; one test pushes it twice to show
	 * a second notification leaves the first intact.
	 */
	private static final String NEW_GROUP = "[{\"Message\":\"bob added you to family\",\"ScreenType\":\"NewGroup\","
			+ "\"GroupID\":\"4\",\"GroupName\":\"family\",\"Admin\":\"False\"}]";

	/** The running task list a device reports: the front task with this activity on top. */
	private void front(String pkg, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** A GCM message as the device delivers it: an ordered broadcast to the manifest receiver, which starts the service. */
	private void push(String message) {
		// Sent ordered with the app's category so the manifest receiver gets it; idling the main
		// looper delivers it, and the receiver's started service intent is checked and then
		// handled synchronously, so all the service's work is done when push returns.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lorrabex")
				.putExtra("message", message), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	/** Checks the intent's target and its extras, given as name, value, name, value, ... */
	private void assertOpens(Class<?> target, Intent intent, String... extras) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
		assertExtras(intent, extras);
	}

	private void assertExtras(Intent intent, String... extras) {
		for (int i = 0; i < extras.length; i += 2) {
			// The extra's name doubles as the assertion message, so a failure names the extra; an
			// odd-length list fails at its last name.
			assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent broadcast(String action) {
		// Returns the first broadcast with that action, so an earlier one hides later ones unless
		// the list is cleared first.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return sent;
			}
		}
		return null;
	}

	private String ann() throws Exception {
		String ann = member("ann", "ann@example.com", "5550001");
		signIn(ann, "ann", "ann@example.com", "5550001");
		return ann;
	}

	/** A reminder made at the service for the member, as its row. */
	private JSONObject reminder(String memberId, String name) throws Exception {
		// Due one day ahead in local time, sent at minute precision as "yyyy-MM-dd HH:mm"; the row
		// returned is the first element of funGetLastReminderByMember's reply.
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L));
		ClsCommon.CallWebservice("funInsertReminder", "GroupID", "0", "MemberID", memberId, "FriendsMemberID", "0",
				"ReminderName", name, "ReminderDateTime", when, "EpochID", "0", "Description", "");
		return new JSONArray(ClsCommon.CallWebservice("funGetLastReminderByMember", "MemberID", memberId)).getJSONObject(0);
	}

	private String createAlarm(String id) {
		return "[{\"Message\":\"ann set a reminder\",\"ScreenType\":\"CreateAlarm\",\"ReminderID\":\"" + id + "\"}]";
	}

	private void read(String id) throws Exception {
		// Polls the service until the reminder's row reports IsRead "True".
		waitUntil(() -> ClsCommon.CallWebservice("funGetReminderByID", "ReminderID", id).contains("\"IsRead\":\"True\""));
	}

	@Test
	public void createAlarmMessageNotifiesSetsTheAlarmAndMarksItRead() throws Exception {
		String ann = ann();
		JSONObject row = reminder(ann, "pay rent");
		String id = row.getString("ReminderID");
		// With the launcher in front the app is not visible, so the message must take the
		// notification path.
		front("com.android.launcher", "com.android.launcher.Launcher");
		// Once the service ends, the push's wake lock is gone and an idle device may sleep: no work left
		// to a background thread is done, so the alarm is set and marked read before the service ends.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		push(createAlarm(id));

		// The notification carries the message text and a sound pointing at the app's raw
		// mutal_app_tone resource.
		assertEquals("ann set a reminder", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("android.resource://com.lorrabex/" + R.raw.mutal_app_tone, notifications().get(0).sound.toString());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		// The service returns ReminderDateTime as "yyyy/MM/dd HH:mm:ss", not the format reminder
		// sent, and the alarm must trigger at exactly that parsed instant.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(row.getString("ReminderDateTime")).getTime(),
				alarm.getTriggerAtMs());
		assertExtras(shadowOf(alarm.operation).getSavedIntent(), "ReminderName", "pay rent", "ReminderCreatedby", "ann");
		read(id);
		// The service also broadcasts the ReminderID to MainActivity so the home list can refresh.
		assertExtras(broadcast("com.lorrabex.MainActivity"), "ReminderID", id);
		push(NEW_GROUP); // a later notification leaves the earlier one's target as it was
		for (Notification posted : notifications()) {
			// Finds the first notification by its text and fires its content intent, which must
			// still open MainActivity for the first reminder.
			if ("ann set a reminder".equals(posted.extras.getString(Notification.EXTRA_TEXT))) posted.contentIntent.send();
		}
		assertOpens(MainActivity.class, nextStarted(), "screenType", "CreateAlarm", "ReminderID", id);

		// With another of the app's screens on top, the alert opens instead of a notification.
		String second = reminder(ann, "call mum").getString("ReminderID");
		front("com.lorrabex", "com.lorrabex.AccountActivity");
		push(createAlarm(second));
		// The alert receives the message's ScreenType as its Page extra.
		assertOpens(NotificationAlertActivity.class, nextStarted(), "Page", "CreateAlarm", "ReminderID", second);
		// The alert path posts no notification: the count stays at two, from the first reminder
		// and NEW_GROUP.
		assertEquals(2, notifications().size());
		read(second);
		// The second reminder's alarm is set even though an alert, not a notification, was shown.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void groupMessagesNotifyOrAlertAndTellTheContactsScreen() throws Exception {
		ann();
		front("com.android.launcher", "com.android.launcher.Launcher");
		push(NEW_GROUP);
		Notification posted = notifications().get(0);
		assertEquals("bob added you to family", posted.extras.getString(Notification.EXTRA_TEXT));
		// The content intent may hold several intents; the last one is the screen that ends up on
		// top.
		Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
		assertOpens(MainActivity.class, opens[opens.length - 1], "screenType", "NewGroup", "GroupName", "family", "TabIndex", "1");
		assertExtras(broadcast("com.lorrabex.ManageContactTempActivity"), "GroupID", "4", "GroupName", "family", "Admin", "False",
				"screenType", "NewGroup", "TabIndex", "1");

		// Cleared so that broadcast finds the deletion's broadcast rather than the earlier
		// NewGroup one.
		shadowOf(app).clearBroadcastIntents();
		front("com.lorrabex", "com.lorrabex.MainActivity");
		// The ScreenType is spelled "GroupDeteled", as the app matches it.
		push("[{\"Message\":\"family was deleted\",\"ScreenType\":\"GroupDeteled\",\"GroupID\":\"4\"}]");
		assertOpens(NotificationAlertActivity.class, nextStarted(), "Page", "GroupDeteled", "GroupID", "4");
		// The alert path again adds no notification, so the NewGroup one stays the only one.
		assertEquals(1, notifications().size());
		assertExtras(broadcast("com.lorrabex.ManageContactTempActivity"), "GroupID", "4", "screenType", "GroupDeteled");
	}

	/** The alert screen for these extras; the device has its tone. */
	private NotificationAlertActivity alert(Intent extras) {
		Uri tone = Uri.parse("android.resource://com.lorrabex/" + R.raw.mutal_app_tone);
		// Registers the tone with ShadowMediaPlayer, lasting 1000 ms and prepared without delay,
		// so the alert's player can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setClass retargets the caller's extras intent at the alert screen before launching.
		return launch(NotificationAlertActivity.class, extras.setClass(app, NotificationAlertActivity.class));
	}

	private Dialog shown(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks the dialog's message text and returns the dialog so the caller can press its
		// buttons.
		assertEquals(message, ((TextView) dialog.findViewById(R.id.lbl_notification_message)).getText().toString());
		return dialog;
	}

	@Test
	public void alertShowsItsMessageAndViewOpensTheScreen() throws Exception {
		NotificationAlertActivity alarm = alert(new Intent().putExtra("Page", "CreateAlarm").putExtra("ReminderID", "9"));
		assertTrue(alarm.mediaPlayer.isPlaying());
		shown("You have new alarm.").findViewById(R.id.btn_view).performClick();
		// View on a CreateAlarm alert opens MainActivity on tab 0, marked as coming from a
		// notification, and stops the tone.
		assertOpens(MainActivity.class, nextStarted(), "ReminderID", "9", "From", "Notification", "TabIndex", "0");
		assertFalse(alarm.mediaPlayer.isPlaying());

		NotificationAlertActivity group = alert(new Intent().putExtra("Page", "NewGroup").putExtra("GroupID", "4")
				.putExtra("GroupName", "family").putExtra("Admin", "False"));
		shown("You are added in new group.").findViewById(R.id.btn_view).performClick();
		// View on a NewGroup alert opens the contacts screen on tab 1 with the group's details and
		// closes the alert.
		assertOpens(ManageContactTempActivity.class, nextStarted(), "GroupID", "4", "GroupName", "family", "Admin", "False",
				"From", "Notification", "screenType", "NewGroup", "TabIndex", "1");
		assertTrue(group.isFinishing());

		NotificationAlertActivity deleted = alert(new Intent().putExtra("Page", "GroupDeteled").putExtra("GroupID", "4"));
		// The message starts with a space, exactly as the alert sets it.
		Dialog dialog = shown(" One group was remove.");
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(deleted.isFinishing());
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog and the alert without starting any screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// A page it does not know has no screen to open: View only closes the alert.
		NotificationAlertActivity unknown = alert(new Intent().putExtra("Page", "Other"));
		shown("").findViewById(R.id.btn_view).performClick();
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void signedOutDeviceNotificationOpensSignUp() throws Exception {
		// No member is signed in here, yet the message still posts a notification, and tapping it
		// opens sign-up.
		front("com.android.launcher", "com.android.launcher.Launcher");
		push(NEW_GROUP);
		notifications().get(0).contentIntent.send();
		assertOpens(SignUpActivity.class, nextStarted());
		// On the app's own sign-up screen there is no alert to show: the notification is posted.
		front("com.lorrabex", "com.lorrabex.SignUpActivity");
		push(NEW_GROUP);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(2, notifications().size());
	}
}
