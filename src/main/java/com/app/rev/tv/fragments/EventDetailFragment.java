/*
 * Loads the page whose address arrives in the arguments as "url_ref" inside a WebView, showing a
 * progress bar until a page finishes. onCreate reads the address and onCreateView inflates the
 * layout. onActivityCreated runs after both: it finds the views through getView, configures the
 * WebView and starts the load.
 */
package com.app.rev.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.rev.tv.R;

public class EventDetailFragment extends Fragment {

    String url;
    WebView webView;
    ProgressBar progressBar;

    public EventDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detalles_evento, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing key leaves url unset rather than overwriting it with null.
        if (bundle.getString("url_ref") != null) {
            url = bundle.getString("url_ref");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressBar = (ProgressBar) getView().findViewById(R.id.p);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) getView().findViewById(R.id.webView);
        // JavaScript and script-opened windows are enabled so the loaded page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE keeps the bar's space in the layout. This fires for every finished
                // page, including links followed later.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of leaving the app. Returning true
                // tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);

    }
}
