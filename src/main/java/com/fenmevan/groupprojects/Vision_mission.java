/*
 * Shows a fixed HTML text in a WebView inside a scrolling app bar layout. The fragment registers
 * itself as the app bar's offset listener and records the bar's total scroll range from the first
 * callback that reports one. Nothing else here reads that recorded range.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

public class Vision_mission extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    public View rootView;
    /**
     * Zero means the range has not been read yet; once it is set to a nonzero value it is never
     * changed.
     */
    public int mMaxScrollSize;
    public WebView webView;

    public Vision_mission() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Vision & Mission");

        rootView = inflater.inflate(R.layout.fragment_vision_mission, container, false);
        AppBarLayout appbarLayout = rootView.findViewById(R.id.flexible_example_appbar);
        // Registering this fragment makes the app bar call onOffsetChanged each time its vertical
        // offset changes while scrolling.
        appbarLayout.addOnOffsetChangedListener(this);
        webView = rootView.findViewById(R.id.WvMsg3);
        // loadDataWithBaseURL takes the page as it is, so the '#' of the colours needs no escaping.
        // The \" sequences become ordinary attribute quotes.
        webView.loadDataWithBaseURL(null, "\t<div style=\"font-size:10pt;margin:0cm 0cm 6pt;line-height:normal\">\n" +
                " \t\t<font face=\"Calibri\">\n" +
                " \t\t<span style=\"font-size:10pt\"><h3 style=\"text-align: center;color: #cf5c00\">Group Projects Vision</h3>\n" +
                "    \t<p>Facilitate superior and cost effective investments in organic growth opportunities across businesses and time zones.\n" +
                "    \t<h3  style=\"text-align: center;color: #cf5c00\">Group Projects Mission</h3>\n" +
                "    \t<p>Strive for continuous improvement in project \"economics and delivery\" by implementing globally benchmarked Project processes in large projects for creating long term value for customers, shareholders, employees and society at large  </p>\n" +
                "    \t<h3  style=\"text-align: center;color: #cf5c00\">Group Projects Values</h3>\n" +
                "    \t<p><b>Integrity:</b> Honestly express and ensure reasonable project completion schedule at approval stage, so that financial returns are realistic, and then apply stretch target for project teams. </p>\n" +
                "    \t<p><b>Commitment:</b> Continuous focus on risk identification and its mitigation, so that late surprises are identified early and actions taken.</p>\n" +
                "    \t<p><b>Passion:</b> Passionate for \"Project safety\" as key to workers' productivity and keeping sustainable development in focus while deciding about utilization of natural resources.\n" +
                "</p>\n" +
                "    \t<p><b>Seamlessness:</b> Treat Consultants and Contractors including their outsourced employees/ workers as partners for growth in letter and spirit.\n" +
                "</p>\n" +
                "<p><b>Speed:</b> Focus on pre-project activities like procurement of land, roads, drains, construction power & water, temporary shelter as these are key to speed of project delivery.\n" +
                "</p></span></font></div>", "text/html", "utf-8", null);
        return rootView;
    }

    /**
     * The offset i is not used. The range is read only while mMaxScrollSize is still zero, so a
     * first call that reports a range of 0 is simply retried on the next callback.
     */
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }
    }

}
