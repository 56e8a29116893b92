/*
 * Shows a list of links fetched over the network. onCreateView binds the views, reads fedAuth from
 * SharedPrefUtils and calls reloadData. reloadData either shows an offline message or starts
 * AsyncGetUsefulLinks with that value. Its callback parses the JSON reply through prepareLinkList
 * into usefulLinksList and attaches a new ViewAdapter. The adapter reads usefulLinksList directly,
 * so the list must be set before the adapter is attached. Each row click opens UsefulLinksDataView
 * with that row's title and URL.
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

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.UseFulLinksBeans;
import com.fenmevan.groupprojects.useful_links.AsyncGetUsefulLinks;
import com.fenmevan.groupprojects.useful_links.UsefulLinksDataView;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Useful_links extends Fragment {

    /**
     * Tag for the log line written when a row is clicked.
     */
    public static final String TAG="Useful_links";
    public View rootView;
    public ViewAdapter adapter;
    public ListView listView;
    public List<UseFulLinksBeans> usefulLinksList;
    /**
     * url is set in onCreateView and handed to the task's constructor; fedAuth is the single
     * argument passed to execute.
     */
    public String url="", fedAuth;
    public CommonUtils commonUtils;
    public GroupProjectsApplication projectsApp;
    public TextView txtDataMsg;
    public ProgressBar progressBar;
    public LinearLayout rootLayout;

    /**
     * Holds the last started fetch; it stays null while offline or before reloadData has run.
     */
    public AsyncGetUsefulLinks asyncGetUsefulLinks = null;

    public Useful_links() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Useful Links");

        rootView = inflater.inflate(R.layout.fragment_useful_links, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        listView = rootView.findViewById(R.id.list_view);
        rootLayout = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);

        SharedPrefUtils spu = SharedPrefUtils.getInstance(getActivity());
        spu.getRTFA();
        fedAuth = spu.getFedAuth();

        // The query asks for the items of the UsefulLinks list sorted by Created, newest first, so
        // row 1 shows the most recently created link.
        url = "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('UsefulLinks')/Items?$orderby=Created desc";

        commonUtils = new CommonUtils(getContext());
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();

        /* Instantiate the RequestQueue. */
        Volley.newRequestQueue(getActivity()).stop();

        // The spinner stays visible until either onResult or the offline branch of reloadData
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        reloadData();

        return rootView;
    }

    private void reloadData(){
        // Offline branch: it hides the list and spinner and shows the message and a snackbar. No
        // request starts, so nothing loads until reloadData is called again.
        if(!projectsApp.isNetworkAvailable()){
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(rootLayout,"No Internet Connection.");
        }else {
            txtDataMsg.setVisibility(View.GONE);
            // Online branch: the spinner is left showing, and only onResult hides it.
            listView.setVisibility(View.VISIBLE);
            // The callback touches the views and getContext() directly, so it drops a result that
            // arrives after the fragment has left.
            asyncGetUsefulLinks = new AsyncGetUsefulLinks(getContext(), url, new AsyncGetUsefulLinks.Callback() {
                @Override
                public void onResult(String result) {
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    // TextUtils.isEmpty treats null and "" alike. Either one shows a toast and
                    // leaves the list as it was, which is empty on first load.
                    if (TextUtils.isEmpty(result)){
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                    } else {
                        // usefulLinksList must be assigned before the adapter is set, because
                        // getCount and getView read it directly.
                        usefulLinksList = prepareLinkList(result);
                        adapter = new ViewAdapter();
                        listView.setAdapter(adapter);
                    }
                }
            });
            asyncGetUsefulLinks.execute(fedAuth);
        }
    }

    /**
     * Parses {"d":{"results":[...]}} into beans in array order. A missing key or a wrong type
     * throws, which stops the loop, but the items parsed before it are still returned. Example:
     * with three results where the third has no LinkURL object, the list holds two links.
     * Malformed JSON yields an empty list.
     */
    private List<UseFulLinksBeans> prepareLinkList(String result){
        List<UseFulLinksBeans> links = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("d");
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                // Arguments are passed by position: Title, LinkURL.Url, ID, Created, AuthorId,
                // Modified, EditorId, GUID. Each value is turned into a String with toString.
                UseFulLinksBeans usefulLinksBeans = new UseFulLinksBeans(jsonObject.get("Title").toString(),jsonObject.getJSONObject("LinkURL").get("Url").toString(),jsonObject.get("ID").toString(),jsonObject.get("Created").toString(),jsonObject.get("AuthorId").toString(), jsonObject.get("Modified").toString(),jsonObject.get("EditorId").toString(),jsonObject.get("GUID").toString() );

                links.add(usefulLinksBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return links;
    }

    /**
     * Each list position indexes straight into usefulLinksList.
     */
    private class ViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return usefulLinksList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a fresh one is inflated; every view is rebound
            // below, so no old text survives.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_data_usefullinks, parent, false);
            }
            TextView TvPosition = convertView.findViewById(R.id.TvPosition);
            TextView TvTitle = convertView.findViewById(R.id.TvTitle);
            LinearLayout row = convertView.findViewById(R.id.row);

            // Shows a 1-based index: position 0 displays "1".
            TvPosition.setText((position+1)+"");
            TvTitle.setText(usefulLinksList.get(position).getTitle());

            // A new listener is set on each bind, so the captured position matches the row now
            // shown and not the one this view held before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = usefulLinksList.get(position).getTitle();
                    String linkURL = usefulLinksList.get(position).getLinkURL();

                    Log.e(TAG,"Testing: Title= "+title+" linkURL= "+linkURL);

                    Intent intent = new Intent(getActivity(), UsefulLinksDataView.class);
                    intent.putExtra("Title",title);
                    intent.putExtra("linkURL",linkURL);
                    // overridePendingTransition must follow startActivity so the slide animation
                    // applies to this transition.
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });

            return convertView;
        }
    }
}
