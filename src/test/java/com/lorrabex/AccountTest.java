package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.ClsCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Test
	public void showsMemberTogglesSoundAndDeletesAccount() throws Exception {
		String ann = member("ann lee", "ann@example.com", "5550001");
		signIn(ann, "ann lee", "ann@example.com", "5550001");
		session().edit().putString("GroupJsonArrayLoad", "[]").commit(); // the stored lists, cleared on sign-out
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L));
		ClsCommon.CallWebservice("funInsertReminder", "GroupID", "0", "MemberID", ann, "FriendsMemberID", "0",
				"ReminderName", "pay rent", "ReminderDateTime", when, "EpochID", "0", "Description", "");
		String id = new JSONArray(ClsCommon.CallWebservice("funGetLastReminderByMember", "MemberID", ann)).getJSONObject(0).getString("ReminderID");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 86400000L, PendingIntent.getBroadcast(app,
				Integer.parseInt(id), new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

		MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
		waitUntil(() -> main.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		main.findViewById(R.id.rllogout).performClick();
		Intent request = nextStarted();
		AccountActivity account = launch(AccountActivity.class, request);
		assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.lbl_name)).getText().toString());
		assertEquals("ann@example.com", ((TextView) account.findViewById(R.id.lbl_email)).getText().toString());
		assertEquals("5550001", ((TextView) account.findViewById(R.id.lbl_mobilenum)).getText().toString());
		account.findViewById(R.id.switch_notification).performClick();
		assertFalse(app.getSharedPreferences("User_Detail", 0).getBoolean("AppSound", true));

		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		account.findViewById(R.id.img_delete_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(account::isFinishing);
		assertEquals("Your account was removed.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals("[{\"Message\":\"Data Not Found\"}]", ClsCommon.CallWebservice("funGetReminderByID", "ReminderID", id));
		assertEquals(8008, shadowOf(account).getResultCode());
		assertEquals("ClearSession", shadowOf(account).getResultIntent().getStringExtra("FromAccount"));

		shadowOf(main).receiveResult(request, 8008, shadowOf(account).getResultIntent());
		assertTrue(app.getSharedPreferences("User_Detail", 0).getAll().isEmpty());
		assertTrue(session().getAll().isEmpty());
		assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineDeleteToastsAndKeepsTheDialog() throws Exception {
		signIn(member("ann lee", "ann@example.com", "5550001"), "ann lee", "ann@example.com", "5550001");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AccountActivity account = launch(AccountActivity.class, new Intent(app, AccountActivity.class));
		account.findViewById(R.id.img_delete_user).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals("Internet connection not available, Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isShowing());
		assertFalse(account.isFinishing());
	}
}
