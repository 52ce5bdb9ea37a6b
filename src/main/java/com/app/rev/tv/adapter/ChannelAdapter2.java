/*
 * Shows channels as cards in a RecyclerView, each with a name, a logo loaded through Glide and a
 * heart that toggles the channel in a FavoritesStore. Tapping a card blocks touches and shows the
 * loading bar. Channels with ids of 5000 and up open the player from their own url. Other channels
 * go through a public-IP lookup, then a stream request to the current server, whose reply is
 * parsed into the selected channel's links before a player Intent is built. That Intent waits in a
 * static field and is started by the interstitial ad listener. Most request state is static, so
 * each new adapter or tap overwrites what the previous one left.
 */
package com.app.rev.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.PlayerKotlinActivity;
import com.app.rev.ReproductorHtml;
import com.app.rev.tv.Channel;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.NavigationDrawerActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.db.FavoritesStore;
import com.app.rev.tv.fragments.CategoryFragment;
import com.app.rev.tv.fragments.FavoritesFragment;
import com.app.rev.tv.utils.AesCrypto;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its own onResponse and onErrorResponse serve requests that pass the adapter itself as a Volley
 * listener; the requests built here use anonymous listeners instead.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Ids of favorite channels, loaded from the store in the constructor and edited alongside the
     * store by heart taps and their undo actions.
     */
    ArrayList<String> favorites;
    private List<Channel> channels;
    private FavoritesStore favoritesDb;
    /**
     * Each constructor call replaces this, so every static method, Glide load and Activity cast
     * uses the newest adapter's context; it must be an Activity for the casts that set and clear
     * the touch block.
     */
    private static Context context;
    /**
     * The channel whose card or heart was tapped last; parseChannelLinks fills its links and
     * launchPlayer reads them.
     */
    static Channel selectedChannel;
    /**
     * serverIndex picks the entry to use, and each failed stream request moves on to the next
     * until all three have failed.
     */
    private static String[] serverUrls = {"https://s0.channels.example/wsapp","https://s1.channels.example/wsapp","https://s2.channels.example/wsapp"};
    static int serverIndex = 0;//current active server
    public static String ip;
    /**
     * Set when any parsed record has "8" in field 2; launchPlayer then opens the HTML player and
     * clears it.
     */
    static boolean useHtmlPlayer = false;
    static InterstitialAd interstitialAd;
    public static String token;
    static boolean castEnabled = true;
    public static String channelId ;
    static RequestQueue requestQueue;
    /**
     * Player Intent built by launchPlayer or openPlayer; the ad listener starts it after the ad
     * closes, or on some load failures.
     */
    static Intent nextIntent;



    /**
     * Favorite ids are read once here. A new request queue is created on each construction and
     * replaces the static one that every request uses.
     */
    public ChannelAdapter2(Context dbContext, List<Channel> channelsArrayList) {
        channels = channelsArrayList;

        context = dbContext;
        favoritesDb = new FavoritesStore(context);
        favorites = favoritesDb.getAllIds();
        requestQueue = Volley.newRequestQueue(dbContext);


    }

    /**
     * Runs a GET on a new thread and makes the caller wait on FutureTask.get. It returns the whole
     * body joined without line breaks, "" on a non-200 status, and null with no network or on any
     * exception. appVersion is whatever requestStreamUrl last stored.
     */
    public static String fetchChannelData(Context context, String idCanal){

        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        Callable callable = new Callable<String>() {
            @Override
            public String call() {
                String resFromServer=null;

                // Network state is sampled before the thread starts, so a connection that drops in
                // between still gets a request attempt.
                if(networkInfo !=null && networkInfo.isAvailable() && networkInfo.isConnected()) {

                    StringBuilder result = new StringBuilder();
                    HttpURLConnection urlConnection = null;



                    try {
                        URL url = new URL(serverUrls[serverIndex]+ "/ws_JSONConsultarTvCanalesUrltest.php?idch="+idCanal+"&v="+appVersion);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setRequestProperty("Dalvik", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();

                        int response = urlConnection.getResponseCode();

                        // A non-200 status leaves the builder empty, so the result is "" rather
                        // than null; callers cannot tell that apart from an empty body.
                        if (response == HttpURLConnection.HTTP_OK) {
                            String line;
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                            // readLine strips line terminators, so a body of "a\nb" comes back as
                            // "ab".
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                            reader.close();

                        }

                        resFromServer = result.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        resFromServer = null;
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

                return resFromServer;
            }
        };

        // get() holds the calling thread until the request ends, which can take as long as the
        // 15-second connect and read timeouts.
        FutureTask<String> futureTask = new FutureTask<String>(callable);
        Thread thread = new Thread(futureTask);
        thread.start();
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        // Reached only when the wait is interrupted or the callable throws; call() catches its own
        // exceptions, so mostly on interruption.
        return null;
    }

    /**
     * Same flow and return rules as fetchChannelData, but for any URL the caller passes.
     */
    public static String fetchUrlData(final String strUrl, Context context) {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        Callable callable = new Callable<String>() {
            @Override
            public String call() {
                String resFromServer=null;

                if(networkInfo !=null && networkInfo.isAvailable() && networkInfo.isConnected()) {

                    StringBuilder result = new StringBuilder();
                    HttpURLConnection urlConnection = null;



                    try {
                        URL url = new URL(strUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        urlConnection.setRequestProperty("Dalvik", "Android-device");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();

                        int response = urlConnection.getResponseCode();

                        if (response == HttpURLConnection.HTTP_OK) {
                            String line;
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                            reader.close();

                        }

                        resFromServer = result.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        resFromServer = null;
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

                return resFromServer;
            }
        };

        FutureTask<String> futureTask = new FutureTask<String>(callable);
        Thread thread = new Thread(futureTask);
        thread.start();
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void loadChannelLogo(String imageUrl, ChannelViewHolder holder) {
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // rebinding a recycled card reloads the logo from cache.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.logoView);
    }

    private void showFavoriteIcon(ChannelViewHolder holder){
        Glide.with(context).load(Integer.valueOf(R.drawable.f)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.favoriteView);
    }

    /**
     * Method 0 is Volley's GET. The raw body goes to requestStreamUrl, which trims it. On error
     * the literal "null" is sent as the IP, with selectedChannel's id in place of idCanal; from a
     * card tap these are the same channel.
     */
    public static void fetchPublicIp(final String idCanal) {

        StringRequest stringRequest = new StringRequest(0, "http://checkip.amazonaws.com/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestStreamUrl(idCanal,response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestStreamUrl(selectedChannel.getId(),"null");

            }
        });
        // Volley delivers both callbacks on the main thread, so they can touch views and show
        // toasts.
        requestQueue.add(stringRequest);





    }

    private void showNotFavoriteIcon(ChannelViewHolder holder){
        Glide.with(context).load(Integer.valueOf(R.drawable.nof)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.favoriteView);
    }

    /**
     * The message holds records separated by '!', each with '-'-separated fields. Field 0 is
     * decrypted with AesCrypto and passed with field 1 to addLink. Field 3 of "0" turns casting
     * off, and field 2 of "8" selects the HTML player. Example: "A-x-8-0!B-y-1-1" gives two links,
     * useHtmlPlayer true and castEnabled false.
     */
    public static void parseChannelLinks(final String message, Channel channel, Context context) {
        // Replaces the channel's link list and web-player flag, so neither carries over from an
        // earlier request.
        channel.setLinks(new ArrayList<String>());
        useHtmlPlayer = false;

        try {
            // A record with fewer than four fields, or one that fails decryption, throws and ends
            // the loop with a toast. Links added before it remain. An empty message yields one
            // empty record and ends the same way.
            String[] splitStr = message.split("!");

            for (int i = 0; i < splitStr.length; i++) {
                String line = splitStr[i];
                String[] fields = line.split("-");
                channel.addLink(AesCrypto.decrypt("REPLACE_WITH_KEY", fields[0]).getText(), fields[1]);
                if (fields[3].equals("0")) {
                    System.out.println("parametro:" + fields[0]);
                    // Static: a card tap sets it back to true, and openPlayer after its launch.
                    castEnabled = false;
                }
                if(fields[2].equals("8")){
                    useHtmlPlayer = true;
                }

            }
        }catch ( Exception e){

            Toast.makeText(context,"Canal no disponible", Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Stores the version, IP, push token and channel id in statics for launchPlayer and the player
     * Intent. It then queries the current server with idch, v, st=0, tk and ip.
     */
    public static void requestStreamUrl(final String idCanal,String publicIp){

        appVersion = context.getString(R.string.version);
        System.out.println("el id es: " + idCanal);
        ip = publicIp.trim();

        // String.replace is literal, not a regex, so each dot becomes '*'.
        ip = ip.replace(".", "*");
        token = NavigationDrawerActivity.pushToken;
        channelId = idCanal;
        final String url1 = serverUrls[serverIndex]+ "/ws_JSONConsultarTvCanalesUrltest.php?idch=" + channelId + "&v=" + context.getString(R.string.version_app) + "&st=0" + "&tk=" + token + "&ip=" + ip;
        System.out.println("service1: " + url1);
        StringRequest strRequest = new StringRequest(0, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("servicio responde: " + response);

                // Links go into selectedChannel, not a channel looked up by idCanal; from a card
                // tap both refer to the tapped channel.
                parseChannelLinks(response, selectedChannel, context);

                // The cast flag is read from field 3 of the first record; an empty or short
                // record has none, and casting is then off.
                String[] firstRecord = response.split("!")[0].split("-");
                ChannelAdapter2.launchPlayer(firstRecord.length > 3 && firstRecord[3].equals("1"));

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: a failure on server 0 raises the index to 1 and restarts from the IP
                // lookup. After the third failure the index reaches 3, and the user gets a toast
                // and the touch block is lifted.
                serverIndex++;


                System.out.println("entro al error xxx");

                if(serverIndex <3) {
                    fetchPublicIp(idCanal);
                }else{
                    Toast.makeText(context, "Intenta de nuevo ", Toast.LENGTH_LONG).show();
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // 12-second timeout with one retry and a backoff multiplier of 1. Volley raises the
        // timeout to 24 seconds for the retry, and the error listener runs only after both
        // attempts fail.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                1,
                1));

        requestQueue.add(strRequest);



    }
    /**
     * Initializes Mobile Ads and builds a new interstitial on every call. It must run after
     * nextIntent is set, because the ad listener starts that Intent. The touch block and loading
     * bar are released by the caller right after this returns, before any ad callback.
     */
    public static void initAds(){
        System.out.println("Trajo la id de publicidad: " + AppUtils.readEncryptedPref("1",(Activity) context));

    // Preference keys "1" and "2" are read through AppUtils. The app id and the ad unit id
    // come from different keys.
    MobileAds.initialize(context, AppUtils.readEncryptedPref("1",(Activity) context));

    AdRequest adRequest = new AdRequest.Builder().build();
    interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2",(Activity) context));


        String adId = interstitialAd.getAdUnitId();

    //si no se ha modificado la app trae los id de Publicidad de las cuentas oficiales, si no es el caso no la deja entrar
    if(adId.equals("ca-app-pub-0000000000000000/0000000000") || adId.equals("ca-app-pub-3940256099942544/1033173712") ){

    interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {


        //cuando cierra el anuncio
        @Override
        public void onAdClosed() {
            super.onAdClosed();

            // The player starts only once the user dismisses the ad.
            context.startActivity(nextIntent);
            NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);

        }

        //si no puede cargar el anuncio correctamente
        @Override
        public void onAdFailedToLoad(int i) {

            // Network error: alert only, the player is not started. No fill: the player starts.
            // Invalid request: the player starts only in TV mode. Any other code: alert only.
            switch (i){
                case AdRequest.ERROR_CODE_NETWORK_ERROR:

                    HomeActivity.showAlert(context,"Debes desactivar los bloqueadores de publicidad para poder usar la app");

                    break;

                case AdRequest.ERROR_CODE_NO_FILL:

                    context.startActivity(nextIntent);
                    NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    break;

                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    if(HomeActivity.isTvMode(context)) {
                        context.startActivity(nextIntent);
                        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, " +
                            "para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    break;

            }

        }

        //si carga el anuncio correctamente
        @Override
        public void onAdLoaded() {

            // Guards show() in case the ad is no longer loaded when the callback runs.
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }


        }
    });
        
    }else{
        HomeActivity.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n " +
                "Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
    }


    }
    /**
     * Used for channels with ids of 5000 or more. The channel's url and the current castEnabled go
     * into the Intent. The touch block is released whether or not building it throws.
     */
    private void openPlayer(String url, String channelId) {

        try{

            nextIntent = new Intent(context,PlayerKotlinActivity.class);
                nextIntent.putExtra("url",url);
                nextIntent.putExtra("cast",castEnabled);
                initAds();
            // Reset only after the value is copied into the Intent, so the extra carries the old
            // flag while the next selection starts with casting allowed.
            castEnabled = true;

        }catch (Exception ex){
            // Errors from building the Intent or from initAds are only logged; the lines below
            // still release the UI.
            Log.e("AutoUpdate", "Ha habido un error con el JSON", ex);
        }
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    /**
     * With no links, no Intent is built and only the loading bar and touch block are released. The
     * HTML player gets just the first link. The native player gets all links plus ip, token and
     * channelId from the statics set by requestStreamUrl.
     */
    private static void launchPlayer(boolean showCast){
        ArrayList<String> links = selectedChannel.getLinks();

        if(!links.isEmpty()){

            if(useHtmlPlayer){
                nextIntent = new Intent(context,ReproductorHtml.class);
                    nextIntent.putExtra("link",links.get(0));
                // Cleared so the next channel defaults to the native player unless its own records
                // select the HTML one.
                useHtmlPlayer = false;

            }else{
                nextIntent = new Intent(context,PlayerKotlinActivity.class);
                nextIntent.putExtra("cast",showCast);
                nextIntent.putExtra("ip",ip);
                nextIntent.putExtra("tk",token);
                nextIntent.putExtra("idch",channelId);
                nextIntent.putStringArrayListExtra("links",links);
            }

            initAds();
        }
        NavigationDrawerActivity.loadingBar.setVisibility(View.INVISIBLE);
        Activity act  = (Activity) context;
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    /**
     * Linear scan over ids loaded in the constructor and kept up to date by the heart taps.
     */
    private boolean isFavorite(final String channelId) {
        System.out.println("los favoritos son: "+favorites.size());
        if(favorites.size()<1){
            return false;
        }
        for (int i =0; i< favorites.size(); i++) {
            System.out.println("condicion: "+channelId+" = "+ favorites.get(i));
            // Ids compare as exact strings, so "07" and "7" count as different channels.
            if (channelId.equals(favorites.get(i))) {

                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_canal, parent, false);

        return new ChannelViewHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast holds because onCreateViewHolder only ever returns ChannelViewHolder.
        bindChannel((ChannelViewHolder) holder,position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Reports any failed request that used the adapter as its error listener with a generic
     * connection toast.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context,"No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();

    }

    /**
     * Both listeners capture the bind-time position and read channels at tap time, so they depend
     * on that list not changing under a bound card.
     */
    public void bindChannel(final ChannelViewHolder holder, final int position) {

        holder.nameView.setText(channels.get(position).getName());

        loadChannelLogo(channels.get(position).getLogoUrl(), holder);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading bar and touch block are released in launchPlayer or openPlayer, in
                // the stream error branch, or by the ad listener.
                NavigationDrawerActivity.loadingBar.setVisibility(View.VISIBLE);
                // block touches until the channel links are loaded
                Activity act  = (Activity) context;
                act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Every new selection starts again from the first server, with casting allowed.
                serverIndex=0;
                castEnabled = true;


                selectedChannel = channels.get(position);
                // Ids are parsed as integers: "5012" goes to openPlayer with the stored url, while
                // "42" goes through the IP lookup and stream request.
                if(Integer.parseInt(selectedChannel.getId())>=5000){
                    openPlayer(selectedChannel.getUrl(),selectedChannel.getId());
                }else {
                    fetchPublicIp(selectedChannel.getId());



                    // The requests are asynchronous, so this count reflects links left by an
                    // earlier parse, not this one.
                    System.out.println("Los enlaces son: " + selectedChannel.getLinks().size());
                }

            }

        });
        // Every bind sets one of the two icons, so a recycled holder never keeps the previous
        // channel's heart.
        if(isFavorite(channels.get(position).getId())){
                System.out.println("se marco: "+ channels.get(position).getName());
                showFavoriteIcon(holder);
            }
            else{
            showNotFavoriteIcon(holder);
        }

        holder.favoriteView.setOnClickListener(new View.OnClickListener() {

            // Pager item 0 is the favorites list and item 1 the category grid. The grid is rebuilt
            // only when it is not showing all channels, since only then does it depend on
            // favorites.
            private void refreshFragments(){
                FavoritesFragment favFragment = (FavoritesFragment) NavigationDrawerActivity.getPagerAdapter().getItem(0);
                favFragment.refresh();

                CategoryFragment catFragment = (CategoryFragment) NavigationDrawerActivity.getPagerAdapter().getItem(1);

                if (!CategoryFragment.isShowAll()){
                    catFragment.setupGrid();
                }
            }



            @Override
            public void onClick(View v) {


                selectedChannel = channels.get(position);
                // An insert result of -1 is taken to mean the channel is already stored, so the
                // tap removes it instead.
                long lastModificedRowId = favoritesDb.insert(selectedChannel);
                System.out.println("se inserto el canal: "+ selectedChannel.getId() + lastModificedRowId);
                //mostrar snackBar con opcion de deshacer
                if(lastModificedRowId==-1){
                    favoritesDb.delete(selectedChannel.getId());
                    favorites.remove(selectedChannel.getId());
                    showNotFavoriteIcon(holder);
                    refreshFragments();

                    // Undo re-inserts the channel and restores both the id list and the icon,
                    // mirroring the removal steps.
                    Snackbar.make(v, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                            .setAction("Deshacer", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    favoritesDb.insert(selectedChannel);
                                    favorites.add(selectedChannel.getId());
                                    showFavoriteIcon(holder);
                                    refreshFragments();

                                }
                            }).show();
                }else{
                    // Undo here deletes the channel again from the store and the id list and
                    // resets the icon.
                    Snackbar.make(v, "Agregado a favoritos", Snackbar.LENGTH_LONG)
                            .setAction("Deshacer", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    favoritesDb.delete(selectedChannel.getId());
                                    favorites.remove(selectedChannel.getId());
                                    showNotFavoriteIcon(holder);
                                    refreshFragments();

                                }
                            }).show();

                    // The list and icon update after the snackbar is shown; both happen on the
                    // same click, so the order does not show.
                    favorites.add(selectedChannel.getId());
                    showFavoriteIcon(holder);
                    refreshFragments();

                }

            }
        });
    }

    public void updateChannels(List<Channel> channelList) {
        // Copying into a new list keeps later changes to the caller's list from reaching the
        // adapter; notifyDataSetChanged then rebinds every card.
        channels =new ArrayList<>();
        channels.addAll(channelList);
        notifyDataSetChanged();
    }


    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        ImageView logoView;
        CardView cardView;
        ImageView favoriteView;

        public ChannelViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, and bindChannel reuses them for each channel
            // the holder shows.
            nameView = (TextView) view.findViewById(R.id.nombre_canal);
            logoView = (ImageView) view.findViewById(R.id.img_canal);
            cardView = (CardView) view.findViewById(R.id.card_canal);
            favoriteView = (ImageView) view.findViewById(R.id.fav);
        }
    }

    private List<String> urls;
    public static String appVersion;
    @Override
    public void onResponse(JSONObject response) {

        // A fresh list is made on every JSON response, so nothing carries over between responses.
        urls = new ArrayList<>();
        // optJSONArray returns null when "tvCanalesUrl" is missing. The length() call then throws
        // inside the try, and the catch shows the retry toast.
        JSONArray array = response.optJSONArray("tvCanalesUrl");

        try{

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                System.out.println("el json es: " + array.getJSONObject(i));
            }
        }catch (Exception ex){
            System.out.println("La excepcion es: "+ex.getMessage());
            Toast.makeText(context, "Intenta nuevamente.", Toast.LENGTH_LONG).show();
        }

    }


}
