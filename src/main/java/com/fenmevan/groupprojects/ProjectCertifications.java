/*
 * Shows the list of project certifications. On view creation it reads a stored auth value and, if
 * the network is up, hands that value and a fixed list URL to AsyncGetProjectCertifications. The
 * task's callback parses the JSON reply into ProjectCertificationsBeans, stores them in the
 * certifications field and attaches a new ViewAdapter, which reads that field for every row.
 * Tapping a row opens UsefulLinksDataView for that item. With no network, the list is hidden and a
 * message and a snackbar are shown instead.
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
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.ProjectCertificationsBeans;
import com.fenmevan.groupprojects.project_certifications.AsyncGetProjectCertifications;
import com.fenmevan.groupprojects.useful_links.UsefulLinksDataView;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectCertifications extends Fragment {

    public static final String TAG = "ProjectCertifications";

    /**
     * Hidden in the offline branch of reloadData and made visible again when the network is
     * available.
     */
    public ListView listView;
    public ProgressBar progressBar;
    public CommonUtils commonUtils;

    public LinearLayout snackbarParent;
    public GroupProjectsApplication projectsApp;

    /**
     * Null until the first non-empty reply is parsed. ViewAdapter reads this field directly, so
     * the adapter is only attached after the field is assigned.
     */
    public List<ProjectCertificationsBeans> certifications;
    public ViewAdapter adapter;
    public View rootView;
    /**
     * Read from SharedPrefUtils in onCreateView and passed as the single argument of the task's
     * execute call.
     */
    public String fedAuth;
    public String certificationsUrl = "";

    public TextView txtDataMsg;

    /**
     * Replaced by a new task on each reloadData call that finds the network available.
     */
    public AsyncGetProjectCertifications asyncGetProjectCertifications = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity())
                .setActionBarTitle("Project Certifications");
        // Passing false leaves attaching the inflated view to the container to the fragment
        // framework, which adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_project_certifications, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        listView = rootView.findViewById(R.id.list_view);
        snackbarParent = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);

        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        sharedPrefUtils.getRTFA();
        fedAuth = sharedPrefUtils.getFedAuth();

        certificationsUrl = "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('ProjectCertification')/Items";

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
            asyncGetProjectCertifications = new AsyncGetProjectCertifications(getContext(), certificationsUrl, new AsyncGetProjectCertifications.Callback() {
                @Override
                public void onResult(String jsonResponse) {
                    // The reply can arrive after the fragment has been detached. In that case
                    // getContext() would return null and the views are no longer shown, so the
                    // result is dropped.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    // An empty or null reply only shows a toast. No adapter is set, so the list
                    // keeps whatever it showed before.
                    if (TextUtils.isEmpty(jsonResponse)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A malformed reply yields a shorter or empty list rather than an exception.
                    certifications = prepareCertificationList(jsonResponse);
                    // A new adapter is built for each reply because the certifications field has
                    // just been replaced, and the adapter reads that field directly.
                    adapter = new ViewAdapter();
                    listView.setAdapter(adapter);
                }
            });

            // Starts the request with fedAuth as its parameter. The result comes back later
            // through the callback above, so reloadData returns at once.
            asyncGetProjectCertifications.execute(fedAuth);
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
     * Has no list of its own; every call reads the outer certifications field. getCount would
     * throw if the adapter were attached while that field is still null.
     */
    private class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return certifications.size();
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
                convertView = inflater.inflate(R.layout.row_data_projectcertification, parent, false);
            }

            TextView TvTitle = convertView.findViewById(R.id.TvTitle);
            TextView TvEligibleAttenders = convertView.findViewById(R.id.TvEligibleAttenders);
            TextView TvEligibility = convertView.findViewById(R.id.TvEligibility);
            TextView TvContactDetails = convertView.findViewById(R.id.TvContactDetails);
            LinearLayout row = convertView.findViewById(R.id.row);
            TvTitle.setText(certifications.get(position).getTitle());
            TvEligibleAttenders.setText(certifications.get(position).getEligibleAttenders());
            TvEligibility.setText(certifications.get(position).getEligibility());
            TvContactDetails.setText(certifications.get(position).getContactDetails());

            // A fresh listener is set on every bind. This way a recycled row opens the item now at
            // this position, not the one it showed before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = certifications.get(position).getTitle();
                    String linkURL = certifications.get(position).getUrl();

                    Log.e(TAG, "Testing: Title= " + title + " linkURL= " + linkURL);

                    Intent intent = new Intent(getActivity(), UsefulLinksDataView.class);
                    intent.putExtra("Title", title);
                    intent.putExtra("linkURL", linkURL);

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
         * keeps its initial value and the current date is formatted instead.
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

            return new SimpleDateFormat("dd-MM-yyyy").format(date);
        }
    }

    /**
     * Expects an object whose "d" member holds a "results" array. Each element must carry every
     * key read below, plus a LinkURL object with a Url, or the get call throws. Items are kept in
     * the server's order. Never returns null.
     */
    private List<ProjectCertificationsBeans> prepareCertificationList(String resultStr) {
        List<ProjectCertificationsBeans> certificationsBeansList = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(resultStr);
            JSONObject dObjResponse = jsonObject.getJSONObject("d");
            JSONArray jsonArray = dObjResponse.getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject object = jsonArray.getJSONObject(i);

                // The arguments are positional, so their order must match the
                // ProjectCertificationsBeans constructor.
                ProjectCertificationsBeans projectCertificationsBeans = new ProjectCertificationsBeans(
                        object.get("Title").toString(),
                        object.get("EligibleAttenders").toString(),
                        object.get("Eligibility").toString(),
                        object.get("ContactDetails").toString(),

                        object.getJSONObject("LinkURL").get("Url").toString(),

                        object.get("ID").toString(),
                        object.get("Created").toString(),
                        object.get("AuthorId").toString(),
                        object.get("Modified").toString(),
                        object.get("EditorId").toString(),
                        object.get("GUID").toString()
                );
                // An exception on a later element leaves the items added so far in the list.
                certificationsBeansList.add(projectCertificationsBeans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return certificationsBeansList;
    }
}
