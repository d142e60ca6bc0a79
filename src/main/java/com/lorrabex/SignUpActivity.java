/*
 * Sign-up form that sends a user's full name, email address and mobile number to a web service
 * and, on a confirmation reply, hands the email and mobile on to SignInActivity. onCreate binds
 * the views through initUI, applies a font from assets and starts a banner ad. onClick checks for
 * an active network and valid fields, shows the progress overlay and starts SendSignupData. That
 * task calls ClsCommon.CallWebservice off the main thread, keeps the reply in its response field
 * and turns error markers into noInternet. Its onPostExecute then hides the overlay and acts on
 * the exact reply text.
 */
package com.lorrabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.ClsCommon;

import java.util.Locale;

import org.json.JSONArray;

public class SignUpActivity extends Activity implements View.OnClickListener {

    Button btn_next;
    EditText txt_emailaddress, txt_fullname, txt_mobilenumber;
    LinearLayout rl_verification_main;
    RelativeLayout rl_verification_error;
    TextView lbl_eror, lbl_title;
    Typeface tf;
    RelativeLayout progress_container;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, since the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sign_up);
        // initUI must run before the listener is set, because btn_next and the other fields stay
        // null until it binds them.
        initUI();
        btn_next.setOnClickListener(this);
        // add admob
        context = this;
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }

    public void initUI() {
        progress_container = (RelativeLayout) findViewById(R.id.progress_container);
        btn_next = (Button) findViewById(R.id.btn_next);
        txt_emailaddress = (EditText) findViewById(R.id.txt_emailaddress);
        txt_fullname = (EditText) findViewById(R.id.txt_fullname);
        txt_mobilenumber = (EditText) findViewById(R.id.txt_mobilenumber);

        rl_verification_main = (LinearLayout) findViewById(R.id.rl_verification_main);
        rl_verification_error = (RelativeLayout) findViewById(R.id.rl_verification_error);
        // The font comes from the app's assets and is applied by ClsCommon.setAppFont to the views
        // under main_container.
        tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
        ViewGroup main_container = (ViewGroup) findViewById(R.id.main_container);
        ClsCommon.setAppFont(main_container, tf, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is reported as handled but does nothing; every other item falls
        // through to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_next) {
            try {
                ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nInfo = cManager.getActiveNetworkInfo();
                // The network check runs first and && short-circuits, so when offline the fields
                // are not validated, no error is shown and the tap does nothing.
                if (nInfo != null && nInfo.isConnected() && ValidateControls()) {
                    progress_container.setVisibility(View.VISIBLE);
                    // The first argument names the service method and the rest alternate key and
                    // value. The full name is lowercased with Locale.ENGLISH so the result does
                    // not depend on the device's language. Email and mobile go as typed, and the
                    // notification and device type values are fixed.
                    new SendSignupData().execute("funSignUp", "FullName", txt_fullname.getText().toString().toLowerCase(Locale.ENGLISH), "EmailID", txt_emailaddress.getText().toString(), "Mobile", txt_mobilenumber.getText().toString(), "IsAllowNotification", "1", "DeviceType", "Android");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void ProcessIn() {
        rl_verification_main.setEnabled(false);
    }

    public void ProcessOut() {
        rl_verification_main.setEnabled(false);
    }

    /**
     * Every empty field gets an error, so the user sees all of them at once. Focus goes to the
     * full name if it is empty, otherwise to the mobile number, otherwise to the email. For
     * example, with mobile and email both empty, mobile is set first and email does not replace
     * it, so mobile gets focus.
     */
    protected boolean ValidateControls() {
        boolean cancel = false;
        View focusView = null;
        if (txt_mobilenumber.getText().toString().length() == 0) {
            txt_mobilenumber.setError(getString(R.string.error_field_required));
            focusView = txt_mobilenumber;
            cancel = true;
        }
        if (txt_fullname.getText().toString().length() == 0) {
            txt_fullname.setError(getString(R.string.error_field_required));
            focusView = txt_fullname;
            cancel = true;
        }
        if (txt_emailaddress.getText().toString().length() == 0) {
            txt_emailaddress.setError(getString(R.string.error_field_required));
            if (focusView == null) {
                focusView = txt_emailaddress;
            }
            cancel = true;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(txt_emailaddress.getText()).matches()) {
            txt_emailaddress.setError("Not Valid Email Id");
            if (focusView == null) {
                focusView = txt_emailaddress;
            }
            cancel = true;
        }

        // focusView is set whenever cancel is true, since each branch that sets cancel also sets a
        // focus or keeps one already chosen.
        if (cancel) {
            // There was an error; focus a form field with an error.
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields written in doInBackground are read in onPostExecute, which AsyncTask runs on the main
     * thread after the background work finishes.
     */
    public class SendSignupData extends AsyncTask<String, Void, Boolean> {
        boolean noInternet = false;
        JSONArray resultJsonArray;
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                response = ClsCommon.CallWebservice(params);
                Log.i("detail arry", response);
                // A reply containing the error marker, or exactly the text NetworkException,
                // counts as no connection and returns false. Any other reply, including a refusal
                // message, returns true and is judged in onPostExecute. A thrown exception returns
                // false with noInternet still false, so no toast follows.
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else {
                    noInternet = false;

                    if (response.equals("NetworkException")) {
                        noInternet = true;
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            try {
                progress_container.setVisibility(View.GONE);
                // success only means the call returned no error marker. The outcome is decided by
                // matching the whole reply, case-sensitively, against two known texts; any other
                // reply only hides the overlay.
                if (success) {
                    Log.i("test", "in success");
                    try {
                        if ("check your mail for account varification".equals(response)) {
                            txt_emailaddress.setError(null);
                            txt_fullname.setError(null);
                            txt_mobilenumber.setError(null);
                            // The next screen gets the typed email and mobile plus a message under
                            // errorMsg, and finish then removes this form from the back stack.
                            Intent intent_nextPage = new Intent(context, SignInActivity.class);
                            intent_nextPage.putExtra("Email", txt_emailaddress.getText().toString());
                            intent_nextPage.putExtra("MobileNumber", txt_mobilenumber.getText().toString());
                            intent_nextPage.putExtra("errorMsg", "Check your mail for account verification");
                            startActivityForResult(intent_nextPage, 8000);
                            finish();
                        } else if ("Invalid Combination Of Mobile/Email".equals(response)) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (noInternet)
                    Toast.makeText(context, "Internet connection not available, Please try again later.", Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                exception.toString();
            }
        }
    }

}
