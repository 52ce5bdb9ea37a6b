/*
 * Loads a list of TV series as JSON from a chain of mirror servers with Volley. It shows them as
 * one tab of all series plus one tab per genre, and hosts a navigation drawer whose destinations
 * open only after an interstitial ad. onCreate resets state and queues the first request;
 * onErrorResponse moves to the next mirror, and onResponse parses the items, collects genres and
 * builds the ViewPager through setupViewPager and groupSeriesByGenre. Drawer picks wait in
 * pendingIntent until the ad listener in showAdThenLaunch starts them. A background thread started
 * in onCreate fetches a short text with the blocking httpGet and hands it to a main-thread
 * Handler, which shows it as a toast.
 */
package com.app.rev.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.SerieFragment;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.ChannelListUtils;
import com.app.rev.tv.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Volley listener for both the success and the error callback, and as the drawer's
 * item listener.
 */
public class SeriesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Response.ErrorListener, Response.Listener<JSONObject> {
    private FragmentTabAdapter adapter;
    NavigationView navigationView;
    ProgressBar progressBar;
    /**
     * Index into serverUrls for the current attempt. The error callback onErrorResponse advances it, so it
     * only ever grows after onCreate resets it to 0.
     */
    int serverIndex;
    Context context;
    /**
     * Destination chosen from the drawer or by apoyar; it is held here because it is only started
     * later, from the ad callbacks in showAdThenLaunch.
     */
    Intent pendingIntent;
    InterstitialAd interstitialAd;

    /**
     * Genre names returned by ChannelListUtils.collectGenres; their order becomes the order of the
     * genre tabs.
     */
    private List<String> genres;
    /**
     * Every parsed series, appended to in onResponse; it backs the first "todas" tab.
     */
    private List<MediaItem> seriesItems;
    /**
     * Genre name to the series of that genre; a LinkedHashMap keeps the keys in insertion order,
     * which fixes the tab order.
     */
    private LinkedHashMap<String, ArrayList<MediaItem>> seriesByGenre;

    private RequestQueue requestQueue;

    private JsonObjectRequest seriesRequest;


    /**
     * Mirrors tried in array order, starting at index 0; each Volley error moves serverIndex on to
     * the next one.
     */
    private String serverUrls[] = {
            "https://s0.mediaserver.example/ultron_wsapp",
            "https://s1.mediaserver.example/ultron_wsapp",
            "https://s2.mediaserver.example/ultron_wsapp",
    };


    /**
     * Written by the background thread in onCreate and read by the Handler on the main thread when
     * it shows the toast.
     */
    String message;

