/*
 * Home screen fragment that loads a scrolling news list from an intranet REST endpoint into a
 * horizontal RecyclerView. It also wires five knowledge-centre tiles and a "see all" link to open
 * other fragments. onCreateView binds the views, reads the stored fedAuth value, calls reloadData
 * and then attaches the click listeners. reloadData either shows an offline message or runs
 * AsyncGetScrollNews, whose callback parses d.results through prepareScrollNewsList and installs a
 * ViewAdapter. Each tile replaces the content_main container with a Knowledge_centre_list that
 * receives a list URL under the "Uri" argument key, and adds the transaction to the back stack so
 * Back returns here.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.ScrollNewsBeans;
import com.fenmevan.groupprojects.home.AsyncGetScrollNews;
import com.fenmevan.groupprojects.knowledge_centre_list.Knowledge_centre_list;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends Fragment {

    public static final String TAG = "Scroll_News";
    /**
     * Each of these five rows opens Knowledge_centre_list; their handlers differ only in the list
     * title inside the URL.
     */
    public LinearLayout templatesLayout , standardizedContractsLayout , referencesLayout, subjectPresentationsLayout , projectLearningsLayout ;
    public LinearLayout rootLayout, parentLayout;
    public CommonUtils commonUtils;
    public GroupProjectsApplication projectsApp;
    public View rootView;
    public ViewAdapter adapter;
    /**
     * listUrl is replaced in onCreateView before reloadData reads it; fedAuth is passed to the
     * task's execute.
     */
    public String listUrl = "" , fedAuth;
    /**
     * Reassigned for each non-empty result and handed to a new ViewAdapter, which keeps this same
     * reference.
     */
    public List<ScrollNewsBeans> scrollNews;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView txtDataMsg , seeAllText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setActionBarTitle("Home");

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        templatesLayout = rootView.findViewById(R.id.LlTemplates_and_standards);
        standardizedContractsLayout = rootView.findViewById(R.id.LlStandardized_contracts);
        referencesLayout = rootView.findViewById(R.id.LlReferences);
        subjectPresentationsLayout = rootView.findViewById(R.id.LlSubject_presentations);
        projectLearningsLayout = rootView.findViewById(R.id.LlProject_Learnings);
        seeAllText = rootView.findViewById(R.id.TvProNewsUpSeeAll);
        rootLayout = rootView.findViewById(R.id.linearLayout);
        txtDataMsg = rootView.findViewById(R.id.txtDataMsg);
        parentLayout = rootView.findViewById(R.id.layoutParent);
        progressBar = rootView.findViewById(R.id.progressbar_loading);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        SharedPrefUtils instance = SharedPrefUtils.getInstance(getActivity());
        // The value returned by getRTFA is discarded; only the getFedAuth result is used for the
        // request.
        instance.getRTFA();
        fedAuth = instance.getFedAuth();

        // Unlike the tile URLs, this one has no $orderby, so items arrive in whatever order the
        // server returns.
        listUrl ="https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('MobileAppScrollNews')/Items";

        commonUtils = new CommonUtils(getContext());
        // The application context is cast to reach isNetworkAvailable, which reloadData checks.
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();

        Volley.newRequestQueue(getActivity()).stop();

        // reloadData only starts the fetch, so the listeners below are still attached within this
        // same onCreateView call.
        reloadData();

        //access to the knowledge center item templates and standards
        templatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load the list
                Bundle args=new Bundle();
                // The URL travels in the "Uri" argument, and $orderby=Created asks the server to
                // sort the items by creation time.
                args.putString("Uri","https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('TemplatesAndStandards')/Items?$orderby=Created");
                //set our fragment
                Fragment fragment = new Knowledge_centre_list(); // here is your Fragment
                // The transaction uses the manager that hosts this fragment, so replace swaps out
                // whatever sits in content_main, this fragment included.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The arguments are enter, exit, popEnter and popExit. The list slides in from the
                // left and, on Back, slides out to the right; 0 means no animation for the other
                // two.
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Knowledge_centre_list");
                // Arguments are attached before commit, while the new fragment is not yet added,
                // so they are already there when it starts.
                fragment.setArguments(args);
                fragmentTransaction.commit();
            }
        });

        //access to the knowledge center item standardized contracts
        standardizedContractsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load the list
                Bundle args=new Bundle();
                // Same flow as the templates tile, with only the list title in the URL changed.
                args.putString("Uri","https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('StandardizedContracts')/Items?$orderby=Created");
                //set our fragment
                Fragment fragment = new Knowledge_centre_list(); // here is your Fragment
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Knowledge_centre_list");
                fragment.setArguments(args);
                fragmentTransaction.commit();
            }
        });

        //access to the knowledge center item references
        referencesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load the list
                Bundle args=new Bundle();
                // Same flow again, for the references list.
                args.putString("Uri","https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('References')/Items?$orderby=Created");
                //set our fragment
                Fragment fragment = new Knowledge_centre_list(); // here is your Fragment
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Knowledge_centre_list");
                fragment.setArguments(args);
                fragmentTransaction.commit();
            }
        });

        //access to the knowledge center item subjet presentations
        subjectPresentationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load the list
                Bundle args=new Bundle();
                // Same flow, for the subject presentations list.
                args.putString("Uri","https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('SubjectPresentations')/Items?$orderby=Created");
                //set our fragment
                Fragment fragment = new Knowledge_centre_list(); // here is your Fragment
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Knowledge_centre_list");
                fragment.setArguments(args);
                fragmentTransaction.commit();
            }
        });

        //access to the knowledge center item project learnings
        projectLearningsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load the list
                Bundle args=new Bundle();
                // Same flow, for the project learnings list; all five tiles share the back-stack
                // name "Knowledge_centre_list".
                args.putString("Uri","https://www.intranet.example/portal/gpc/_api/web/lists/GetByTitle('ProjectLearnings')/Items?$orderby=Created");
                //set our fragment
                Fragment fragment = new Knowledge_centre_list(); // here is your Fragment
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Knowledge_centre_list");
                fragment.setArguments(args);
                fragmentTransaction.commit();
            }
        });

        seeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No arguments are passed; the full news fragment is opened under its own
                // back-stack name.
                Project_news_and_updates fragment = new Project_news_and_updates();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,0,0,R.anim.slide_right_out);
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.addToBackStack("Project_news_and_updates");
                fragmentTransaction.commit();
            }
        });

        return rootView;
    }

    /**
     * The offline branch hides the whole parentLayout and shows only the message and a snackbar,
     * with no retry until onCreateView runs again.
     */
    private void reloadData() {
        if (!projectsApp.isNetworkAvailable()) {
            txtDataMsg.setText("Could not connect to the internet. Please check your network.");
            txtDataMsg.setVisibility(View.VISIBLE);

            parentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            commonUtils.showSnackbarWhenAttached(rootLayout, "No Internet Connection.");
        } else {
            txtDataMsg.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);

            // The task receives the context and URL now, and fedAuth only later when execute is
            // called below.
            asyncGetScrollNews = new AsyncGetScrollNews(getContext() , listUrl, new AsyncGetScrollNews.Callback() {
                @Override
                public void onResult(String results) {
                    // Drops a result that arrives after the fragment has left, since the body
                    // touches views and getContext.
                    if (!isAdded()) return;

                    // The progress bar is hidden first, on both the empty path and the success path.
                    progressBar.setVisibility(View.GONE);
                    // An empty or null response only shows a toast; on first load the RecyclerView
                    // is left with no adapter.
                    if (TextUtils.isEmpty(results)) {
                        Toast.makeText(getContext(), "No data available.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    scrollNews = prepareScrollNewsList(results);
                    adapter = new ViewAdapter(scrollNews);
                    // Horizontal orientation with reverseLayout false lays the items out left to
                    // right, forming the scrolling news strip.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    // Tells the RecyclerView that its own size does not depend on the adapter's
                    // contents, so it can skip relayout of itself when items change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(adapter);

                }
            });

            asyncGetScrollNews.execute(fedAuth);
        }
    }

    /**
     * RecyclerView adapter over the list given to its constructor; it stores that reference rather
     * than a copy.
     */
    private class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.MyViewHolder> {
        public List<ScrollNewsBeans> newsList;

        /**
         * Looks up the two text views once per row so that binding does not search the layout
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView TvTitle, TvNewsDescription;

            public MyViewHolder(View view) {
                super(view);
                TvTitle = view.findViewById(R.id.TvTitle);
                TvNewsDescription = view.findViewById(R.id.TvNewsDescription);
            }
        }


        public ViewAdapter(List<ScrollNewsBeans> newsList) {
            this.newsList = newsList;
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only the title and description are shown; the other parsed fields are not used here.
            ScrollNewsBeans scrollNewsBeans = newsList.get(position);
            holder.TvTitle.setText(scrollNewsBeans.getTitle());
            holder.TvNewsDescription.setText(scrollNewsBeans.getNewsDescription());

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with the parent so it gets layout params, but attachToRoot is
            // false because the RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_data_scrollnews, parent, false);

            return new MyViewHolder(itemView);
        }
    }

    /**
     * Set by reloadData to the task it starts.
     */
    public AsyncGetScrollNews asyncGetScrollNews = null;

    //this method prepares the scroll news list from the json response
    private List<ScrollNewsBeans> prepareScrollNewsList(String jsonString) {
        List<ScrollNewsBeans> scrollNewsList = new ArrayList<>();
        //make json array from the jason string
        JSONArray array;
        try {
            // Expects {"d":{"results":[...]}}. Bad JSON or a missing d or results is caught and
            // the items parsed so far are returned.
            JSONObject main_object = new JSONObject(jsonString);
            JSONObject d_object = main_object.getJSONObject("d");
            array = d_object.getJSONArray("results");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Each of the eight keys is read with get, so a missing key on item i throws and
                // drops item i and every later item. A JSON null becomes the string "null".
                scrollNewsList.add(
                        new ScrollNewsBeans(
                                object.get("Title").toString(), /*title*/
                                object.get("NewsDescription").toString(), /*NewsDescription*/
                                object.get("ID").toString(),/*id*/
                                object.get("Created").toString(),/*created*/
                                object.get("AuthorId").toString(),/*AuthorId*/
                                object.get("Modified").toString()/*Modified*/,
                                object.get("EditorId").toString(),/*EditorId*/
                                object.get("GUID").toString()
                        )
                );
            }
        } catch (Exception e) {
            // The exception is only printed, so the caller cannot tell a parse failure from a list
            // that is really empty.
            e.printStackTrace();
        }
        return scrollNewsList;
    }
}
