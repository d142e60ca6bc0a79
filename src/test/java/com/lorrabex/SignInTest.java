/*
 * Drives SignInActivity by typing into its views and clicking, against the service the tests
 * share. signInScreen first signs ann up with funSignUp and then opens the screen with the extras
 * that sign-up passes. Only after that does a verification code exist for ann. confirm then enters
 * a code and presses the confirm button. One test checks that a good code opens MainActivity,
 * stores ann in User_Detail and saves the synced lists in session. The other checks a short code,
 * a wrong code and a mismatched email.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrabex.util.ClsCommon;

import org.json.JSONArray;
import org.junit.Test;

public class SignInTest extends AppTest {

	@Test
	public void codeSignsInSyncsContactsAndOpensMain() throws Exception {
		String bob = member("bob", "bob@example.com", "5550101");
		member("dan", "dan@example.com", "5550102");
		// Bob's number matches member bob once the dash is dropped, dan is a member with no
		// contact and Carl is a contact who is no member. So the friend list should hold only bob,
		// and the all-contacts list should hold two entries.
		LaunchTest.DeviceContacts.register("Bob", "555-0101", "Carl", "5550199");
		SignInActivity screen = signInScreen();
		confirm(screen, service.verificationCode("ann@example.com"));

		Intent started = nextStarted();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		SharedPreferences user = app.getSharedPreferences("User_Detail", 0);
		assertEquals(json(ClsCommon.CallWebservice("funGetMemberList", "MemberID", bob)).getJSONObject("All")
				.getJSONArray("AllList").getJSONObject(0).getString("MemberID"), user.getString("memberid", ""));
		assertEquals("ann", user.getString("FullName", ""));
		assertEquals("ann@example.com", user.getString("EmailID", ""));
		assertEquals("5550100", user.getString("ContactNumber", ""));
		JSONArray friends = new JSONArray(session().getString("KeepsakeContactJsonArrayLoad", ""));
		assertEquals(1, friends.length());
		assertEquals(bob, friends.getJSONObject(0).getString("MemberID"));
		assertEquals(2, new JSONArray(session().getString("AllContactJsonArrayLoad", "")).length());
		// Groups and blocks are saved as empty JSON arrays rather than left out.
		assertEquals("[]", session().getString("GroupJsonArrayLoad", ""));
		assertEquals("[]", session().getString("BlockJsonArrayLoad", ""));
	}

	@Test
	public void shortOrWrongCodeIsRefused() throws Exception {
		SignInActivity screen = signInScreen();
		// Three digits fail the local length check before any request, so a field error is set and
		// the progress overlay stays hidden.
		confirm(screen, "123");
		assertEquals("Verification code must be 4 digit.",
				((EditText) screen.findViewById(R.id.txt_code)).getError().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.progress_container).getVisibility());

		confirm(screen, "0000"); // the stand-in's codes run from 1000 to 9999
		TextView error = (TextView) screen.findViewById(R.id.lbl_error);
		// The label is filled only after the service replies, hence the polling. The empty
		// memberid that follows shows nothing was stored.
		waitUntil(() -> "Invalid verification code.".equals(error.getText().toString()));
		assertEquals("", app.getSharedPreferences("User_Detail", 0).getString("memberid", ""));

		((EditText) screen.findViewById(R.id.txt_emailaddress)).setText("ann@example.org");
		confirm(screen, service.verificationCode("ann@example.com"));
		waitUntil(() -> "Invalid email or mobile number.".equals(error.getText().toString()));
	}

	/** Signs ann up at the service and opens SignInActivity as sign-up does. */
	private SignInActivity signInScreen() {
		ClsCommon.CallWebservice("funSignUp", "FullName", "ann", "EmailID", "ann@example.com", "Mobile", "5550100",
				"IsAllowNotification", "1", "DeviceType", "Android");
		return launch(SignInActivity.class, new Intent(app, SignInActivity.class)
				.putExtra("Email", "ann@example.com").putExtra("MobileNumber", "5550100")
				.putExtra("errorMsg", "Check your mail for account verification"));
	}

	/**
	 * Returns straight after the click, so callers must poll for any result that comes back from
	 * the service.
	 */
	private void confirm(SignInActivity screen, String code) {
		((EditText) screen.findViewById(R.id.txt_code)).setText(code);
		screen.findViewById(R.id.btn_confirm).performClick();
	}
}
