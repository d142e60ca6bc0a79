/*
 * Shows a member's reminder history between two picked dates, one page of ten at a time, inside a
 * fragment hosted by a back-navigable activity. Picking a date stores its year, 0-based month and
 * day as strings in the "Customer_Data" preferences and shows it on a label. Search checks the
 * labels, clears the row array and starts a GetAlarmData task for page 1. Each finished task
 * appends its page to that array and rebuilds the list adapter over it. The adapter shows a
 * load-more footer on the last row while fewer than the server's total are loaded, and a tap on it
 * fetches the next page into the same array.
 */
package com.lorrabex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrabex.util.ClsCommon;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts PlaceholderFragment and offers an up button in the action bar that closes the activity.
 */
public class HistoryFragmentActivity extends FragmentActivity {

    /**
     * Both statics get the application context in onCreate; ValidateControls passes them to its
     * toasts, so they are filled before the fragment can run a search.
     */
    static Context context;
    static Context Context_application;

    /**
     * Adds the fragment only on a fresh start, because after recreation the framework restores the
     * fragment already attached to R.id.container, and adding it again would stack a second copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_fragment);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        context = getApplicationContext();
        Context_application = getApplicationContext();


        // From API 14 the image beside android.R.id.home is taken as the first child of its parent
        // and given the back icon; this depends on the action bar keeping that child order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewGroup parent = (ViewGroup)findViewById(android.R.id.home).getParent();
            ImageView hamburger = (ImageView)parent.getChildAt(0);
            hamburger.setImageResource(R.drawable.back_icon);
        }
    }


    /**
     * Up navigation just finishes the activity; false is returned for every item, whether handled
     * or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
            implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener, View.OnClickListener{

        /**
         * Captured once when the fragment is created: both pickers open on this day and their year
         * range starts at this year.
         */
        Calendar currentcalendar = Calendar.getInstance();
        public static final String DATEPICKER_TAG = "datepicker";
        /**
         * Both pickers report to the same onDateSet, which tells them apart by the "SelectedDate"
         * preference that onClick writes before showing either one.
         */
        com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog_from;
        com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog_to;
        TimePickerDialog timePickerDialog;
        TextView lbl_fromDate, lbl_toDate;
        Button btn_serach;
        RelativeLayout progress_container;
        LinearLayout ll_fromdate,ll_todate;
        ListView list_history;
        ReminderListAdapter  adapter;
        RelativeLayout rl_data_not_found_me;

        /**
         * Paging state: current_page is the last page asked for, and TotalRecords is the server's
         * total, which the adapter compares with the loaded row count to decide whether to show
         * the footer.
         */
        int current_page = 1;
        double TotalPage = 0;
        int TotalRecords = 0;

