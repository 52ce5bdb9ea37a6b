/*
 * Lists a series' episodes and turns a tap into an options dialog that plays the episode in the
 * in-app player, in any outside video app, or through a cast app. Each path resolves the host URL
 * on a worker thread: RapidVideoLinkFetcher followed by DetallePelicula.extractUrl for URLs
 * containing "rapidvideo", LinkScraper for the rest. The result is posted back to the main looper,
 * where launchWithAd loads an interstitial and starts the prepared intent from its callbacks.
 * playEpisode also reports empty streams to the server through a shared Volley queue and passes
 * the URLs of the following episodes to the player.
 */
package com.app.rev.tv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.PlayerKotlinActivity;
import com.app.rev.tv.Chapter;
import com.app.rev.tv.DetallePelicula;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.utils.AppUtils;
import com.app.rev.tv.utils.LinkScraper;
import com.app.rev.tv.utils.RapidVideoLinkFetcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter keeps the context it was made with for its own rows; the static helpers take theirs
 * as an argument. resultUrl is static, so it is shared by every instance.
 */
public class EpisodeAdapter extends RecyclerView.Adapter



{
    private List<Chapter> episodes;
    /**
     * Static and overwritten on every bind, so it holds the last episode bound by any instance;
     * the click handlers do not read it.
     */
    private static Chapter currentEpisode;
    /**
     * Set to the tapped episode just before its options dialog is built.
     */
    Chapter currentItem;
    private Context context;
    /**
     * Written by castToTv twice per run, first with the fetcher's raw result for rapidvideo URLs
     * and then with the final stream URL; playVideo only prints it.
     */
    private static String resultUrl;

    /**
     * Replaced by each launchWithAd call; the onAdLoaded listener reads this field, so it acts on
     * whichever ad the latest call stored.
     */
    static InterstitialAd interstitialAd ;
    /**
     * Created on the first report and reused by every later one.
     */
    private static RequestQueue queue;

public EpisodeAdapter(Context context, List<Chapter> episodes) {
     this.context = context;
this.episodes = episodes;
}

    /**
     * Collects the URLs from index i to the end, in order; i is a local copy, so the caller's
     * value is unchanged. With five chapters and i = 3 it returns the URLs of chapters 3 and 4;
     * any i at or past the size gives an empty list.
     */
    public static ArrayList<String> getLinksFrom(List<Chapter> chapters, int i) {
        ArrayList<String> eps=new ArrayList<>();
        for (;i<chapters.size();i++)
            eps.add(chapters.get(i).getUrl());
        return eps;
    }

