/*
 * Shows a fixed About Us page inside a fragment. It inflates the layout, sets the host activity's
 * title and renders a block of inline HTML in a WebView. It also registers itself as the app bar's
 * offset listener, which records the bar's total scroll range the first time an offset arrives.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

public class About_us extends Fragment implements AppBarLayout.OnOffsetChangedListener {

    public View rootView;
    public WebView webView;
    public int mMaxScrollSize;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setActionBarTitle("About Us");
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        AppBarLayout appbar = rootView.findViewById(R.id.flexible_example_appbar);


        // Registering this fragment makes onOffsetChanged run whenever the collapsing app bar
        // moves.
        appbar.addOnOffsetChangedListener(this);
        webView = rootView.findViewById(R.id.WvMsg3);

        // Every attribute uses plain quotes.
        String data = "<div style=\"font-size:10pt;margin:0cm 0cm 0pt;line-height:normal\">\n" +
                " \t\t<font face=\"Calibri\">\n" +
                " \t\t<span style=\"font-size:10pt\">\n" +
                "    \t" +
                "<p>" +
                "<b>Group Projects</b> reviews and monitors the Contoso Conglomerate's portfolio of projects to facilitate their completion within the approved cost and time schedules while meeting global quality and safety standards." +
                " The cell assists the Chairman's Office and capital review committees in the appraisal of new Greenfield and Brownfield project proposals. " +
                "In addition, the Cell interfaces with corporate and on-site project teams of Group companies in the areas of project planning, " +
                "contracts, project schedule recovery, cost benchmarking studies, risk management and project cost reduction." +
                "<p>Group Projects includes a small team of professionals with a proven track record in project execution and having specialised knowledge in the areas of project management, project planning & scheduling and project finance." +
                "</p>" +
                "\n" +
                "    \t<div style=\"font-size:10pt;margin:0cm 0cm 6pt;line-height:normal;text-align:right;\">" +
                "<font face=\"Calibri\">" +
                "<span style=\"font-size:10pt\">Headed by" +
                " Mr. Alex Morgan. </span>" +
                "</font>" +
                "</div>\n" +
                " \t</div>\n" ;
        // The markup is passed inline with an explicit MIME type and encoding, so no network or
        // asset load is involved.
        webView.loadData(data, "text/html", "utf-8");
        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Zero means the range has not been captured yet; if the bar itself reports a zero scroll
        // range, the capture is simply attempted again on the next offset change.
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }
    }
}
