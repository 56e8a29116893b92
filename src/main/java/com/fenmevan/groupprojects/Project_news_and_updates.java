/*
 * Shows news and update items, newest first, with a search box that filters them. onCreateView
 * wires the SearchView, reads the stored auth value and calls reloadData, which runs
 * AsyncGetProjectNewsAndUpdates when the network is up. The task's callback parses the JSON reply
 * into ProjectNewsAndUpdatesBeans, shows the search box only if there are items, and attaches a
 * ViewAdapter. The adapter holds the full list and a filtered view of it. Row numbers, texts and
 * click targets all come from the filtered list, and a tap opens DataView with the item's title
 * and file URL.
 */
package com.fenmevan.groupprojects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.ProjectNewsAndUpdatesBeans;
import com.fenmevan.groupprojects.project_news_and_updates.AsyncGetProjectNewsAndUpdates;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Project_news_and_updates extends Fragment {

    public static final String TAG = "ProjectNewsUpdates";
    public ListView listView;
    public ProgressBar progressBar;
    public CommonUtils commonUtils;

    public LinearLayout snackbarParent;
    public GroupProjectsApplication projectsApp;
    /**
     * Holds the last parsed reply. It is handed to the adapter, which keeps its own references to
     * the same list.
     */
    public List<ProjectNewsAndUpdatesBeans> newsItems;
    public ViewAdapter adapter;
    public View rootView;
    /**
     * Read from SharedPrefUtils in onCreateView and passed as the single argument of the task's
     * execute call.
     */
    public String fedAuth;
    public String newsUrl = "";
    public TextView txtDataMsg;
    /**
     * Replaced by a new task on each reloadData call that finds the network available.
     */
    public AsyncGetProjectNewsAndUpdates asyncGetProjectNewsAndUpdates = null;
    /**
     * Its visibility is set by the callback: it is shown only when the parsed list has at least
     * one item.
     */
    public SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity())
                .setActionBarTitle("News & Updates");
        rootView = inflater.inflate(R.layout.fragment_project_news_and_updates, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        listView = rootView.findViewById(R.id.list_view);
        snackbarParent = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);
        searchView = rootView.findViewById(R.id.searchView);

        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Filters on every keystroke. Returning false tells the SearchView that the listener
            // did not fully handle the change.
            @Override
            public boolean onQueryTextChange(String query) {

                // adapter is only created once the response arrives, so typing before then
                // filters nothing.
                if (adapter != null) adapter.filter(query);
                return false;
            }

            // Submitting runs the same filter. Returning false lets the SearchView carry out its
            // default submit action.
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (adapter != null) adapter.filter(query);
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expands the search field when the collapsed view is tapped, so a tap anywhere on
                // it opens text entry.
                searchView.setIconified(false);
            }
        });

        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        sharedPrefUtils.getRTFA();
        fedAuth = sharedPrefUtils.getFedAuth();

        // The $orderby clause makes the server return newest items first.
        newsUrl = "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('NewsAndUpdates')/Items?$orderby=Created desc";
        commonUtils = new CommonUtils(getContext());
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();
        Volley.newRequestQueue(getActivity()).stop();
        // The spinner shows from the start. It is hidden again either by the callback or by the
        // offline branch of reloadData.
        progressBar.setVisibility(View.VISIBLE);
        reloadData();

        return rootView;
    }

    private void reloadData() {

        // The network check decides between starting a request and showing the offline message. No
        // request is made while offline.
        if (projectsApp.isNetworkAvailable()) {
            txtDataMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            asyncGetProjectNewsAndUpdates = new AsyncGetProjectNewsAndUpdates(getContext(), newsUrl, new AsyncGetProjectNewsAndUpdates.Callback() {
                @Override
                public void onResult(String jsonResponse) {
                    // The reply can arrive after the fragment has been detached. In that case
                    // getContext() would return null and the views are no longer shown, so the
                    // result is dropped.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    // An empty or null reply only shows a toast. The adapter and the search box
                    // visibility stay as they were.
                    if (TextUtils.isEmpty(jsonResponse)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    newsItems = prepareNewsList(jsonResponse);
                    // An empty parse result hides the search box. The adapter is still attached
                    // below, so the list simply shows no rows.
                    if (newsItems!=null && newsItems.size()!=0) {
                        searchView.setVisibility(View.VISIBLE);
                    } else {
                        searchView.setVisibility(View.GONE);
                    }

                    // A new adapter starts unfiltered. Text already typed in the search box is not
                    // reapplied until it changes again.
                    adapter = new ViewAdapter(newsItems);
                    listView.setAdapter(adapter);

                }
            });

            // Starts the request with fedAuth as its parameter. The result comes back later
            // through the callback above.
            asyncGetProjectNewsAndUpdates.execute(fedAuth);
        } else {

            // Offline path: the message replaces the list and the spinner is hidden, so the screen
            // does not stay in a loading state.
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(snackbarParent, "No Internet Connection.");
        }
    }

    /**
     * allItems is the full parsed list and is never changed here. filteredItems is what the list
     * shows, and it is either allItems itself or a new list made by filter.
     */
    private class ViewAdapter extends BaseAdapter {
        public List<ProjectNewsAndUpdatesBeans> allItems;
        public List<ProjectNewsAndUpdatesBeans> filteredItems;


        /**
         * Both fields start as the same list, so the full list is shown until filter is called.
         */
        public ViewAdapter(List<ProjectNewsAndUpdatesBeans> items) {
            this.filteredItems = items;
            this.allItems = items;
        }

        /**
         * Lower-cases the query and each item's search data in the default locale, then keeps the
         * items whose text contains the query, in their original order. For example, the query Rel
         * becomes rel; it keeps an item whose search data is Release notes and drops one whose
         * search data is Budget. An empty query restores the full list.
         */
        public void filter(String query) {

            query = query.toLowerCase(Locale.getDefault());
            if (query.length() == 0) {
                filteredItems = allItems;
            } else {
                ArrayList<ProjectNewsAndUpdatesBeans> newItems = new ArrayList<>();
                for (ProjectNewsAndUpdatesBeans item : allItems) {
                    if (item.getSearchData().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        newItems.add(item);
                    }
                }
                filteredItems = newItems;
            }
            // Makes the ListView call getCount and getView again, so rows are rebound against the
            // new filteredItems.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts only the filtered items, so the ListView never asks for positions outside the
            // current filter.
            return filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because the adapter keeps no separate key.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView has no recycled view to offer. A recycled
            // row keeps its layout, and its texts and click listener are overwritten below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_data_projectnewsupdate, parent, false);
            }

            TextView TvPosition = convertView.findViewById(R.id.TvPosition);
            TextView TvTitle = convertView.findViewById(R.id.TvTitle);
            TextView TvDate = convertView.findViewById(R.id.TvDate);
            LinearLayout row = convertView.findViewById(R.id.row);
            // The shown number is the position in the filtered list plus one. After filtering to
            // three matches, the rows read 1, 2 and 3, whatever their place in the full list.
            TvPosition.setText("" + (position + 1));

            TvTitle.setText(filteredItems.get(position).getTitle());

            // The Created timestamp is shown as a day-month-year date by convertTime.
            TvDate.setText(convertTime(filteredItems.get(position).getCreated()));

            // The listener reads filteredItems when it is clicked. Because every filter change
            // rebinds the rows, each listener matches the list currently shown.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = filteredItems.get(position).getTitle();
                    String fileUrl = filteredItems.get(position).getFile();

                    Log.e(TAG, "Testing: Title= " + title + " FileURL= " + fileUrl);

                    Intent intent = new Intent(getActivity(), DataView.class);
                    intent.putExtra("Title", title);
                    intent.putExtra("FileURL", fileUrl);

                    startActivity(intent);
                    // The slide animation is applied right after startActivity so that it takes
                    // effect for this transition.
                    getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });

            return convertView;
        }

        /**
         * Reorders a timestamp in the form yyyy-MM-ddTHH:mm:ssZ into dd-MM-yyyy. The Z is matched
         * as a literal, so the time is read in the device's default zone. If parsing fails, date
         * keeps its initial value and the current date is shown.
         */
        private String convertTime(String dateString) {

            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                date = simpleDateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            simpleDateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy");

            return simpleDateFormat.format(date);
        }
    }

    /**
     * Expects an object whose "d" member holds a "results" array. Items keep the server's order,
     * which the URL's $orderby makes newest first. Any exception stops the loop, but the items
     * already added are returned. Never returns null.
     */
    private List<ProjectNewsAndUpdatesBeans> prepareNewsList(String resultStr) {
        List<ProjectNewsAndUpdatesBeans> projectNewsListBeansList = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(resultStr);
            JSONObject dObjResponse = jsonObject.getJSONObject("d");
            JSONArray jsonArray = dObjResponse.getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject object = jsonArray.getJSONObject(i);

                // The arguments are positional, so their order must match the
                // ProjectNewsAndUpdatesBeans constructor. The file URL comes first here.
                ProjectNewsAndUpdatesBeans projectNewsListBeans = new ProjectNewsAndUpdatesBeans(

                        object.getJSONObject("File").getJSONObject("__deferred").get("uri").toString(),

                        object.get("Title").toString(),
                        object.get("ID").toString(),
                        object.get("Created").toString(),
                        object.get("AuthorId").toString(),
                        object.get("Modified").toString(),
                        object.get("EditorId").toString(),
                        object.get("OData__CopySource").toString(),
                        object.get("CheckoutUserId").toString(),
                        object.get("OData__UIVersionString").toString(),
                        object.get("GUID").toString()
                );
                projectNewsListBeansList.add(projectNewsListBeans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return projectNewsListBeansList;
    }

}