    /**
     * The intent is started only from the listener: when the ad is closed, or when loading fails
     * with an invalid-request or no-fill code. A network error or any other code shows an alert
     * instead and the intent is never started. When the unit id is not an accepted one, no
     * listener is attached, so only the "modified app" alert appears. The context is cast to
     * Activity, so callers must pass one.
     */
    public static void launchWithAd(final Intent intent, final Context context){
        final Activity activity=(Activity)context;
        MobileAds.initialize(context,AppUtils.readEncryptedPref("1", activity));
        AdRequest adRequest = new AdRequest.Builder().build();

         interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", activity));
        interstitialAd.loadAd(adRequest);

        // Any ad unit other than the expected ones means the app was altered
        if (interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX") ||
                interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712") ) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    context.startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    switch (i) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            context.startActivity(intent);

                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:

                            HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            context.startActivity(intent);

                            break;
                        default:
                            HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                            break;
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
        else{
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");

        }

    }
    /**
     * Hosts whose URL contains "rapidvideo" use their own fetcher plus extractUrl. Every other
     * host goes through LinkScraper. get() waits for the network, so it runs on a worker thread,
     * and the toast or the player comes back on the UI thread.
     */
    public static void playVideo(final String url, final Context context)
{
    new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                String streamUrl = "";

                if (url.contains("rapidvideo")) {
                    // get() blocks this worker thread until the fetcher finishes, and extractUrl
                    // then pulls the stream out of its raw result.
                    streamUrl = DetallePelicula.extractUrl(new RapidVideoLinkFetcher().execute(url,"").get());

                }
                else {

                    streamUrl = new LinkScraper().execute(url,"").get();
                    System.out.println("el resultado es:" + resultUrl);
                }

                final String resolvedUrl = streamUrl;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(resolvedUrl.isEmpty())
                        {
                            Toast.makeText(context,"intenta de nuevo",Toast.LENGTH_LONG).show();
                        }
                        else{
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndTypeAndNormalize(Uri.parse(resolvedUrl), "video/*");
                            launchWithAd(intent,context);
                        }
                    }
                });
            }
            catch (Exception e)
            {System.out.println("excepcion: "+e.getMessage());

                // Any exception on the worker thread, including a failed or interrupted get(),
                // ends here with a toast and no ad.
                showToastOnUiThread(context,"Enlace no disponible");
            }
        }
    }).start();
    }
    /** For the worker threads below: the toast is shown back on the UI thread. */
    private static void showToastOnUiThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,text,Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Sends a GET request and does not wait for it: the response is only printed and errors are
     * ignored, so playback goes on either way. With ta "SE" and id "42" the request goes to the
     * server URL followed by linkcaido.php?t=SE&id=42.
     */
    public static void reportBrokenLink(String ta,String id)
    {
        if (queue == null) {
            queue = Volley.newRequestQueue(DetallePelicula.appContext);
        }
        String urlServer=DetallePelicula.appContext.getString(R.string.urlServer)+"linkcaido.php?t="+ta+"&id="+id;
        System.out.println("URL caida: "+urlServer);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlServer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    System.out.println("reportada");
                   }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);

    }
    /**
     * A null or empty stream reports the link as broken, but playback is still attempted with
     * whatever extractUrl or the scraper returned. The link is resolved on a worker thread, as it
     * waits for the network, and the player is launched back on the UI thread.
     */
    public static void playEpisode(final String url, final String ta, final String id, final Context v, final int cur, final List<Chapter> chapters)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String streamUrl = "";
                    if (url.contains("rapidvideo")) {
                        streamUrl = new RapidVideoLinkFetcher().execute(url,"").get();
                        // The check runs on the fetcher's raw result, before extractUrl, so it
                        // reports when the host returned nothing at all.
                        if(streamUrl==null || streamUrl.isEmpty())
                        {
                            reportBrokenLink(ta,id);
                        }
                        streamUrl = DetallePelicula.extractUrl(streamUrl);
                    } else {
                        streamUrl = new LinkScraper().execute(url,"").get();
                        if(streamUrl==null || streamUrl.isEmpty())
                        {
                            reportBrokenLink(ta,id);
                        }
                    }
                    final String resolvedUrl = streamUrl;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The player is started even with an empty URL. ta is sent with a
                            // trailing underscore, so "SE" arrives as "SE_", and da is always "1".
                            Intent i=new Intent(v,PlayerKotlinActivity.class);
                            i.putExtra("url",resolvedUrl);
                            i.putExtra("ta",ta+"_");
                            i.putExtra("da","1");
                            i.putExtra("id",id);
                            // cur of -1 sends no following list; otherwise the player gets the
                            // URLs after the current episode, so cur 2 of five episodes sends
                            // those of episodes 3 and 4.
                            if(cur!=-1)
                                i.putStringArrayListExtra("siguiente",getLinksFrom(chapters,cur+1));

                            launchWithAd(i,v);
                        }
                    });
                }
                catch (Exception e)
                {

                    showToastOnUiThread(v,"video no disponible, intentaremos repararlo");
                }
            }
        }).start();

    }

    /**
     * Only the close button dismisses the dialog, and the play buttons leave it open. v must be an
     * Activity, both for the Dialog and for launchWithAd. chapters is a raw ArrayList passed on to
     * playEpisode as a list of Chapter.
     */
    public static void showOptionsDialog(final String nombre, final String sinopsis, final String url, final String ta, final String id, final Context v, int cur, final ArrayList chapters ) {
        final Dialog dialog = new Dialog(v) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };

        // Quitamos el titulo de la ventana
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cargamos el layout
        LayoutInflater inflater = (LayoutInflater) v.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null root means the layout gets its parameters only when setContentView places it in
        // the dialog; the annotation silences lint's warning about this.
        @SuppressLint("InflateParams") final View mView = inflater.inflate(R.layout.opciones_capitulo, null);
        TextView txtNombre = (TextView) mView.findViewById(R.id.nombre_capitulo);
        TextView txtSinopsis = (TextView)mView.findViewById(R.id.sinopsis_capitulo);
        Button btnCerrar =(Button) mView.findViewById(R.id.cerrar);
        Button btnOtro = (Button)mView.findViewById(R.id.rep_otro);
        Button btnTv = (Button) mView.findViewById(R.id.rep_tv);
        Button btnTelefono = (Button) mView.findViewById(R.id.rep_telefono);

        // Registramos los onclickListener

        txtNombre.setText(nombre);
        txtSinopsis.setText(sinopsis);

        btnCerrar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Opens the stream in any outside video app.
        btnOtro.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(url,v);
            }
        });
        // Hands the stream to the cast app, or offers to install it first.
        btnTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                castToTv(url,v);
            }
        });
        // Plays in the in-app player and passes along the episodes that follow.
        btnTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                playEpisode(url,ta,id, v,cur,chapters);
            }
        });
        dialog.setContentView(mView);
        // The transparent window background leaves only the inflated layout's own drawing visible,
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    public static void castToTv(final String url, final Context v) {
        // Without the cast package, the user is offered its store page, and that launch also goes
        // through the ad. A market: URI is used when an app handles it, else the web store URL;
        // this is asked before the ad, as the ad's callbacks start the intent later.
        if (!DetallePelicula.isPackageInstalled("com.instantbits.cast.webvideo", v)) {
            AlertDialog.Builder builder;
            // The Material alert theme is used from Lollipop on; older versions get the builder's
            // default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(v, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(v);
            }
            builder.setTitle("Error")
                    .setMessage("Para proyectar al TV, debes instalar Web Video Cast")
                    .setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent store = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                            if (store.resolveActivity(v.getPackageManager()) != null) {
                                launchWithAd(store,v);
                            } else {
                                launchWithAd(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo")),v);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {


            // Resolving the link waits for the network, so it runs on a worker thread; the toast or
            // the cast app comes back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String streamUrl = "";
                        if (url.contains("rapidvideo")) {
                            // The raw fetcher result is kept in resultUrl before extractUrl
                            // reduces it to the stream URL.
                            resultUrl = new RapidVideoLinkFetcher().execute(url,"").get();
                             streamUrl = DetallePelicula.extractUrl(resultUrl);
                        } else {

                            streamUrl = new LinkScraper().execute(url,"").get();
                        }
                        resultUrl = streamUrl;
                        final String castUrl = streamUrl;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(castUrl.isEmpty())
                                {
                                    Toast.makeText(v,"Intenta de nuevo",Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Uri uri = Uri.parse(castUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Setting the package sends the intent straight to the cast app
                                // with no app chooser.
                                intent.setPackage("com.instantbits.cast.webvideo");
                                intent.setDataAndTypeAndNormalize(uri, "video/*");
                                launchWithAd(intent,v);
                            }
                        });
                    }
                    catch(Exception e)
                    {

                        // Any failure while resolving the link, including a failed get(), shows
                        // this toast and starts nothing.
                        showToastOnUiThread(v,"Película no disponible, intentaremos repararla");
                    }
                }
            }).start();
        }


    }
