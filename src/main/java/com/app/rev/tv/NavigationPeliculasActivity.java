/*
 * Shows a movie catalogue as tabs, one for all movies and one per genre, behind a navigation
 * drawer. onCreate queues a Volley request to the first of three server bases. onErrorResponse
 * moves retryCount to the next base, and after three failures shows a dialog that closes the
 * activity. onResponse parses the movies, collects genres and builds the pager. In parallel, a
 * background thread fetches a notice text and posts it as a toast through a Handler. Drawer
 * choices store nextIntent, which showAdThenStart opens after an interstitial closes or fails with
 * certain codes.
 */
package com.app.rev.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.MovieFragment;
import com.app.rev.tv.utils.ChannelListUtils;
import com.app.rev.tv.utils.DialogHelper;
import com.app.rev.tv.utils.AppUtils;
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
import java.util.concurrent.RunnableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own Volley success and error listener, so the retry state in retryCount and
 * the parsed lists are shared fields rather than request-local data.
 */
public class NavigationPeliculasActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,Response.ErrorListener,Response.Listener<JSONObject> {
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    NavigationView navigationView;
    ProgressBar progressBar;
    private RequestQueue requestQueue;
    private JsonObjectRequest movieRequest;
    Intent nextIntent;
    InterstitialAd interstitialAd;
    /**
     * Starts empty in onCreate and is filled only by the first successful onResponse. It must stay
     * an ArrayList because setupViewPager casts it to Serializable.
     */
    private List<MediaItem> movies;
    private List<String> genres;
    /**
     * A LinkedHashMap keeps genres in insertion order, so the genre tabs follow the order of the
     * genres list.
     */
    private LinkedHashMap<String,ArrayList<MediaItem>> moviesByGenre;
    /**
     * Indexed by retryCount. The three entries match the limit of 3 checked in onErrorResponse.
     */
    private  String [] serverUrls={"https://s0.tvservice.example/ultron_wsapp","https://s1.tvservice.example/ultron_wsapp","https://s2.tvservice.example/ultron_wsapp"};
    int retryCount;
    Context context;
    /**
     * Written by the notice thread and read by the Handler on the main thread.
     */
    String message;

