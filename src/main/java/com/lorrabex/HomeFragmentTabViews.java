/*
 * Shows a member's reminders in two tabs, their own and the ones they sent to others, loading each
 * list from a web service ten rows per page. onCreateView builds the tabs and binds each ListView
 * to an adapter over a shared JSONArray. It then starts the first page of the own list; the Sent
 * list is fetched when its tab is first shown with nothing loaded. Each AsyncTask parses a page
 * off the main thread into a private array, then appends it to the shared array in onPostExecute
 * and notifies the adapter. The last row of a list shows a load-more footer while fewer rows are
 * loaded than the server's total, and tapping it advances that list's page counter and starts
 * another task. Page counters, record totals and TabIndexPaging are fields shared by the tasks,
 * adapters and tab listener.
 */
package com.lorrabex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.ClsCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding both reminder tabs; onCreateView must run before any task or adapter here is
 * used, since it creates the views and adapters they reach.
 */
public class HomeFragmentTabViews extends Fragment
{
	/**
	 * Created in onCreateView after the tabs exist; the tasks call notifyDataSetChanged on them
	 * after appending rows.
	 */
	ReminderListAdapter adapter = null;
	SentReminderListAdapter sentadapter;

	Context context;
	

	public static String TAB_ME = "me";
	public static String TAB_OTHER = "other";
	/**
	 * Key of an intent extra holding a tab index as a string; ShowTabs parses it with
	 * Integer.valueOf.
	 */
	public static String TAB_ID = "TabIndex";
	Bundle extras;
	RelativeLayout rl_data_not_found_me, rl_data_not_found_other, rl_list_alarm_only_me, rl_list_alarm_other, progress_container;
	ListView list_alarm_only_me, list_alarm_other;
	TabHost tabs;

	/**
	 * One-based page numbers sent as PageIndex; a footer tap raises one before its request and a
	 * failed request lowers it again.
	 */
	int current_page = 1, current_page_sent = 1;
	/**
	 * Page counts worked out from the server total as ceil(total / 10); they are only logged.
	 */
	double TotalPage = 0, TotalPageSent = 0;
	/**
	 * Server-side totals of rows; the adapters compare them with the loaded row count to decide
	 * whether to show the load-more footer.
	 */
	int TotalRecords=0, TotalRecordsSent=0;
	String TAB_MY_ALARM = "me", TAB_SENT_ALARM = "other";
	String TAB_MY = "My", TAB_SENT = "Sent";
	/**
	 * Which list last asked for data, so a finished task only switches tabs when its own list was
	 * the one being paged.
	 */
	String TabIndexPaging = TAB_MY;
	
	/**
	 * Both arrays are handed to the adapters and only ever appended to, on the main thread. They
	 * must not be replaced.
	 */
	JSONArray alarmJSONArray_Sent=new JSONArray();
	JSONArray alarmJSONArray_My=new JSONArray();
	/**
	 * Reassigned by both tasks from their background threads to the last parsed response.
	 */
	JSONObject alarmJSONArrayFull= new JSONObject();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// initUI must run before ShowTabs, which uses the tabs field it fills.
		View v=inflater.inflate(R.layout.home_fragment_tabview, container,false);
		context = getActivity().getApplicationContext();
		initUI(v);
		ShowTabs();
		
		// Each adapter wraps the very array its task appends to, so notifyDataSetChanged is enough
		// to show a new page.
		sentadapter = new SentReminderListAdapter(getActivity(), alarmJSONArray_Sent);
		list_alarm_other.setAdapter(sentadapter);
		adapter = new ReminderListAdapter(getActivity(), alarmJSONArray_My);
		list_alarm_only_me.setAdapter(adapter);
		
