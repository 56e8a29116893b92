/*
 * Feeds the parsed project list to a ListView, one row per project, showing a 1-based number and
 * the project name. When the network is available, tapping a row opens OngoingProjectsDataView
 * with the project's name, status and description as intent extras; otherwise a snackbar is shown
 * instead.
 */
package com.fenmevan.groupprojects.ongoing_projects;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.fenmevan.groupprojects.R;
import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.beans.OngoingProjectsBeans;

import java.util.List;

public class OngoingProjectsAdapter extends BaseAdapter {

    public static final String TAG = "OngoingProjectsAdapter";
    /**
     * An Activity rather than a plain Context, because the click handler calls startActivity and
     * overridePendingTransition on it.
     */
    public Activity context;
    public List<OngoingProjectsBeans> projects;
    public GroupProjectsApplication projectsApp;


    public OngoingProjectsAdapter(Activity activity, List<OngoingProjectsBeans> objects) {
        this.context = activity;
        this.projects = objects;
        this.projectsApp = (GroupProjectsApplication) activity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item; callers must read projects directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        TextView tvPosition, tvTitle;
        LinearLayout llMain;

        // Show data in a single list row
        if (view == null) {
            // Rows are recycled: only a null convertView is inflated, and the text and click
            // listener below are reset on every call so a reused row never keeps another project's
            // data.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_data_ongoingprojects, parent, false);
        }

        // Get inflated view components
        tvPosition = view.findViewById(R.id.TvPosition);
        tvTitle = view.findViewById(R.id.TvTitle);
        llMain = view.findViewById(R.id.row);

        // Adding 1 gives a 1-based label, so position 0 shows "1".
        tvPosition.setText((position + 1) + "");
        tvTitle.setText(projects.get(position).getProject_x0020_Name());

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked when the row is tapped, not when it was bound.
                if (!projectsApp.isNetworkAvailable()) {
                    Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                } else {

                    String projectname = projects.get(position).getProject_x0020_Name();
                    String projectstatus = projects.get(position).getProject_x0020_Status();
                    String projectdescription = projects.get(position).getProject_x0020_Description();

                    Intent intent = new Intent(context, OngoingProjectsDataView.class);
                    // These extra keys must match the ones OngoingProjectsDataView reads in
                    // onCreate.
                    intent.putExtra("ProjectName", projectname);
                    intent.putExtra("ProjectStatus", projectstatus);
                    intent.putExtra("ProjectDescription", projectdescription);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        return view;
    }

}
