/*
 * Lists radio stations by name and logo and, on a tap, prepares an AudioPlayer intent carrying the
 * stream url, id, image and name. The launch is then routed through an interstitial ad. The click
 * handler writes the shared intent field and calls showInterstitialAd, whose listener starts that
 * intent after the ad closes or on certain load errors. Before each new ad, the previous ad's
 * listener is detached, so only the latest tap's flow can launch the player. setStations replaces
 * the list with a copy and rebinds everything.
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

import com.app.rev.tv.AudioPlayer;
import com.app.rev.tv.Channel;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.R;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter2 extends RecyclerView.Adapter {

    /**
     * Shared between the click handler and the ad callbacks. A second tap before the callbacks
     * fire replaces it, and its ad flow replaces the first one.
     */
    Intent intent;
    /**
     * The constructor keeps this list by reference; setStations swaps it for its own copy.
     */
    public List<Channel> stations;
    private Context context;
    InterstitialAd interstitialAd;


    public RadioAdapter2(Context context, List<Channel> stations) {
        this.stations = stations;
        this.context = context;
    }



    /**
     * Loads the logo with full disk caching; this adapter uses no thumbnail or cross-fade.
     */
    private void loadLogo(final RadioViewHolder holder, String url) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.logo);

    }

    @Override
    public int getItemCount() {
      return stations.size();

    }

    public RadioViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio2, parent, false);

        return new RadioViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindRadio((RadioViewHolder) viewHolder, position);
    }

    /**
     * Sets the name and logo from the station at position, then installs a listener that reads
     * stations again at that same position when tapped.
     */
    public void bindRadio(RadioViewHolder holder, final int position) {



        final Channel station = stations.get(position);
        holder.name.setText(station.getName());
        loadLogo(holder, station.getImage());


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new intent is built on each tap and stored in the field the ad callbacks read.
                intent = new Intent(context, AudioPlayer.class);

                final Channel station = stations.get(position);
                intent.putExtra("url", station.getUrl());
                String name = station.getName().replace(" ", "%20");
                // The "ta" extra is the fixed string "RD_" for every station.
                intent.putExtra("ta", "RD_");
                intent.putExtra("id", station.getId());
                intent.putExtra("img", station.getImage());
                intent.putExtra("nombre", station.getName());

                showInterstitialAd();

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.inflateViewHolder(viewGroup, i);
    }


    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        private  TextView name;
        private CardView card;
        private ImageView logo;

        public RadioViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.nombre_canal);
            card = (CardView) itemView.findViewById(R.id.card_radio2);
            logo = (ImageView) itemView.findViewById(R.id.img_canal);
        }
    }

    public void setStations(List<Channel> list) {
        stations = new ArrayList<>();
        stations.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Runs the same steps as MovieAdapter's ad flow. The SDK is initialized with the value under
     * key "1", a new interstitial is loaded with the ad unit id under key "2", and the listener is
     * attached only when that id matches one of the two accepted strings; otherwise an alert is
     * shown. The context must be an Activity for the casts to succeed.
     */
    public void showInterstitialAd() {

        MobileAds.initialize(context, AppUtils.readEncryptedPref("1", (Activity) context));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // A tap before the last ad's callbacks fire replaces that flow: its ad shows nothing.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity) context));
        interstitialAd.loadAd(adRequest);

        // Any ad unit id other than the expected ones means the app was modified
        if(interstitialAd.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){


            // The player opens from onAdClosed or from onAdFailedToLoad; a successful load only
            // shows the ad.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    context.startActivity(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Unlike the movie and series adapters, code 1 starts the player
                    // unconditionally. Codes 1 and 3 launch it, while code 2 and every other code,
                    // such as 0, only show an alert.
                    switch (errorCode) {




                        case 2:

                            HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                            break;
                        case 3:
                            context.startActivity(intent);
                            break;
                        case 1:
                            context.startActivity(intent);
                            break;

                        default:
                            HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }

                }

                @Override
                public void onAdLoaded() {
                    // The field still holds this listener's ad here, because any newer tap
                    // detaches this listener before replacing the field.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });

        }else{
            HomeActivity.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestros grupos de Facebook, Telegram o Whatsapp");
        }
    }
}