		AdView mAdView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Only the own list is requested on creation; the Sent list waits for its tab.
		getAlarmDataForList(current_page);		//get alarm data from webservice
		TabHost.OnTabChangeListener tabChange = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (TAB_MY_ALARM.equals(tabId)) {
					TabIndexPaging = TAB_MY;

				}
				if (TAB_OTHER.equals(tabId)) {
					// Fetches only while nothing is loaded, so going back to the tab does not
					// re-request page one; a first fetch that found no rows leaves the array empty
					// and is tried again on the next visit.
					if (alarmJSONArray_Sent.length() == 0) {
						getSentAlarmList(current_page_sent);
					}
					TabIndexPaging = TAB_SENT;
				}
			}
		};
		tabs.setOnTabChangedListener(tabChange);
		// ShowTabs set the intent's tab before this listener existed, so it is told of it now.
		tabChange.onTabChanged(tabs.getCurrentTabTag());
	return v;
	}
	public void PassTabIndex(int i)
	{
		Intent intent_refresh = new Intent();
		intent_refresh.putExtra(TAB_ID, String.valueOf(i));

	}

	/**
	 * Caches the views used by the tasks and adapters; tabs and progress_container are null until
	 * this runs.
	 */
	public void initUI(View v)
	{

		progress_container = (RelativeLayout) v.findViewById(R.id.progress_container);
		rl_data_not_found_me = (RelativeLayout) v.findViewById(R.id.rl_data_not_found_me);
		rl_data_not_found_other = (RelativeLayout) v.findViewById(R.id.rl_data_not_found_other);
		list_alarm_only_me = (ListView) v.findViewById(R.id.list_my_alarm);
		list_alarm_other = (ListView) v.findViewById(R.id.list_alarm_other);
		rl_list_alarm_other = (RelativeLayout) v.findViewById(R.id.rl_list_alarm_other);
		rl_list_alarm_only_me = (RelativeLayout) v.findViewById(R.id.rl_list_alarm_only_me);
		tabs=(TabHost) v.findViewById(android.R.id.tabhost);

	}

	/**
	 * Shows the spinner and requests one page of the member's own reminders, stamped with the
	 * current time formatted as yyyy-MM-dd HH:mm in an English locale.
	 */
	public void getAlarmDataForList(int CurrentPage)
	{
		progress_container.setVisibility(View.VISIBLE);

			Log.i("MemberID", getMemberID());

		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
		Date date = new Date();
		String strDate = dateFormat.format(date);
		Log.d("tag", "TEST STR" + strDate);

		// The first argument names the service function and the rest alternate parameter names and
		// values; PageSize 10 matches the division by 10 in the page count.
		new GetAlarmData().execute("funGetMyReminder","MemberID",getMemberID(),"PageIndex",String.valueOf(CurrentPage),"PageSize","10","ReminderDateTime",strDate);
	}

	/**
	 * Same as getAlarmDataForList but for sent reminders, with no time parameter.
	 */
	public void getSentAlarmList(int CurrentPage)
	{
		progress_container.setVisibility(View.VISIBLE);

		Log.i("MemberID", getMemberID());

		new GetSentAlarmList().execute("funGetSentReminder","MemberID",getMemberID(),"PageIndex",String.valueOf(CurrentPage),"PageSize","10");
	}


	/**
	 * Loads the member's own reminders from the web service, one page at a time.
	 */
	public class GetAlarmData extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Set only for a connection failure, so onPostExecute can tell a toast-worthy failure from
		 * a parse failure, which stays silent.
		 */
		boolean noInternet = false;
		String view_more = "";
		JSONArray MyAlarm = new JSONArray();
		JSONArray SentAlarm = new JSONArray();
		/**
		 * Collects IDs of unread rows joined by commas for the read-marking call.
		 */
		StringBuilder sb = new StringBuilder();

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{				

				Log.d("RESPONSE", "RESPONSE URL "+ params[0]);

				// Blocking network call; safe here because doInBackground runs off the main
				// thread.
				String response = ClsCommon.CallWebservice(params);

				Log.d("first time call for type only", "RESPONSE "
						+ response);

				// Both the error marker and the NetworkException reply count as no connection and
				// lead to the toast.
				if (response.contains("[{'Error':'Error'}]"))
				{
					noInternet = true;
					return false;
				} 
				else if (response.equals("NetworkException"))
				{
					noInternet = true;
					return false;
				} 
				else
				{
					noInternet = false;
					JSONObject tempJsonObject = new JSONObject(response);

					// No data still returns true with MyAlarm empty, so onPostExecute shows the
					// not-found panel if no earlier page was loaded; any other message also
					// returns true with no rows.
					if (tempJsonObject.getString("Message").equals("Data Not Found"))
					{
						TotalRecords=0;
						Log.d("Tag", tempJsonObject.getString("Message"));
					}
					else if (tempJsonObject.getString("Message").equals("Data Found"))
					{
						Log.i("Before Append AlarmJsonArray len", String.valueOf(alarmJSONArray_My.length()));
						alarmJSONArrayFull=new JSONObject(response);


						for(int i=0;i<alarmJSONArrayFull.getJSONArray("List").length();i++)
						{
							Log.d("JsonListArray", alarmJSONArrayFull.getJSONArray("List").get(i).toString());
							// The page is kept here and joins the shown array in onPostExecute, on
							// the main thread, so the list never sees its count change unannounced.
							MyAlarm.put(alarmJSONArrayFull.getJSONArray("List").getJSONObject(i));
						}
						// For a Total of 23 this gives 23 / 10.0 = 2.3, rounded up to 3 pages.
						TotalPage=Integer.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total"))/10.0;
						TotalPage=Math.ceil(TotalPage);
						TotalRecords=Integer.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total"));
						Log.i("after Append AlarmJsonArray len", String.valueOf(alarmJSONArray_My.length()));
						Log.i("Tag", alarmJSONArray_My.toString());
						Log.d("TotalPage in sync", String.valueOf(TotalPage));

						// Update IsRead flag, for the rows already shown and this page's
						for (JSONArray rows : new JSONArray[] { alarmJSONArray_My, MyAlarm }) {
							for (int i = 0; i < rows.length(); i++) {
								if ("False".equals(rows.getJSONObject(i).getString("IsRead"))) {
									sb.append(rows.getJSONObject(i).getString("ReminderID"));
									sb.append(",");
								}
							}
						}

						// Skipped when no row is unread; otherwise the trailing comma is dropped,
						// turning 5,9, into 5,9 before the call, whose reply is ignored.
						if (sb.length() > 0) {
							Log.i("in sb condition", sb.toString());
							sb.deleteCharAt(sb.length() - 1);
							ClsCommon.CallWebservice("funsetReadReminder", "ReminderID", sb.toString());
						}

					}
					else
					{
						Log.d("Tag", tempJsonObject.getString("Message"));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success)
		{
			// Hidden first so the spinner goes away on every outcome.
			progress_container.setVisibility(View.GONE);
			if (success)
			{
				try
				{
					// Appending on the main thread keeps the adapter's count in step with what the
					// list has been told.
					for (int i = 0; i < MyAlarm.length(); i++) {
						alarmJSONArray_My.put(MyAlarm.getJSONObject(i));
					}
					// Tests the whole array, so an empty later page keeps the rows already shown.
					if(alarmJSONArray_My.length()>0)
					{

						adapter.notifyDataSetChanged();
						// Moves to tab 0 only when the own list was the one paged, leaving the
						// user on the Sent tab otherwise.
						if (TabIndexPaging.equals(TAB_MY)) {
							tabs.setCurrentTab(0);
						}

					}
					else
					{
						rl_data_not_found_me.setVisibility(View.VISIBLE);
						progress_container.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (noInternet)
			{

				Toast.makeText(context, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
			}
			// A failed load-more page is asked for again at the next tap: the page number goes
			// back and the redraw makes the footer tappable again.
			if (!success && current_page > 1)
			{
				current_page--;
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		protected void onCancelled()
		{
			progress_container.setVisibility(View.GONE);
		}
	}
	/**
	 * Loads the sent reminders page by page like GetAlarmData, without reporting unread rows.
	 */
	public class GetSentAlarmList extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Set only on a connection failure, so a parse failure shows no toast.
		 */
		boolean noInternet = false;
		String view_more = "";
		JSONArray MyAlarm = new JSONArray();
		JSONArray SentAlarm = new JSONArray();
		@Override
		protected Boolean doInBackground(String... params) 
		{
			try 
			{				
				Log.d("RESPONSE", "RESPONSE URL "+ params[0]);

				String response = ClsCommon.CallWebservice(params);

				Log.d("first time call for type only", "RESPONSE "
						+ response);

				if (response.contains("[{'Error':'Error'}]"))
				{
					noInternet = true;

					return false;
				} 
				else if (response.equals("NetworkException"))
				{
					noInternet = true;

					return false;
				} 
				else
				{
					noInternet = false;
					JSONObject tempJsonObject = new JSONObject(response);

					if (tempJsonObject.getString("Message").equals("Data Not Found"))
					{
						TotalRecordsSent=0;
						Log.d("Tag", tempJsonObject.getString("Message"));
					}
					else if (tempJsonObject.getString("Message").equals("Data Found"))	
					{
						Log.i("Before Append AlarmJsonArray len", String.valueOf(alarmJSONArray_Sent.length()));
						alarmJSONArrayFull=new JSONObject(response);
						for(int i=0;i<alarmJSONArrayFull.getJSONArray("List").length();i++)
						{
							Log.d("JsonListArray", alarmJSONArrayFull.getJSONArray("List").get(i).toString());
							// Joins the shown array in onPostExecute, as on the My tab.
							SentAlarm.put(alarmJSONArrayFull.getJSONArray("List").getJSONObject(i));
						}
						// Parses the total as a double here; a Total of 23 still gives ceil(2.3) =
						// 3 pages.
						TotalPageSent=Double.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total"))/10.0;
						TotalPageSent=Math.ceil(TotalPageSent);
						// Read by the Sent adapter to decide whether its last row shows the
						// load-more footer.
						TotalRecordsSent=Integer.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total"));
						Log.i("after Append AlarmJsonArray len", String.valueOf(alarmJSONArray_Sent.length()));
						Log.i("Tag", alarmJSONArray_Sent.toString());
						Log.d("TotalPage in sync", String.valueOf(TotalPageSent));
					}
					else
					{
						Log.d("Tag", tempJsonObject.getString("Message"));
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean success)
		{
			progress_container.setVisibility(View.GONE);
			if (success) 
			{
				try
				{
					for (int i = 0; i < SentAlarm.length(); i++) {
						alarmJSONArray_Sent.put(SentAlarm.getJSONObject(i));
					}
					// An empty page after earlier pages keeps the rows already shown instead of
					// showing the not-found panel.
					if(alarmJSONArray_Sent.length()>0)
					{
						sentadapter.notifyDataSetChanged();
						// Moves to tab 1 only when the Sent list was the one paged.
						if (TabIndexPaging.equals(TAB_SENT)) {
							tabs.setCurrentTab(1);
						}

					}
					else
					{
						rl_data_not_found_other.setVisibility(View.VISIBLE);
						progress_container.setVisibility(View.GONE);
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			else if (noInternet)
			{
				Toast.makeText(context, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
			}
			// As on the My tab, a failed load-more page is asked for again at the next tap.
			if (!success && current_page_sent > 1)
			{
				current_page_sent--;
				sentadapter.notifyDataSetChanged();
			}
		}
		@Override
		protected void onCancelled()
		{
			progress_container.setVisibility(View.GONE);
		}
	}

	/**
	 * List adapter to load reminders on first tab.
	 */
	public class ReminderListAdapter extends BaseAdapter
	{
		private Context context;
		JSONArray reminderJsonArray;
		Bitmap bitmap;
		/**
		 * Reset on every getView call from the row's tag, or from a new holder when a row is
		 * inflated.
		 */
		ViewHolder holder = null;

		public ReminderListAdapter(Context context, JSONArray reminderjsonarray) 
		{
			this.context = context;
			this.reminderJsonArray = reminderjsonarray;
		}
		@Override
		public int getCount() 
		{
			// Follows the shared array live, so rows appended by a task show up after
			// notifyDataSetChanged.
			return reminderJsonArray.length();
		}
		@Override
		public Object getItem(int position) 
		{
			// Returns null when the entry at position is not a JSON object.
			JSONObject jsonObject = null;
			try
			{
				jsonObject = reminderJsonArray.getJSONObject(position);
			} 
			catch (JSONException e)
			{
				e.printStackTrace();

			}
			return jsonObject;
		}
		@Override
		public long getItemId(int arg0) 
		{
			// Row ids are simply positions.
			return arg0;
		}
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates only when no recycled row is offered; the holder caches the child lookups
			// in the row's tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.reminder_list_item, parent,
						false);

				holder = new ViewHolder();
				holder.lbl_reminder_name = (TextView) convertView.findViewById(R.id.lbl_reminder_name);
				holder.lbl_reminder_item_time = (TextView) convertView.findViewById(R.id.lbl_reminder_item_time);
				holder.lbl_reminder_item_date = (TextView) convertView.findViewById(R.id.lbl_reminder_item_date);
				holder.lbl_description = (TextView) convertView.findViewById(R.id.lbl_description);
				holder.lbl_CreatedBy_name = (TextView) convertView.findViewById(R.id.lbl_CreatedBy_name);
				holder.footer = convertView.findViewById(R.id.footer_layout);

				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows hide their footer so that only the row chosen below shows one.
				holder.footer.setVisibility(View.GONE);
			}

			try
			{


				holder.lbl_reminder_name.setText(reminderJsonArray.getJSONObject(position).getString("ReminderName").toUpperCase(Locale.ENGLISH));
				holder.lbl_reminder_item_time.setText(reminderJsonArray.getJSONObject(position).getString("ReminderTime"));
				holder.lbl_reminder_item_date.setText(reminderJsonArray.getJSONObject(position).getString("ReminderDate"));
				// An empty Description hides the label; the else branch makes it visible again
				// because a recycled row may have hidden it.
				if ("".equals(reminderJsonArray.getJSONObject(position).getString("Description"))) {
					holder.lbl_description.setVisibility(View.GONE);
				} else {
					holder.lbl_description.setVisibility(View.VISIBLE);
					holder.lbl_description.setText(reminderJsonArray.getJSONObject(position).getString("Description"));
				}
				holder.lbl_CreatedBy_name.setText("Created by:"+ ClsCommon.capitalizeAllWords(reminderJsonArray.getJSONObject(position).getString("CreatedBy")));
			}


			catch (Exception e)
			{
				e.printStackTrace();
			}
			Log.i("pos", String.valueOf(position) + " " + String.valueOf(TotalRecords));
			// Footer only on the last loaded row when more exist: with 10 rows loaded and
			// TotalRecords 23, position 9 passes as 9 < 22; once all 23 are loaded, position 22
			// fails as 22 < 22 is false.
			if (position == reminderJsonArray.length()-1 && position < TotalRecords-1)
			{
				Log.d("in condition", String.valueOf(position));
				holder.footer.setVisibility(View.VISIBLE);
				// The tag false marks the footer idle; the click handler reads it back as a
				// string.
				holder.footer.setTag(false);
				holder.footer.findViewById(R.id.progressbar_loadmore).setVisibility(View.GONE);
				holder.footer.findViewById(R.id.lbl_loadmore).setVisibility(View.VISIBLE);

				holder.footer.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View footerView)
					{
						if (!Boolean.parseBoolean(footerView.getTag().toString())) 	// check flag to disable double click
						{
							TabIndexPaging = TAB_MY;
							footerView.setTag(true);							// disable double click by updating flag
							footerView.findViewById(R.id.progressbar_loadmore).setVisibility(View.VISIBLE);
							footerView.findViewById(R.id.lbl_loadmore).setVisibility(View.GONE);
							// Raised before the request; a failed request lowers it again in
							// onPostExecute.
							current_page++;
							// Each tap sends a fresh timestamp rather than the one from the first
							// load.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
							Date date = new Date();
							String strDate = dateFormat.format(date);
							Log.d("tag", "TEST STR" + strDate);
							new GetAlarmData().execute("funGetMyReminder","MemberID",getMemberID(),"PageIndex",String.valueOf(current_page),"PageSize","10","ReminderDateTime",strDate);
						}

					}
				});
			}
			return convertView;
		}

		/**
		 * Reads the same stored member id as the fragment's method, through the adapter's context;
		 * gives an empty string when none is stored.
		 */
		public String getMemberID()
		{
			SharedPreferences pref=context.getSharedPreferences("User_Detail",Context.MODE_PRIVATE);
				Log.i("member id",pref.getString("memberid", ""));
				return pref.getString("memberid", "");

		}
		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			TextView lbl_reminder_name, lbl_reminder_item_time, lbl_reminder_item_date, lbl_description, lbl_CreatedBy_name;
			View footer;
		}
	}

	/**
	 * List adapter to load reminders on second tab.
	 */
	public class SentReminderListAdapter extends BaseAdapter
	{
		private Context context;
		JSONArray reminderJsonArray;
		Bitmap bitmap;
		ViewHolder holder = null;

		public SentReminderListAdapter(Context context, JSONArray reminderjsonarray)
		{
			this.context = context;
			this.reminderJsonArray = reminderjsonarray;
		}
		@Override
		public int getCount()
		{
			return reminderJsonArray.length();
		}
		@Override
		public Object getItem(int position)
		{
			JSONObject jsonObject = null;
			try
			{
				jsonObject = reminderJsonArray.getJSONObject(position);
			}
			catch (JSONException e)
			{
				e.printStackTrace();

			}
			return jsonObject;
		}
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			// Final copy of the position for the info button's listener.
			final int pos = position;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.reminder_list_item, parent,
						false);

				holder = new ViewHolder();
				holder.lbl_reminder_name = (TextView) convertView.findViewById(R.id.lbl_reminder_name);
				holder.lbl_reminder_item_time = (TextView) convertView.findViewById(R.id.lbl_reminder_item_time);
				holder.lbl_reminder_item_date = (TextView) convertView.findViewById(R.id.lbl_reminder_item_date);
				holder.lbl_description = (TextView) convertView.findViewById(R.id.lbl_description);
				holder.lbl_CreatedBy_name = (TextView) convertView.findViewById(R.id.lbl_CreatedBy_name);
				holder.img_info = (ImageButton)convertView.findViewById(R.id.btn_info);
				holder.footer = convertView.findViewById(R.id.footer_layout);

				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				holder.footer.setVisibility(View.GONE);
			}

			try
			{
               if(holder.lbl_reminder_name!=null){
                   holder.lbl_reminder_name.setText(reminderJsonArray.getJSONObject(position).getString("ReminderName").toUpperCase(Locale.ENGLISH));
               }
				holder.lbl_reminder_item_time.setText(reminderJsonArray.getJSONObject(position).getString("ReminderTime"));
				holder.lbl_reminder_item_date.setText(reminderJsonArray.getJSONObject(position).getString("ReminderDate"));
				if("".equals(reminderJsonArray.getJSONObject(position).getString("Description")))
				{
					holder.lbl_description.setVisibility(View.GONE);
				}
				else
				{
					holder.lbl_description.setVisibility(View.VISIBLE);
					holder.lbl_description.setText(reminderJsonArray.getJSONObject(position).getString("Description"));
				}
				// A GroupID other than 0 marks a group reminder and shows the group name; 0 marks
				// a single friend and shows the friend's name with a read or unread icon.
				if(!("0".equals(reminderJsonArray.getJSONObject(position).getString("GroupID")))){
					holder.img_info.setVisibility(View.VISIBLE);
					holder.img_info.setImageResource(R.drawable.ic_info);
					holder.lbl_CreatedBy_name.setText("Group : "+reminderJsonArray.getJSONObject(position).getString("GroupName"));
				}
				else if("0".equals(reminderJsonArray.getJSONObject(position).getString("GroupID"))){
					holder.lbl_CreatedBy_name.setText("Created for : "+ ClsCommon.capitalizeAllWords(reminderJsonArray.getJSONObject(position).getString("FriendMemberName")));
					holder.img_info.setVisibility(View.VISIBLE);
					// An IsRead value other than True or False leaves whatever icon the recycled
					// row had.
					if("True".equals(reminderJsonArray.getJSONObject(position).getString("IsRead")))
					{
						holder.img_info.setImageResource(R.drawable.ic_readalarm);
					}
					else if("False".equals(reminderJsonArray.getJSONObject(position).getString("IsRead")))
					{
						holder.img_info.setImageResource(R.drawable.ic_unblockuser);
					}

				}

			// Set again on each bind so the listener uses this row's position; only group rows
			// open the member list, passing the GroupDetail array as a JSON string and the group
			// name.
			holder.img_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			try {
                if (!("0".equals(reminderJsonArray.getJSONObject(pos)
                        .getString("GroupID")))) {
                    Intent intent_member = new Intent(context, GroupMemberDetailListActivity.class);
                    intent_member.putExtra("SentJsonArray",reminderJsonArray.getJSONObject(pos)
                            .getJSONArray("GroupDetail").toString());
                    intent_member.putExtra("GroupName",reminderJsonArray.getJSONObject(pos)
                            .getString("GroupName").toString());
                    context.startActivity(intent_member);
                }

			}catch (Exception e){
				e.printStackTrace();
			}
				}
			});

				Log.d("tag", String.valueOf(position) + " " + String.valueOf(reminderJsonArray.length() - 1) + " " + TotalRecordsSent);
				// Same footer rule as the own list, measured against TotalRecordsSent.
				if (position == reminderJsonArray.length()-1 && position < TotalRecordsSent-1)
				{
					Log.d("Tag", "in condition");
					holder.footer.setVisibility(View.VISIBLE);
					holder.footer.setTag(false);
					holder.footer.findViewById(R.id.progressbar_loadmore).setVisibility(View.GONE);
					holder.footer.findViewById(R.id.lbl_loadmore).setVisibility(View.VISIBLE);

					holder.footer.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View footerView)
						{
							if (!Boolean.parseBoolean(footerView.getTag().toString())) 	// check flag to disable double click
							{
								TabIndexPaging = TAB_SENT;
								footerView.setTag(true);							// disable double click by updating flag
								footerView.findViewById(R.id.progressbar_loadmore).setVisibility(View.VISIBLE);
								footerView.findViewById(R.id.lbl_loadmore).setVisibility(View.GONE);
								current_page_sent++;
								// getMemberID here is the fragment's, since this adapter defines
								// none, so the fragment must still be attached to its activity.
								new GetSentAlarmList().execute("funGetSentReminder","MemberID",getMemberID(),"PageIndex",String.valueOf(current_page_sent),"PageSize","10");
							}

						}
					});
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		private class ViewHolder
		{
			TextView lbl_reminder_name, lbl_reminder_item_time, lbl_reminder_item_date, lbl_description, lbl_CreatedBy_name;

			View footer;
			ImageButton img_info;

		}
	}



	/**
	 * Stores a string in the Customer_Data preferences; commit writes synchronously before
	 * returning.
	 */
	public void setClassLevelSeesion(String VariableName, String VariableValue)
	{//for class level session
		SharedPreferences.Editor ClassSessionEditor = getActivity().getSharedPreferences("Customer_Data",Context.MODE_PRIVATE).edit();
		ClassSessionEditor.putString(VariableName, VariableValue);
		ClassSessionEditor.commit();
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", VariableValue);
	}
	/**
	 * Returns an empty string when the name was never stored.
	 */
	public String getClassLevelSeesion(String VariableName)
	{//for class level session
		SharedPreferences ForClassSession = getActivity().getSharedPreferences("Customer_Data",Context.MODE_PRIVATE);
		Log.i("CLASS SESION NAME", VariableName);
		Log.i("CLASS SESION VALUE", ForClassSession.getString(VariableName,""));
		return ForClassSession.getString(VariableName,"");
	}
	/**
	 * Needs the fragment attached, since it goes through getActivity; returns an empty string when
	 * no member id is stored.
	 */
	public String getMemberID()
	{
		SharedPreferences pref=getActivity().getSharedPreferences("User_Detail",Context.MODE_PRIVATE);
			Log.i("member id",pref.getString("memberid", ""));
			return pref.getString("memberid", "");

	}
	/**
	 * Cancels the notification posted under GcmIntentService.NOTIFICATION_ID.
	 */
	public void clearNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(GcmIntentService.NOTIFICATION_ID);
	}
	/**
	 * Parses text in the yyyy/MM/dd HH:mm:ss pattern in the device's default time zone and returns
	 * its epoch milliseconds as a string, or null if parsing fails.
	 */
	public String ConvertDateTimeToMiliSecond(String strDateTime)
	{
		String millis = null;
		Calendar cal = null;
		String str_date=strDateTime;
		try
		{
			Log.i("before conversion",str_date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

			Date date =  formatter.parse(str_date);

			cal = Calendar.getInstance();
			cal.setTime(date);
			Log.i("Tag", "Converted Date n Time"+cal.getTime());
			millis=String.valueOf(cal.getTimeInMillis());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


		return millis;
	}
	public void ShowTabs()
	{

		TabHost.TabSpec tab_activeRequests;
		// setup must come before addTab for a TabHost found by id; the tags me and other are the
		// ones the tab listener compares against.
		tabs.setup();
		tab_activeRequests = tabs.newTabSpec("me");
		tab_activeRequests.setContent(R.id.rl_list_alarm_only_me);
		tab_activeRequests.setIndicator("MY ALARM");
		tabs.addTab(tab_activeRequests);

		tab_activeRequests = tabs.newTabSpec("other");
		tab_activeRequests.setContent(R.id.rl_list_alarm_other);
		tab_activeRequests.setIndicator("Sent Alarm");
		tabs.addTab(tab_activeRequests);


		// When the starting intent carries extras, TAB_ID picks the first tab, for example 1 for
		// the Sent tab.
		Bundle extras_Tab=getActivity().getIntent().getExtras();
		if( extras_Tab != null)
		{
			Log.i("value", "not null");
			Integer tabIndex = Integer.valueOf(extras_Tab.getString(TAB_ID));
			if(tabIndex!=0)
			{

				tabs.setCurrentTab(tabIndex);
			}
			else
			{
				tabs.setCurrentTab(0);
			}
		}

		// Gives each tab indicator the themed background, skipping children without a title view.
		TabWidget widget = tabs.getTabWidget();
		for(int i = 0; i < widget.getChildCount(); i++) {
			View v = widget.getChildAt(i);

			// Look for the title view to ensure this is an indicator and not a divider.
			TextView tv = (TextView)v.findViewById(android.R.id.title);
			if(tv == null) {
				continue;
			}
			v.setBackgroundResource(R.drawable.tab_indicator_ab_keepsake_theme);
		}
	}


}
