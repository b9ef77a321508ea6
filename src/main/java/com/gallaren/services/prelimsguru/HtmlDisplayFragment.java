/*
 * Shows one HTML file from the app assets in a WebView, taking the folder and file name from the
 * fragment arguments. Without arguments, getArguments() returns null and onCreateView throws, so
 * whoever creates this fragment must call setArguments before committing it, as
 * CurrentAffairsFragment does.
 */
package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class HtmlDisplayFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_display_html, container, false);

        new LaunchActivity();
        LaunchActivity.adMobBannerLoading(root);
        Bundle args = getArguments();
        String htmlFileName = args.getString("fileNameInTheHTMLFolder");
        String nameOfTheFolder = args.getString("folderName");

        WebView displayHtmlWebView = (WebView) root.findViewById(R.id.displayHtmlWebView);
        displayHtmlWebView.loadUrl("file:///android_asset/" + nameOfTheFolder + "/" + htmlFileName);
        displayHtmlWebView.getSettings().setDomStorageEnabled(true);
        displayHtmlWebView.getSettings().setBuiltInZoomControls(true);
        displayHtmlWebView.getSettings().setDisplayZoomControls(false);
        displayHtmlWebView.getSettings().setLoadsImagesAutomatically(true);
        displayHtmlWebView.getSettings().setJavaScriptEnabled(true);
        return root;

    }
}
