/*
 * Loads the radio station list from the first server in serverUrls and, on each failed request,
 * retries the next server until none is left. onCreate shows the progress bar, creates the empty
 * station list and the Volley queue, then calls loadStations. Volley answers on this activity
 * through onResponse or onErrorResponse. onResponse turns each entry of "radios" into a Channel in
 * stations and builds a single-tab pager. The two callbacks share stations and serverIndex, so
 * both must be set before the first request.
 */
package com.app.rev.tv;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.RadioFragment;
import com.app.rev.tv.utils.DialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Radio screen: fetches the station list, trying each server in turn, and hands it to a
 * RadioFragment under "canales".
 */
public class RadioActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private ViewPager viewPager;
    ProgressBar progressBar;
    private ArrayList<Channel> stations;
    /**
     * Index into serverUrls of the server being tried; set to 0 in onCreate and advanced only by
     * onErrorResponse.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.channels.example/ultron_wsapp", "https://s1.channels.example/ultron_wsapp", "https://s2.channels.example/ultron_wsapp"};
    private RequestQueue requestQueue;

    private void loadStations() {
        // The URL is rebuilt from serverIndex on every attempt, so a retry after serverIndex++
        // goes to the next server; serverIndex must be below serverUrls.length here, which
        // onErrorResponse checks before calling.
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarRadios.php?v=" + getString(R.string.version);
        // Method 0 is a GET in Volley, with no request body; this activity is both the success and
        // the error listener.
        requestQueue.add(new JsonObjectRequest(0, url, (JSONObject) null, this, this));
    }

    private void setupViewPager() {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        RadioFragment fragment = new RadioFragment();
        Bundle bundle = new Bundle();
        // The list is passed as a Serializable under "canales", and its size goes into the tab
        // title, e.g. 12 stations give "RADIOS (12)".
        bundle.putSerializable("canales", stations);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, "RADIOS (" + stations.size() + ")");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With three servers, failures move the index 0→1→2→3; after the third failure 3 is not
        // below 3, so the dialog is shown instead of another request.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadStations();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            new DialogHelper().showMessage(this, "Ouchhh!", "Intenta de nuevo.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null when "radios" is absent or not an array; jsonArray.length() then
        // throws, and the catch below shows the error dialog. Missing fields in an entry become ""
        // through optString.
        JSONArray jsonArray = response.optJSONArray("radios");

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel station = new Channel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                station.setName(jsonObject.optString("nombre_ch"));
                station.setImage(jsonObject.optString("img_ch"));
                station.setId(jsonObject.optString("id_ch"));
                station.setUrl(jsonObject.optString("url_ch"));
                stations.add(station);
            }

            setupViewPager();

        } catch (Exception e) {
            System.out.println("la excepcion es: " + e.getMessage());
            new DialogHelper().showMessage(this, "Error!", "No se puede procesar la consulta.");
        }
        // Outside the try, so the bar is hidden after both a parse failure and a success.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        getSupportActionBar().setTitle("Radio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.pbr);
        progressBar.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.container_r);
        // Must exist before loadStations, because onResponse appends to it.
        stations = new ArrayList<>();

        serverIndex = 0;
        requestQueue = Volley.newRequestQueue(this);
        loadStations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and just closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
