/*
 * Exercises MainActivity once a member is signed in. It checks that drawer rows, the share button
 * and the history menu each start their screen, and that notification extras are forwarded to the
 * contacts screen. It also checks that the refresh broadcast acts only when MainActivity is the
 * reported top activity, and that destroying the screen unregisters its receiver. signedInMain and
 * loaded make each test wait until the home fragment's progress container is hidden, so assertions
 * run after the home list call. topActivity fakes the ActivityManager task list the app reads to
 * decide whether it is in front.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class MainScreenTest extends AppTest {

	/**
	 * Signs Ann in, launches with the given intent and waits for the home list. Any intent the
	 * screen forwards on start is left for nextStarted after this returns.
	 */
	private MainActivity signedInMain(Intent intent) throws Exception {
		signIn(member("Ann Lee", "ann@example.com", "5550001"), "ann lee", "ann@example.com", "5550001");
		MainActivity main = launch(MainActivity.class, intent);
		loaded(main);
		return main;
	}

	/** Waits for the home list's reminder call to finish. */
	private void loaded(MainActivity main) throws Exception {
		// The cast assumes the fragment in content_frame is HomeFragmentTabViews; the progress
		// container turning GONE marks the end of its reminder call.
		waitUntil(() -> ((HomeFragmentTabViews) home(main)).progress_container.getVisibility() == View.GONE);
	}

	private Fragment home(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The running task list a device reports, with the given activity on top of the front task. */
	private void topActivity(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The package follows the class name's prefix: "com.lorrabex.AccountActivity" gives
		// com.lorrabex, and any other name gives com.other. Each call replaces the list with a
		// single task.
		task.topActivity = new ComponentName(className.startsWith("com.lorrabex.") ? "com.lorrabex" : "com.other", className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void drawerRowsMenuAndShareOpenTheirScreens() throws Exception {
		MainActivity main = signedInMain(new Intent(app, MainActivity.class));
		// A new member has no reminders, so the home screen shows its not-found view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_data_not_found_me).getVisibility());
		// Each row pairs a clickable view ID with the activity it must start. nextStarted takes
		// the started intent off the queue, so each check sees only its own click.
		Object[][] rows = { { R.id.rlgroups, CreateAlarmActivity.class }, { R.id.rlsyncroniztaion, ManageContactTempActivity.class },
				{ R.id.rllogout, AccountActivity.class }, { R.id.ivFeedback, FeedbackActivity.class },
				{ R.id.ivaboutus, AboutUsActivity.class } };
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// Share goes through a chooser that wraps an ACTION_SEND intent whose text mentions
		// Keepsake.
		main.findViewById(R.id.ivMenuShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Keepsake"));
		shadowOf(main).clickMenuItem(R.id.history);
		assertEquals(HistoryFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aboutUsOpensFromTheDrawerAndShowsItsText() throws Exception {
		MainActivity main = signedInMain(new Intent(app, MainActivity.class));
		main.findViewById(R.id.ivaboutus).performClick();
		AboutUsActivity about = launch(AboutUsActivity.class, nextStarted());
		assertTrue(((TextView) about.findViewById(R.id.lbl_about)).getText().toString().startsWith("KeepSake reminds you"));
	}

	@Test
	public void newGroupNotificationForwardsTheGroupToContacts() throws Exception {
		// The tab index travels as the string "1" and comes out under
		// ManageContactTempActivity.TAB_ID.
		Intent intent = new Intent(app, MainActivity.class).putExtra("From", "Notification").putExtra("screenType", "NewGroup")
				.putExtra("GroupID", "4").putExtra("GroupName", "family").putExtra("Admin", "False").putExtra("TabIndex", "1");
		signedInMain(intent);
		Intent forwarded = nextStarted();
		assertEquals(ManageContactTempActivity.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("4", forwarded.getStringExtra("GroupID"));
		assertEquals("family", forwarded.getStringExtra("GroupName"));
		assertEquals("False", forwarded.getStringExtra("Admin"));
		assertEquals("NewGroup", forwarded.getStringExtra("screenType"));
		assertEquals("1", forwarded.getStringExtra(ManageContactTempActivity.TAB_ID));
	}

	@Test
	public void broadcastRefreshesTheHomeListOnlyWhenMainIsOnTop() throws Exception {
		MainActivity main = signedInMain(new Intent(app, MainActivity.class));
		Fragment before = home(main);
		topActivity("com.lorrabex.AccountActivity");
		app.sendBroadcast(new Intent("com.lorrabex.MainActivity"));
		// The always-true wait only gives the broadcast's delivery a turn before the fragment's
		// identity is compared.
		waitUntil(() -> true);
		assertSame(before, home(main));
		topActivity("com.lorrabex.MainActivity");
		app.sendBroadcast(new Intent("com.lorrabex.MainActivity"));
		// A refresh swaps in a new home fragment instance; loaded then waits for that new
		// fragment's own list call.
		waitUntil(() -> home(main) != before);
		loaded(main);
	}

	@Test
	public void destroyedMainLeavesNoReceiver() throws Exception {
		signIn(member("Ann Lee", "ann@example.com", "5550001"), "ann lee", "ann@example.com", "5550001");
		// Built through ActivityController rather than launch, so that destroy can be driven
		// directly.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		loaded(main.get());
		main.destroy();
		// Any receiver still filtering the "com.lorrabex.MainActivity" action after destroy fails
		// the check.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(receiver.getIntentFilter().hasAction("com.lorrabex.MainActivity"));
		}
	}
}
