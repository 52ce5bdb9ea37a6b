package com.app.rev.tvv_ver3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.rev.tv.R;

/**
 * Shown when the ban check answers "0,<url>". It shows the notice and the url it was handed in
 * the "url" extra.
 */
public class Baneada extends AppCompatActivity {

    TextView urlText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baneada);

        urlText = (TextView) findViewById(R.id.urlBaneada);
        // A missing "url" extra leaves the text empty, since TextView shows null as "".
        urlText.setText(getIntent().getStringExtra("url"));
    }
}