    /**
     * Runs a GET on a new thread and blocks the calling thread until that thread finishes, so it
     * is called from the worker thread started in onCreate. It returns the body with its line
     * breaks removed, an empty string for any status other than 200, and null when no connected
     * network is active or when the request or the wait throws.
     */
    public static String httpGet(Context con, String url, String appName) {
        System.out.println("Llegaron los parametros: " + url + " , " + appName);
        final Context context = con;
        final String urlParam = url;
        final String nameApp = appName;
        // Network state is read once, on the calling thread, before the task runs; the task only
        // checks this snapshot.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    BufferedReader reader = null;
                    StringBuilder builder = new StringBuilder();
                    HttpURLConnection con = null;
                    // The header set below takes its name from the appName argument ("Dalvik" from
                    // onCreate) and always has the value "Android-device".
                    try {

                        // create a URL object with the URL
                        URL url = new URL(urlParam);

                        // create an HttpURLConnection
                        con = (HttpURLConnection) url.openConnection();

                        // set an HTTP header parameter
                        con.setRequestProperty(nameApp, "Android-device");

                        // set the connect and read timeouts
                        con.setReadTimeout(15000);
                        con.setConnectTimeout(15000);

                        con.setRequestMethod("GET");
                        con.setRequestProperty("Content-type", "application/json");

                        con.connect();

                        // read the input stream, building the response as you go
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // Only a 200 response is read; any other status skips this block and
                            // returns the still-empty builder.
                            InputStream inputStream = new BufferedInputStream(con.getInputStream());
                            reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // readLine drops the line endings, so a body of several lines
                                // comes back joined into a single line.
                                builder.append(line);
                                System.out.println("leyo: " + line);
                            }
                            reader.close();
                        }
                        return builder.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
                return null;
            }
        });
        // get() below waits for this thread to finish. An exception inside call() is already
        // caught there and returned as null.
        new Thread(futureTask).start();
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Shows an alert with one button whose handler does nothing, so pressing it only closes the
     * dialog. On Lollipop and later it uses the platform Material alert theme.
     */
    public static void showMessageDialog(Context context, String msg) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Groups the items first, then builds a fresh adapter: tab 0 holds every series and each later
     * tab holds one genre. Each fragment gets its list under the key "canales". For example, 10
     * series across Drama (6) and Comedia (4) give the tabs "todas (10)", "Drama (6)" and "Comedia
     * (4)".
     */
    private void setupViewPager(ViewPager viewPager) {
        groupSeriesByGenre();
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        SerieFragment fragment = new SerieFragment();
        Bundle args = new Bundle();
        args.putSerializable("canales", (Serializable) seriesItems);
        fragment.setArguments(args);
        tabAdapter.addFragment(fragment, "todas (" + seriesItems.size() + ")");

        // The map iterates in insertion order, so the genre tabs follow the order of the genres
        // list.
        for (Map.Entry<String, ArrayList<MediaItem>> entry : seriesByGenre.entrySet()) {
            SerieFragment serieFragment = new SerieFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", entry.getValue());
            serieFragment.setArguments(bundle);
            tabAdapter.addFragment(serieFragment, entry.getKey() + " (" + entry.getValue().size() + ")");
        }

        viewPager.setAdapter(tabAdapter);
    }


    /**
     * Queues a GET against the current server. This activity receives both the JSON result and the
     * error, in onResponse and onErrorResponse.
     */
    private void requestSeries() {
        // For example, with serverIndex 1 this is the s1 base URL plus the series script path,
        // with v set to the app's version string resource.
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarSeries.php?v=" + getString(R.string.version);
        // Method 0 is Volley's GET, sent with no JSON body.
        seriesRequest = new JsonObjectRequest(0, url, (JSONObject) null, this, this);
        requestQueue.add(seriesRequest);

    }

    /**
     * Creates and loads an interstitial whose unit id comes from the encrypted preference "2". If
     * that id matches neither of the two fixed ids, it shows a blocking alert instead of attaching
     * the listener. Used only when the activity was opened with the "publi" extra.
     */
    public void showPromoAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));

        this.interstitialAd.loadAd(adRequest);

        // only the expected ad unit ids are accepted, anything else means a tampered build
        if (!this.interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                !this.interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {

            // Unlike showAdThenLaunch, closing this ad starts nothing; it is shown only once it
            // has loaded.
            this.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // A network error is reported as an ad blocker, no fill or an invalid request
                    // is ignored silently, and any other code asks the user to update Google Play
                    // Services.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        return;
                    } else {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }


                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });
        }
    }

    /**
     * Fails over across the mirrors. For example, index 0 fails and becomes 1, which retries on
     * s1; 1 fails and becomes 2, which retries on s2; 2 fails and becomes 3, which is not below
     * the length 3, so the retry dialog appears.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            requestSeries();
        } else {
            // After the last mirror fails, the spinner is hidden and the dialog that closes the
            // activity is shown.
            this.progressBar.setVisibility(View.INVISIBLE);
            showRetryDialog();
            System.out.println("error de conexion: " + error.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when "seriesLink" is missing; the length() call below then
        // throws, and the catch shows the error dialog.
        JSONArray json_s = response.optJSONArray("seriesLink"); //nombre del objeto que contiene los elementos

        try {

            // Each element becomes one MediaItem. optString gives an empty string for a missing
            // field, so a partial entry is still added.
            for (int i = 0; i < json_s.length(); i++) {
                MediaItem media = new MediaItem();
                JSONObject jsonObject = json_s.getJSONObject(i);

                media.setTitle(jsonObject.optString("nombre_serie"));
                media.setImage(jsonObject.optString("img_serie"));
                media.setGenre(jsonObject.optString("nombre_genero"));
                media.setSynopsis(jsonObject.optString("sinopsis_serie"));

                media.setId(jsonObject.optString("id_serie"));

                seriesItems.add(media);
            }

            ChannelListUtils utils = new ChannelListUtils();
            // The genre list must be filled before setupViewPager, because groupSeriesByGenre
            // creates one bucket per entry in it.
            genres = utils.collectGenres((ArrayList<MediaItem>) seriesItems);

            // viewPager was looked up in onCreate. Volley delivers this callback on the main
            // thread, so the views can be changed here.
            setupViewPager(viewPager);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_s);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {

            System.out.println("La excepcion es: " + e.getMessage());
            new DialogHelper().showMessage(this, "Error!", "No se puede procesar la consulta.");
        }
        // Runs after both the success path and the catch, so the spinner is hidden either way.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_tv) {
            pendingIntent = new Intent(SeriesActivity.this, NavigationDrawerActivity.class);
        } else if (id == R.id.nav_pelicula) {
            pendingIntent = new Intent(SeriesActivity.this, NavigationPeliculasActivity.class);
        } else if (id == R.id.nav_radio) {
            pendingIntent = new Intent(SeriesActivity.this, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            pendingIntent = new Intent(SeriesActivity.this, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            pendingIntent = new Intent(SeriesActivity.this, ContactoActivity.class);
        } else if (id == R.id.nav_controlParental) {
            pendingIntent = new Intent(SeriesActivity.this, ControlParentalActivity.class);
        } else if (id == R.id.nav_eventos) {
            pendingIntent = new Intent(SeriesActivity.this, EventosActivity.class);
        } else {
            // Share and unknown items go through this branch and return before showAdThenLaunch,
            // so they never trigger an ad.
            if (id == R.id.nav_share) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentiras. Para descargarla da click sobre la imagen principal o en la parte inferior en download. http://www.mediaserver.example");
                startActivity(Intent.createChooser(intent, "Compartir vía"));
            }
            // nothing to launch here, just close the drawer
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }

        showAdThenLaunch();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets the Apoya screen as the destination and goes through the same ad gate as the drawer
     * items.
     */
    public void apoyar(View view) {
        pendingIntent = new Intent(SeriesActivity.this, Apoya.class);
        showAdThenLaunch();
    }

    /**
     * The dialog cannot be cancelled, so OK is its only way out, and OK closes the activity.
     */
    public void showRetryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");

        builder.setMessage("Por favor intenta de nuevo");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cerrar el cuadro de dialogo
                dialog.dismiss();
                finish();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Creates an empty list for each genre in order, then appends each series to the list of its
     * genre. Every item's genre must be a key from genres; otherwise get returns null and add
     * throws, which onResponse's catch turns into the error dialog. The map is never cleared here.
     */
    public void groupSeriesByGenre() {
        //crear un LinkedHashMap que guarde (nombre_genero, series de ese genero)
        //iterar las series y a cada una agregarle a la lista de su genero correspondiente

        for (int i = 0; i < genres.size(); i++) {
            seriesByGenre.put(genres.get(i), new ArrayList<MediaItem>());
        }

        for (int j = 0; j < seriesItems.size(); j++) {
            MediaItem series = seriesItems.get(j);

            // Lookup is by exact string, so differences in case or spacing put an item outside any
            // bucket.
            ArrayList<MediaItem> genreSeries = this.seriesByGenre.get(series.getGenre());
            genreSeries.add(series);
        }
    }

    /**
     * Loads an interstitial and starts pendingIntent only when the ad is closed or when it fails
     * with no fill or an invalid request. A network error or any other failure code shows a
     * message and launches nothing. It uses the same unit-id check as showPromoAd.
     */
    public void showAdThenLaunch() {

        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));

        this.interstitialAd.loadAd(adRequest);


        // only the expected ad unit ids are accepted, anything else means a tampered build
        if (!this.interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                !this.interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {

            this.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // pendingIntent is read when the ad closes, so the most recent selection is
                    // the one that gets launched.
                    startActivity(pendingIntent);
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {

                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        // context is the field set to this activity in onCreate.
                        showMessageDialog(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        // When no ad is available, navigation goes on without one.
                        startActivity(pendingIntent);
                        return;
                    } else {
                        showMessageDialog(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }


                }


                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the open drawer first; only a Back press with the drawer already closed leaves
        // the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Set in onCreate before the first request is queued, and used by onResponse to attach the
     * tabs.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id passed to the ads SDK comes from the encrypted preference "1".
        MobileAds.initialize(this, AppUtils.readEncryptedPref("1", this));
        setContentView(R.layout.activity_series);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.series);

        //crear el drawer menu
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //obtener la instancia del item selected listener
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        context = this;

        //inicia la llamada a la url
        serverIndex = 0;
        this.progressBar = (ProgressBar) findViewById(R.id.pbs);
        progressBar.setVisibility(View.VISIBLE);

        this.adapter = new FragmentTabAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container_s);

        // These must exist before requestSeries runs, because onResponse appends to seriesItems
        // and groupSeriesByGenre fills seriesByGenre.
        this.genres = new ArrayList<>();
        this.seriesItems = new ArrayList<>();
        this.seriesByGenre = new LinkedHashMap<>();

        requestQueue = Volley.newRequestQueue(this);
        requestSeries();




        Intent i = getIntent();
        // SplashActivity adds "publi" to the intent it starts, which makes this activity show the
        // promo ad.
        String uniqueString = i.getStringExtra("publi");

        if (uniqueString != null) {
            System.out.println("llegaron extras");
            showPromoAd(this);
        }

        // Built on the main thread in onCreate, so handleMessage, and the Toast with it, runs on
        // the main thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        };

        Thread hilo = new Thread(new Runnable() {

            public void run() {

                // httpGet blocks, so it runs here off the main thread.
                String msg = httpGet(context, getString(R.string.urlServer) + "ws_JSONConsultarMsg.php", "Dalvik");
                try {
                    // The text shown is the third field of a '!'-separated reply. A null reply or
                    // one with fewer than three fields throws and is only logged. For example,
                    // "a!b!Hola" shows "Hola".
                    String[] message = msg.split("!");
                    if (!message[2].isEmpty()) {
                        SeriesActivity.this.message = message[2];
                        handler.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    System.out.println("Ocurrio un error: " + e.getMessage());

                }
            }

        });

        hilo.start();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.series, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Unchecks every drawer item so that none stays highlighted when the user comes back to
        // this screen.
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything super saved, so a recreated activity gets an
        // empty bundle and reloads from the network.
        outState.clear();
    }
}
