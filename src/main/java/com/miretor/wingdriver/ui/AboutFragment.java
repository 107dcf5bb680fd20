/*
 * Shows a fixed about text: onCreateView inflates about_view, and onViewCreated hides the layout's
 * WebView, shows the text container and fills its TextView from the about_text string resource.
 */
package com.miretor.wingdriver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.shipox.driver.R;

public class AboutFragment extends Fragment  {


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.about_view, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView aboutTv = view.findViewById(R.id.about);
        WebView webViewAbout = view.findViewById(R.id.webViewAbout);
        LinearLayout llAbout = view.findViewById(R.id.llAboutTextView);

        // The layout holds both a WebView and a text block, and only the text block is shown here.
        webViewAbout.setVisibility(View.GONE);
        llAbout.setVisibility(View.VISIBLE);

        aboutTv.setText(getString(R.string.about_text));
    }


}