        /**
         * Rows of the current search. A new search swaps in a fresh instance, and GetAlarmData
         * compares instances to tell whether its result still belongs to the list on screen.
         */
        JSONArray alarmJSONArray = new JSONArray();
        /**
         * Holds the last parsed "Data Found" response; it is written on the background thread of
         * GetAlarmData.
         */
        JSONObject alarmJSONArrayFull = new JSONObject();
         Typeface tf ;


        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_history, container, false);
            return rootView;
        }

        /**
         * Binds views after the activity exists, because getView() and getActivity() are needed
         * for the lookups, the font asset and the preferences used later.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setHasOptionsMenu(true);

            rl_data_not_found_me = (RelativeLayout) getView().findViewById(R.id.rl_data_not_found_me);
            list_history = (ListView) getView().findViewById(R.id.list_history);
            ll_todate = (LinearLayout) getView().findViewById(R.id.ll_todate);
            ll_fromdate = (LinearLayout) getView().findViewById(R.id.ll_fromdate);

            // Both dialogs open on today's date and deliver results to this fragment.
            datePickerDialog_from = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(this,currentcalendar.get(Calendar.YEAR),
                    currentcalendar.get(Calendar.MONTH),currentcalendar.get(Calendar.DAY_OF_MONTH),false);

            datePickerDialog_to = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(this,currentcalendar.get(Calendar.YEAR),
                    currentcalendar.get(Calendar.MONTH),currentcalendar.get(Calendar.DAY_OF_MONTH),false);

            lbl_fromDate = (TextView) getView().findViewById(R.id.lbl_fromDate);
            lbl_toDate = (TextView)getView().findViewById(R.id.lbl_toDate);
            btn_serach = (Button)getView().findViewById(R.id.btn_search);
            progress_container = (RelativeLayout)getView().findViewById(R.id.progress_container);
            tf = Typeface.createFromAsset(getActivity().getAssets(), "font/HELVETI0.TTF");

            ViewGroup main_container = (ViewGroup)getView().findViewById(R.id.main_container);
            // Applies the Helvetica asset to the whole layout under main_container before any list
            // rows exist; list rows are not given this font.
            ClsCommon.setAppFont(main_container, tf, true);

            ll_fromdate.setOnClickListener(this);
            ll_todate.setOnClickListener(this);
            btn_serach.setOnClickListener(this);

            AdView mAdView = (AdView) getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each time the fragment's activity is created, the ad banner is asked to load a fresh
            // ad.
            mAdView.loadAd(adRequest);

        }

        /**
         * Writes the picked date under the F or T keys and shows it on the matching label; the
         * value read back at once is the one just committed. If "SelectedDate" holds neither
         * value, the pick is dropped.
         */
        @Override
        public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
            if("FromDate".equals(getClassLevelSeesion("SelectedDate"))) {
                // Month is stored as the picker gives it, 0-based, and both DisplayDate and
                // sendDateFormat expect that form.
                setClassLevelSeesion("Fyear", String.valueOf(year));
                setClassLevelSeesion("Fmonth", String.valueOf(month));
                setClassLevelSeesion("Fday", String.valueOf(day));


                int Fmonth = Integer.valueOf(getClassLevelSeesion("Fmonth"));
                int Fday = Integer.valueOf(getClassLevelSeesion("Fday"));

                String TempMonth = String.valueOf(Fmonth + 1);
                String TempDay = String.valueOf(Fday);

                if (TempMonth.length() == 1) {
                    TempMonth = "0" + TempMonth;
                }
                if (TempDay.length() == 1) {
                    TempDay = "0" + TempDay;
                }

                // Resets the colour and weight that ValidateControls may have set to flag an
                // error.
                lbl_fromDate.setTextColor(getResources().getColor(R.color.black));
                lbl_fromDate.setTypeface(null, Typeface.NORMAL);
                // The label text in dd-MMM-yyyy is later parsed back by ConvertStringDateToDate,
                // so the two formats must stay the same.
                lbl_fromDate.setText(DisplayDate(getClassLevelSeesion("Fyear"),
                        getClassLevelSeesion("Fmonth"), getClassLevelSeesion("Fday")));

            }

            else if("ToDate".equals(getClassLevelSeesion("SelectedDate"))) {
                // Same as the from branch, under the Tyear, Tmonth and Tday keys.
                setClassLevelSeesion("Tyear", String.valueOf(year));
                setClassLevelSeesion("Tmonth", String.valueOf(month));
                setClassLevelSeesion("Tday", String.valueOf(day));

                int Tmonth = Integer.valueOf(getClassLevelSeesion("Tmonth"));
                int Tday = Integer.valueOf(getClassLevelSeesion("Tday"));

                String TempMonth = String.valueOf(Tmonth + 1);
                String TempDay = String.valueOf(Tday);

                if (TempMonth.length() == 1) {
                    TempMonth = "0" + TempMonth;
                }
                if (TempDay.length() == 1) {
                    TempDay = "0" + TempDay;
                }

                lbl_toDate.setTextColor(getResources().getColor(R.color.black));
                lbl_toDate.setTypeface(null, Typeface.NORMAL);
                lbl_toDate.setText(DisplayDate(getClassLevelSeesion("Tyear"),
                        getClassLevelSeesion("Tmonth"), getClassLevelSeesion("Tday")));

            }

        }



        /**
         * Formats stored date parts for a label. Example: M "0" and D "7" give "07-Jan-" followed
         * by the year. Any text that does not parse gives null.
         */
        public String DisplayDate(String Y,String M, String D) {

   String DateWithoutTime = null;
            try {

                /* No time */
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
                // GregorianCalendar takes a 0-based month, matching what the picker stored.
                GregorianCalendar calendar_WithoutTime = new GregorianCalendar(Integer.parseInt(Y),
                        Integer.parseInt(M),Integer.parseInt(D));
                DateWithoutTime = dateFormat.format(calendar_WithoutTime.getTime());

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return DateWithoutTime;
        }






        /**
         * Dispatches by comparing the clicked view with the three bound views.
         */
        @Override
        public void onClick(View view) {
            if(view == ll_fromdate){
                // Must be written before show(), because onDateSet reads it to know which label
                // and keys to fill.
                setClassLevelSeesion("SelectedDate", "FromDate");
                datePickerDialog_from.setVibrate(false);
                // Limits both pickers to this year through ten years ahead.
                datePickerDialog_from.setYearRange(currentcalendar.get(Calendar.YEAR), currentcalendar.get(Calendar.YEAR)+10);
                FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
                // Both dialogs use the same tag, and only one is open at a time.
                datePickerDialog_from.show(fm, DATEPICKER_TAG);
            }
            if(view == ll_todate){
                setClassLevelSeesion("SelectedDate", "ToDate");
                datePickerDialog_to.setVibrate(false);
                datePickerDialog_to.setYearRange(currentcalendar.get(Calendar.YEAR), currentcalendar.get(Calendar.YEAR)+10);
                FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
                datePickerDialog_to.show(fm, DATEPICKER_TAG);
            }

            if(view == btn_serach) {

                // Searches only when both dates are picked and the from date is not after the to
                // date; a fresh array drops earlier rows and load-more paging restarts.
                if (ValidateControls()) {
                    alarmJSONArray = new JSONArray();
                    // A new search starts again from the first page
                    current_page = 1;
                    CallHistoryListService(current_page);
                }
            }


        }
        /**
         * Reads all six stored date parts; a missing key comes back as "", which Integer.valueOf
         * rejects, so this relies on both dates having been picked first.
         */
        public void CallHistoryListService(int CuurentPage){
            String SelectedFromDate = sendDateFormat(Integer.valueOf(getClassLevelSeesion("Fyear")),
                    Integer.valueOf(getClassLevelSeesion("Fmonth")),Integer.valueOf(getClassLevelSeesion("Fday")));

            String SelectedToDate = sendDateFormat(Integer.valueOf(getClassLevelSeesion("Tyear")),
                    Integer.valueOf(getClassLevelSeesion("Tmonth")),Integer.valueOf(getClassLevelSeesion("Tday")));

            // The overlay is hidden again by the task in onPostExecute or onCancelled.
            progress_container.setVisibility(View.VISIBLE);

            GetAlarmData get_alarm_details = new  GetAlarmData();
            // The first argument names the service call, and the rest are name and value pairs,
            // passed in this order to ClsCommon.CallWebservice. Pages hold 10 rows.
            get_alarm_details.execute("funGetReminderByMember",
                    "MemberID", getMemberID(),
                    "PageIndex", String.valueOf(CuurentPage),
                    "PageSize", "10",
                    "fromDate", SelectedFromDate,
                    "toDate", SelectedToDate);

        }

        /**
         * Formats stored date parts for the service at midnight. Example: M 2 and D 5 give the
         * year, then "-03-05 00:00". On failure it returns null.
         */
        public String sendDateFormat(int Y,int M,int D)
        {
            String SelectedDate = null;

            try
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                GregorianCalendar calendar_dateTime = new GregorianCalendar(Y, M, D);

                SelectedDate = dateFormat.format(calendar_dateTime.getTime());

            }catch (Exception e){
                e.printStackTrace();
            }


            return SelectedDate;
        }


        /**
         * commit() writes synchronously, so the value can be read back at once by
         * getClassLevelSeesion.
         */
        public void setClassLevelSeesion(String VariableName, String VariableValue)
        {
            SharedPreferences pref;
            // Each set commits to the "Customer_Data" file that getClassLevelSeesion reads, so
            // these values outlive the fragment.
            pref = getActivity().getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);
            SharedPreferences.Editor ClassSessionEditor = pref.edit();
            ClassSessionEditor.putString(VariableName, VariableValue);
            ClassSessionEditor.commit();

            Log.i("CLASS SESION NAME", VariableName);
            Log.i("CLASS SESION VALUE", VariableValue);

        }

        /**
         * Returns "" for a key never set.
         */
        public String getClassLevelSeesion(String VariableName)
        {
            SharedPreferences pref;
            pref = getActivity().getSharedPreferences("Customer_Data", Context.MODE_PRIVATE);

            Log.i("CLASS SESION NAME", VariableName);
            Log.i("CLASS SESION VALUE",pref.getString(VariableName, ""));

            return pref.getString(VariableName, "");
        }

        /**
         * Returns false if a label is empty, either date is unpicked, or from is after to. Labels
         * are flagged in colour, a toast explains why, and focus goes to the from label.
         */
        protected boolean ValidateControls()
        {
            boolean returnValue = true;
            View focusView = null;

            // TextView.length() counts the displayed characters, so this catches a label left
            // blank.
            if (lbl_fromDate.length() == 0) {
                lbl_fromDate.setTextColor(getResources().getColor(R.color.Error));
                returnValue = false;

            }

            if (lbl_toDate.length() == 0) {
                lbl_toDate.setTextColor(getResources().getColor(R.color.Error));
                returnValue = false;

            }

            Date date_from = new Date();
            Date date_to = new Date();

            // Either label still showing its placeholder text means that date was not picked
            if(lbl_fromDate.getText().equals(getResources().getString(R.string.fromdate)) || lbl_toDate.getText().equals(getResources().getString(R.string.todate))){
                lbl_fromDate.setTextColor(getResources().getColor(R.color.red));
                lbl_toDate.setTextColor(getResources().getColor(R.color.red));
                Toast.makeText(HistoryFragmentActivity.Context_application,"From and To dates are required.",Toast.LENGTH_SHORT).show();
                focusView = lbl_fromDate;
                returnValue = false;

            }else{

               // The dates are compared as parsed from the label text, not from the stored parts,
               // so both must describe the same day.
               date_from = ConvertStringDateToDate(lbl_fromDate.getText().toString());
               date_to  = ConvertStringDateToDate(lbl_toDate.getText().toString());

                // Equal dates pass, so a one-day range is allowed.
                if(date_from.after(date_to) || date_to.before(date_from)){

                    Toast.makeText(HistoryFragmentActivity.context,"Date are not valid.",Toast.LENGTH_SHORT).show();
                    lbl_fromDate.setTextColor(getResources().getColor(R.color.red));
                    lbl_toDate.setTextColor(getResources().getColor(R.color.red));
                    lbl_fromDate.setTypeface(null, Typeface.BOLD);
                    lbl_toDate.setTypeface(null,Typeface.BOLD);
                    focusView = lbl_fromDate;
                    returnValue = false;
                }
            }


            if(focusView != null) {
                focusView.requestFocus();
            }

            return returnValue;
        }


        /**
         * Parses a label in dd-MMM-yyyy with English month names; it returns null if the text does
         * not match.
         */
        public Date ConvertStringDateToDate(String StringDate){

            String str_date=StringDate;
            Date date = null;

            try {

                Log.i("before conversion",str_date);

                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                date = format.parse(str_date);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return date;
        }

        /**
         * Member id of the logged-in user from "User_Detail", or "" if none is stored.
         */
        public String getMemberID() {
            SharedPreferences pref;
            pref = getActivity().getSharedPreferences("User_Detail", Context.MODE_PRIVATE);

            Log.i("member id",pref.getString("memberid", ""));

            return pref.getString("memberid", "");
        }

        /**
         * Fetches one page on a background thread and merges it into the list on the main thread,
         * unless a newer search has started since the task was created.
         */
        public class GetAlarmData extends AsyncTask<String, Void, Boolean> {
            /**
             * noInternet marks a service error or network failure, as opposed to a parse failure,
             * so that only the former shows the connection toast.
             */
            boolean noInternet = false;
            String view_more = "";
            /**
             * Rows of this page only, collected off the main thread so that alarmJSONArray is
             * changed only in onPostExecute.
             */
            JSONArray page = new JSONArray();
            // The rows of the search this task was started for; a newer search replaces them.
            JSONArray shown = alarmJSONArray;

            /**
             * Returns false for the service's error marker, a network failure, or any exception
             * while parsing. Returns true otherwise, including for messages other than "Data
             * Found", which leave the page empty.
             */
            @Override
            protected Boolean doInBackground(String... params) {
                try
                {
                         String response = "";
                        Log.d("RESPONSE", "RESPONSE URL " + params[0]);
                        response = ClsCommon.CallWebservice(params);
                        Log.d("first time call for type only","RESPONSE " +response);

                    // The service reports trouble either as this error array inside the text or as
                    // the exact string "NetworkException".
                    if (response.contains("[{'Error':'Error'}]")) {
                        noInternet = true;
                        return false;
                    } else if (response.equals("NetworkException")) {
                        noInternet = true;
                        return false;
                    } else {
                        noInternet = false;

                        JSONObject tempJsonObject = new JSONObject(response);


                        // "Data Not Found" clears TotalRecords, so the adapter shows no footer.
                        if(tempJsonObject.getString("Message").equals("Data Not Found")) {
                            TotalRecords = 0;
                        }else if(tempJsonObject.getString("Message").equals("Data Found")) {
                            Log.i("Before Append AlarmJsonArray", alarmJSONArray.toString());
                            Log.i("Before Append AlarmJsonArray len", String.valueOf(alarmJSONArray.length()));

                            alarmJSONArrayFull = new JSONObject(response);
                            for (int i = 0; i < alarmJSONArrayFull.getJSONArray("List").length(); i++)
                            {
                                Log.d("JsonListArray",alarmJSONArrayFull.getJSONArray("List").get(i).toString());
                                // The page joins the existing array in onPostExecute, on the main
                                // thread, rather than replacing it. This is what lets load-more
                                // grow the list, and why a new search must clear the array first.
                                page.put(alarmJSONArrayFull.getJSONArray("List").getJSONObject(i));
                            }

                            TotalPage = Integer.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total")) / 10;
                            TotalPage = Math.ceil(TotalPage);
                            // TotalRecords is the count the adapter's footer check uses. Example:
                            // Total "25" gives 25, and the footer stays until 25 rows are loaded.
                            TotalRecords = Integer.valueOf(alarmJSONArrayFull.getJSONObject("Pager").getString("Total"));

                            Log.d("TotalPage in sync", String.valueOf(TotalPage));
                            Log.i("after Append AlarmJsonArray len", String.valueOf(alarmJSONArray.length()));
                            Log.i("Tag", alarmJSONArray.toString());
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }

                return true;
            }

            /**
             * Runs on the main thread. An outdated task leaves the overlay alone, because the
             * newer search's own task will hide it.
             */
            @Override
            protected void onPostExecute(final Boolean success) {
                if (shown != alarmJSONArray) {
                    return; // a page of an earlier search, which the list no longer shows
                }
                // The progress overlay is hidden on every outcome of the current search here and
                // also in onCancelled, so it cannot stay up after a finished or cancelled task.
                progress_container.setVisibility(View.GONE);
                if (success) {


                    try {
                        for (int i = 0; i < page.length(); i++) {
                            alarmJSONArray.put(page.getJSONObject(i));
                        }
                        // For a fresh search an empty array means nothing was found, and the
                        // previous search's rows are taken off the list. After a load-more page
                        // the array still holds earlier rows, so the list is rebuilt with them.
                        if(alarmJSONArray.length() > 0){
                            rl_data_not_found_me.setVisibility(View.GONE);
                            // A new adapter is set over the same array after each page, so the
                            // list redraws with all rows loaded so far.
                            adapter = new ReminderListAdapter(PlaceholderFragment.this.getActivity(), alarmJSONArray);
                            list_history.setAdapter(adapter);
                        }else{
                            rl_data_not_found_me.setVisibility(View.VISIBLE);
                            list_history.setAdapter(null);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Only the service and network failures get a toast; a parse failure fails
                    // silently apart from the page rollback.
                    if (noInternet) {
                        Toast.makeText(PlaceholderFragment.this.getActivity(), "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    // A failed load-more page is asked for again at the next tap: the page
                    // number goes back and the redraw makes the footer tappable again.
                    if (current_page > 1) {
                        // The footer tap raised current_page before this request, so stepping it
                        // back makes the next tap ask for the same page again.
                        current_page--;
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            /**
             * Runs instead of onPostExecute when the task is cancelled, so the overlay is hidden
             * here too.
             */
            @Override
            protected void onCancelled() {
                progress_container.setVisibility(View.GONE);
            }
        }
        /**
         * The adapter holds the same alarmJSONArray instance the task appends to on the main
         * thread, so getCount follows that array's length.
         */
        public class ReminderListAdapter extends BaseAdapter{
            private Context context;
            /**
             * One holder field is reused across getView calls and points at the holder of the row
             * being bound.
             */
            ViewHolder holder = null;
            JSONArray reminderJsonArray;
            Bitmap bitmap;

            /**
             * The array is kept by reference, not copied, so rows put into it later count at once
             * toward getCount.
             */
            public ReminderListAdapter(Context context, JSONArray reminderJsonArray){
                this.context = context;
                this.reminderJsonArray = reminderJsonArray;
            }

            @Override
            public int getCount() {
                return reminderJsonArray.length();
            }

            /**
             * Returns null if the position has no JSON object.
             */
            @Override
            public Object getItem(int position) {
                JSONObject jsonObject = null;
                try{
                    jsonObject = reminderJsonArray.getJSONObject(position);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Binds one reminder to a row. Field values come from the server as strings, and a
             * missing field stops binding the rest of that row.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // New rows get their child views found once and kept in the tag; recycled rows
                // reuse them.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.history_lst_item, parent , false);

                    holder = new ViewHolder();

                    holder.lbl_reminder_name = (TextView) convertView.findViewById(R.id.lbl_reminder_name);
                    holder.lbl_reminder_item_time = (TextView) convertView.findViewById(R.id.lbl_reminder_item_time);
                    holder.lbl_reminder_item_date = (TextView) convertView.findViewById(R.id.lbl_reminder_item_date);
                    holder.lbl_description = (TextView) convertView.findViewById(R.id.lbl_description);
                    holder.btn_info = (ImageButton)convertView.findViewById(R.id.btn_info);
                    holder.lbl_CreatedBy_for = (TextView)convertView.findViewById(R.id.lbl_created_for);
                    holder.footer = convertView.findViewById(R.id.footer_layout);
                    convertView.setTag(holder);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                    // A recycled row may have been the last row with its footer showing, so it is
                    // hidden here and shown again only by the check below.
                    holder.footer.setVisibility(View.GONE);
                }
                try {

                    holder.lbl_reminder_name.setText(reminderJsonArray.getJSONObject(position).getString("ReminderName").toUpperCase(Locale.ENGLISH));
                    holder.lbl_reminder_item_time.setText(reminderJsonArray.getJSONObject(position).getString("ReminderTime"));
                    holder.lbl_reminder_item_date.setText(reminderJsonArray.getJSONObject(position).getString("ReminderDate"));

                    // An empty description hides its view instead of leaving a blank line.
                    if("".equals(reminderJsonArray.getJSONObject(position).getString("Description"))){
                        holder.lbl_description.setVisibility(View.GONE);
                    }else{
                        holder.lbl_description.setVisibility(View.VISIBLE);
                        holder.lbl_description.setText(reminderJsonArray.getJSONObject(position).getString("Description"));

                    }

                    // Only the exact strings "True" and "False" change the icon; any other value
                    // keeps what the row last showed.
                    if("True".equals(reminderJsonArray.getJSONObject(position).getString("IsRead"))){
                        holder.btn_info.setImageResource(R.drawable.ic_readalarm);
                    }else if("False".equals(reminderJsonArray.getJSONObject(position).getString("IsRead"))){
                        holder.btn_info.setImageResource(R.drawable.ic_unblockuser);
                    }

                    holder.lbl_CreatedBy_for.setText(reminderJsonArray.getJSONObject(position).getString("FriendMemberName"));

                }
                catch (Exception e){

                    e.printStackTrace();
                }

                // The footer appears on the last loaded row while more rows exist. Example: 10
                // loaded of 25, position 9 < 24 shows it; with 25 loaded, position 24 is not < 24,
                // so it does not show.
                if (position == reminderJsonArray.length() - 1 && position < TotalRecords - 1) {
                    holder.footer.setVisibility(View.VISIBLE);
                    // The tag serves as an in-flight flag; false means the footer may start a
                    // request.
                    holder.footer.setTag(false);
                    holder.footer.findViewById(R.id.progressbar_loadmore).setVisibility(View.GONE);
                    holder.footer.findViewById(R.id.lbl_loadmore).setVisibility(View.VISIBLE);

                    holder.footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View footerView) {


                            // Ignores further taps while a page is loading, so a double tap cannot
                            // ask for two pages. A redraw after a failure resets the tag to false.
                            if (!Boolean.parseBoolean(footerView.getTag().toString())) {

                                footerView.setTag(true);

                                footerView.findViewById(R.id.progressbar_loadmore).setVisibility(View.VISIBLE);
                                footerView.findViewById(R.id.lbl_loadmore).setVisibility(View.GONE);

                                // Raised before the request; GetAlarmData lowers it again if the
                                // page fails.
                                current_page += 1; // Increase page number

                                String SelectedFromDate = sendDateFormat(Integer.valueOf(getClassLevelSeesion("Fyear")),
                                        Integer.valueOf(getClassLevelSeesion("Fmonth")), Integer.valueOf(getClassLevelSeesion("Fday")));

                                String SelectedToDate = sendDateFormat(Integer.valueOf(getClassLevelSeesion("Tyear")),
                                        Integer.valueOf(getClassLevelSeesion("Tmonth")), Integer.valueOf(getClassLevelSeesion("Tday")));

                                // Uses the same stored dates as the search. The new task captures
                                // the current array, so if a new search starts before it ends, its
                                // page is dropped.
                                GetAlarmData get_alarm_details = new GetAlarmData();
                                get_alarm_details.execute("funGetReminderByMember",
                                        "MemberID", getMemberID(),
                                        "PageIndex", String.valueOf(current_page),
                                        "PageSize", "10",
                                        "fromDate", SelectedFromDate,
                                        "toDate", SelectedToDate);
                            }
                        }
                    });
                }
                return convertView;
            }
            /**
             * Same lookup as the fragment's getMemberID, but through the adapter's context.
             */
            public String getMemberID()
            {
                SharedPreferences pref;
                pref = context.getSharedPreferences("User_Detail", Context.MODE_PRIVATE);

                Log.i("member id",pref.getString("memberid", ""));

                return pref.getString("memberid", "");
            }

            /**
             * Caches a row's child views, including the load-more footer inside each row layout.
             */
            private class ViewHolder {
                TextView lbl_reminder_name;
                TextView lbl_reminder_item_time;
                TextView lbl_reminder_item_date;
                TextView lbl_description;
                TextView  lbl_CreatedBy_for;
                ImageButton btn_info;
                View footer;
            }
        }

    }
}
