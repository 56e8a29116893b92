/*
 * Shows a menu of five knowledge-centre categories and opens a list screen for the one tapped.
 * Each tap first checks for a network connection. When online, it builds a new
 * Knowledge_centre_list whose "Uri" argument is a query for that category's list items, ordered by
 * creation time. It swaps that list into the main content container with slide animations and
 * pushes it onto the back stack under "Knowledge_centre_list". The last list opened is kept in
 * lastOpenedList, so search can pass filter text to that list's adapter.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.knowledge_centre_list.Knowledge_centre_list;

public class Knowledge_centre extends Fragment{

    /**
     * The five category labels; each one gets its own click listener in onCreateView, and the five
     * listeners differ only in the list title inside the query.
     */
    public TextView tvTemplatesAndStandards,tvStandardizedContracts,tvReferences,tvSubjectPresentations,tvProjectLearnings;
    /**
     * Anchor view for the offline snackbar.
     */
    public CoordinatorLayout layoutParent;
    public GroupProjectsApplication projectsApp;
    public CommonUtils commonUtils;
    public View rootView;
    /**
     * Replaced on every category tap and read by search; it stays null until the first tap.
     */
    public Knowledge_centre_list lastOpenedList;

    public Knowledge_centre() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Knowledge Centre");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.fragment_knowledge_centre,container,false);
        tvTemplatesAndStandards=rootView.findViewById(R.id.TvTemplates_and_standards);

        tvStandardizedContracts=rootView.findViewById(R.id.TvStandardized_contracts);
        tvReferences=rootView.findViewById(R.id.TvReferences);
        tvSubjectPresentations=rootView.findViewById(R.id.TvSubject_presentations);
        tvProjectLearnings=rootView.findViewById(R.id.TvProject_Learnings);
        layoutParent = rootView.findViewById(R.id.layoutParent);
        commonUtils = new CommonUtils(getContext());

        // The application object must be a GroupProjectsApplication, or this cast throws
        // ClassCastException.
        projectsApp = (GroupProjectsApplication) getContext().getApplicationContext();
        tvTemplatesAndStandards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before any fragment is built, so a tap while offline
                // makes no transaction and no back-stack entry.
                if(!projectsApp.isNetworkAvailable()) {
                    commonUtils.showSnackbar(layoutParent, "No Internet Connection.");
                    return;
                }
                Bundle bundle=new Bundle();
                // The list title in GetByTitle picks the category, and $orderby=Created sorts its
                // items by creation time; the list fragment reads this under the key "Uri".
                bundle.putString("Uri","https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('TemplatesAndStandards')/Items?$orderby=Created");
                lastOpenedList=new Knowledge_centre_list();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The four values are enter, exit, pop-enter and pop-exit: the list slides in when
                // pushed and slides out on back, and 0 means the menu itself is not animated.
                ft.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
                ft.replace(R.id.content_main, lastOpenedList);

                // MainActivity.onBackPressed compares the top entry's name with this exact string,
                // so it pops back to this menu instead of pushing Home; renaming it on one side
                // only breaks that.
                ft.addToBackStack("Knowledge_centre_list");
                // Arguments are set before commit, so they are in place before the committed
                // transaction attaches the fragment and the fragment reads them.
                lastOpenedList.setArguments(bundle);
                // commit is asynchronous: the replace runs on a later pass of the main thread, not
                // inside this click.
                ft.commit();

            }
        });

        // Same flow as the first category, with the StandardizedContracts list title.
        tvStandardizedContracts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!projectsApp.isNetworkAvailable()) {
                    commonUtils.showSnackbar(layoutParent, "No Internet Connection.");
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("Uri","https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('StandardizedContracts')/Items?$orderby=Created");
                lastOpenedList=new Knowledge_centre_list();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
                ft.replace(R.id.content_main, lastOpenedList);

                ft.addToBackStack("Knowledge_centre_list");
                lastOpenedList.setArguments(bundle);
                ft.commit();

            }
        });
        // Same flow, with the References list title.
        tvReferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!projectsApp.isNetworkAvailable()) {
                    commonUtils.showSnackbar(layoutParent, "No Internet Connection.");
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("Uri","https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('References')/Items?$orderby=Created");
                lastOpenedList=new Knowledge_centre_list();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
                ft.replace(R.id.content_main, lastOpenedList);

                ft.addToBackStack("Knowledge_centre_list");
                lastOpenedList.setArguments(bundle);
                ft.commit();

            }
        });
        // Same flow, with the SubjectPresentations list title.
        tvSubjectPresentations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!projectsApp.isNetworkAvailable()) {
                    commonUtils.showSnackbar(layoutParent, "No Internet Connection.");
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("Uri","https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('SubjectPresentations')/Items?$orderby=Created");
                lastOpenedList=new Knowledge_centre_list();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
                ft.replace(R.id.content_main, lastOpenedList);

                ft.addToBackStack("Knowledge_centre_list");
                lastOpenedList.setArguments(bundle);
                ft.commit();

            }
        });
        // Same flow, with the ProjectLearnings list title.
        tvProjectLearnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!projectsApp.isNetworkAvailable()) {
                    commonUtils.showSnackbar(layoutParent, "No Internet Connection.");
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("Uri","https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('ProjectLearnings')/Items?$orderby=Created");
                lastOpenedList=new Knowledge_centre_list();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
                ft.replace(R.id.content_main, lastOpenedList);

                ft.addToBackStack("Knowledge_centre_list");
                lastOpenedList.setArguments(bundle);
                ft.commit();


            }
        });


        return rootView;
    }

    /**
     * Call this only after a category has been opened: before that, lastOpenedList is null and
     * this throws NullPointerException. It filters only the most recently opened list.
     */
    public void search(String s) {
        lastOpenedList.viewAdapter.filter(s);
    }
}
