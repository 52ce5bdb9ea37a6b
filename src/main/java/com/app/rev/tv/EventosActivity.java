/*
 * Lists upcoming sports events fetched as JSON, trying up to three servers in turn. onCreate sets
 * up the bar, the logo images and, optionally, interstitial ads. A background thread then looks up
 * the device's public address and calls loadEvents, which puts that address and the app version
 * into the query. Volley reports back through this activity's onResponse and onErrorResponse: an
 * error advances retryCount to the next server, and a response becomes Event objects shown by an
 * EventAdapter in a RecyclerView. Both the final failure and an empty list end with the bar hidden
 * and a no-events message.
 */
package com.app.rev.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.rev.tv.adapter.ChannelAdapter2;
import com.app.rev.tv.adapter.EventAdapter;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventosActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Indexed by retryCount, so its three entries set how many attempts onErrorResponse allows.
     */
    private String[] serverUrls = {"https://s0.events.example/ultron_wsapp",
            "https://s1.events.example/ultron_wsapp", "https://s2.events.example/ultron_wsapp"};
    /**
     * Starts at zero as a field default and is only incremented, in onErrorResponse; nothing in
     * this class resets it.
     */
    int retryCount;
    private TextView emptyText;
    private ProgressBar progressBar;
    private JsonObjectRequest eventsRequest;
    private RequestQueue requestQueue;
    /**
     * Written by the background thread in onCreate just before that thread calls loadEvents, which
     * reads it into the query.
     */
    private String publicIp;
    private ImageView logoImage;
    private ImageView floatingImage;

    InterstitialAd interstitialAd;

    /**
     * Created in onCreate before any request starts; onResponse appends to it and hands the same
     * list to each adapter it builds.
     */
    private ArrayList<Event> events;

    /**
     * Builds the query from serverUrls[retryCount], so it may only run while retryCount is 0, 1 or
     * 2. The null body makes this a GET, and passing this twice makes the activity both the
     * success and the error listener.
     */
    private void loadEvents(){

        String eventsUrl = serverUrls[retryCount] + "/ws_JSONConsultarEventosDeportivos.php?ipv=" + publicIp
                + "&v=" +getString(R.string.version);

        eventsRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, eventsUrl, (JSONObject) null , this, this);
        requestQueue.add(eventsRequest);

    }


    /**
     * Initializes mobile ads with the value stored under key "1" and loads an interstitial whose
     * unit id is stored under key "2". That id is then compared with two fixed strings. On a
     * match, a listener is attached that shows the ad once it loads; otherwise only an alert is
     * shown and no listener is set. The listener is attached after loadAd has already been called.
     */
    public void initAds(final Context context){

        MobileAds.initialize(EventosActivity.this,  AppUtils.readEncryptedPref("1", (Activity)context));

        AdRequest adRequest = new AdRequest.Builder().build();


        interstitialAd = new InterstitialAd(context );
        String unitId = AppUtils.readEncryptedPref("2", this);
        interstitialAd.setAdUnitId(unitId);

        interstitialAd.loadAd(adRequest);

        if(interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code 2 gets one alert, codes 1 and 3 get none, and any other code gets a
                    // different alert, each through HomeActivity.showAlert.
                    if(errorCode == 2 ){
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if(errorCode == 3 || errorCode == 1 ){
                        // no alert for these error codes
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escr\u00edbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        } else{
            HomeActivity.showAlert(context, "La aplicaci\u00f3n fue modificada, por lo cual no puede ser usada. \n Si tienes dudas cont\u00e1ctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
    	// Each failure moves to the next server. A failure on index 0 makes retryCount 1 and
    	// retries serverUrls[1], and a second failure retries serverUrls[2]. A third failure makes
    	// it 3, which stops retrying and shows the empty state.
    	retryCount++;
    	if(retryCount < 3){
    		loadEvents();
    	}else{
    		progressBar.setVisibility(View.INVISIBLE);
        	emptyText.setText("No hay eventos programados");
    	}
    }

    @Override
    public void onResponse(JSONObject response) {

        // optJSONArray yields null when the key is missing or is not an array; readedJo.length()
        // then throws, and the catch below handles it.
        JSONArray readedJo = response.optJSONArray("eventosDeportivos");
        try {
            // For each element, an Event is filled from optString fields and appended to events.
            // The RecyclerView is then given a new EventAdapter over the whole list so far, and
            // the bar is hidden as soon as one event exists.
            for(int i=0 ;i < readedJo.length() ;i++){
                System.out.println("entro a response con: " + readedJo.length());
                    Event event = new Event();
                    JSONObject eventJson = readedJo.getJSONObject(i);
                    event.setLocal(eventJson.optString("local"));
                    event.setLocalLogo(eventJson.optString("logol"));
                    event.setVisitor(eventJson.optString("visita"));
                    event.setVisitorLogo(eventJson.optString("logov"));
                    event.setDate(eventJson.optString("fecha_ed"));
                    event.setTime(eventJson.optString("hora_ed"));
                    event.setId(eventJson.optString("id_ed"));
                    event.setPhase(eventJson.optString("fase_ed"));
                    event.setChannelId(eventJson.optString("idcanal_ed"));
                    event.setUrlRef(eventJson.optString("urlref_ed"));
                    event.setBackground(eventJson.optString("fondo_deporte"));
                    events.add(event);
                    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));

                    recyclerView.setAdapter(new EventAdapter(EventosActivity.this, events));
                   progressBar.setVisibility(View.INVISIBLE);
            }
            // An empty list gets the same end as a failed one: no bar, and the message.
            if (readedJo.length() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                emptyText.setText("No hay eventos programados");
            }

        }catch (Exception e){
            System.out.println("La excepcion es: "+e.getMessage());
            (new DialogHelper()).showMessage(EventosActivity.this, "Error!",
                    "No se puede procesar la consulta.");
            progressBar.setVisibility(View.INVISIBLE);
        	emptyText.setText("No hay eventos programados");
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);
        // Initializing action bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.eventos);

        emptyText = findViewById(R.id.sineventos);
        logoImage = findViewById(R.id.img);
        floatingImage = findViewById(R.id.flotante);

        progressBar = findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);


        // The logo path is appended directly to the urlServer resource, so that resource has to
        // end with a slash for the path to form correctly.
        String LOGO_URL = getString(R.string.urlServer) + "img-app/logo.png";

        System.out.println("la ruta de imagen es: "+ LOGO_URL);
        // The remote logo goes into floatingImage. Only after it loads does the listener put the
        // bundled gif2 animation into logoImage, so a failed logo fetch leaves logoImage as the
        // layout set it.
        Glide.with(this).load(LOGO_URL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                Log.i("Glide", "Carga de imagen sin problemas!!!");

                Glide.with(getApplicationContext()).load(R.drawable.gif2)
                        .asGif()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(logoImage);


                // Returning false lets Glide still place the loaded drawable in floatingImage.
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                       boolean isFirstResource) {
                //Si la respuesta es false, queda funcionando GLIDE
                //Si es true, no se usa GLIDE
                Log.e("Glide", "Error Cargando imagen!!! ", e);
                return false;
            }

        }).fitCenter().into(floatingImage);

        // Ads start only when the launching intent carries a publi extra, whatever its value.
        if(getIntent().getStringExtra("publi") != null){
            System.out.println("llegaron extras");
            initAds(this);
        }
        // The list and the queue must exist before the thread below can reach loadEvents and,
        // through it, onResponse.
        events = new ArrayList<>();
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        // The address lookup waits for the network, so it runs off the UI thread, and the events
        // request that sends the address follows it there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The address fetch finishes before loadEvents runs, so the query carries whatever
                // fetchUrlData returned.
                publicIp = ChannelAdapter2.fetchUrlData("http://checkip.amazonaws.com/", EventosActivity.this);
                loadEvents();
            }
        }).start();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
