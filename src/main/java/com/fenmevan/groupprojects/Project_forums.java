/*
 * Shows the Project Forums screen by setting the host activity's title and inflating a static
 * layout, with no data loading.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Project_forums extends Fragment {

    public View rootView;

    /**
     * The host is cast to MainActivity to set the title, so this fragment must run inside
     * MainActivity or the cast throws.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity())
                .setActionBarTitle("Project Forums");
        rootView = inflater.inflate(R.layout.fragment_project_forums, container, false);
        return rootView;
    }
}
