/*
 * Binds radio channels to cards and plays a tapped channel through the shared TvPlayerEvento
 * player after an interstitial ad. A tap stores the channel and calls showInterstitialAd, and that
 * method's callbacks pass the channel to playMatchingChannel. playMatchingChannel finds the
 * channel's position among the player's link entries by id. For ids of 5000 and above,
 * parseAndPlay first fetches a JSON description of the stream through httpGet; other ids play the
 * entry by index alone. entries is read from TvPlayerEvento once, at construction.
 */
package com.app.rev.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.rev.tv.Channel;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.TvPlayerEvento;
import com.app.rev.tv.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONObject;

public class RadioAdapter extends RecyclerView.Adapter {
    public List<Channel> channels;
    /**
     * Player link entries, each a "¿"-separated record whose third field is a channel id; the
     * position matched here is the index handed to the player.
     */
    ArrayList<String> entries;
    Channel li;

    private Context context;

  InterstitialAd mInterstitialAdBBB;

    public RadioAdapter(Context context, List<Channel> channels) {
        super();
        this.channels = channels;
        this.context=context;
        entries= TvPlayerEvento.getLinks();

    }



    /**
     * Expects JSON with the keys "link", "headers" and "UserAgent". A missing key or null body is
     * caught and logged, and nothing plays. The code argument is not read. The fetch waits for the
     * network, so it runs on a worker thread; the answer is read and played on the UI thread.
     */
    private void parseAndPlay(final String url,String code,final int i){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // httpGet blocks until its own worker finishes, so this worker thread waits rather
                // than the UI thread.
                final String js=httpGet(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            System.out.println("los datos son "+js);

                            JSONObject jsonObject=new JSONObject(js);
                            String channel_url=jsonObject.getString("link");
                            String headers=jsonObject.getString("headers");
                            System.out.println("header: "+headers);
                            String userAgent=jsonObject.getString("UserAgent");

                            Log.d("AutoUpdate", "Datos obtenidos con éxito");
                            ArrayList<String> nombresHeaders=new ArrayList<String>();
                            ArrayList<String> valoresHeaders=new ArrayList<String>();


                            // Headers come as name,value,name,value...
                            String[] firstParse=headers.split(",");

                            for(int o=0;o<firstParse.length;o++){

                                if(o%2==1){
                                    valoresHeaders.add(firstParse[o]);

                                }else{
                                    nombresHeaders.add(firstParse[o]);

                                }

                            }
                            TvPlayerEvento.setHeaders(nombresHeaders,valoresHeaders);
                            // Index, headers and loading message are set before playChannel, which
                            // also gets the URL, user agent and headers directly.
                            TvPlayerEvento.setChannelIndex(i);
                            TvPlayerEvento.updateLoadingMessage();
                            TvPlayerEvento.playChannel(i,channel_url,userAgent,nombresHeaders,valoresHeaders);



                        }
                        catch (Exception e){

                            Log.e("AutoUpdate","Ha habido un error con el JSON",e);

                        }
                    }
                });
            }
        }).start();


    }

    /**
     * li is the tapped channel, handed over by the ad callbacks: rows bound meanwhile overwrite the
     * field.
     */
    private void playMatchingChannel(Channel li){

        try{
            // Linear search by id, where the first match wins and no match plays nothing.
            for(int i=0;i<entries.size();i++){
                // Example: the record "x¿y¿42" matches a channel with id "42"; a record with fewer
                // than three fields throws, ending the search in the catch.
                String[] fields=entries.get(i).split("¿");
                System.out.println("el primero tiene la id: "+fields[2]+"y mi id es: "+li.getId());
                if(fields[2].equals(li.getId())){

                    // For ids of 5000 and above the channel's own URL is fetched as JSON, and the
                    // matched index still goes along with it.
                    if(Integer.parseInt(li.getId())>=5000){

                        System.out.println("link del auxiliar"+li.getUrl());

                        parseAndPlay(li.getUrl(),li.getId(),i);
                        return;

                    }

                    TvPlayerEvento.setChannelIndex(i);
                    TvPlayerEvento.updateLoadingMessage();
                    // Other ids play entry i from the player's own list, so no URL, user agent or
                    // headers are passed.
                    TvPlayerEvento.playChannel(i,null,null,null,null);
                    return;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            System.out.println("la excepcion es: "+e.getCause());
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public RadioViewHolder createRadioViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses item_radio, because there is one view type.
        View channelView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_radio, viewGroup, false);
        RadioViewHolder cvh = new RadioViewHolder(channelView);
        return cvh;
    }

    /**
     * Runs a GET on a new thread through a FutureTask and blocks the caller until it ends. The
     * result is the body with its line breaks dropped, an empty string for a status other than
     * 200, or null when no network is connected, the request throws or the wait is interrupted.
     */
    public String httpGet(final String url){



        final ConnectivityManager myConnManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read on the calling thread before the worker starts, so the check reflects the network
        // at call time.
        final NetworkInfo myNetworkInfo = myConnManager.getActiveNetworkInfo();

        RunnableFuture<String> futureRun = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                // Compruebo si la conexion esta disponible


                if (myNetworkInfo != null &&
                        myNetworkInfo .isAvailable() &&
                        myNetworkInfo .isConnected()) {


                    // si esta conectado, entonces creo el StringBuilder, que contendra los valores hallados en la pagina web
                    StringBuilder sb=new StringBuilder();
                    HttpURLConnection conn = null;
                    try {
                        // creo los parametros de conexion de la URL, asignados desde la variable objetivo
                        conn =(HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestProperty("Dalvik","Android-device");
                        // Separate 15-second limits for connecting and for each read.
                        conn.setReadTimeout(15000);
                        conn.setConnectTimeout(15000);
                        // doy la informacion de metodo de envio
                        conn.setRequestMethod("GET");
                        // la conexion se debe realizar en content/app
                        conn.setRequestProperty("Content-type", "application/json");
                        // abro coneccion
                        conn.connect();
                        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                            // creo un BufferedInputStream o flujo de carga con la informacion de espera de conexion
                            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                            // creo la variable que almacenara los datos que recista mi Stream
                            BufferedReader reader=new BufferedReader(new InputStreamReader(bis));
                            // creo el String que acumulara mi bufferLine
                            String line=null;

                            // si al finalizar mi lectura obtuvimos algun dato, continua agregando informacion a mi BuilderString

                            while((line=reader.readLine())!=null){
                                // readLine strips line terminators, so the lines of a multi-line
                                // body are joined with nothing between them.
                                sb.append(line);
                            }
                            reader.close();
                        }

                        // Reached with an empty builder when the status is not 200.
                        return sb.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            // Runs after success, failure and a non-200 status alike.
                            conn.disconnect();
                        }
                    }
                }
                return null;
            }
        });

        new Thread(futureRun).start();
        try {
            // get has no timeout of its own; only the connection's timeouts limit the wait.
            return futureRun.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return  null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RadioViewHolder vh = (RadioViewHolder) viewHolder;
        bindRadio(vh, i);
    }



    public void bindRadio(RadioViewHolder channel_viewHolder, final int i) {
        // Overwritten on every bind, so the click handler sets li again from its own position, and
        // the ad flow keeps the tapped channel for its callbacks.
        li = channels.get(i);
        channel_viewHolder.nameText.setText(channels.get(i).getName());


        channel_viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                li = channels.get(i);
                showInterstitialAd();


            }
        });



    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = createRadioViewHolder(viewGroup, i);
        return viewHolder;
    }





    /**
     * Holds the name text and the card of item_radio.
     */
    public static class RadioViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private CardView card;


        public RadioViewHolder(View itemView) {
            super(itemView);

            nameText =  itemView.findViewById(R.id.nombre_canal);
            card =itemView.findViewById(R.id.card_radio);

        }
    }

    /**
     * Same ad flow as the channel list, except that the callbacks pass the tapped channel to
     * playMatchingChannel instead of starting an intent. Codes 1 and 3 both play, with no TV-mode
     * check.
     */
    public void showInterstitialAd() {
        // Captured before loading begins, so binds or taps that overwrite li later cannot change
        // which channel these callbacks play.
        final Channel tapped = li;
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this.context,AppUtils.readEncryptedPref("1",(Activity) this.context));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAdBBB = new InterstitialAd(this.context);
        mInterstitialAdBBB.setAdUnitId(AppUtils.readEncryptedPref("2",(Activity) this.context));


        // Load ads into Interstitial Ads
        mInterstitialAdBBB.loadAd(adRequest);

        // Any ad unit id other than the expected ones means the app was modified
        if(!mInterstitialAdBBB.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") && !mInterstitialAdBBB.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")  ){
            HomeActivity.showAlert(this.context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }
        else{
            // The listener is attached only when the id check passes; otherwise the alert is the
            // only result and nothing plays.
            mInterstitialAdBBB.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    playMatchingChannel(tapped);

                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code 2, a network error in the ads library, shows an alert; code 3 (no fill)
                    // and code 1 (invalid request) play anyway; any other code shows the services
                    // alert.
                    if (errorCode == 2) {
                        HomeActivity.showAlert(RadioAdapter.this.context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                    } else if (errorCode == 3 || errorCode == 1) {
                        playMatchingChannel(tapped);
                    } else {
                        HomeActivity.showAlert(RadioAdapter.this.context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Shown once loaded; playback waits for onAdClosed.
                    if (RadioAdapter.this.mInterstitialAdBBB.isLoaded()) {
                        RadioAdapter.this.mInterstitialAdBBB.show();
                    }

                }

            });

        }




    }

}
