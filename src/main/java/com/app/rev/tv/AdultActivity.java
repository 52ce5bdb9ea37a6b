/*
 * Lists adult-category channels in a grid. onCreate sets up the banner ad, the request queue and
 * the empty channel list, then sends the channel query and prepares an interstitial ad. The query
 * goes first to the first server in serverUrls. Each Volley error moves serverIndex to the next
 * server and retries, and once all three servers have failed an error dialog is shown. A
 * successful reply is turned into Channel objects, which are appended to channels and handed to a
 * fresh grid adapter.
 */
package com.app.rev.tv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.ChannelAdapter2;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdultActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    private RecyclerView recyclerView;
    private ChannelAdapter2 channelAdapter;
    private ArrayList<Channel> channels;
    /**
     * Position in serverUrls of the server being queried. It starts at 0 and only grows, so a
     * server that failed is not tried again while this activity lives.
     */
    int serverIndex;
    private String[] serverUrls = {"https://s0.channels.example/ultron_wsapp", "https://s1.channels.example/ultron_wsapp", "https://s2.channels.example/ultron_wsapp"};
    private JsonObjectRequest channelRequest;
    private RequestQueue requestQueue;
    InterstitialAd interstitialAd;

    private void loadChannels() {
        // For serverIndex 1 the address is the second base URL, then the query path, then the
        // version string resource appended after "v=".
        String serverUrl = serverUrls[serverIndex] + "/ws_JSONConsultarTvCanalesAdult.php?v=";
        serverUrl += getString(R.string.version);
        System.out.println("la url es: "+serverUrl);

        // Method 0 is GET with no body. This activity is both the success and the error listener,
        // so the reply lands in onResponse or onErrorResponse.
        channelRequest = new JsonObjectRequest(0, serverUrl, (JSONObject) null, this, this);
        requestQueue.add(channelRequest);
    }

    public void setupInterstitialAd(final Context context){

        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();

        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        interstitialAd.loadAd(interstitialRequest);

        // Any ad unit id other than the expected ones means the app was modified
        if(interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){


            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    if(errorCode==AdRequest.ERROR_CODE_NETWORK_ERROR){
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    }else if(errorCode==AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST){
                        // Nothing to report in these cases

                    }else{
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it finishes loading, so it appears over the
                    // channel grid without any user action.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }


                }
            });

        }else{
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Example: s0 fails, so the index becomes 1 and s1 is queried. When s2 fails the index
        // becomes 3, which equals the array length, so the dialog is shown and no more requests go
        // out.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            loadChannels();
        } else {
            new DialogHelper().showMessage(AdultActivity.this, "Ouchhh!",
                    "Intenta de nuevo.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {

        // optJSONArray gives null when the key is missing or is not an array. The length() call
        // then throws, and the catch below shows the error dialog instead of the grid.
        JSONArray jsonArray = response.optJSONArray("tvCanales");

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                Channel channel = new Channel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                channel.setName(jsonObject.optString("nombre_ch"));
                channel.setImage(jsonObject.optString("img_ch"));
                channel.setGenreName(jsonObject.optString("nombre_genero"));
                channel.setId(jsonObject.optString("id_ch"));
                channel.setGenre(jsonObject.optString("genero_ch"));
                channel.setUrl(jsonObject.optString("url_ch"));
                // Fields missing from an entry become empty strings through optString.
                channels.add(channel);
            }

            // Entries parsed before an exception stay in channels, but the grid is built only
            // after the whole array has parsed.
            setupGrid();

        } catch (Exception e) {
            e.printStackTrace();

            System.out.println("la excepcion es: "+e.getMessage());

            new DialogHelper().showMessage(AdultActivity.this, "Error!", "No se puede procesar la consulta.");
        }
    }

    public void setupGrid() {

        int grids = AppUtils.getColumnCount(this, 100);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, grids);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Each call builds a new adapter over the same channels list.
        channelAdapter = new ChannelAdapter2(AdultActivity.this, channels);
        recyclerView.setAdapter(channelAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adult);

        MobileAds.initialize(this, AppUtils.readEncryptedPref("1", this));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().setTitle("Adultos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_canal);
        // The list and the queue must exist before loadChannels runs, because the request goes
        // through requestQueue and onResponse appends to channels.
        channels = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(this);
        loadChannels();
        setupInterstitialAd(this);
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
