/*
 * Shows a donation page in a WebView whose address is not fixed in the app. onCreate fetches a
 * plain-text body with Volley and loads that text as the page URL. The progress bar stays visible
 * until the page finishes loading or the fetch fails, and the up button closes the screen.
 */
package com.app.rev.tv;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class DonacionesActivity extends AppCompatActivity {

    WebView webView;

    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donaciones);

        progressBar = (ProgressBar) findViewById(R.id.p);
        progressBar.setVisibility(View.VISIBLE);

        // Initializing action bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.donaciones);


        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Every link followed inside the page loads in this same WebView and is reported as
        // handled, so navigation stays in the app instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view,  String url) {
                super.onPageFinished(view, url);
                // Runs after each finished page, including later in-page navigations, so the bar
                // is hidden once the first page completes.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });


        RequestQueue queue = Volley.newRequestQueue(this);

        String  url = "https://pastebin.com/raw/0zq1TAku";

        // Request a string response
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The whole response body is used as the URL without trimming; Volley delivers
                // this on the main thread, so touching the WebView here is allowed.
                webView.loadUrl(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error");
                // On failure no page loads and onPageFinished never fires, so the bar is hidden
                // here and the user is told by a toast.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(DonacionesActivity.this, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
            }
        }
        );

        queue.add(stringRequest);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate ends the activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
