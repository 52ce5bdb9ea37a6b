/*
 * onCreate sets up ads, the drawer and the push token, then asks the first server for the channel
 * list. Each failed request moves serverIndex on and retries, and after the last server a dialog
 * closes the screen. A reply fills channels from "tvCanales", and setupViewPager groups them by
 * genre name into tabs held in the static pagerAdapter that the channel adapters read. Most drawer
 * items set pendingIntent and call showAdThenLaunch, whose ad listener starts that screen.
 * loadingBar, pushToken and pagerAdapter are static and shared with other classes, and each new
 * instance replaces them.
 */
package com.app.rev.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.adapter.ChannelAdapter3;
import com.app.rev.tv.adapter.FragmentTabAdapter;
import com.app.rev.tv.fragments.CategoryFragment;
import com.app.rev.tv.fragments.FavoritesFragment;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live TV screen: fetches the channel list, trying each server in turn, and builds a favourites
 * tab, a tab with every channel and one tab per genre. It hosts the same navigation drawer as the
 * movies and series screens.
 */
public class NavigationDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Shown and hidden by the channel adapters while a channel's links are resolved.
     */
    public static ProgressBar loadingBar;
    /**
     * Push token the channel adapters send along with each stream request.
     */
    public static String pushToken;
    /**
     * Favourites at 0, every channel at 1, then one tab per genre. The channel adapters reach the
     * tabs through getPagerAdapter().
     */
    private static TabsAdapter pagerAdapter;

    /**
     * onResume reads this to uncheck every drawer item when the screen returns.
     */
    NavigationView navigationView;
    private ViewPager viewPager;
    /**
     * Index into serverUrls of the current attempt; each failed request moves to the next one.
     */
    int serverIndex;
    /**
     * Set to this in onCreate, so the anonymous page and ad listeners can reach the activity
     * through it.
     */
    Context context;
    /**
     * Set by the drawer or by apoyar before showAdThenLaunch; only that method's ad listener
     * starts it.
     */
    Intent pendingIntent;
    /**
     * Each ad method replaces this field, and the onAdLoaded callbacks read the field rather than
     * a local copy, so they check the most recently created ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Holds every parsed channel in server order, including the type "7" ones; it is passed whole
     * to ChannelAdapter3 for the PIN check.
     */
    private List<Channel> channels;
    /**
     * Insertion order is the order in which each genre name first appears, and that order fixes
     * the order of the genre tabs.
     */
    private LinkedHashMap<String, ArrayList<Channel>> channelsByGenre;
    private RequestQueue requestQueue;
    private JsonObjectRequest channelRequest;
    /**
     * Position of the tab of the genre whose channels are of type "7", -1 while there is none.
     */
    private int adultTab = -1;

    /**
     * The servers are tried in this order, and onErrorResponse keeps serverIndex below this length
     * before each retry.
     */
    private String serverUrls[] = {
            "https://s0.channels.example/ultron_wsapp",
            "https://s1.channels.example/ultron_wsapp",
            "https://s2.channels.example/ultron_wsapp",
    };

    /**
     * The tab adapter, giving the channel adapters each tab's fragment by position.
     */
    public static class TabsAdapter extends FragmentTabAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    /**
     * Returns null until the first reply has been processed; each new instance replaces the
     * adapter.
     */
    public static TabsAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Tab 0 holds the favourites, tab 1 every channel (with "esTodos"), and each following tab one
     * genre in the order the genres first appear, e.g. "Deportes (12)".
     */
    private void setupViewPager(ViewPager viewPager) {
        // Fills channelsByGenre, which the genre loop below reads, so it must run first.
        groupChannelsByGenre();
        pagerAdapter = new TabsAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new FavoritesFragment(), "FAVORITOS");

        // The adult channels (type "7") stay behind the PIN, out of the all-channels tab.
        ArrayList<Channel> allChannels = new ArrayList<>();
        for (Channel channel : channels) {
            // getType is the genero_ch code, which optString sets to "" rather than null when it
            // is missing, so equals never runs on null.
            if (!channel.getType().equals("7")) {
                allChannels.add(channel);
            }
        }
        CategoryFragment allFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("canales", allChannels);
        args.putBoolean("esTodos", true);
        allFragment.setArguments(args);
        pagerAdapter.addFragment(allFragment, "TODOS (" + allChannels.size() + ")");

        for (Map.Entry<String, ArrayList<Channel>> entry : channelsByGenre.entrySet()) {
            // Each group has at least one channel, so get(0) exists, and only that first channel's
            // code marks the genre as adult. getCount before the add gives this tab's position:
            // favourites and all-channels make 2, so the first genre tab is 2. If several groups
            // match, the last one wins.
            if (entry.getValue().get(0).getType().equals("7")) {
                adultTab = pagerAdapter.getCount();
            }
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("canales", entry.getValue());
            bundle.putBoolean("esTodos", false);
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, entry.getKey() + " (" + entry.getValue().size() + ")");
        }

        viewPager.setAdapter(pagerAdapter);
        // The adult genre's tab shows no grid: selecting it asks the parental PIN, and the right
        // PIN opens the adult channel list.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == adultTab) {
                    // Every selection of that tab builds a new ChannelAdapter3 over all channels
                    // and calls checkPin with null.
                    new ChannelAdapter3(context, channels).checkPin(null);
                }
            }
        });
    }

    private void requestChannels() {
        String url = serverUrls[serverIndex] + "/ws_JSONConsultarTvCanales.php?v=" + getString(R.string.version);
        // Method 0 is a GET in Volley; the activity is both listener and error listener, so the
        // reply arrives in onResponse or onErrorResponse.
        channelRequest = new JsonObjectRequest(0, url, (JSONObject) null, this, this);
        requestQueue.add(channelRequest);
    }

    public void groupChannelsByGenre() {
        // Channels with the same genre name share one list. A missing name comes from optString as
        // "" and forms its own group.
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            ArrayList<Channel> genreChannels = channelsByGenre.get(channel.getGenreName());
            if (genreChannels == null) {
                genreChannels = new ArrayList<>();
                channelsByGenre.put(channel.getGenreName(), genreChannels);
            }
            genreChannels.add(channel);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With three servers, failures at 0 and 1 retry on 1 and 2; the failure at 2 makes
        // serverIndex 3 and ends the attempts.
        serverIndex++;
        if (serverIndex < serverUrls.length) {
            requestChannels();
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            // The dialog cannot be cancelled, and its OK button finishes the activity, so the user
            // leaves the screen.
            showRetryDialog();
            System.out.println("error de conexion: " + error.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when the key is missing; the length call then throws into the
        // catch below, which shows the error dialog.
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
                channels.add(channel);
            }

            // The tabs are built only after every channel has parsed; an exception midway skips
            // tab setup, and the error dialog is shown instead.
            setupViewPager(viewPager);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_tv);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            new DialogHelper().showMessage(this, "Error!", "No se puede procesar la consulta.");
        }
        // Runs after success and after a parse failure alike, so the bar is hidden once any reply
        // has been handled.
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public void showRetryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Ouchhh!");
        builder.setMessage("Por favor intenta de nuevo");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Shows an interstitial as soon as it loads; closing it launches nothing.
     */
    public void showPromoAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        // The ad unit id comes from the encrypted preference under "2", while onCreate reads "1"
        // for initialisation.
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        interstitialAd.loadAd(adRequest);

        // A unit id other than these two shows the alert, and no listener is attached, so nothing
        // reacts to the ad that loadAd already requested.
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A network error asks the user to turn off ad blockers; no fill and an
                    // invalid request are ignored; any other code asks for a Play Services update.
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode != AdRequest.ERROR_CODE_NO_FILL && errorCode != AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        // The ad is shown as soon as it loads, over whatever is on screen, and
                        // closing it starts nothing.
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Shows an interstitial, then starts pendingIntent when it closes, or at once when the ad has
     * no fill or the request is invalid.
     */
    public void showAdThenLaunch() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        interstitialAd.loadAd(adRequest);

        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomeActivity.showAlert(this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        } else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The launch happens only inside this listener, so with a rejected unit id or
                    // another load error pendingIntent is never started.
                    startActivity(pendingIntent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        // Here no fill and an invalid request launch pendingIntent at once, while
                        // a network error or any other code shows a dialog and launches nothing.
                        NavigationPeliculasActivity.showMessageDialog(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        startActivity(pendingIntent);
                    } else {
                        NavigationPeliculasActivity.showMessageDialog(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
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
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of these items only chooses the screen; the launch waits for the ad in
        // showAdThenLaunch below.
        if (id == R.id.nav_pelicula) {
            pendingIntent = new Intent(this, NavigationPeliculasActivity.class);
        } else if (id == R.id.nav_serie) {
            pendingIntent = new Intent(this, SeriesActivity.class);
        } else if (id == R.id.nav_radio) {
            pendingIntent = new Intent(this, RadioActivity.class);
        } else if (id == R.id.nav_acercaDe) {
            pendingIntent = new Intent(this, AcercaDeActivity.class);
        } else if (id == R.id.nav_Contacto) {
            pendingIntent = new Intent(this, ContactoActivity.class);
        } else if (id == R.id.nav_controlParental) {
            pendingIntent = new Intent(this, ControlParentalActivity.class);
        } else if (id == R.id.nav_eventos) {
            pendingIntent = new Intent(this, EventosActivity.class);
        } else {
            // Share and any unmatched item close the drawer and return without an ad, and only
            // share opens the chooser.
            if (id == R.id.nav_share) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo esta fabulosa app, pruébala, no te arrepentiras. Para descargarla da click sobre la imagen principal o en la parte inferior en download. http://www.tvapp.example");
                startActivity(Intent.createChooser(intent, "Compartir vía"));
            }
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }

        showAdThenLaunch();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The public View parameter fits the signature that a layout onClick attribute calls.
     */
    public void apoyar(View view) {
        pendingIntent = new Intent(this, Apoya.class);
        showAdThenLaunch();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises ads with the id from encrypted preference "1" before the layout is set, so
        // it happens ahead of any ad request.
        MobileAds.initialize(this, AppUtils.readEncryptedPref("1", this));
        setContentView(R.layout.activity_navigation_drawer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Televisión");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        context = this;
        // getToken may return null when no token has been generated yet, and the value is stored
        // as returned.
        pushToken = FirebaseInstanceId.getInstance().getToken();

        serverIndex = 0;
        loadingBar = (ProgressBar) findViewById(R.id.pbtv);
        loadingBar.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.container_tv);
        channels = new ArrayList<>();
        // Both collections start empty for each instance, and a single reply fills them.
        channelsByGenre = new LinkedHashMap<>();

        requestQueue = Volley.newRequestQueue(this);
        requestChannels();

        // Any non-null "publi" extra, whatever its value, shows an interstitial on arrival.
        if (getIntent().getStringExtra("publi") != null) {
            showPromoAd(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing every item's check means no drawer entry stays highlighted after a launched
        // screen closes.
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops fragment and view state, so a recreated screen starts empty
        // and onCreate fetches the channels again.
        outState.clear();
    }
}
