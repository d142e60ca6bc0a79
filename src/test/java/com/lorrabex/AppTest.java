package com.lorrabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorrabex.util.ClsCommon;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.WebServiceStandIn;

/** Runs each test against a fresh web service stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTabHost.class)
public abstract class AppTest {

	protected WebServiceStandIn service;
	protected Application app;

	@Before
	public void startService() {
		service = WebServiceStandIn.start(0);
		ClsCommon.ServiceUrl = service.url();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** A URL at which no web service answers, as when the network is lost. */
	protected static String unreachable() {
		WebServiceStandIn gone = WebServiceStandIn.start(0);
		String url = gone.url();
		gone.stop();
		return url;
	}

	/** Runs the main looper until the condition holds, as the app's background calls finish. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** The next activity the app started, once it has started one. */
	protected Intent nextStarted() throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs a member up and in at the service; returns its MemberID. */
	protected String member(String name, String email, String mobile) throws Exception {
		ClsCommon.CallWebservice("funSignUp", "FullName", name, "EmailID", email, "Mobile", mobile,
				"IsAllowNotification", "1", "DeviceType", "Android");
		String reply = ClsCommon.CallWebservice("funVerifyMember", "EmailID", email, "Mobile", mobile,
				"VerificationCode", service.verificationCode(email));
		return new JSONArray(reply).getJSONObject(0).getString("MemberID");
	}

	/** Stores the member on this device as SignInActivity does. */
	protected void signIn(String memberId, String name, String email, String mobile) {
		app.getSharedPreferences("User_Detail", 0).edit().putString("memberid", memberId)
				.putString("FullName", name).putString("EmailID", email)
				.putString("ContactNumber", mobile).putBoolean("AppSound", true).commit();
	}

	protected SharedPreferences session() {
		return app.getSharedPreferences("Customer_Data", 0);
	}

	protected JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}
}
