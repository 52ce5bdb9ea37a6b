/*
 * Shows an about screen with the installed version name, an up arrow that closes the screen, and a
 * click handler that asks the server for the privacy policy address and opens it in a browser if
 * it is an http or https link.
 */
package com.app.rev.tv;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AcercaDeActivity extends AppCompatActivity {

    TextView versionView;

    /**
     * Has the View parameter of a click handler but does not use it. Each call builds a new
     * request queue and sends one GET (Volley method 0) for the policy address.
     */
    public void irpolitica(View view){

        RequestQueue r = Volley.newRequestQueue(this);


                String url = getString(R.string.urlServer)+"politicaapp";

                // The server answers with the address of the privacy policy, which is then opened
                StringRequest stringRequest =  new StringRequest(0, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String r) {
                                // Only http and https replies open a browser. A reply with any
                                // other scheme, or with none, is dropped without a message, and
                                // request errors below are ignored too.
                                Uri uri = Uri.parse(r);
                                String scheme = uri.getScheme();
                                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    startActivity(myIntent);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }
                        );
                r.add(stringRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        versionView = (TextView) findViewById(R.id.version);
        try {
            // Looks up this app's own package. On failure the stack trace is logged and the
            // version label keeps its layout text.
            PackageInfo pInfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;
            versionView.setText("Versión: "+versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ActionBar actionBar = getSupportActionBar();
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into finish().
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.informacion);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        finish();
        return true;
    }
        return super.onOptionsItemSelected(item);
    }
}
