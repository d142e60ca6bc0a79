/*
 * Collects a name, mobile number, email and message and sends them to the web service as
 * funSendFeedback, with a fixed AppName value. A click on the send button runs ValidateControls
 * first; only when it passes is the progress overlay shown and SendFeedback started. That task's
 * onPostExecute hides the overlay, then either closes the screen on the server's exact success
 * text or shows the reply. initUI must run before the click listener is attached, since it fills
 * bn_send_feedback.
 */
package com.lorrabex;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.ClsCommon;

public class FeedbackActivity extends Activity implements  View.OnClickListener{
	Button bn_send_feedback;
	EditText txt_email,txt_mobilenum,txt_name,txt_message;
	RelativeLayout progress_container;
	Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Keeps the soft keyboard closed when the screen opens, even though the form starts with
		// text fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initUI();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		

		bn_send_feedback.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Replace the action bar home icon with the back arrow
		 	ViewGroup decorView = (ViewGroup) findViewById(android.R.id.home).getParent();
          	ImageView actionbarIcon = (ImageView)decorView.getChildAt(0);
          	actionbarIcon.setImageResource(R.drawable.back_icon);
		} 
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
	}

	 
	public void initUI() {
		bn_send_feedback = (Button) findViewById(R.id.bn_send_feedback);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_message = (EditText) findViewById(R.id.txt_message);
		txt_mobilenum = (EditText) findViewById(R.id.txt_mobilenum);
		txt_name = (EditText) findViewById(R.id.txt_name);
		progress_container = (RelativeLayout) findViewById(R.id.progress_container);
		tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ViewGroup main_container = (ViewGroup)findViewById(R.id.main_container);					  
		ClsCommon.setAppFont(main_container, tf,true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Up closes the screen and consumes the event; all other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	public void onClick(View view) {
		 
		if (view == bn_send_feedback) {
			
			if (ValidateControls()==true) {
				progress_container.setVisibility(View.VISIBLE);
			
			// The array carries the function name first, then parameter names and values in turn.
			new SendFeedback().execute(new String[] { "funSendFeedback",
							"Name", txt_name.getText().toString(),
							"MobileNo",
							txt_mobilenum.getText().toString(),
							"EmailID", txt_email.getText().toString(),
							"Message", txt_message.getText().toString(),
							"AppName", "keepsake" });
		}
	}
	}
	
	/**
	 * Marks every empty required field and a malformed email, then focuses one of them. Mobile
	 * number is checked first, but name overwrites focusView unconditionally, while email only
	 * takes it when it is still null: with mobile and name both empty, focus lands on name. The
	 * message field is not checked.
	 */
	protected boolean ValidateControls() {

		View focusView = null;
		boolean returnValue = true;
		
		if (txt_mobilenum.getText().toString().length() == 0) {
			txt_mobilenum.setError(getString(R.string.error_field_required));
			focusView = txt_mobilenum;
			returnValue = false;
		} 
		if(txt_name.getText().toString().length() == 0)
		{
			txt_name.setError(getString(R.string.error_field_required));
			focusView = txt_name;
			returnValue = false;
		}
		if (txt_email.getText().toString().length() == 0) {
			txt_email.setError(getString(R.string.error_field_required));
			if (focusView == null)
				focusView = txt_email;
			returnValue = false;
		} else {
			// The Patterns.EMAIL_ADDRESS format check runs only for non-empty input, so an empty
			// email shows just the required-field error.
			if (Patterns.EMAIL_ADDRESS.matcher(txt_email.getText()).matches() == false) {
				txt_email.setError("Not Valid Email Id");
				if (focusView == null)
					focusView = txt_email;
				returnValue = false;
			}
		}
		
		if (focusView != null)
			focusView.requestFocus();
		return returnValue;
	}
	
	/**
	 * Sends the feedback off the UI thread. It succeeds when the call returns a body other than
	 * the two network sentinels, and the body is kept in response for onPostExecute.
	 */
	public class SendFeedback extends AsyncTask<String, Void, Boolean> {

		boolean noInternet = false;
		String view_more = "";
		String response = "";
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Log.d("RESPONSE", "RESPONSE URL " + params[0]);
				response = ClsCommon.CallWebservice(params);
				
				Log.d("first time call for type only", "RESPONSE " + response);
			
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				} else {
					noInternet = false;
				}
			} catch (Exception e) {
				e.printStackTrace();			
				
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			progress_container.setVisibility(View.GONE);
			
			if (success) {		
				
					// Only this exact text closes the screen; any other body is shown to the user
					// unchanged.
					if ("Feedback Sent successfully".equals(response)) {					
						Toast.makeText(getApplicationContext(), "Feedback sent successfully", Toast.LENGTH_SHORT).show();
						finish();
				} else {					
						Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
				}

			} else {
				// A failure from an exception, with noInternet unset, ends silently with the
				// overlay already hidden.
				if (noInternet) {
					Toast.makeText(getApplicationContext(),
									"Internet connection not available. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

		protected void onCancelled() {
			progress_container.setVisibility(View.GONE);
		}
	} 
	
}
