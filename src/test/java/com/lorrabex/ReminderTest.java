/*
 * Covers reminders end to end against the service. Home lists (Mine and Sent tabs) page ten at a
 * time with a load-more footer, and received reminders are marked read; group member detail is
 * shown from a row. Reminders are created for oneself, friends or a group through
 * CreateAlarmActivity and SelectMemberActivity, and the tests check the alarms AlarmManager
 * receives, rescheduling on boot, the ringing screen and history search. Data is seeded at the
 * service with remind and group, the device's lists are written to the session by storeLists, and
 * dates and times go through the picker dialogs. background is one thread that can be given to
 * AsyncTask, so a test can wait for off-main-thread work without running the main looper.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.ClsCommon;
import com.lorrabex.util.GroupContactAdapter;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Installs DevicePendingIntent for every test in the class, so every scheduled alarm here keeps
 * its own copy of the intent.
 */
@Config(shadows = ReminderTest.DevicePendingIntent.class)
public class ReminderTest extends AppTest {

	/** A device keeps a copy of the intent in each PendingIntent; Robolectric keeps the caller's object. */
	@Implements(PendingIntent.class)
	public static class DevicePendingIntent extends ShadowPendingIntent {
		@Implementation
		protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
			// Copying the intent means a later change to the same Intent object cannot alter
			// alarms already scheduled, so assertFires reads each reminder's own extras.
			return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
		}
	}

	@Test
	public void homeListsPageMarkReadAndShowGroupMembers() throws Exception {
		String a = ann(), b = member("bob", "bob@x.org", "5550002");
		String g = group(a, "family", b);
		// Eleven reminders to Ann herself two days ahead and eleven sent to Bob; with ten rows per
		// page, both lists need a second page.
		for (int i = 0; i < 11; i++) {
			remind(a, "0", "0", "task " + i, at(2, 10, i), "");
			remind(a, "0", b, "job " + i, at(2, 11, i), "");
		}
		// The group reminder is one day ahead, earlier than all the others, so it heads both
		// lists; Ann, as the group's admin, also receives it.
		remind(a, g, "0", "picnic", at(1, 9, 0), "bring food");
		MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		ListView my = (ListView) home.findViewById(R.id.list_my_alarm);
		// Ann receives twelve rows: picnic plus tasks 0 to 10. Page one shows ten and marks them
		// read, leaving tasks 9 and 10 unread, so the unread count is 2.
		waitUntil(() -> my.getAdapter().getCount() == 10 && unread(a) == 2);
		View last = row(my, 9);
		// Row 0 is picnic and rows 1 to 9 are tasks 0 to 8, so row 9 shows "TASK 8", upper-cased
		// by the list.
		assertEquals("TASK 8|", texts(last, R.id.lbl_reminder_name));
		// The last row of a full page carries the load-more footer.
		assertEquals(View.VISIBLE, last.findViewById(R.id.footer_layout).getVisibility());
		// From here on, AsyncTask work runs on background, so it can be awaited apart from the
		// main thread.
		ShadowPausedAsyncTask.overrideExecutor(background);
		loadMoreFails(my);
		// After the failed attempt, a real tap on the same footer fetches the second page.
		footer(my).performClick();
		backgroundEnded();
		assertEquals(10, my.getAdapter().getCount()); // the page joins the list on the main thread
		// Page two adds tasks 9 and 10 for twelve rows and marks them read; being short, it shows
		// no footer on row 11.
		waitUntil(() -> my.getAdapter().getCount() == 12 && unread(a) == 0);
		assertEquals(View.GONE, row(my, 11).findViewById(R.id.footer_layout).getVisibility());

		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView sent = (ListView) home.findViewById(R.id.list_alarm_other);
		// Switching tabs starts the Sent load; once its background part ends, the list is still
		// empty until the main thread adds the rows.
		backgroundEnded();
		assertEquals(0, sent.getAdapter().getCount());
		// Ann sent twelve reminders (eleven jobs plus picnic), so the Sent list shows ten, then
		// twelve after load more.
		waitUntil(() -> sent.getAdapter().getCount() == 10);
		loadMoreFails(sent);
		footer(sent).performClick();
		waitUntil(() -> sent.getAdapter().getCount() == 12);
		View picnic = row(sent, 0);
		// A group reminder's row shows the name upper-cased, its description, and "Group : family"
		// in the created-by label.
		assertEquals("PICNIC|bring food|Group : family|", texts(picnic, R.id.lbl_reminder_name, R.id.lbl_description, R.id.lbl_CreatedBy_name));
		picnic.findViewById(R.id.btn_info).performClick();
		Intent started = nextStarted();
		assertEquals(GroupMemberDetailListActivity.class.getName(), started.getComponent().getClassName());
		GroupMemberDetailListActivity detail = launch(GroupMemberDetailListActivity.class, started);
		// The detail screen's title and rows come from the picnic's group: Ann appears as "You"
		// and Bob by name.
		assertEquals("family's Members", detail.getTitle().toString());
		ListView members = (ListView) detail.findViewById(R.id.list_member);
		assertEquals(2, members.getAdapter().getCount());
		assertMember(row(members, 0), "You", R.drawable.ic_readalarm);
		assertMember(row(members, 1), "Bob", R.drawable.ic_unblockuser);

		// Opened on the Sent tab, the home screen loads that list and stays there.
		home = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("TabIndex", "1"))
				.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		ListView opened = (ListView) home.findViewById(R.id.list_alarm_other);
		// Both tab lists load their first page, while the screen stays on the tab named in the
		// intent.
		waitUntil(() -> opened.getAdapter().getCount() == 10 && ((ListView) tabs.findViewById(R.id.list_my_alarm)).getAdapter().getCount() == 10);
		assertEquals(1, tabs.getCurrentTab());
	}

	/** A load-more tap while the network is lost fails, and the footer is redrawn ready for another tap. */
	private void loadMoreFails(ListView list) throws Exception {
		// The real service URL is kept and restored once the failure has been handled, so the next
		// tap reaches the service again.
		String url = ClsCommon.ServiceUrl;
		ClsCommon.ServiceUrl = unreachable();
		footer(list).performClick();
		// The footer's load-more label reappears, ready for another tap.
		waitUntil(() -> footer(list).findViewById(R.id.lbl_loadmore).getVisibility() == View.VISIBLE);
		ClsCommon.ServiceUrl = url;
	}

	/** The load-more footer of row 9 as the list shows it. */
	private static View footer(ListView list) {
		// Uses drawn rather than row, so the footer belongs to the view the list actually shows
		// instead of a detached copy.
		return drawn(list, 9).findViewById(R.id.footer_layout);
	}

	private void assertMember(View row, String name, int icon) {
		assertEquals(name + "|", texts(row, R.id.txt_member_name));
		// The icon is identified by the resource ID the drawable was created from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.img_isread)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void reminderForMeSetsItsAlarmAtThePickedTime() throws Exception {
		String a = ann();
		CreateAlarmActivity create = launch(CreateAlarmActivity.class, new Intent(app, CreateAlarmActivity.class));
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow at 07:05:00.000; clearing seconds and milliseconds lets the trigger time equal
		// getTimeInMillis exactly.
		when.set(Calendar.HOUR_OF_DAY, 7);
		when.set(Calendar.MINUTE, 5);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		pick(create, when, true);
		assertEquals("07:05", ((TextView) create.findViewById(R.id.lbl_time)).getText().toString());
		((EditText) create.findViewById(R.id.txt_title)).setText("dentist");
		((EditText) create.findViewById(R.id.txt_description)).setText("bring card");
		// Counting the dialogs first lets dialog wait for the one this click opens.
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		Dialog alert = dialog(dialogs);
		assertEquals("Alarm set successfully.", ((TextView) alert.findViewById(R.id.txt_msg)).getText().toString());
		alert.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> create.isFinishing());
		// The new reminder heads Ann's list, with CreatedBy taken from her signed-in name.
		JSONObject row = mine(a).get(0);
		assertEquals("dentist|bring card|ann", row.getString("ReminderName") + "|" + row.getString("Description") + "|" + row.getString("CreatedBy"));
		assertFires(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm(), row, when.getTimeInMillis());
	}

	@Test
	public void lastReminderFetchFailingAtOkHidesTheProgress() throws Exception {
		ann();
		CreateAlarmActivity create = launch(CreateAlarmActivity.class, new Intent(app, CreateAlarmActivity.class));
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		pick(create, when, true);
		((EditText) create.findViewById(R.id.txt_title)).setText("dentist");
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		Dialog alert = dialog(dialogs);
		// The success dialog is already up, so only the fetch that follows OK meets the lost
		// network.
		ClsCommon.ServiceUrl = unreachable(); // the network is lost before OK
		alert.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "Internet connection not available. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		// The failure toast is shown and the progress view is hidden again rather than left
		// spinning.
		assertEquals(View.GONE, create.findViewById(R.id.progress_container).getVisibility());
	}

	@Test
	public void reminderWithoutTimeOrTitleOrInThePastIsRefusedBeforeAnyCall() throws Exception {
		String a = ann();
		CreateAlarmActivity create = launch(CreateAlarmActivity.class, new Intent(app, CreateAlarmActivity.class));
		TextView time = (TextView) create.findViewById(R.id.lbl_time);
		EditText title = (EditText) create.findViewById(R.id.txt_title);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		// Picks a date but no time, so the first refusal is the missing time.
		pick(create, when, false);
		title.setText("dentist");
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		assertEquals(create.getString(R.string.error_field_required), time.getError().toString());
		pick(create, when, true);
		title.setText("");
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		assertEquals(create.getString(R.string.error_field_required), title.getError().toString());
		// Two days back from tomorrow is yesterday, which gives the past-date toast.
		when.add(Calendar.DAY_OF_MONTH, -2);
		pick(create, when, true);
		title.setText("dentist");
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		assertEquals("Date and Time not valid", ShadowToast.getTextOfLatestToast());
		// Idling lets any posted progress change run before the progress view is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, create.findViewById(R.id.progress_container).getVisibility());
		// None of the three refusals stored a reminder at the service.
		assertTrue(mine(a).isEmpty());
	}

	@Test
	public void reminderForTwoFriendsOrAGroup() throws Exception {
		String a = ann(), b = member("bob", "bob@x.org", "5550002"),
				c = member("cy", "cy@x.org", "5550003");
		// Matching both numbers from Ann's ID makes Bob and Cy her friends; storeLists puts them
		// on the device.
		ClsCommon.CallWebservice("fungetMemberByContact", "MemberiD", a, "StrJson", "5550002,5550003", "MobileNo", "5550001");
		storeLists(a);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 3);
		SelectMemberActivity select = selectMembers(when, "match");
		ListView all = (ListView) select.findViewById(R.id.list_select_all_memeber);
		// Three rows: row 0 is the select-all row, and rows 1 and 2 are the two friends.
		assertEquals(3, all.getAdapter().getCount());
		shadowOf(select).clickMenuItem(R.id.create);
		assertEquals("Please, select the member first.", ShadowToast.getTextOfLatestToast());
		all.getChildAt(1).performClick();
		all.getChildAt(2).performClick();
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(select).clickMenuItem(R.id.create);
		Dialog sent = dialog(dialogs);
		assertEquals("Alarm sent successfully.", ((TextView) sent.findViewById(R.id.txt_msg)).getText().toString());
		sent.findViewById(R.id.btn_ok).performClick();
		assertTrue(select.isFinishing());
		// One Sent row per chosen friend, from the service's first page of ten.
		assertEquals(2, rows("funGetSentReminder", "MemberID", a, "PageIndex", "1", "PageSize", "10").size());
		for (String friend : new String[] {b, c}) {
			List<JSONObject> got = mine(friend);
			assertEquals("match", got.get(0).getString("ReminderName"));
			assertEquals("ann", got.get(0).getString("CreatedBy"));
		}
		// A reminder sent to friends does not reach its sender.
		assertTrue(mine(a).isEmpty());

		group(a, "team", b + "," + c);
		String g = group(a, "book club", b);
		// Stored again so the new groups appear in the group tab.
		storeLists(a);
		// The reminder moves to two days ahead, so it differs in time from the earlier one.
		when.add(Calendar.DAY_OF_MONTH, -1);
		select = selectMembers(when, "training");
		((TabHost) select.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView groups = (ListView) select.findViewById(R.id.list_select_group);
		shadowOf(Looper.getMainLooper()).idle();
		View team = groups.getChildAt(1);
		team.performClick();
		// A second tap on the same group clears the choice, so creating is refused with a toast.
		team.performClick(); // tapped again, the group is no longer chosen
		shadowOf(select).clickMenuItem(R.id.create);
		assertEquals("Please, select the group first.", ShadowToast.getTextOfLatestToast());
		team.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Book club, in row 0, replaces team as the choice; the redraw shows row 0 checked.
		groups.getChildAt(0).performClick(); // then the other group: the list is redrawn
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) groups.getChildAt(0).findViewById(R.id.rbt_group)).isChecked());
		dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(select).clickMenuItem(R.id.create);
		dialog(dialogs).findViewById(R.id.btn_ok).performClick();
		SelectMemberActivity closing = select;
		waitUntil(() -> closing.isFinishing());
		// The group reminder reaches the admin and Bob but not Cy, who keeps only the earlier
		// "match".
		for (String to : new String[] {a, b}) {
			JSONObject got = mine(to).get(0);
			assertEquals("training", got.getString("ReminderName"));
			assertEquals(g, got.getString("GroupID"));
		}
		assertEquals(1, mine(c).size());
		JSONObject own = mine(a).get(0);
		// Ann receives her own group reminder, so an alarm is set for it at the picked minute.
		assertFires(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm(), own, when.getTimeInMillis());
	}

	@Test
	public void groupListChoosesTheSecondGroupTappedByItsId() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(screen);
		screen.setContentView(list);
		GroupContactAdapter groups = new GroupContactAdapter(screen,
				new JSONArray("[{\"GroupID\":\"7\",\"GroupName\":\"team\"},{\"GroupID\":\"9\",\"GroupName\":\"book club\"}]"));
		list.setAdapter(groups);
		drawn(list, 0).findViewById(R.id.rbt_group).performClick();
		drawn(list, 1).findViewById(R.id.rbt_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) drawn(list, 1).findViewById(R.id.rbt_group)).isChecked());
		assertEquals("9", groups.getSelectedGroupID());
	}

	@Test
	public void allTabShowsNotFoundWithoutFriendsAndSelectAllReachesEveryFriend() throws Exception {
		String a = ann();
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 1);
		// With no friend list stored at all, creating is refused just as with an empty one.
		SelectMemberActivity select = selectMembers(when, "party"); // no friend list stored yet
		shadowOf(select).clickMenuItem(R.id.create);
		assertEquals("Please, select the member first.", ShadowToast.getTextOfLatestToast());
		storeLists(a);
		select = selectMembers(when, "party");
		// After an empty list is stored, the All tab shows its not-found view.
		assertEquals(View.VISIBLE, select.findViewById(R.id.rl_data_not_found_member).getVisibility());
		shadowOf(select).clickMenuItem(R.id.create);
		assertEquals("Please, select the member first.", ShadowToast.getTextOfLatestToast());

		List<String> numbers = new ArrayList<>();
		// Twelve friends, friend 10 to friend 21, with numbers 5550010 to 5550021.
		for (int i = 10; i < 22; i++) {
			member("friend " + i, "f" + i + "@x.org", "55500" + i);
			numbers.add("55500" + i);
		}
		ClsCommon.CallWebservice("fungetMemberByContact", "MemberiD", a, "StrJson", String.join(",", numbers), "MobileNo", "5550001");
		storeLists(a);
		JSONArray friends = new JSONArray(session().getString("KeepsakeContactJsonArrayLoad", ""));
		for (int i = 0; i < friends.length(); i++) { // the service reports friend 11 as blocked
			if ("friend 11".equals(friends.getJSONObject(i).getString("FullName"))) friends.getJSONObject(i).put("IsBlocked", "True");
		}
		// The edited list replaces the stored one, so friend 11 now counts as blocked on the
		// device.
		session().edit().putString("KeepsakeContactJsonArrayLoad", friends.toString()).commit();
		select = selectMembers(when, "party");
		ListView all = (ListView) select.findViewById(R.id.list_select_all_memeber);
		// More friends than drawn rows means views are recycled while scrolling.
		assertTrue(all.getChildCount() < all.getAdapter().getCount()); // some friends are not drawn
		all.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> every = new ArrayList<>();
		for (int i = 1; i < all.getAdapter().getCount(); i++) {
			every.add(((JSONObject) all.getAdapter().getItem(i)).getString("MemberID"));
		}
		// Select all yields every friend's ID in adapter order, comma-joined, including rows never
		// drawn.
		assertEquals(String.join(",", every), select.GetMemberList());

		// The number of friends is also the last row's position, since row 0 is select all.
		int lastRow = every.size();
		drawn(all, 0).performClick(); // select all, cleared, clears every friend
		drawn(all, 2).performClick(); // friend 11 is blocked and is not chosen
		drawn(all, 1).performClick();
		for (int row = 2; row <= lastRow; row++) { // scrolled down row by row, friend 10's row is drawn again for another
			drawn(all, row);
		}
		// After the scroll, only friend 10 is chosen: the choice follows the friend, not the
		// recycled view.
		assertEquals(every.get(0), select.GetMemberList());
		drawn(all, 0).performClick();
		drawn(all, lastRow).performClick(); // unchecking a friend with select all off screen
		drawn(all, 0).performClick();
		drawn(all, 0).performClick(); // select all, checked again and cleared, clears every friend
		// With nobody chosen, GetMemberList returns "nodata".
		assertEquals("nodata", select.GetMemberList());
	}

	/** The row at that position as the list draws it, scrolled into view. */
	private static View drawn(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes count from the first visible row, so the position is offset by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void bootSchedulesDueRemindersAndCancelsPastOnes() throws Exception {
		String a = ann(), b = member("bob", "bob@x.org", "5550002");
		// Bob's group reminder for Ann tomorrow at 08:30, and her own two days ahead at 18:00.
		remind(b, group(b, "team", a), "0", "hike", at(1, 8, 30), "bring boots");
		remind(a, "0", "0", "call mum", at(2, 18, 0), "");
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second == 0 || second > 50) { // "gone" must be past yet in the minute the receiver asks from
			// Sleeps to second 2 of the next minute: at second 55 it waits 7 s, and at second 0 it
			// waits 2 s.
			Thread.sleep((62 - second) % 60 * 1000L);
		}
		Calendar now = Calendar.getInstance();
		// "gone" is set to the current minute today, so it is already a few seconds past.
		remind(a, "0", "0", "gone", at(0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), "");
		List<JSONObject> due = mine(a);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Pre-schedules an alarm for "gone" under its ReminderID and the same receiver intent,
		// which boot must cancel.
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(app,
				Integer.parseInt(due.get(0).getString("ReminderID")), new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Only hike and call mum stay scheduled; the cancelled "gone" alarm is not among them.
		waitUntil(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
		// The boot broadcast was held while the reminders were fetched and set, then finished.
		ShadowBroadcastReceiver boot = shadowOf(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).get(0));
		// The receiver used goAsync and finished its PendingResult once the alarms were set.
		assertTrue(boot.wentAsync() && shadowOf(boot.getOriginalPendingResult()).getFuture().isDone());
		SimpleDateFormat wire = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		for (int i = 0; i < 2; i++) {
			JSONObject row = due.get(i + 1);
			// The two alarms match the rows after "gone", timed by the service's own date format.
			assertFires(shadowOf(alarms).getScheduledAlarms().get(i), row, wire.parse(row.getString("ReminderDateTime")).getTime());
		}
	}

	/** The alarm fires AlarmReceiver at that time, keyed by the row's ReminderID, with the row's details. */
	private void assertFires(ScheduledAlarm alarm, JSONObject row, long at) throws Exception {
		// Reads the copy kept by DevicePendingIntent when the alarm was set.
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(at, alarm.getTriggerAtMs());
		assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
		// The request code is the ReminderID, so each reminder has its own alarm and setting it
		// again replaces it.
		assertEquals(Integer.parseInt(row.getString("ReminderID")), shadowOf(alarm.operation).getRequestCode());
		// Maps each extra to its row field, for example ReminderDescription to Description and
		// ReminderGroups to GroupName.
		for (String[] key : new String[][] {{"ReminderName", "ReminderName"}, {"ReminderDescription", "Description"},
				{"ReminderGroups", "GroupName"}, {"ReminderCreatedby", "CreatedBy"}, {"ReminderDateTime", "ReminderDateTime"}}) {
			assertEquals(row.getString(key[1]), fires.getStringExtra(key[0]));
		}
	}

	@Test
	public void firedAlarmShowsTheReminderAndPlaysTheToneUntilBack() throws Exception {
		String a = ann(), b = member("bob", "bob@x.org", "5550002");
		remind(b, group(b, "team", a), "0", "hike", at(1, 8, 30), "bring boots");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		// Registers the ringing tone so the player can prepare and loop it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.lorrabex/" + R.raw.reminder_pursuit)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starts the alarm stream at 5 so the screen's raise to maximum and its restore can be
		// seen.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

		// Firing the alarm's PendingIntent reaches AlarmReceiver, which starts the ringing screen.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Intent started = nextStarted();
		assertEquals(NotificationForAlramActivity.class.getName(), started.getComponent().getClassName());
		NotificationForAlramActivity ringing = launch(NotificationForAlramActivity.class, started);
		// The date is shown with slashes and seconds: "yyyy-MM-dd 08:30" becomes "yyyy/MM/dd
		// 08:30:00".
		assertEquals("hike|bring boots|bob|team|" + at(1, 8, 30).replace('-', '/') + ":00|", texts(ringing.getWindow().getDecorView(),
				R.id.lbl_title_alarm, R.id.lbl_description, R.id.lbl_createdbyname, R.id.lbl_groupName, R.id.lbl_date_time));
		assertTrue(ringing.mediaPlayer.isPlaying() && ringing.mediaPlayer.isLooping());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// Back stops the tone, finishes the screen and puts the volume back to 5.
		ringing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!ringing.mediaPlayer.isPlaying() && ringing.isFinishing());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// Closed another way, by the system, the screen still ends the tone and puts the volume back.
		NotificationForAlramActivity closed = Robolectric.buildActivity(NotificationForAlramActivity.class, started).setup().destroy().get();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(closed.mediaPlayer).getState());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	@Test
	public void historyShowsTheRangePageByPage() throws Exception {
		String a = ann();
		for (int i = 0; i < 11; i++) {
			// Eleven reminders three days ahead and one six days ahead, outside the 2-to-5-day
			// search.
			remind(a, "0", "0", "task " + i, at(3, 10, i), "");
		}
		remind(a, "0", "0", "later", at(6, 10, 0), "");
		HistoryFragmentActivity history = launch(HistoryFragmentActivity.class, new Intent(app, HistoryFragmentActivity.class));
		View notFound = history.findViewById(R.id.rl_data_not_found_me);
		ListView list = (ListView) history.findViewById(R.id.list_history);
		history.findViewById(R.id.btn_search).performClick();
		// Searching before picking dates is refused with a toast.
		assertEquals("From and To dates are required.", ShadowToast.getTextOfLatestToast());
		search(history, 7, 8);
		waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
		search(history, 2, 5);
		// The 2-to-5-day range holds the eleven tasks but not "later", so page one shows ten.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals(View.GONE, notFound.getVisibility());
		ShadowPausedAsyncTask.overrideExecutor(background);
		loadMoreFails(list);
		footer(list).performClick();
		backgroundEnded();
		assertEquals(10, list.getAdapter().getCount());
		// Load more adds task 10 as the eleventh row.
		waitUntil(() -> list.getAdapter().getCount() == 11);
		assertEquals("TASK 10|", texts(row(list, 10), R.id.lbl_reminder_name));
		search(history, 7, 8);
		waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
		// A later empty search leaves the list without rows, whether the adapter is cleared or
		// removed.
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
	}

	private void search(Activity history, int fromDays, int toDays) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromDays);
		pickDay(history, R.id.ll_fromdate, day);
		// Moves from the from-day to the to-day by their difference; for example, (2, 5) adds 2
		// days and then 3.
		day.add(Calendar.DAY_OF_MONTH, toDays - fromDays);
		pickDay(history, R.id.ll_todate, day);
		history.findViewById(R.id.btn_search).performClick();
	}

	/** CreateAlarmActivity for "Other" up to the SelectMemberActivity it opens; when is set to the picked minute. */
	private SelectMemberActivity selectMembers(Calendar when, String title) throws Exception {
		CreateAlarmActivity create = launch(CreateAlarmActivity.class, new Intent(app, CreateAlarmActivity.class));
		// Seconds and milliseconds are cleared so the MiliSecond extra matches the picked minute
		// exactly.
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		pick(create, when, true);
		((EditText) create.findViewById(R.id.txt_title)).setText(title);
		// Choosing "Other" makes the create menu open SelectMemberActivity instead of saving the
		// reminder.
		create.findViewById(R.id.rbt_other).performClick();
		shadowOf(create).clickMenuItem(R.id.createAlarm);
		Intent started = nextStarted();
		assertEquals(SelectMemberActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(when.getTimeInMillis()), started.getStringExtra("MiliSecond"));
		return launch(SelectMemberActivity.class, started);
	}

	/** The member's lists stored on the device as LoaderActivity stores them. */
	private void storeLists(String member) throws Exception {
		JSONObject lists = json(ClsCommon.CallWebservice("funGetMemberList", "MemberID", member));
		// Missing lists are stored as "[]", so the session always holds a parseable array.
		JSONArray all = lists.getJSONObject("All").optJSONArray("AllList"), groups = lists.getJSONObject("Group").optJSONArray("GroupList");
		session().edit().putString("KeepsakeContactJsonArrayLoad", String.valueOf(all == null ? new JSONArray() : all))
				.putString("GroupJsonArrayLoad", String.valueOf(groups == null ? new JSONArray() : groups)).commit();
	}

	/** Picks the date and time through the picker library's dialogs, as a user does. */
	private void pick(Activity screen, Calendar when, boolean time) throws Exception {
		// With time false, only the date is picked and the time label stays empty.
		pickDay(screen, R.id.ll_date, when);
		if (time) {
			screen.findViewById(R.id.ll_time).performClick();
			TimePickerDialog clock = (TimePickerDialog) shown(screen, "timepicker");
			((RadialPickerLayout) clock.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker))
					.setTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
			clock.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void pickDay(Activity screen, int dateView, Calendar when) throws Exception {
		screen.findViewById(dateView).performClick();
		DatePickerDialog date = (DatePickerDialog) shown(screen, "datepicker");
		date.onDayOfMonthSelected(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private android.support.v4.app.DialogFragment shown(Activity screen, String tag) {
		// Idling commits the picker's fragment transaction so it can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (android.support.v4.app.DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The next dialog shown after the given number of dialogs. */
	private Dialog dialog(int before) throws Exception {
		waitUntil(() -> ShadowDialog.getShownDialogs().size() > before);
		return ShadowDialog.getLatestDialog();
	}

	// ---- helpers ----

	/** One thread for the app's background work, once handed to the app, that a test can wait on. */
	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	/** Waits until the background work started so far has ended, without running the main thread. */
	private static void backgroundEnded() throws Exception {
		// Because tasks run in order on one thread, the empty task finishing means all earlier
		// work has ended.
		background.submit(() -> {}).get();
	}

	private int unread(String member) throws Exception {
		int n = 0;
		// Counts the member's rows whose IsRead is "False".
		for (JSONObject row : mine(member)) n += "False".equals(row.getString("IsRead")) ? 1 : 0;
		return n;
	}

	/** Ann, signed up at the service and signed in on this device. */
	private String ann() throws Exception {
		String a = member("ann", "ann@x.org", "5550001");
		signIn(a, "ann", "ann@x.org", "5550001");
		return a;
	}

	/** What the member receives, due from now, as funGetMyReminder lists it. */
	private List<JSONObject> mine(String member) throws Exception {
		return rows("funGetMyReminder", "MemberID", member, "PageIndex", "0", "PageSize", "0");
	}

	/** The rows of a paged list reply; none for "Data Not Found". */
	private List<JSONObject> rows(String... call) throws Exception {
		// optJSONArray gives null when List is absent, which yields an empty list.
		JSONArray list = json(ClsCommon.CallWebservice(call)).optJSONArray("List");
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; list != null && i < list.length(); i++) out.add(list.getJSONObject(i));
		return out;
	}

	private static String texts(View in, int... ids) {
		StringBuilder out = new StringBuilder();
		// Joins each text with a trailing bar; for example, "PICNIC" and "bring food" give
		// "PICNIC|bring food|".
		for (int id : ids) out.append(((TextView) in.findViewById(id)).getText()).append('|');
		return out.toString();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new, detached row.
		return list.getAdapter().getView(position, null, list);
	}

	private static String at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Local time, minute precision: at(2, 10, 5) is two days ahead at 10:05.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(c.getTime());
	}

	private void remind(String from, String group, String friends, String name, String when, String description) {
		// Callers pass "0" for no group or no friends; anything but the exact success reply fails
		// the test.
		assertEquals("{\"Message\":\"Alarm Created Successfully\"}", ClsCommon.CallWebservice("funInsertReminder",
				"GroupID", group, "MemberID", from, "FriendsMemberID", friends, "ReminderName", name,
				"ReminderDateTime", when, "EpochID", "1", "Description", description));
	}

	private String group(String admin, String name, String members) throws Exception {
		String id = json(ClsCommon.CallWebservice("funInsertGroup", "MemberID", admin, "GroupName", name))
				.getJSONObject("Data").getString("GroupID");
		// The group is created for its admin first, then members are added as a comma-separated
		// list.
		ClsCommon.CallWebservice("funInsertGroupMembers", "GroupID", id, "MemberList", members);
		return id;
	}
}
