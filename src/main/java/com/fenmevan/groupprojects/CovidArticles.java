/*
 * Fetches a list of articles from a REST list endpoint, shows their titles in a searchable list,
 * and opens a tapped article in DataView. onCreateView wires the views and the search box, reads
 * the stored FedAuth cookie value, then calls reloadData. reloadData either starts
 * AsyncGetCovidArticles with that value or shows an offline message. The async result goes through
 * prepareArticleList into beans, which the inner ViewAdapter holds as a full list and a filtered
 * view. Search text replaces the filtered view, and a row click passes the item's title and
 * deferred file URI to DataView.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.CovidArticlesBeans;
import com.fenmevan.groupprojects.covid_articles.AsyncGetCovidArticles;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CovidArticles extends Fragment {

    public static final String TAG = "CovidArticles";
    public View rootView;
    public GroupProjectsApplication projectsApp;
    public LinearLayout linearLayout;
    public CommonUtils commonUtils;
    /**
     * Set in onCreateView before reloadData runs, so the request never sees the empty initial
     * value.
     */
    public String serviceUrl = "";
    public ProgressBar progressBar;
    public ListView listView;
    public TextView txtDataMsg;
    /**
     * Stays null until the first non-empty result arrives, which is why both search listeners
     * check it before filtering.
     */
    public ViewAdapter adapter;
    public List<CovidArticlesBeans> articles;
    public SearchView searchView;
    /**
     * Cookie value passed as the only argument to AsyncGetCovidArticles.execute.
     */
    public String fedAuth;
    public AsyncGetCovidArticles asyncGetCovidArticles = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setActionBarTitle("Covid Articles");

        rootView = inflater.inflate(R.layout.fragment_covid_articles, container, false);

        progressBar  = rootView.findViewById(R.id.progressbar_loading);
        listView  = rootView.findViewById(R.id.list_view);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);

        searchView = rootView.findViewById(R.id.searchView);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke, so the list narrows while typing; returning
                // false leaves the SearchView's default handling in place.
                if (adapter != null) adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) adapter.filter(query);
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes a click anywhere on the collapsed search view expand it for typing, not
                // only a click on its icon.
                searchView.setIconified(false);
            }
        });

        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        sharedPrefUtils.getRTFA();
        fedAuth = sharedPrefUtils.getFedAuth();

        // Items are requested newest first by creation time, so row 1 shows the most recently
        // created article.
        serviceUrl = "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('CovidArticles')/Items?$orderby=Created desc";

        commonUtils = new CommonUtils(getContext());
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();

        Volley.newRequestQueue(getActivity()).stop();

        // Shown before loading starts; it is hidden again either in the result callback or in the
        // offline branch.
        progressBar.setVisibility(View.VISIBLE);

        reloadData();

        return rootView;
    }

    private void reloadData() {

        if (projectsApp.isNetworkAvailable()){

            txtDataMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            asyncGetCovidArticles = new AsyncGetCovidArticles(getContext(), serviceUrl, new AsyncGetCovidArticles.Callback() {
                @Override
                public void onResult(String result) {
                    // The result can arrive after the fragment is detached, when getContext would
                    // return null, so the callback exits early.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    // On a null or empty response the toast is the only change, so any adapter
                    // from an earlier load keeps showing.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    articles = prepareArticleList(result);
                    // With nothing parsed there is nothing to filter, so the search box is hidden.
                    if (articles == null || articles.size() == 0) {
                        searchView.setVisibility(View.GONE);
                    } else {
                        searchView.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter is built for each load, so text already typed in the search
                    // box is not reapplied to the new list.
                    adapter = new ViewAdapter(articles);
                    listView.setAdapter(adapter);
                }
            });
            asyncGetCovidArticles.execute(fedAuth);
        }
        else {
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");

            txtDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            commonUtils.showSnackbarWhenAttached(linearLayout, "No Internet Connection.");
        }
    }


    /**
     * Both lists start as the same reference; filter only swaps filteredList, so allArticles
     * always keeps every parsed item.
     */
    private class ViewAdapter extends BaseAdapter {

        public List<CovidArticlesBeans> allArticles;
        public List<CovidArticlesBeans> filteredList;

        public ViewAdapter(List<CovidArticlesBeans> list){
            filteredList = list;
            allArticles = list;
        }

        @Override
        public int getCount(){
            return filteredList.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            // The position in the current filtered list serves as the row id.
            return position;
        }

        private String convertTime(String time) {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                date = format.parse(time);
            } catch (ParseException p) {
                p.printStackTrace();
            }
            format = new SimpleDateFormat("dd-MM-yyyy");
            return format.format(date);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and only freshly needed rows are inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_data_covidarticles, parent, false);
            }

            TextView tvPosition = convertView.findViewById(R.id.TvPosition);
            TextView tvTitle = convertView.findViewById(R.id.TvTitle);
            LinearLayout row = convertView.findViewById(R.id.row);

            // Numbering is 1-based over the filtered list, so after filtering the first match
            // shows 1 whatever its place in the full list.
            tvPosition.setText((position+1) + "");

            tvTitle.setText(filteredList.get(position).getTitle());

            // The listener is reattached on every bind and reads filteredList when clicked, using
            // the position captured for this bind.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = filteredList.get(position).getTitle();
                    String fileUrl = filteredList.get(position).getFile();
                    Log.e(TAG, "Testing: Title= "+title+" FileURL= "+fileUrl);

                    // DataView reads these two extras; FileURL holds the item's deferred File URI,
                    // which DataView resolves to the actual document.
                    Intent intent = new Intent(getActivity(), DataView.class);
                    intent.putExtra("Title", title);
                    intent.putExtra("FileURL", fileUrl);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });

            return convertView;
        }

        // Filters the list by the search text
        public void filter(String charText) {
            // Both the query and each article's search data are lowercased in the default locale,
            // making the substring match case-insensitive; an empty query restores the full list.
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                filteredList = allArticles;
            }
            else
            {
                ArrayList<CovidArticlesBeans> filteredArticles = new ArrayList<>();
                // Matches keep their original order; for example the query "mask" keeps any
                // article whose search data contains "Mask".
                for (CovidArticlesBeans article : allArticles) {
                    if (article.getSearchData().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filteredArticles.add(article);
                    }
                }
                filteredList = filteredArticles;
            }
            // Makes the ListView call getCount and getView again against the new filteredList.
            notifyDataSetChanged();

        }
    }

    /**
     * Expects the OData verbose shape {"d":{"results":[...]}}; each result must carry
     * File.__deferred.uri and every field read below.
     */
    private List<CovidArticlesBeans> prepareArticleList(String result) {
        List<CovidArticlesBeans> articles = new ArrayList<>();
        CovidArticlesBeans covidArticlesBeans;
        JSONArray jsonArray;
        try {
            JSONObject jsonObject1 = new JSONObject(result);
            JSONObject jsonObject2 = jsonObject1.getJSONObject("d");
            jsonArray = jsonObject2.getJSONArray("results");

            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject file = jsonObject.getJSONObject("File");
                JSONObject defferred = file.getJSONObject("__deferred");

                // The bean takes the deferred file URI first, then the item fields; get() throws
                // on a missing key, and toString turns a JSON null into the text "null".
                covidArticlesBeans = new CovidArticlesBeans(
                        defferred.get("uri").toString(),
                        jsonObject.get("Title").toString(),
                        jsonObject.get("ID").toString(),
                        jsonObject.get("Created").toString(),
                        jsonObject.get("AuthorId").toString(),
                        jsonObject.get("Modified").toString(),
                        jsonObject.get("EditorId").toString(),
                        jsonObject.get("OData__CopySource").toString(),
                        jsonObject.get("CheckoutUserId").toString(),
                        jsonObject.get("OData__UIVersionString").toString(),
                        jsonObject.get("GUID").toString());
                articles.add(covidArticlesBeans);
            }

        } catch (Exception e) {
            // Any failure ends parsing but keeps the items already added; if the third item lacks
            // a key, the first two are still returned.
            e.printStackTrace();
        }

        // Never null; it is empty when the response could not be parsed at all.
        return articles;
    }
}