@Override
public int getItemCount() {
    return episodes.size();
}

/**
 * attachToRoot is false because RecyclerView adds the row itself; the parent still supplies the
 * layout parameters.
 */
public EpisodeViewHolder createEpisodeViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_capitulo, parent, false);
    return new EpisodeViewHolder(view);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates EpisodeViewHolder instances.
    bindEpisode((EpisodeViewHolder) _holder, position);
}

@Override
public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
}

/**
 * Both text views open the same options dialog with the fixed tag "SE". The listeners capture the
 * bind-time position, so the list must not change without the rows being rebound.
 */
public void bindEpisode(EpisodeViewHolder holder, final int position) {
 currentEpisode=null;
 currentEpisode = episodes.get(position);

    holder.categoryText.setText(currentEpisode.getName());
    holder.episodeText.setText(currentEpisode.getSynopsis());

    holder.categoryText.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        currentItem = episodes.get(position);
        // The cast requires the adapter's list to be an ArrayList. position is passed as cur, so
        // playEpisode queues the episodes after this one.
        showOptionsDialog(currentItem.getName(),currentItem.getSynopsis(),currentItem.getUrl(),"SE",currentItem.getId(),  context,position,(ArrayList) episodes);
    }
});
    holder.episodeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentItem = episodes.get(position);

            showOptionsDialog(currentItem.getName(),currentItem.getSynopsis(),currentItem.getUrl(),"SE",currentItem.getId(),context,position,(ArrayList) episodes);

        }
    });
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createEpisodeViewHolder(parent, viewType);
}


/**
 * Looks up the name and synopsis views once when a row is created, so binding only sets text and
 * listeners.
 */
public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

    private TextView categoryText;
    private TextView episodeText;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        categoryText = (TextView) itemView.findViewById(R.id.category);
        episodeText = (TextView) itemView.findViewById(R.id.texto);
    }
}

}
