/*
 * Binds a list of Event items into cards in a RecyclerView and, when a live event's card is
 * tapped, fetches that event's stream links from a web service and opens the player. A tap resets
 * retryCount and calls requestLinks, which asks the servers in serverUrls in order, moving to the
 * next base URL after each network error, for at most three attempts. A successful response goes
 * through parseLinks, which refills the shared channels and links lists; the player Intent is then
 * built from those lists and handed to openWithAd. openWithAd loads an interstitial and starts the
 * player only from its listener callbacks: after the ad is closed, or for some load-failure codes.
 * Tapping an event that is not live only shows a toast.
 */
package com.app.rev.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tv.Channel;
import com.app.rev.tv.Event;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.TvPlayerEvento;
import com.app.rev.tv.util.AdConfig;
import com.app.rev.tv.util.LinkDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself; getItemCount and every bind read it, so its size bounds the
     * valid positions.
     */
    List<Event> events;
    Context context;
    /**
     * Replaced by parseLinks on each response and read right after by onResponse to fill the
     * player Intent.
     */
    private ArrayList<Channel> channels;
    /**
     * Entries are built by addLink as url¿label¿quality strings.
     */
    private ArrayList<String> links;
    private Event selectedEvent;
    RequestQueue requestQueue;
    /**
     * Index into serverUrls for the current attempt. A tap sets it to 0; each network error adds
     * one. For example, errors at 0 and 1 retry against the second and third servers, and a third
     * error makes it 3 and shows the toast instead of indexing past the array.
     */
    int retryCount;
    private static String[] serverUrls = {"https://s0.tvservice.example/ultron_wsapp", "https://s1.tvservice.example/ultron_wsapp", "https://s2.tvservice.example/ultron_wsapp"};
    /**
     * Static and rewritten from the version string resource before every request.
     */
    static String appVersion;

    public EventAdapter(Context context, List<Event> events) {

        this.events = events;
        this.context = context;
        this.channels = new ArrayList<>();
        this.links = new ArrayList<>();
        // Each adapter builds its own Volley queue from the given context.
        this.requestQueue = Volley.newRequestQueue(context);
        System.out.println("LLegaron eventos: " + events.size());


    }

    /**
     * Rebuilds both channels and links from scratch, so each response replaces the previous lists
     * rather than adding to them. Every '!'-separated entry must have at least five '-'-separated
     * fields, or indexing values throws ArrayIndexOutOfBoundsException (the caller then shows a
     * retry toast). A '-' inside a field shifts every later field.
     */
    private void parseLinks(String response) {
        System.out.println("llego: " + response);
        channels = new ArrayList<Channel>();
        this.links = new ArrayList<String>();

        ArrayList<String> seenNames = new ArrayList<String>();

        // Entries are separated by '!', their fields by '-'
        String[] separar = response.split("!");

        String items = "";
        for (int i = 0; i < separar.length; i++) {
            String[] values = separar[i].split("-");
            // Field order per entry: 0 is passed through LinkDecoder to give the URL, 1 is the
            // label, 2 is used both as the link's quality and as the channel id, 3 is the name and
            // 4 the channel link. For example "A-B-C-D-E" adds link decode(A)¿B¿C and a channel
            // with id C, name D and link E.
            addLink(LinkDecoder.decode("Q(UtT-ujJ7JwW5ng", values[0]).asString(), values[1], values[2]);
            // Channels are deduplicated by their whole name, kept in seenNames. For example, after
            // "Uno" a later name "Un" is kept.
            if (!seenNames.contains(values[3])) {
                seenNames.add(values[3]);
                // Only used for the log line below; the list of channels is what is kept.
                items += values[2] + "," + values[3] + ",";
                System.out.println("el valor de f es: " + items);
                Channel ch = new Channel();
                ch.setId(values[2]);
                ch.setName(values[3]);
                ch.setLink(values[4]);
                channels.add(ch);
            }

        }
    }


    private void requestLinks(final String id, final int position) {
        appVersion = context.getString(R.string.version);
        // The base URL depends on retryCount, so a retry after an error asks the next server for
        // the same channel ids.
        String URL = serverUrls[retryCount] + "/ws_JSONConsultarTvCanalesUrlMultiple.php?idch=" + id + "&v=" + appVersion;
        // Method 0 is Volley's GET; the body arrives as a plain string.
        StringRequest jsonRequest = new StringRequest(0, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseLinks(response);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // An empty answer, or an entry with fewer than five fields: nothing to play.
                    Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                    return;
                }
                // The position was captured when the card was bound, so it names the event whose
                // card was tapped.
                Intent i = new Intent(context, TvPlayerEvento.class);
                i.putExtra("links", links);
                i.putExtra("canales", channels);
                i.putExtra("ta", "TV_");
                i.putExtra("url_ref", events.get(position).getReferenceUrl());
                // The player is not started here; openWithAd decides whether and when the Intent
                // runs.
                openWithAd(i);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries call requestLinks again with the same arguments, so the new request
                // differs only in its server.
                retryCount++;
                if (retryCount < 3) {
                    requestLinks(id, position);
                } else {
                    Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
                }

            }
        });
        requestQueue.add(jsonRequest);
    }

    /**
     * In the live case, time and clockIcon are cleared; the non-live branch puts the clock back.
     * Recycled holders rely on bindViewHolder setting the time text again before this call.
     */
    private void loadImages(String imageLocal, String imageVisitant, String imageTv, EventViewHolder holder, boolean live) {
        // The background is centre-cropped; both team logos are cached on disk in every form.
        Glide.with(context).load(imageTv).centerCrop().into(holder.backgroundImage);
        Glide.with(context).load(imageLocal).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.homeLogo);
        Glide.with(context).load(imageVisitant).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.awayLogo);
        if (live) {
            Glide.with(context).load(Integer.valueOf(R.drawable.live)).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.liveIcon);
            holder.time.setText("");
            holder.clockIcon.setImageDrawable(null);
        } else {
            holder.liveIcon.setImageDrawable(null);
            holder.clockIcon.setImageResource(android.R.drawable.ic_menu_recent_history);
        }
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    /**
     * The layout is inflated without attaching, since RecyclerView adds the item view itself.
     */
    public EventAdapter.EventViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mundial, parent, false);
        EventAdapter.EventViewHolder pvh = new EventAdapter.EventViewHolder(v);
        return pvh;
    }

    /**
     * A new instance is created on every openWithAd call; the listener callbacks read this field.
     */
    InterstitialAd interstitialAd;

    public void openWithAd(final Intent in) {
        // Both ad ids are looked up with the context cast to Activity, so the adapter must be
        // built with an Activity context or this throws ClassCastException.
        MobileAds.initialize(context, AdConfig.getId("1", (Activity) context));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AdConfig.getId("2", (Activity) context));
        interstitialAd.loadAd(adRequest);
        String testAdUnitId = "ca-app-pub-3940256099942544/1033173712";
        String appAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        // The app refuses to continue when the ad unit is not one of the expected ones
        if(interstitialAd.getAdUnitId().equals(appAdUnitId) || interstitialAd.getAdUnitId().equals(testAdUnitId)){
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Guards show() against being called on an ad that is not loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The failure code decides the path: 3 starts the player without an ad, 2 shows an
                // alert, 1 starts it only in TV mode, and any other code shows the update alert.
                if (i == 3) {
                    context.startActivity(in);
                } else if (i == 2) {
                    HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                }else if(i == 1){
                    if (!HomeActivity.isTvMode(context)) {
                        return;
                    }
                    context.startActivity(in);
                } else {
                    HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                 }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the normal way the player gets started.
                super.onAdClosed();
                context.startActivity(in);
            }
        });
        }else{
        HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }


    }
    /**
     * Looks up each child view once per inflated card so binding does not search the layout again.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView homeTeam;
        TextView awayTeam;
        TextView time;
        TextView stage;
        TextView date;
        ImageView homeLogo;
        ImageView awayLogo;
        ImageView liveIcon;
        ImageView clockIcon;
        ImageView backgroundImage;

        EventViewHolder(View itemView) {
            super(itemView);
            this.card = (CardView) itemView.findViewById(R.id.card_evento);
            this.homeTeam = (TextView) itemView.findViewById(R.id.local);
            this.awayTeam = (TextView) itemView.findViewById(R.id.visitante);
            this.time = (TextView) itemView.findViewById(R.id.hora);
            this.stage = (TextView) itemView.findViewById(R.id.estancia);
            this.date = (TextView) itemView.findViewById(R.id.fecha);
            this.homeLogo = (ImageView) itemView.findViewById(R.id.img_local);
            this.awayLogo = (ImageView) itemView.findViewById(R.id.img_visitante);
            this.liveIcon = (ImageView) itemView.findViewById(R.id.live);
            this.clockIcon = (ImageView) itemView.findViewById(R.id.icon_reloj);
            this.backgroundImage = (ImageView) itemView.findViewById(R.id.backcard);


        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates EventViewHolder.
        bindViewHolder((EventViewHolder) holder, i);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Sets selectedEvent to the event being bound, so the field ends up holding whichever card was
     * bound last; the click handler sets it again to its own event.
     */
    public void bindViewHolder(final EventViewHolder vh, final int i) {
        this.selectedEvent = null;

        vh.stage.setText(events.get(i).getStage());
        // Set on every bind because loadImages clears the time for live events and a recycled
        // holder may carry that empty text.
        vh.time.setText(events.get(i).getTime());
        vh.homeTeam.setText(events.get(i).getHomeTeam());
        vh.awayTeam.setText(events.get(i).getAwayTeam());
        vh.date.setText(events.get(i).getDate());
        this.selectedEvent = events.get(i);
        loadImages(events.get(i).getHomeImage(), events.get(i).getAwayImage(), events.get(i).getBackgroundImage(), vh, selectedEvent.isLive());
        // The listener is replaced on every bind, so a recycled card always opens the position it
        // was last bound to.
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the server index so each tap starts from the first server.
                retryCount = 0;
                selectedEvent = events.get(i);
                if (selectedEvent.isLive()) {
                    requestLinks(events.get(i).getChannelIds(), i);
                    System.out.println("ids son: " + events.get(i).getChannelIds());
                } else {
                    Toast.makeText(context, "Este evento aún no empieza", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void addLink(String url, String label, String quality) {
        // Joins the three parts with '¿'; for example url "u", label "HD" and quality "7" give
        // "u¿HD¿7".
        links.add(url + "¿" + label + "¿" + quality);
    }


}
