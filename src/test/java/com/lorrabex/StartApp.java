/*
 * Drives the app screen by screen under Robolectric. start builds LoaderActivity, then on each
 * pass prints the screen, fills its fields, clicks its button and calls next. The loop ends when
 * input runs out, when LoaderActivity starts nothing, or when a screen of any other type appears.
 * print walks the window's view tree. fill reads one line per field through the shared reader in.
 * The fields are filled and the button clicked before next is called, because next idles the main
 * looper so that work the click posted can run and start the following screen.
 */
package com.lorrabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrabex.util.ClsCommon;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.WebServiceStandIn;

/**
 * Starts the app the way Android does: LoaderActivity, then each screen it opens, printed as text.
 * Run by start.sh (not a test). It uses the web service at -Dkeepsake.service.url, or starts the
 * stand-in. On the sign-up and sign-in screens it asks for the fields on standard input; the
 * stand-in prints the verification code. A sign-up or sign-in screen that stays is shown again,
 * with its fields' errors, and its fields are asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTabHost.class)
public class StartApp {

	/**
	 * One reader serves the whole run, so lines typed ahead of a prompt stay buffered for the next
	 * field instead of being lost.
	 */
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	@Test
	public void start() throws Exception {
		// Only when the property is unset is ServiceUrl replaced, by a WebServiceStandIn on a port
		// the system picks (port 0).
		if (System.getProperty("keepsake.service.url") == null) {
			ClsCommon.ServiceUrl = WebServiceStandIn.start(0).url();
		}
		System.out.println("Web service: " + ClsCommon.ServiceUrl);
		LaunchTest.DeviceContacts.register(); // a device's contacts provider, with no contacts yet
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are printed.
		Activity screen = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		// A screen of another type is printed once and then ends the run by return, as does
		// running out of input.
		while (screen != null) {
			print(screen);
			if (screen instanceof SignUpActivity) {
				// A false result means standard input has ended, and the run stops without
				// clicking.
				if (!fill(screen, R.id.txt_fullname, R.id.txt_emailaddress, R.id.txt_mobilenumber)) {
					return;
				}
				screen.findViewById(R.id.btn_next).performClick();
			} else if (screen instanceof SignInActivity) {
				if (!fill(screen, R.id.txt_code)) {
					return;
				}
				screen.findViewById(R.id.btn_confirm).performClick();
			} else if (!(screen instanceof LoaderActivity)) {
				return;
			}
			Activity following = next(screen);
			// A sign-up or sign-in screen that starts nothing stays current, so it is printed and
			// asked for again. A LoaderActivity that starts nothing gives null and ends the loop.
			// For example, a wrong code leaves SignInActivity in place, next returns null, and the
			// same screen comes round again with its error shown.
			screen = following != null || screen instanceof LoaderActivity ? following : screen;
		}
	}

	/** Reads each field from standard input; false at the end of input. */
	boolean fill(Activity screen, int... ids) throws Exception {
		for (int id : ids) {
			EditText field = (EditText) screen.findViewById(id);
			// The prompt is the field's hint; a field with no hint prompts "null: ".
			System.out.print(field.getHint() + ": ");
			String line = in.readLine();
			if (line == null) {
				return false;
			}
			field.setText(line.trim());
		}
		return true;
	}

	/**
	 * Waits up to 20 s for the screen to start another activity, and starts that one. A screen
	 * with a progress view that is not shown has no call under way, so the wait ends there.
	 */
	Activity next(Activity screen) throws Exception {
		// 400 rounds with a 50 ms sleep make the 20 s limit, and the time spent idling the looper
		// comes on top of that.
		for (int i = 0; i < 400; i++) {
			// Runs the tasks now queued on the main looper before the check for a started
			// activity.
			shadowOf(Looper.getMainLooper()).idle();
			// Taking the intent removes it, so the same start is never handled twice.
			Intent started = shadowOf(screen).getNextStartedActivity();
			if (started != null) {
				// The intent needs an explicit component. The class it names is loaded, and
				// asSubclass throws if that class is not an Activity.
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
						.asSubclass(Activity.class);
				// The new activity is built with the started intent, so extras set by the previous
				// screen reach it.
				return Robolectric.buildActivity(type, started).setup().get();
			}
			View progress = screen.findViewById(R.id.progress_container);
			// The wait ends early only when the view exists and is hidden. A screen without it, or
			// with it visible, keeps polling until the limit.
			if (progress != null && progress.getVisibility() != View.VISIBLE) {
				break;
			}
			Thread.sleep(50);
		}
		System.out.println("(stays on this screen)");
		return null;
	}

	void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		// Starting at the decor view prints the whole window, not just the content layout.
		print(screen.getWindow().getDecorView());
	}

	void print(View view) {
		// A view that is INVISIBLE or GONE is skipped together with everything beneath it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button both extend TextView, so they are printed here as text.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over hint. A field holding "Ann" prints "  Ann", an empty one hinted "Full
			// Name" prints "  [Full Name]", and one with neither prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println("  " + shown);
			}
			// The error is printed even when the field shows nothing, which is how a screen that
			// stays shows why it stayed.
			if (text.getError() != null) {
				System.out.println("    ! " + text.getError());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
