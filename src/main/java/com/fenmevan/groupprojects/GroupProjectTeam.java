/*
 * Fragment that fetches the team-member list from an intranet REST endpoint and shows it in a
 * ListView, one row per member with photo, name, designation, email and contact number.
 * onCreateView binds the views, reads the stored fedAuth value and sets the URL, then calls
 * reloadData. reloadData either shows an offline message or starts AsyncGetGroupProjectTeam with
 * fedAuth. Its callback parses the response's d.results array through prepareTeamList into the
 * shared teamMembers field and installs a new ViewAdapter. That adapter reads teamMembers
 * directly, so it is only created after the field has been filled.
 */
package com.fenmevan.groupprojects;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.GroupProjectTeamBeans;
import com.fenmevan.groupprojects.group_project_team.AsyncGetGroupProjectTeam;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupProjectTeam extends Fragment {

    public static final String TAG = "GroupProjectTeam";
    public ViewAdapter adapter;
    public View rootView;
    /**
     * listUrl starts empty and is set in onCreateView before reloadData reads it; fedAuth is also
     * filled there and passed to the task's execute.
     */
    public String listUrl = "" ,fedAuth;
    public ListView listView;
    /**
     * Stays null until the first non-empty result arrives; getCount and getView dereference it,
     * which is why the adapter is built only after this is assigned.
     */
    public List<GroupProjectTeamBeans> teamMembers;
    public ProgressBar progressBar;
    public LinearLayout rootLayout;
    public CommonUtils commonUtils;
    public GroupProjectsApplication projectsApp;

    public TextView txtDataMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Meet Our People");

        rootView = inflater.inflate(R.layout.fragment_group_project_team, container, false);

        progressBar = rootView.findViewById(R.id.progressbar_loading);

        listView = rootView.findViewById(R.id.list_view);

        rootLayout = rootView.findViewById(R.id.linearLayout);

        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);

        SharedPrefUtils instance = SharedPrefUtils.getInstance(getActivity());
        // The value returned by getRTFA is discarded; only the getFedAuth result is kept for the
        // request.
        instance.getRTFA();
        fedAuth = instance.getFedAuth();

        // The OData $orderby=OrderID asc query asks the server for members sorted by OrderID, so
        // the rows appear in that order and the client does no sorting.
        listUrl ="https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('MeetOurPeople')/Items?$orderby= OrderID asc";

        commonUtils = new CommonUtils(getContext());
        // The application context is cast to GroupProjectsApplication so that reloadData can call
        // isNetworkAvailable.
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();

        Volley.newRequestQueue(getActivity()).stop();

        // The spinner is shown here and hidden either in reloadData's offline branch or when the
        // callback runs.
        progressBar.setVisibility(View.VISIBLE);

        reloadData();

        return rootView;
    }

    /**
     * Decides between the offline state and a fetch from a single isNetworkAvailable check at call
     * time. There is no retry, so a connection that comes back later is only noticed when
     * onCreateView runs again, which is the only caller.
     */
    private void reloadData() {
        if (!projectsApp.isNetworkAvailable()) {
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);

            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(rootLayout, "No Internet Connection.");
        } else {
            txtDataMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The callback touches views and getContext(), so it drops a result that arrives after
            // the fragment has left.
            asyncGetGroupProjectTeam = new AsyncGetGroupProjectTeam(getContext() , listUrl, new AsyncGetGroupProjectTeam.Callback() {
                @Override
                public void onResult(String results) {
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);

                    // An empty or null result leaves the list as it was (nothing on first load)
                    // and only shows a toast.
                    if (TextUtils.isEmpty(results)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A parse failure inside prepareTeamList returns a partial or empty list
                    // instead of throwing, so the ListView may come up empty with no message.
                    teamMembers = prepareTeamList(results);
                    // A fresh adapter is made for each result rather than notifying the old one;
                    // it reads the teamMembers value just assigned.
                    adapter = new ViewAdapter();
                    listView.setAdapter(adapter);

                }
            });

            asyncGetGroupProjectTeam.execute(fedAuth);
        }
    }

    /**
     * Holds the last task started by reloadData; declaring it after its use is fine because it is
     * a field.
     */
    public AsyncGetGroupProjectTeam asyncGetGroupProjectTeam = null;

    //this method prepares the team member list from the json response
    private List<GroupProjectTeamBeans> prepareTeamList(String jsonString) {
        List<GroupProjectTeamBeans> teamMemberList = new ArrayList<>();
        //make json array from the jason string
        JSONArray array;
        try {
            // Expects the shape {"d":{"results":[...]}}. A missing d or results, or text that is
            // not JSON, throws and the empty list is returned.
            JSONObject main_object = new JSONObject(jsonString);
            JSONObject d_object = main_object.getJSONObject("d");
            array = d_object.getJSONArray("results");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Every key is read with get, which throws when the key is absent. Because the
                // catch sits outside the loop, the items before the failing one are kept and that
                // item and all later ones are dropped. A JSON null becomes the string "null".
                teamMemberList.add(
                        new GroupProjectTeamBeans(
                                object.get("Designation").toString(), /*designation*/
                                object.get("Locations").toString(), /*locations*/
                                object.get("EmailID").toString(),/*email_id*/
                                object.get("Contact_x0020_No").toString()/*contact_no*/,
                                object.get("Portfolio").toString(),/*portfolio*/
                                object.get("Level").toString(),/*level*/
                                object.get("OrderID").toString(),/*order ID*/
                                object.get("Created").toString(),/*created*/
                                object.get("GUID").toString()
                        )
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teamMemberList;
    }

    /**
     * BaseAdapter over the outer teamMembers field. It keeps no list of its own, so it reflects
     * whatever that field holds when the ListView asks.
     */
    private class ViewAdapter extends BaseAdapter {
        public ViewAdapter() {
        }

        @Override
        public int getCount() {
            return teamMembers.size();
        }

        @Override
        public Object getItem(int position) {
            // getView looks rows up by position in teamMembers, so getItem is not used to reach
            // the data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so an id belongs to a slot in the list, not to
            // a member.
            return position;
        }

        /**
         * Builds a display name from the email's local part. For example, "first.last@host" splits
         * into [first, last] and gives "First Last", "first@host" gives "First", and "a.b.c@host"
         * gives "A B".
         */
        private String GetName(String email) {

            // Only the part before '@' names the person. split takes a regex, so the dot has to be
            // escaped; a part with no dot (or an empty address) gives the one name it has.
            String[] str = email.split("@")[0].split("\\.");

            // Only the first letter is upper-cased and the rest is kept as it is.
            String firstName = str[0].isEmpty() ? "" : str[0].substring(0, 1).toUpperCase() + str[0].substring(1);

            if (str.length < 2) return firstName;

            // Only the second segment is used; any further dot-separated parts are dropped.
            String lastName = str[1].substring(0, 1).toUpperCase() + str[1].substring(1);

            return  firstName + " " + lastName;

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row from convertView is reused and only a null one is inflated.
            // attachToRoot is false because the ListView adds the row itself.
            if (convertView == null)
                vi = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_data_groupprojectteam, parent, false);


            ImageView IvPhoto = vi.findViewById(R.id.IvPhoto);
            TextView TvName = vi.findViewById(R.id.TvName);
            TextView TvDesignation = vi.findViewById(R.id.TvDesignation);
            TextView TvEmailID = vi.findViewById(R.id.TvEmailID);
            TextView TvContact_No = vi.findViewById(R.id.TvContact_No);
            LinearLayout row = vi.findViewById(R.id.row);

            // The photo is chosen by an exact, case-sensitive match on the whole address; each
            // branch maps one address to one bundled drawable.
            if (teamMembers.get(position).getEmailID().equals("alex.morgan@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.suneetprakash));
            }
            else if(teamMembers.get(position).getEmailID().equals("jordan.blake@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.jitendragursahani));
            }
            else if(teamMembers.get(position).getEmailID().equals("casey.reed@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.rajeevpal));
            }
            else if(teamMembers.get(position).getEmailID().equals("taylor.hughes@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.vivekdubey));
            }
            else if(teamMembers.get(position).getEmailID().equals("morgan.price@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.pranavchandra));
            }
            else if(teamMembers.get(position).getEmailID().equals("riley.shaw@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.shritioli));
            }
            else if(teamMembers.get(position).getEmailID().equals("avery.cole@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.saritaraut));
            }
            else if(teamMembers.get(position).getEmailID().equals("Jamie.lane@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.bhanusirohi));
            }
            else if(teamMembers.get(position).getEmailID().equals("drew.porter@corp.example"))
            {
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.salmanhussain));
            }
            else
            {
                // Every other address gets the placeholder. Because every branch sets an image, a
                // recycled row never keeps the previous row's photo.
                IvPhoto.setImageDrawable(getResources().getDrawable(R.drawable.dummy));
            }

            // The name shown is derived from the email address, not read from a name field in the
            // item.
            TvName.setText(GetName(teamMembers.get(position).getEmailID()));
            TvDesignation.setText(teamMembers.get(position).getDesignation());
            TvEmailID.setText(teamMembers.get(position).getEmailID());
            TvContact_No.setText(teamMembers.get(position).getContact_x0020_No());

            return vi;
        }



    }
}
