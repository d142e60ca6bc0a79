package com.lorrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {

	private FeedbackActivity filled(String email) {
		FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.txt_name)).setText("Ann");
		((EditText) feedback.findViewById(R.id.txt_mobilenum)).setText("5550001");
		((EditText) feedback.findViewById(R.id.txt_email)).setText(email);
		((EditText) feedback.findViewById(R.id.txt_message)).setText("Nice app");
		feedback.findViewById(R.id.bn_send_feedback).performClick();
		return feedback;
	}

	@Test
	public void sendsFeedbackAndCloses() throws Exception {
		FeedbackActivity feedback = filled("ann@example.com");
		waitUntil(feedback::isFinishing);
		assertEquals("Feedback sent successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badEmailIsRefusedBeforeAnyCall() throws Exception {
		FeedbackActivity feedback = filled("ann@example");
		assertEquals("Not Valid Email Id", ((EditText) feedback.findViewById(R.id.txt_email)).getError().toString());
		// The spinner shows only once a call starts.
		assertEquals(View.GONE, feedback.findViewById(R.id.progress_container).getVisibility());
		assertFalse(feedback.isFinishing());
	}
}
