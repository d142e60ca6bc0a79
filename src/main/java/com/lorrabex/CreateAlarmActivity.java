/*
 * Screen for creating a timed reminder. The activity hosts one fragment whose date and time
 * pickers write the chosen year, month, day, hour and minute as strings into the "Customer_Data"
 * preferences, and every later step reads them back from there rather than from fields. The create
 * action validates the form and then takes one of two paths. For "Me", it sends the reminder to a
 * web service and, once the user confirms success, fetches it back to schedule an AlarmManager
 * broadcast. For "Other", it hands title, description and time to a member-selection screen.
 * Network calls run in AsyncTasks that update a shared progress overlay and the same preferences.
 */
package com.lorrabex;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.AlarmReceiver;
import com.lorrabex.util.ClsCommon;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlarmActivity extends FragmentActivity {
	/**
	 * Set in onCreate and read by the fragment for toasts, the alert dialog's theme wrapper, and
	 * the intents built in setAlarm; being static, it holds whichever activity instance was
	 * created last.
	 */
	static Context context;
	/**
	 * Application context taken in onCreate; setAlarm obtains the AlarmManager from it.
	 */
	static Context Context_application;
	
    @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_create_alarm);
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setIcon(new ColorDrawable(getResources().getColor(
	    			android.R.color.transparent)));
	        // The fragment is added only on a fresh start; after recreation the framework restores
	        // the existing fragment into R.id.container, and adding again would stack a second
	        // form.
	        if (savedInstanceState == null) {
	            getFragmentManager().beginTransaction()
	                    .add(R.id.container, new PlaceholderFragment())
	                    .commit();
	        }
	        context= this;
	        Context_application=getApplicationContext();
	        // The back icon is swapped by reaching into the action bar's views. This relies on the
	        // home view's parent holding the up indicator as its first child, which the ImageView
	        // cast assumes.
	        if(android.os.Build.VERSION.SDK_INT>=14)
			{
				ImageView Imgview = (ImageView) ((ViewGroup) findViewById(android.R.id.home).getParent()).getChildAt(0);
				Imgview.setImageResource(R.drawable.back_icon);
			}
	    }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
			super.onOptionsItemSelected(item);
			switch (item.getItemId()) {
			// The up button returns result code 7004 to the caller before closing; other items
			// fall through and the method reports them unhandled by returning false.
			case android.R.id.home:
				setResult(7004);
				finish();
				break;
			}
			return false;
		}

	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.create_alarm, menu);
	        return true;
	    }
	    

	    /**
	     * A placeholder fragment containing a simple view.
	     */
	    public static class PlaceholderFragment extends Fragment implements  TimePickerDialog.OnTimeSetListener ,
	    com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener ,View.OnClickListener
	    
	    {
	    	

	    	 /**
	    	  * Tags under which onClick shows the pickers through the support FragmentManager.
	    	  */
	    	 public static final String DATEPICKER_TAG = "datepicker";
	         public static final String TIMEPICKER_TAG = "timepicker";
	        /**
	         * Captured once when the fragment is created and never advanced. It seeds both
	         * pickers' initial values, the default stored date and the date picker's year range.
	         */
	        Calendar currentcalendar = Calendar.getInstance();
	        com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog;
	        TimePickerDialog timePickerDialog;
	        TextView lbl_time,lbl_date;
	        LinearLayout ll_date,ll_time;
	        TextView lbl_date_val,lbl_time_val;
	        public PlaceholderFragment() {
	        }
	        
	        Typeface tf;
	        RelativeLayout progress_container;
	        RadioGroup rgOpinion;
	        RadioButton rbt_me,rbt_other, rbt_both;
	        /**
	         * Epoch milliseconds of the last reminder time built by the create action, assigned as
	         * a side effect of building its calendar.
	         */
	        long currenttimeinmillisec;
	        
	        EditText txt_description, txt_title;
	        
	        
	        /**
	         * Compared with RadialPickerLayout.getIsCurrentlyAmOrPm in onTimeSet.
	         */
	        public final int AM = 0, PM = 1;
	        
	        @Override
	        public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                Bundle savedInstanceState) {
	            View rootView = inflater.inflate(R.layout.fragment_create_alarm, container, false);
	            
	            
	            return rootView;
	        }
	       
	        
	        
	        /**
	         * View lookups and listener wiring happen here rather than in onCreateView because
	         * they go through getActivity() and getView(), which are both ready by now. The
	         * pickers are built before any click on the date or time rows can reach onClick, which
	         * shows them.
	         */
	        public void onActivityCreated(Bundle savedInstanceState){
	        	super.onActivityCreated(savedInstanceState);
	        	setHasOptionsMenu(true);
	        	 timePickerDialog = TimePickerDialog.newInstance(this,
	        			 currentcalendar.get(Calendar.HOUR_OF_DAY),
	        			 currentcalendar.get(Calendar.MINUTE), true,
	        			 false);
	        	 datePickerDialog = com.fourmob.datetimepicker.date.DatePickerDialog
	                     .newInstance(this, currentcalendar.get(Calendar.YEAR), currentcalendar.get(Calendar.MONTH),currentcalendar.get(Calendar.DAY_OF_MONTH),false);
	        	
	        	txt_description = (EditText) getActivity().findViewById(
						R.id.txt_description);
				txt_title = (EditText) getActivity().findViewById(
						R.id.txt_title);
				
				lbl_date=(TextView)getActivity().findViewById(R.id.lbl_date);
				lbl_time=(TextView)getActivity().findViewById(R.id.lbl_time);
				
				
				ll_date =(LinearLayout)getActivity().findViewById(R.id.ll_date);
				ll_time =(LinearLayout)getActivity().findViewById(R.id.ll_time);
				
				// The radio buttons and group are found in the fragment's own view, while the
				// other widgets are looked up through the activity.
				rbt_me = (RadioButton) getView().findViewById(R.id.rbt_me);
				rbt_other = (RadioButton) getView().findViewById(R.id.rbt_other);
			
				 rgOpinion = (RadioGroup)getView().findViewById(R.id.rgOpinion);
				progress_container = (RelativeLayout) getActivity().findViewById(
						R.id.progress_container);
				
				ll_date.setOnClickListener(this);
				ll_time.setOnClickListener(this);
				
				tf = Typeface.createFromAsset(getActivity().getAssets(),
						"font/HELVETI0.TTF");
				ViewGroup main_container = (ViewGroup) getView().findViewById(R.id.main_container);
				ClsCommon.setAppFont(main_container, tf,true);
				
				 AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
			        AdRequest adRequest = new AdRequest.Builder().build();
			        mAdView.loadAd(adRequest);
			        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
					Log.d("Tag","DATE"+df.format(currentcalendar.getTime()));
					
					
					// Seeds the stored date with today and the hour and minute with "00", so
					// DisplayDate, called next, finds all its keys. Calendar.MONTH is 0-based and
					// stored that way, so "2" is written for March.
					DefaultDayandMonth(currentcalendar.get(Calendar.MONTH),currentcalendar.get(Calendar.DAY_OF_MONTH),currentcalendar.get(Calendar.YEAR));
					
					lbl_date.setText(DisplayDate());
					
					// Gives AlarmFor a value before the user touches the radio group, so the
					// create action has a branch to take.
					setClassLevelSeesion("AlarmFor", "Me");
				
				rgOpinion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the two buttons looked up above map to values; any other checked id
						// leaves AlarmFor as it was.
						if(rbt_me.isChecked())
						{
							
							setClassLevelSeesion("AlarmFor", "Me");
						}
						else if(rbt_other.isChecked()){
							
							setClassLevelSeesion("AlarmFor", "Other");
						}
						
					}
				});	
					
	        }
	        
	        
	     
	        
	    	/**
	    	 * Writes the default date pieces as strings. M must be 0-based like Calendar.MONTH,
	    	 * because each reader of Fmonth passes it straight to GregorianCalendar.
	    	 */
	    	public void DefaultDayandMonth(int M, int D, int Y) {

				setClassLevelSeesion("Fmonth", String.valueOf(M));
				setClassLevelSeesion("Fday", String.valueOf(D));
				setClassLevelSeesion("Fyear", String.valueOf(Y));
				setClassLevelSeesion("Fhour", "00");
				setClassLevelSeesion("Fminute", "00");

			}
	    	
	    	
	    	/**
	    	 * Rebuilds a midnight calendar from the stored year, month and day and formats it as
	    	 * dd-MMM-yyyy in English. Day 5 with stored month "2" gives "05-Mar-" followed by the
	    	 * year. If a key is missing or not numeric, parseInt throws and the method returns
	    	 * null.
	    	 */
	    	public String DisplayDate() {
				String DateWithoutTime = null;
				try {

					
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd-MMM-yyyy", Locale.ENGLISH);
					GregorianCalendar calendar_WithoutTime = new GregorianCalendar(
							Integer.parseInt(getClassLevelSeesion("Fyear")), Integer
									.parseInt(getClassLevelSeesion("Fmonth")),
							Integer.parseInt(getClassLevelSeesion("Fday")));

					DateWithoutTime = dateFormat
							.format(calendar_WithoutTime.getTime());

				} catch (Exception e) {
					e.printStackTrace();
				}
				return DateWithoutTime;

			}
	    	
	    	/**
	    	 * Starts two independent downloads keyed by the stored member ID. Each task caches its
	    	 * JSON in the preferences, under GroupJsonArray or MemberJsonArray, and they may
	    	 * finish in either order.
	    	 */
	    	public void callGroupAndMemeber()
			{
				new getReminderGroups(getActivity()).execute("funGetGroupByMemberID",
						"MemberID",getMemberID());
				
				new getMemberDetailsForReminder().execute("funGetFriendNContactlistByMember",
						"MemberID",getMemberID());
			}
	    	/**
	    	 * month arrives 0-based from the picker and is stored unchanged, matching
	    	 * DefaultDayandMonth; the label is then redrawn from the stored values.
	    	 */
	    	@Override
			public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month,
					int day) {
				setClassLevelSeesion("Fyear", String.valueOf(year));

				setClassLevelSeesion("Fmonth", String.valueOf(month));
				
				setClassLevelSeesion("Fday", String.valueOf(day));

				
				int Fmonth =Integer.valueOf(getClassLevelSeesion("Fmonth"));
				
				int Fday = Integer.valueOf(getClassLevelSeesion("Fday"));

				String TempMonth = String.valueOf(Fmonth + 1);

				String TempDay = String.valueOf(Fday);

				if (TempMonth.length() == 1) {
					TempMonth = "0" + TempMonth;
				}

				if (TempDay.length() == 1) {
					TempDay = "0" + TempDay;
				}

				lbl_date.setText(DisplayDate());

			}


			/**
			 * Stores hour and minute unpadded and shows them zero-padded as HH:MM, so hour 7 and
			 * minute 5 become "07:05". Replacing the label text is what lets ValidateControls see
			 * that a time was chosen.
			 */
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				
				setClassLevelSeesion("Fhour", String.valueOf(hourOfDay));

				setClassLevelSeesion("Fminute", String.valueOf(minute));

				 String TempMinute = getClassLevelSeesion("Fminute");
					
				 String TempHour = getClassLevelSeesion("Fhour");

					if (TempMinute.length() == 1) {
						TempMinute = "0" + TempMinute;
					}

					if (TempHour.length() == 1) {
						TempHour = "0" + TempHour;
					}

					String AMPM = "AM";
					
					if (view.getIsCurrentlyAmOrPm() == AM) {
						AMPM = "AM";
					} else if (view.getIsCurrentlyAmOrPm() == PM) {
						AMPM = "PM";
					}
					lbl_time.setText(TempHour + ":" + TempMinute);
					
					
			}
			@Override
			public void onClick(View v) {
				// The date picker's years run from the current year to ten years ahead: a start
				// year Y allows Y through Y+10.
				if (v == ll_date) {
					datePickerDialog.setVibrate(false);
					datePickerDialog.setYearRange(currentcalendar
							.get(Calendar.YEAR),
							currentcalendar.get(Calendar.YEAR) + 10);
					FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
					datePickerDialog.show(fm, DATEPICKER_TAG);
				}
				if (v == ll_time) {

					timePickerDialog.setVibrate(false);
					timePickerDialog.setCloseOnSingleTapMinute(false);
					FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
					timePickerDialog.show(fm, TIMEPICKER_TAG);
				}
			}
	    	/**
	    	 * Each value is committed synchronously with commit(), so a getClassLevelSeesion that
	    	 * follows in the same method, as in onDateSet, reads the new value.
	    	 */
	    	public void setClassLevelSeesion(String VariableName,
					String VariableValue) {

				SharedPreferences CurrentSession = getActivity()
						.getSharedPreferences("Customer_Data",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor ClassSessionEditor = CurrentSession
						.edit();
				ClassSessionEditor.putString(VariableName, VariableValue);
				ClassSessionEditor.commit();

				Log.i("CLASS SESION NAME", VariableName);

				Log.i("CLASS SESION VALUE", VariableValue);

			}

			/**
			 * Reads from the same "Customer_Data" file that setClassLevelSeesion writes; a key
			 * never written comes back as an empty string, which Integer.parseInt rejects.
			 */
			public String getClassLevelSeesion(String VariableName) {

				SharedPreferences CurrentSession = getActivity()
						.getSharedPreferences("Customer_Data",
								Context.MODE_PRIVATE);

				Log.i("CLASS SESION NAME", VariableName);

				Log.i("CLASS SESION VALUE",
						CurrentSession.getString(VariableName, ""));

				return CurrentSession.getString(VariableName, "");

			}
			
			@Override
			 public void onCreateOptionsMenu(Menu menu,
						MenuInflater inflater) {
					super.onCreateOptionsMenu(menu, inflater);
				}
	    	
	    	@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				super.onOptionsItemSelected(item);
				switch (item.getItemId()) {
				case R.id.createAlarm:
					// Both branches require ValidateControls and an active connection. "Me" saves
					// the reminder directly; "Other" defers to SelectMemberActivity, whose result
					// onActivityResult handles under request code 8002.
					if("Me".equals(getClassLevelSeesion("AlarmFor")))
					{
						if (ValidateControls()) {
							ConnectivityManager cManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo nInfo = cManager.getActiveNetworkInfo();
							if (nInfo != null && nInfo.isConnected()) 
							{
								CreateReminder();
							}
							else
							{
								Toast.makeText(context, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
							}
							
						}
					}
					else if("Other".equals(getClassLevelSeesion("AlarmFor")))
					{


						
						if (ValidateControls()) {
							ConnectivityManager cManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo nInfo = cManager.getActiveNetworkInfo();
							if (nInfo != null && nInfo.isConnected()) 
							{
								// The time goes out twice: as epoch milliseconds in MiliSecond and
								// as "yyyy-MM-dd HH:mm" text. In the text the formatter turns the
								// stored 0-based month back into a 1-based number.
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
								GregorianCalendar calendar = new GregorianCalendar(
										Integer.parseInt(getClassLevelSeesion("Fyear")),
										Integer.parseInt(getClassLevelSeesion("Fmonth")),
										Integer.parseInt(getClassLevelSeesion("Fday")),
										Integer.parseInt(getClassLevelSeesion("Fhour")),
										Integer.parseInt(getClassLevelSeesion("Fminute")));
								
								Log.i("slected date time", String.valueOf(calendar.getTimeInMillis()));
								
								
								Log.i("date in format", dateFormat.format(calendar.getTime()));
								String strMiliSeconds = String.valueOf(currenttimeinmillisec = calendar.getTime().getTime());
								Intent intnet_send = new Intent(getActivity(),SelectMemberActivity.class);
								intnet_send.putExtra("TitleAlarm", txt_title.getText().toString());
								intnet_send.putExtra("DescriptionAlarm", txt_description.getText().toString());
								intnet_send.putExtra("MiliSecond", strMiliSeconds);
								
								intnet_send.putExtra("ReminderDateTime",dateFormat.format(calendar.getTime()));
								intnet_send.putExtra("TabIndex", "0");

								
								
								startActivityForResult(intnet_send, 8002);
							}
							else
							{
								Toast.makeText(context, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				}
				// Returns true for every item, so the menu event is treated as consumed here.
				return true;
			}

			/**
			 * Runs every check instead of stopping at the first failure, so several fields can
			 * show errors at once and the last failing field ends up with focus. A time label
			 * still reading "Time" means no time was picked.
			 */
			@SuppressWarnings("deprecation")
			protected boolean ValidateControls() {
				boolean returnValue = true;
				View focusView = null;
				if (lbl_time.getText().toString().equals("Time")) {
					lbl_time.setError(getString(R.string.error_field_required));
					focusView = lbl_time;
					lbl_time.setTextColor(getResources().getColor(R.color.Error));
					
					returnValue = false;
					focusView.requestFocus();
				}
				if (txt_title.getText().toString().equals("")) {
					txt_title.setError(getString(R.string.error_field_required));
					focusView = txt_title;
					returnValue = false;
					focusView.requestFocus();
				}
				else if(txt_title.getText().length() > 100)
				{
					txt_title.setError("Title should be less 100 character");
					focusView = txt_title;
					returnValue = false;
					focusView.requestFocus();
				}
				
				
				// The title must be 1 to 100 characters and the description at most 200; an empty
				// description passes.
				if(txt_description.getText().length() > 200)
				{
					txt_description.setError("Description should be less 200 character");
					focusView = txt_description;
					returnValue = false;
					focusView.requestFocus();
				}
				
				
			 
				try
				{
					if (lbl_time.getText().toString().equals("Time")) {
						lbl_time.setError(getString(R.string.error_field_required));
						focusView = lbl_time;
						
						
						returnValue = false;
						focusView.requestFocus();
					}
					else
					{
							// The picked moment passes when it is equal to or later than now. A
							// time one minute in the past is rejected with a toast, and focus
							// moves to the date label.
							GregorianCalendar calendar = new GregorianCalendar(
									Integer.parseInt(getClassLevelSeesion("Fyear")),
									Integer.parseInt(getClassLevelSeesion("Fmonth")),
									Integer.parseInt(getClassLevelSeesion("Fday")),
									Integer.parseInt(getClassLevelSeesion("Fhour")),
									Integer.parseInt(getClassLevelSeesion("Fminute")));
							
								
								if(calendar.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis() )
								{
									Log.i("Selectd","CONDITION TRUE");
								}else
								{
									Log.i("Selected Date Mili", String.valueOf(calendar.getTimeInMillis()));
									Log.i("current  Date Mili", String.valueOf(Calendar.getInstance().getTimeInMillis()));
									
									
									focusView = lbl_date;
									Toast.makeText(getActivity(), "Date and Time not valid", Toast.LENGTH_LONG).show();
									returnValue = false;
									focusView.requestFocus();	 
										
								}
					
					}
				}
				catch (Exception e) {
					// A parse failure on the stored values is swallowed, so the result stays
					// whatever the earlier checks set.
					e.printStackTrace();
				}
				
				return returnValue;

			}
			
			/**
			 * Copies the array into a list and sorts it by the string value of fieldName in
			 * String's natural, case-sensitive order. A new JSONArray is returned and the input
			 * array's order is left unchanged.
			 */
			public static JSONArray sortJsonArray(JSONArray array, final String fieldName) {
		        List<JSONObject>jsons = new ArrayList<>();
		        try {
		            for (int i=0;i<array.length();i++) {
		                jsons.add(array.getJSONObject(i));
		            }
		            Collections.sort(jsons, new Comparator<JSONObject>() {

						@Override
						public int compare(JSONObject lhs, JSONObject rhs) {
							// If reading the field from either object throws, the comparison falls
							// back to 2, ranking lhs after rhs.
							Integer c = 2;
							try {
								c = lhs.getString(fieldName).compareTo(rhs.getString(fieldName));
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return c;

						}
		            });
		        } catch(JSONException e) {
		            e.printStackTrace();
		        }
		        return new JSONArray(jsons);
		    }

			/**
			 * Reads the signed-in member's ID from the separate "User_Detail" preferences,
			 * returning an empty string when none is stored.
			 */
			public String getMemberID() {
				SharedPreferences pref = this.getActivity().getSharedPreferences(
						"User_Detail", Context.MODE_PRIVATE);
				Log.i("member id", pref.getString("memberid", ""));
				return pref.getString("memberid", "");
			}



			/**
			 * Rechecks connectivity itself, then stores the reminder's epoch milliseconds under
			 * currenttimeinmillisec. GetAlarmData runs later, after the confirmation dialog, and
			 * reads it back from there for setAlarm.
			 */
			public void CreateReminder() {
				
				ConnectivityManager cManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo nInfo = cManager.getActiveNetworkInfo();
				if (nInfo != null && nInfo.isConnected()) 
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
					GregorianCalendar calendar = new GregorianCalendar(
							Integer.parseInt(getClassLevelSeesion("Fyear")),
							Integer.parseInt(getClassLevelSeesion("Fmonth")),
							Integer.parseInt(getClassLevelSeesion("Fday")),
							Integer.parseInt(getClassLevelSeesion("Fhour")),
							Integer.parseInt(getClassLevelSeesion("Fminute")));
					
					Log.i("slected date time", String.valueOf(calendar.getTimeInMillis()));
					
					
					Log.i("date in format", dateFormat.format(calendar.getTime()));
					String strMiliSeconds = String.valueOf(currenttimeinmillisec = calendar.getTime().getTime());

					setClassLevelSeesion("currenttimeinmillisec", strMiliSeconds);
					
					
					
					
					
					progress_container.setVisibility(View.VISIBLE);
					// Arguments are the web method name followed by alternating parameter names
					// and values; GroupID and FriendsMemberID are sent as "0", and EpochID is the
					// submission time, not the reminder time.
					new AddAlarmTask(getActivity()).execute("funInsertReminder", "GroupID",
							"0", 
							"MemberID", getMemberID(),
							"FriendsMemberID", "0",
							"ReminderName", txt_title.getText().toString(),
							"ReminderDateTime", dateFormat.format(calendar.getTime()),
							"EpochID", String.valueOf(System.currentTimeMillis()),
							"Description",txt_description.getText().toString());
					
				}
				else
				{
					Toast.makeText(getActivity(), "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT)
					.show();
				}
			}

				
			/**
			 * Schedules only the first object in objson, at the given time rather than any time in
			 * the JSON. ReminderID doubles as the PendingIntent request code, so each reminder has
			 * its own slot; scheduling the same ID again replaces the earlier extras through
			 * FLAG_UPDATE_CURRENT.
			 */
			public void setAlarm(JSONArray objson,long CurrentMiliSecond) throws NumberFormatException, JSONException, ParseException {
				Log.i("json single reminder",objson.toString());
				Log.i("reminder id",objson.getJSONObject(0).getString("ReminderID"));
				StringBuffer sb = new StringBuffer();
				AlarmManager alarmManager = (AlarmManager) Context_application.getSystemService(Context.ALARM_SERVICE);
				try { 
					
						Intent intent = new Intent(context, AlarmReceiver.class);
					
							
					
							intent.putExtra("ReminderName",objson.getJSONObject(0).getString("ReminderName"));
							intent.putExtra("ReminderDescription",objson.getJSONObject(0).getString("Description"));
							intent.putExtra("ReminderGroups",objson.getJSONObject(0).getString("GroupName"));
							intent.putExtra("ReminderCreatedby",objson.getJSONObject(0).getString("CreatedBy"));
							intent.putExtra("ReminderDateTime",objson.getJSONObject(0).getString("ReminderDateTime"));
							
							
							Log.i("Reminder id before set",String.valueOf(Integer.parseInt(objson.getJSONObject(0).getString("ReminderID"))));
						
							PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(objson.getJSONObject(0).getString("ReminderID")),intent, PendingIntent.FLAG_UPDATE_CURRENT);
							long alarm_time = 0;
					
							
							
							
							 alarm_time=CurrentMiliSecond;
							
							Log.i("now time in tim mil sec", String.valueOf(Calendar.getInstance().getTimeInMillis()));
							
							
							// A time at or after now is set with RTC_WAKEUP, which wakes the
							// device. A time already past instead cancels any alarm under the same
							// request code, as when the success dialog was left open beyond the
							// chosen minute.
							if(alarm_time >= Calendar.getInstance().getTimeInMillis() )
							{
								Log.i("alarm set", objson.getJSONObject(0).getString("ReminderName") + 
										" TIME IN MILI SEC" + String.valueOf(alarm_time));
							
								alarmManager.set(AlarmManager.RTC_WAKEUP, alarm_time, pi);
								sb.append(objson.getJSONObject(0).getString("ReminderID"));
								sb.append(",");
								
								
							}
							else
							{
								Log.i("alarm cancel", objson.getJSONObject(0).getString("ReminderName") + "  "
										+ String.valueOf(alarm_time));
								alarmManager.cancel(pi);
							}
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

	    	/**
	    	 * A null result intent closes this screen as well. A result whose intentData is
	    	 * "FromBack" is only logged, and the form stays open.
	    	 */
	    	@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				if (requestCode == 8002) {
					
					if (data != null) {
						if ("FromBack".equals(data.getStringExtra("intentData"))) {
							Log.i("", "from back");
						}
					}
					else {
						getActivity().finish();
					}
				}
			}
	    	
	    	/**
	    	 * Maps the server's message to display text; any other message leaves txt_msg
	    	 * unchanged. On success, OK starts GetAlarmData, which schedules the alarm and then
	    	 * closes the screen; for any other message, OK closes the screen directly.
	    	 */
	    	public void ShowAlertBox(final String Message) {

	    		
	    		final Dialog dialog = new Dialog(new ContextThemeWrapper(CreateAlarmActivity.context,
	                    android.R.style.Theme_Holo_Light_Dialog));

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_alert_box);

				Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
				TextView lbl_msg = (TextView) dialog.findViewById(R.id.txt_msg);

				if ("Alarm Created Successfully".equals(Message)) {
					lbl_msg.setText("Alarm set successfully." );
				}
				else if("Error Occured".equals(Message))
				{
					lbl_msg.setText("Due to some technical problem your operation could not complete.please,try again.");
				}


				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
                        
						if ("Alarm Created Successfully".equals(Message)) {
							progress_container.setVisibility(View.VISIBLE);
							new GetAlarmData().execute("funGetLastReminderByMember", "MemberID",
									getMemberID());
							
						}
						else
						{
							getActivity().finish();
						}
						dialog.cancel();
					}
				});

				// The dialog cannot be cancelled, so the OK button and its follow-up are the only
				// way out.
				dialog.setCancelable(false);
				dialog.show();
			}
	    	
			/**
			 * Sends the insert request off the UI thread and parses the reply as one JSON object;
			 * onPostExecute shows its Message in the alert box.
			 */
			class AddAlarmTask extends AsyncTask<String, Void, Boolean> {

				String response = "";
				JSONObject resultJsonObject;
				
				boolean noInternet = false;
				
				Context mcontext;
				public AddAlarmTask(Context context) {
					mcontext= context;
				}

				@Override
				protected Boolean doInBackground(String... method) {
					try {

						response = ClsCommon.CallWebservice(method);
						Log.d("STR", "RESPONSE: " + response);
						// The "NetworkException" marker returned by ClsCommon means no connection,
						// and it is reported apart from other failures.
						if(response.equals("NetworkException")) {
							noInternet = true;
							return false;
						}
						resultJsonObject = new JSONObject(response);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;

				}

				@SuppressLint("NewApi")
				@Override
				protected void onPostExecute(Boolean success) {
					try {

						// The overlay is hidden before any branch runs and again in finally, so it
						// goes even if showing the alert box throws.
						progress_container.setVisibility(View.GONE);
						if (success) {
							ShowAlertBox(resultJsonObject.getString("Message"));
						} else if(noInternet) {
							progress_container.setVisibility(View.GONE);
							
							Toast.makeText(getActivity(), "Internet connection not available, Please try again later.", Toast.LENGTH_SHORT).show();
							return;
						} else {
							// A reply that is not the expected object is a failure on the server's side.
							ShowAlertBox("Error Occured");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progress_container.setVisibility(View.GONE);
					}

				}
	    		
	    	}
	    	
	    	/**
	    	 * Fetches the member's latest reminder after a successful insert, so setAlarm can use
	    	 * the ReminderID and text it returns.
	    	 */
	    	public class GetAlarmData extends AsyncTask<String, Void, Boolean> {
				JSONArray jsonArray;

				String view_more = "";

				boolean noInternet = false;

				@Override
				protected Boolean doInBackground(String... params) {
					try {
						Log.d("RESPONSE", "RESPONSE URL " + params[0]);
						String response = ClsCommon.CallWebservice(params);
						Log.d("get single response", "RESPONSE " + response);
						// A single-quoted error array is reported as a connection problem, like
						// the NetworkException marker, while a "Data Not Found" message becomes an
						// empty array rather than a failure.
						if (response.contains("[{'Error':'Error'}]")) {
							noInternet = true;
							return false;
						} else if (response.equals("NetworkException")) {
							noInternet = true;
							return false;
						}

						noInternet = false;
						if ("[{\"Message\":\"Data Not Found\"}]".equals(response)) {
							jsonArray = new JSONArray();
						} else {
							jsonArray = new JSONArray(response);
						}

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					// The overlay shown at OK goes whatever the outcome, so a failed fetch leaves
					// the screen usable.
					progress_container.setVisibility(View.GONE);
					if (success) {
						if(jsonArray.length() > 0)
						{
							try {
								setAlarm(jsonArray,Long.valueOf(getClassLevelSeesion("currenttimeinmillisec")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else
						{
							Toast.makeText(getActivity(), "You have no reminder to set.", Toast.LENGTH_LONG).show();
						}
						// The screen closes after any successful fetch, including an empty one; on
						// failure it stays open with the overlay hidden.
						getActivity().finish();
						
					} else if (noInternet) {
						Toast.makeText(
								getActivity(),
								"Internet connection not available. Please try again later.",
								Toast.LENGTH_SHORT).show();
						
					}
				}

				@Override
				protected void onCancelled() {
					// Cancelling hides the overlay here, since AsyncTask skips onPostExecute for a
					// cancelled task.
					progress_container.setVisibility(View.GONE);
				}
			}
	    	
	    	/**
	    	 * Loads the member's friends and contacts, sorts them by FullName, and caches them in
	    	 * MemberJsonArray with a "Select All" entry, which has an empty MemberID, placed
	    	 * first.
	    	 */
	    	public class getMemberDetailsForReminder extends
			AsyncTask<String, Void, Boolean> {
		JSONArray reminderMemberJsonArray;
		boolean noInternet = false;

		String view_more = "";

		JSONArray tempArray = new JSONArray();

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String response = ClsCommon.CallWebservice(params);
				if (response.contains("[{'Error':'Error'}]")) {
					noInternet = true;
					return false;
				} else if (response.equals("NetworkException")) {
					noInternet = true;
					return false;
				}

				noInternet = false;
				if ("[{\"Message\":\"Members Are Not Found\"}]"
						.equals(response)) {
					tempArray = new JSONArray();
					Log.i("temp array", tempArray.toString());
				} else {
					tempArray = new JSONArray(response);
					tempArray = sortJsonArray(tempArray, "FullName");
					Log.i("temp array with response", tempArray.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// An empty member list stores "[]" without the Select All entry.
				if (tempArray.length() > 0) {
					reminderMemberJsonArray = new JSONArray();

					JSONObject selectAllObj = new JSONObject();

					try {
						selectAllObj.put("FullName", "Select All");
						selectAllObj.put("MemberID", "");
						selectAllObj.put("IsBlocked", "False");

						reminderMemberJsonArray.put(0, selectAllObj);

						Log.i("temp arra len",String.valueOf(tempArray.length()));
						// Copies each sorted member after index 0, so three members produce a
						// cached array of four entries.
						for (int i = 0; i < tempArray.length(); i++) {

							JSONObject obj = new JSONObject();

							obj = tempArray.getJSONObject(i);

							reminderMemberJsonArray.put(obj);

						}
						
						setClassLevelSeesion("MemberJsonArray", reminderMemberJsonArray.toString());
						
						Log.i("Tag", reminderMemberJsonArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					reminderMemberJsonArray = new JSONArray();
					setClassLevelSeesion("MemberJsonArray", reminderMemberJsonArray.toString());
				}

				Log.i("append json string", reminderMemberJsonArray.toString());

				progress_container.setVisibility(View.GONE);
			} else if (noInternet) {
				Toast.makeText(
						getActivity(),
						"Internet connection not available. Please try again later.",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			progress_container.setVisibility(View.GONE);
		}
	}
	    //LOAD GROUP TO REMIND 
	    	class getReminderGroups extends AsyncTask<String, Void, Boolean> {
	    		JSONArray reminderGroupsloadJsonArray;
	    	    CharSequence[] GroupsItem;
	  		    String response = "";
	  		    boolean noInternet = false;
	  		    Context mcontext;
	  		    public getReminderGroups(Context context) {
	  		    	mcontext = context;
	  			}

	              /**
	               * Returns false only for the NetworkException marker; a "Groups Are Not Found"
	               * message is stored as an empty array.
	               */
	              @Override
	              protected Boolean doInBackground(String... method) {

	                  try {

	                  	response = ClsCommon.CallWebservice(method);
	                  	Log.i("Group array", response );
	                  	if(response.equals("NetworkException")) {
	                  		noInternet = true;
	                  		return false;
	                  	}
	                  	if ("[{\"Message\":\"Groups Are Not Found\"}]"
								.equals(response)) {
							reminderGroupsloadJsonArray = new JSONArray();
						} else {
							reminderGroupsloadJsonArray = new JSONArray(response);
						}

	                  	Log.i("groups array ", response);
	                  } catch (Exception e) {
	                      e.printStackTrace();
	                  }
	                return true;
	            }

	              @Override
	              protected void onPostExecute(Boolean success) {
	                  try {
	                  	if(success) {

	                  		// Both branches write the array, so the cache reads "[]" when there
	                  		// are no groups.
	                  		if(reminderGroupsloadJsonArray.length() > 0)
	                  		{
								setClassLevelSeesion("GroupJsonArray", reminderGroupsloadJsonArray.toString());
							}
							else
							{
								
								setClassLevelSeesion("GroupJsonArray", reminderGroupsloadJsonArray.toString());
							}
	                  		
	                  	} else if(noInternet) {
	                  		progress_container.setVisibility(View.GONE);
	    					Toast.makeText(getActivity(), "Internet connection not available, Please try again later." , Toast.LENGTH_SHORT).show();
	    					return;
	    				}
	                  } catch (Exception e) {
	                      e.printStackTrace();
	                  } finally {

	                  	// The overlay is hidden in every outcome, including the early return for
	                  	// no connection.
	                  	progress_container.setVisibility(View.GONE);
	                  }

	          }


	          }
	    }

}