    /**
     * Blocks the caller on a FutureTask until a GET run on a new thread ends. It returns the body
     * with its lines joined, an empty string for a non-200 status, and null when there is no
     * connection or an exception occurs. Network state is sampled once, before the thread starts.
     */
    public static String fetchResponse(final Context context, final String url, final String header) {
        System.out.println("Llegaron los parametros: "+url+" , "+header);
        final NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Callable<String > callable = new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    String result = null;
                    StringBuilder response = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {
                        URL requestUrl = new URL(url);
                        urlConnection = (HttpURLConnection) requestUrl.openConnection();
                        // The header name comes from the caller; its value is always
                        // "Android-device".
                        urlConnection.setRequestProperty(header, "Android-device");
                        urlConnection.setReadTimeout(15 * 1000);
                        urlConnection.setConnectTimeout(15 * 1000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        // Any status other than 200 skips reading, so the result becomes ""
                        // instead of null.
                        int responseCode = urlConnection.getResponseCode();
                        if(responseCode == HttpURLConnection.HTTP_OK){
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            String line=null;
                            // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                                System.out.println("leyo: "+line);
                            }
                            reader.close();
                        }
                        // An exception before this point leaves result null.
                        result = response.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and failure alike, so a connection that was opened is
                        // always released.
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                    return result;
                }
                return null;
            }
        };
        RunnableFuture<String> runnableFuture = new FutureTask<>(callable);
        Thread t = new Thread(runnableFuture);
        t.start();
        String result = null;
        try {
            // get() waits for the worker thread. Interruption or an exception thrown by call() is
            // printed, and null is returned.
            result = runnableFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Uses the Material alert theme on API 21 and up. The OK button has an empty listener, so it
     * only dismisses the dialog.
     */
    public static void showMessageDialog(Context context, String message){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .show();
    }
    /**
     * Must run after movies and genres are filled. Each fragment receives its list under the key
     * "canales". With 5 movies, 3 in Acción and 2 in Drama, the tabs read "TODAS (5)", "Acción
     * (3)", "Drama (2)".
     */
    private void setupViewPager(ViewPager viewPager) {
        // Grouping runs here so it sees the genres list that onResponse set just before.
        groupMoviesByGenre();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        MovieFragment mf = new MovieFragment();
        Bundle b = new Bundle();
        b.putSerializable("canales",(Serializable)movies);
        mf.setArguments(b);
        adapter.addFragment(mf,"TODAS ("+movies.size()+")");
        for(Map.Entry<String,ArrayList<MediaItem>> entry : moviesByGenre.entrySet()) {
            MovieFragment fragment = new MovieFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales",(Serializable)entry.getValue());
            fragment.setArguments(bundle);
            adapter.addFragment(fragment,entry.getKey()+" ("+entry.getValue().size()+")");
        }
        viewPager.setAdapter(adapter);
    }
    private void loadMovies(){
        // retryCount must be 0 to 2 here. The app's version string is sent as the v query
        // parameter.
        String servidor = serverUrls[retryCount] + "/ws_JSONConsultarPeliculas.php?v=" + getString(R.string.version);
        // A null body makes this a plain GET. The activity receives both the result and the error.
        movieRequest = new JsonObjectRequest(Request.Method.GET, servidor, (JSONObject) null, this, this);
        requestQueue.add(movieRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_peliculas);

        // The ads SDK is initialised with the value stored under key "1" by
        // AppUtils.readEncryptedPref.
        MobileAds.initialize(this, AppUtils.readEncryptedPref("1",this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.peliculas);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressBar = (ProgressBar) findViewById(R.id.pbnp);
        progressBar.setVisibility(View.VISIBLE);
        // Starting at 0 makes the first request go to the first server base.
        retryCount = 0;
        context=this;
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container_p);
        genres = new ArrayList<>();
        movies = new ArrayList<>();
        moviesByGenre = new LinkedHashMap<>();
        // The queue must exist before loadMovies adds to it.
        requestQueue = Volley.newRequestQueue(this);
        loadMovies();
        // When the launching intent carries a "publi" extra, an interstitial is shown on entry.
        if(getIntent().getStringExtra("publi")!=null){
            System.out.println("llegaron extras");
            showInterstitial(this);
        }

        // Created in onCreate, so it is bound to the main looper, and the toast is shown on the UI
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };
        // fetchResponse blocks until the download ends, so it is called from its own thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String result = fetchResponse(context, getString(R.string.urlServer)+"ws_JSONConsultarMsg.php","Dalvik");
                        try {
                            // The second piece after splitting on "!" is the notice. "x!Hola"
                            // gives "Hola". "x!" splits to a single piece because trailing empties
                            // are dropped, and a null result fails at split. Both throw, are
                            // caught, and show no toast.
                            String mensajes[] = result.split("!");
                            if(!mensajes[1].isEmpty()){
                                message = mensajes[1];
                                handler.sendEmptyMessage(0);
                            }
                        }catch (Exception e) {
                            System.out.println("Ocurrio un error: "+e.getMessage());
                        }
                    }
                }
        ).start();
    }

    /**
     * Loads an interstitial whose unit id comes from key "2". The listener is attached only when
     * that id equals one of the two literal ids; otherwise an alert is shown. When loaded, the ad
     * is shown. Failure code 2 and codes other than 1 or 3 raise an alert, and codes 1 and 3 are
     * ignored.
     */
    public void showInterstitial(final Context context){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2",this));
        interstitialAd.loadAd(adRequest);
        if(interstitialAd.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")==true) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int p1) {
                    if (p1 == 2)
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    else if (p1 == 3 || p1 == 1)
                        return;
                    else
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                }

                public void onAdLoaded() {
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                }
            });
        } else
            HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_peliculas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_tv) {
            nextIntent = new Intent(this, NavigationDrawerActivity.class);;
        } else if (id == R.id.nav_serie) {
            nextIntent = new Intent(this, SeriesActivity.class);
        } else if (id == R.id.nav_radio) {
            nextIntent = new Intent(this, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            nextIntent = new Intent(this, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            nextIntent = new Intent(this, ContactoActivity.class);
        } else if (id == R.id.nav_controlParental) {
            nextIntent = new Intent(this, ControlParentalActivity.class);
        } else if (id == R.id.nav_eventos) {
            nextIntent = new Intent(this, EventosActivity.class);
        } else {
            if (id == R.id.nav_share) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/html");
                String textoCompartir = "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentiras. Para descargarla da click sobre la imagen principal o en la parte inferior en download. http://www.tvapp.example";
                shareIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
                startActivity(Intent.createChooser(shareIntent, "Compartir vía"));
            }
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }
        showAdThenStart();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the user to Apoya through the same ad-gated flow as the drawer items.
     */
    public void apoyar(View v){
        nextIntent = new Intent(this, Apoya.class);
        showAdThenStart();
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        retryCount++;
        if (retryCount < 3) {
            loadMovies();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            showErrorDialog();
            System.out.println("error de conexion: "+error.getMessage());
        }

    }
    /**
     * Not cancelable, so OK is the only way out, and it finishes the activity.
     */
    public void showErrorDialog(){
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");
        builder.setMessage("Por favor intenta de nuevo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    @Override
    public void onResponse(JSONObject response) {
        if (movies == null || movies.isEmpty()) {
            // A missing "peliculasLink" array yields null, and jsonArray.length() then throws
            // inside the try, ending in the error dialog.
            JSONArray jsonArray = response.optJSONArray("peliculasLink");
            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    MediaItem item = new MediaItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString turns a missing key into "" instead of throwing.
                    item.setName(jsonObject.optString("nombre_tvpeliculas"));
                    item.setImageUrl(jsonObject.optString("img_tvpeliculas"));
                    item.setGenre(jsonObject.optString("nombre_genero"));
                    item.setId(jsonObject.optString("id_tvpeliculas"));
                    movies.add(item);
                }
                ChannelListUtils channelListUtils = new ChannelListUtils();
                // The resulting genres order sets the order of the tabs after the full-list tab.
                genres = channelListUtils.collectGenres((ArrayList<MediaItem>)movies);
                setupViewPager(viewPager);
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_p);
                tabLayout.setupWithViewPager(viewPager);
            } catch (Exception e) {
                System.out.println("La excepcion es: " + e.getMessage());
                DialogHelper dh = new DialogHelper();
                dh.showMessage(this,"Error!","No se puede procesar la consulta.");
            }
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * First gives each genre an empty list, then appends every movie to its genre's list. Each
     * movie's genre must be a key; otherwise get returns null, add throws, and onResponse's catch
     * shows the error dialog. A repeated genre just resets its list to empty before movies are
     * placed.
     */
    public void groupMoviesByGenre() {
        //Inicializa un arreglo list... para cada elemento del HashMap
        for(int i=0;i<genres.size();i++){
            moviesByGenre.put(genres.get(i),new ArrayList<MediaItem>());
        }

        //Itera la lista de todos los canales para colocarlos en su genero
        for (int i = 0; i < movies.size(); i++) {
            MediaItem item = movies.get(i);
            ArrayList<MediaItem> genreMovies = moviesByGenre.get(item.getGenre());
            genreMovies.add(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the checked state of every drawer item, so no entry stays highlighted on return.
        int numItems = navigationView.getMenu().size();
        for(int i = 0; i < numItems; ++i) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super leaves the bundle empty, so nothing saved by super is restored.
        outState.clear();
    }

    /**
     * Same gating on the unit id as showInterstitial, but it navigates. Closing the ad opens
     * nextIntent. Codes 1 and 3 open it directly. Code 2 and other codes show a dialog and stay
     * here.
     */
    public void showAdThenStart(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2",this));
        interstitialAd.loadAd(adRequest);
        if(interstitialAd.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")==true) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // nextIntent is read when the ad closes, so the latest assignment is the one
                    // started.
                    startActivity(nextIntent);
                }

                public void onAdFailedToLoad(int p1) {
                    if (p1==2)
                        showMessageDialog(context,"Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    else if (p1==3 || p1==1)
                        startActivity(nextIntent);
                    else
                        showMessageDialog(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                }

                @Override
                public void onAdLoaded() {
                    if(interstitialAd.isLoaded())
                        interstitialAd.show();
                }
            });
        } else
            HomeActivity.showAlert(this,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
    }
}
