/*
 * Fragment that lists ongoing projects in a ListView. onCreateView inflates the layout, sets up
 * the helpers and leaves the progress bar visible; reloadData must come after that, since it uses
 * those views and helpers. reloadData either shows an offline message or starts
 * AsyncGetOngoingProjectsLinks, whose callback parses the JSON with prepareProjectList and binds
 * the resulting list to a new OngoingProjectsAdapter.
 */
package com.fenmevan.groupprojects.ongoing_projects;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.CommonUtils;
import com.fenmevan.groupprojects.R;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.OngoingProjectsBeans;
import com.fenmevan.groupprojects.webhandler.DeprecateHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OngoingListDataFragment extends Fragment {

    public static final String TAG = "OngoingListDataFragment";
    public View rootView;
    public OngoingProjectsAdapter ongoingProjectsAdapter;
    public GroupProjectsApplication projectsApp;
    public DeprecateHandler deprecateHandler;
    public List<OngoingProjectsBeans> projectsList;
    public ListView listView;
    public CommonUtils commonUtils;
    public ProgressBar progressBar;
    public TextView txtDataMsg;
    public String fedAuth;
    /**
     * Holds the most recent task started by reloadData; null until the first online reload.
     */
    public AsyncGetOngoingProjectsLinks asyncGetOngoingProjectsLinks = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(R.layout.frag_ongoing_list, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        listView = rootView.findViewById(R.id.list_view);
        LinearLayout layoutOngoing = rootView.findViewById(R.id.layoutOngoing);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);
        deprecateHandler = new DeprecateHandler(getContext());
        commonUtils = new CommonUtils(getContext());
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();

        // RequestQueue initialized
        Volley.newRequestQueue(getActivity()).stop();

        progressBar.setVisibility(View.VISIBLE);
        // Stopping the parent from intercepting touches lets the list scroll itself when nested
        // inside another scrolling view; returning false keeps normal ListView handling, including
        // item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        return rootView;
    }

    /**
     * The snackbarParent argument is only the anchor for the no-network snackbar.
     */
    public void reloadData(String rtfa, String fedAuth, String listUrl, LinearLayout snackbarParent) {

        this.fedAuth = fedAuth;

        // Offline: the list and spinner are hidden and the message is shown instead; no request is
        // made, so the existing adapter is left as it was.
        if (!projectsApp.isNetworkAvailable()) {
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(snackbarParent, "No Internet Connection.");
        } else {
            txtDataMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            asyncGetOngoingProjectsLinks = new AsyncGetOngoingProjectsLinks(
                    getContext(),  listUrl, new AsyncGetOngoingProjectsLinks.Callback() {

                @Override
                public void onResult(String response) {
                    // The response can arrive after the fragment has been detached; returning
                    // early then avoids using getContext() and the views of a fragment that is no
                    // longer attached.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);

                    // On an empty or null response the progress bar is hidden, but the list keeps
                    // whatever adapter it had before.
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(!TextUtils.isEmpty(response)){
                        // A malformed body still yields a list, possibly empty, so the adapter is
                        // always replaced when the response is non-empty.
                        projectsList = prepareProjectList(response);
                        ongoingProjectsAdapter = new OngoingProjectsAdapter(getActivity(), projectsList);
                        listView.setAdapter(ongoingProjectsAdapter);
                    }

                }
            });

            // fedAuth becomes args[0] in doInBackground.
            asyncGetOngoingProjectsLinks.execute(fedAuth);
        }

    }

    // Parse JSON data and prepare the list of ongoing projects
    private List<OngoingProjectsBeans> prepareProjectList(String data) {

        List<OngoingProjectsBeans> modelList = new ArrayList<>();

        JSONArray ja = null;

        try {
            // Expects a top-level object whose "d" object holds a "results" array, one element per
            // project row.
            ja = new JSONObject(data).getJSONObject("d").getJSONArray("results");

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonRowObj = ja.getJSONObject(i);
                // All nine keys must be present, because get throws on a missing key.
                modelList.add(new OngoingProjectsBeans(jsonRowObj.get("Project_x0020_Name").toString(),
                        jsonRowObj.get("Project_x0020_Status").toString(),
                        jsonRowObj.get("Project_x0020_Description").toString(),
                        jsonRowObj.get("ID").toString(),
                        jsonRowObj.get("Created").toString(),
                        jsonRowObj.get("AuthorId").toString(),
                        jsonRowObj.get("Modified").toString(),
                        jsonRowObj.get("EditorId").toString(),
                        jsonRowObj.get("GUID").toString()));
            }
        } catch (Exception e) {
            // A parse failure ends the loop but keeps the rows already added: if row 2 of 5 lacks
            // "GUID", rows 0 and 1 are returned.
            e.printStackTrace();
        }

        return modelList;
    }

}
