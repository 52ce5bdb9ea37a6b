package com.app.rev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.rev.tv.R;

/**
 * Web player for channels whose link is a web page: loads the "link" extra in a WebView.
 */
public class ReproductorHtml extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproductor_html);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Media on the page may start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps followed links inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Only the text before the first "¿" is loaded, which drops the "¿userAgent" suffix that
        // Channel.addLink adds.
        webView.loadUrl(getIntent().getStringExtra("link").split("¿")[0]);
    }

}
