/*
 * Shows the ongoing group projects in a child list fragment declared in this fragment's layout. It
 * passes that fragment the saved rtFa and FedAuth values, a query for the GroupProjects list
 * ordered by creation time, and the parent layout. The fragment holds no list data itself.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenmevan.groupprojects.ongoing_projects.OngoingListDataFragment;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

public class Ongoing_projects extends Fragment {

    public View rootView;
    public static final String TAG = "Ongoing_projects";
    public LinearLayout layoutParent;
    public OngoingListDataFragment ongoingListDataFragment;

    public Ongoing_projects() {

        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Ongoing Projects");
        rootView = inflater.inflate(R.layout.fragment_ongoing_projects, container, false);
        layoutParent = rootView.findViewById(R.id.layoutParent);

        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(getActivity());
        // These values are the ones Login saved from the sign-in cookies.
        String rtfa = sharedPrefUtils.getRTFA();
        String fedAuth = sharedPrefUtils.getFedAuth();
        // The child fragment is looked up by id in the child fragment manager right after
        // inflation; if it is not found, the result is null and reloadData throws
        // NullPointerException.
        ongoingListDataFragment = (OngoingListDataFragment) getChildFragmentManager().findFragmentById(R.id.fragmentOngoingListFragment);
        ongoingListDataFragment.reloadData(rtfa, fedAuth, "https://www.prod.portal.example/sites/gpc/_api/web/lists/GetByTitle('GroupProjects')/Items?$orderby=Created",layoutParent);
        return rootView;

    }
}
