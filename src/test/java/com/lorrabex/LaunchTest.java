package com.lorrabex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void signedOutUserIsSentToSignUp() throws Exception {
		launch(LoaderActivity.class, new Intent(app, LoaderActivity.class));
		Intent started = nextStarted();
		assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
		launch(SignUpActivity.class, started);
	}
}
