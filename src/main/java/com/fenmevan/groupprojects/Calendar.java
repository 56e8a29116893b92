/*
 * Lists calendar events fetched from a fixed list endpoint, showing each event's day, short month
 * name, title and location. On creation the fragment reads the stored auth value and calls
 * reloadData, which either shows an offline message or starts AsyncGetCalendarLinks with that
 * value. The callback parses the JSON into CalendarBeans, stores them in the events field and
 * attaches a fresh ViewAdapter, which reads that shared list for every row. The events field must
 * therefore be set before the adapter is created, as the callback does.
 */
package com.fenmevan.groupprojects;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.CalendarBeans;
import com.fenmevan.groupprojects.calendar.AsyncGetCalendarLinks;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Calendar extends Fragment {

    public final static String TAG = "Calendar";
    public String fedAuth;
    public ProgressBar progressBar;
    public List<CalendarBeans> events;
    public ListView listView;
    public  ViewAdapter adapter;
    public View rootView;
    public TextView txtDataMsg;
    public LinearLayout container;
    public String eventsUrl = "";
    public CommonUtils commonUtils;
    public GroupProjectsApplication projectsApp;
    public AsyncGetCalendarLinks asyncGetCalendarLinks = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Calendar");
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        listView = rootView.findViewById(R.id.list_view);
        this.container = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);
        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        sharedPrefUtils.getRTFA();
        // The FedAuth value read here is sent as the single argument when the fetch task is
        // executed in reloadData.
        fedAuth= sharedPrefUtils.getFedAuth();
        eventsUrl = "https://portal.example/corp/gpc/_api/web/lists/GetByTitle('TrainingCalendar')/Items?$orderby=EventDate%20desc";
        commonUtils = new CommonUtils(getContext());
        // The cast requires the app's Application class to be GroupProjectsApplication, which
        // supplies the network check used by reloadData.
        projectsApp = (GroupProjectsApplication)getContext().getApplicationContext();
        //Creating the RequestQueue
        Volley.newRequestQueue(getActivity()).stop();
        //Loading the events
        reloadData();
        return rootView;
    }

    public void reloadData() {

        // When offline no request is started, so the progress bar is hidden here because no
        // callback will ever run to hide it.
        if(!projectsApp.isNetworkAvailable()){
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(container,"No Internet Connection.");
        }
        else {
            //Fetching the calendar events from the url
            txtDataMsg.setVisibility(View.GONE);
            // The progress bar is not made visible again here; only the fetch callback hides it.
            listView.setVisibility(View.VISIBLE);
            asyncGetCalendarLinks = new AsyncGetCalendarLinks(getContext(), eventsUrl, new AsyncGetCalendarLinks.Callback() {
                @Override
                public void onResult(String result) {
                    // The callback may arrive after the fragment has been detached, when
                    // getContext would return null and the views are gone, so it returns early.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    // On an empty or null result only a toast is shown, and any adapter set by an
                    // earlier load stays in place.
                    if(TextUtils.isEmpty(result)){
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //Parsing received json response, creating the event list and displaying to user
                    events = prepareEventList(result);
                    adapter = new ViewAdapter();
                    listView.setAdapter(adapter);
                }
            });
            asyncGetCalendarLinks.execute(fedAuth);
        }
    }

    /**
     * Method to parse the json and create the event list to be displayed to user
    *
    *
    * @param response json response to be parsed
    */
    private List<CalendarBeans> prepareEventList(String response) {
        // Returns whatever entries were built before an error: malformed JSON yields an empty
        // list, and a failure at item n keeps items 0 through n-1.
        List<CalendarBeans> eventsLst=new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The response is expected in the shape {"d":{"results":[...]}}, with each result
            // holding the seven fields read below.
            jsonObject = jsonObject.getJSONObject("d");
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for(int i=0;i<jsonArray.length();i++){
                CalendarBeans calendarBeans;
                jsonObject = jsonArray.getJSONObject(i);
                // get throws if a key is absent, which ends the loop through the catch; a JSON
                // null value becomes the text "null".
                calendarBeans = new CalendarBeans(jsonObject.get("ID").toString(),
                        jsonObject.get("Title").toString(),
                        jsonObject.get("Location").toString(),
                        jsonObject.get("EventDate").toString(),
                        jsonObject.get("Created").toString(),
                        jsonObject.get("Modified").toString(),
                        jsonObject.get("GUID").toString()
                );
                eventsLst.add(calendarBeans);

            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return eventsLst;
    }

    /**
     * Inner class for creating an custom adapter
     *
     *
    */
    class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's events field, which the callback sets before constructing this
            // adapter.
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null, so code using this adapter must index events directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
        * Method to instantiate and populate the View and return to main adapter
        *
        * @param position the position of the view to be displayed
        * @param convertView the view to be displayed for each item, root view
        * @param parent the ViewGroup parent of the view
        */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; all four text fields are overwritten below, so no
            // stale values remain.
            if (convertView == null) {
                final LayoutInflater layoutInflater =
                        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.row_data_calendar, parent, false);
            }

            TextView tvEventsDate = convertView.findViewById(R.id.TvEventDate);
            TextView tvEventsMon = convertView.findViewById(R.id.TvEventMonth);
            TextView tvEventsTitle = convertView.findViewById(R.id.TvTitle);
            TextView tvEventsLoc = convertView.findViewById(R.id.TvLocation);
            LinearLayout linearLayout = convertView.findViewById(R.id.row);

            // Both the day and the month are derived from the same EventDate string.
            tvEventsDate.setText(convertDate(events.get(position).getEventDate()));
            tvEventsMon.setText(convertMonth(events.get(position).getEventDate()));
            tvEventsTitle.setText(events.get(position).getTitle());
            tvEventsLoc.setText(events.get(position).getLocation());
            return convertView;
        }

        /**
         * Method to convert the date obtained from the json feed to the desired date format
         *
         *
         * @param strDate the date to be formatted
         */
        private String convertDate(String strDate){
            // The current time is the fallback, so an unparseable event date shows today's day.
            Date date = new Date();
            // The trailing Z is matched as a literal character, so the text is read in the
            // device's default time zone. Formatting uses the same zone, so the printed day is the
            // day written in the string; a day part of 05 returns "05".
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                date = inputFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd");
            return outputFormat.format(date);
        }

        /**
         * Method to convert the month obtained from the json feed to the desired month format
         *
         *
         * @param strMon the month to be formatted
         */
        private String convertMonth(String strMon){
            // As in convertDate, a parse failure falls back to the current time, giving the
            // current month.
            Date date = new Date();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                date = inputFormat.parse(strMon);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // MMM gives the abbreviated month name in the default locale; for example, month 03
            // becomes "Mar" in English.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");
            return outputFormat.format(date);
        }
    }
}
