/*
 * Fills SignUpActivity's three fields, presses next and checks what the app opens. A valid sign-up
 * starts SignInActivity and issues a code. That intent, launched as is, should show the email, the
 * mobile number and the green verification banner. An empty name fails at once with a field error
 * and no code. A taken email with another mobile fails only after the service answers, shown as a
 * toast, and neither case starts an activity.
 */
package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

	@Test
	public void signUpOpensSignInPrefilled() throws Exception {
		signUp("Ann Lee", "ann@example.com", "5550100");
		Intent started = nextStarted();
		assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
		assertNotNull(service.verificationCode("ann@example.com"));

		// Launching with the captured intent hands SignInActivity the extras that sign-up put on
		// it.
		SignInActivity signIn = launch(SignInActivity.class, started);
		assertEquals("ann@example.com", ((EditText) signIn.findViewById(R.id.txt_emailaddress)).getText().toString());
		assertEquals("5550100", ((EditText) signIn.findViewById(R.id.txt_mobilenumber)).getText().toString());
		assertEquals("Check your mail for account verification",
				((TextView) signIn.findViewById(R.id.lbl_error)).getText().toString());
		assertEquals(app.getResources().getColor(R.color.green),
				((ColorDrawable) signIn.findViewById(R.id.rl_verification_error).getBackground()).getColor());
	}

	@Test
	public void emptyNameAndTakenEmailAreRefused() throws Exception {
		SignUpActivity screen = signUp("", "ann@example.com", "5550100");
		// Runs pending main-thread work so that the checks below see everything the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.error_field_required),
				((EditText) screen.findViewById(R.id.txt_fullname)).getError().toString());
		assertNull(service.verificationCode("ann@example.com"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Registering ann with 5550100 first makes the next sign-up an existing email paired with
		// a different mobile.
		member("ann", "ann@example.com", "5550100");
		signUp("Ann", "ann@example.com", "5550199");
		waitUntil(() -> "Invalid Combination Of Mobile/Email".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Each call launches a fresh screen, and returns it so callers can read field errors.
	 */
	private SignUpActivity signUp(String name, String email, String mobile) {
		SignUpActivity screen = launch(SignUpActivity.class, new Intent(app, SignUpActivity.class));
		((EditText) screen.findViewById(R.id.txt_fullname)).setText(name);
		((EditText) screen.findViewById(R.id.txt_emailaddress)).setText(email);
		((EditText) screen.findViewById(R.id.txt_mobilenumber)).setText(mobile);
		screen.findViewById(R.id.btn_next).performClick();
		return screen;
	}
}
