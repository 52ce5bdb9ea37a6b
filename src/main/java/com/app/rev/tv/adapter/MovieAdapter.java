/*
 * Shows movie posters in a RecyclerView and, on a tap, builds an intent for DetallePelicula that
 * is launched only through an interstitial ad flow. onCreateViewHolder inflates item_ps into a
 * MovieViewHolder, and onBindViewHolder loads the poster with Glide and attaches a click listener.
 * That listener fills the shared intent field and then calls showInterstitialAd. The ad callbacks
 * read that same field later, so the intent they start is whichever one the most recent tap
 * stored. setMovies swaps in a copy of a new list and asks for a full rebind.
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
import android.widget.Toast;

import com.app.rev.tv.DetallePelicula;
import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.MediaItem;
import com.app.rev.tv.R;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {

    /**
     * Written by each card click and read later by the ad listener's callbacks, so it must be set
     * before showInterstitialAd runs.
     */
    Intent intent;

    /**
     * The constructor keeps the caller's list by reference, while setMovies replaces it with its
     * own copy.
     */
    public List<MediaItem> movies;
    private Context context;
    /**
     * Replaced with a new instance on every showInterstitialAd call.
     */
    InterstitialAd interstitialAd;


    public MovieAdapter(Context context, List<MediaItem> movies) {
        this.movies = movies;
        this.context = context;


    }

    /**
     * Loads the poster with a half-size thumbnail shown first, a cross-fade, and disk caching of
     * both source and transformed images. Both listener callbacks return false, which lets Glide
     * carry on with its default handling of the loaded image or the error.
     */
    private void loadImage(String url, final MovieViewHolder holder){
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.poster);




    }

    @Override
    public int getItemCount() {
      return movies.size();

    }

    public MovieViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ps, parent, false);

        return new MovieViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMovie((MovieViewHolder) viewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.inflateViewHolder(viewGroup, i);
    }

    /**
     * Each bind reloads the poster and replaces the card's click listener. The position is
     * captured at bind time, so the listener depends on a rebind after any list change, which
     * setMovies triggers through notifyDataSetChanged.
     */
    public void bindMovie(MovieViewHolder holder, final int position) {

        final String imageUrl;


        imageUrl = movies.get(position).getPoster();

        loadImage(imageUrl, holder);


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final MediaItem mediaItem = movies.get(position);


                // Casting a list that is not Serializable throws ClassCastException, and any
                // exception from the ad setup also lands here. In either case a toast is shown and
                // nothing opens. The extras carry the tapped item, its image, the whole list and
                // the tapped index under "i".
                try {

            intent = new Intent(context, DetallePelicula.class);
            intent.putExtra("imgIMDB",mediaItem.getImage());
            intent.putExtra("pma",mediaItem);
            intent.putExtra("all", (Serializable) movies);
            intent.putExtra("i",position);
            showInterstitialAd();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context,"Película no disponible",Toast.LENGTH_LONG).show();
                }


            }
        });

    }


    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        CardView card;

        public MovieViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.img_ps);
            card = (CardView) itemView.findViewById(R.id.card_ps);

        }
    }

    public void setMovies(List<MediaItem> list) {
        movies = new ArrayList<MediaItem>();
        movies.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Initializes the Mobile Ads SDK with the value read under key "1", then builds a new
     * interstitial with the ad unit id read under key "2" and starts loading it. The listener is
     * attached only if that id equals one of the two accepted strings. For any other id an alert
     * is shown and no listener is set, so the stored intent is never started. Both preference
     * reads cast context to Activity, so any other Context throws ClassCastException here.
     */
    public void showInterstitialAd() {

        MobileAds.initialize(context, AppUtils.readEncryptedPref("1", (Activity) context));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity) context));
        interstitialAd.loadAd(adRequest);

        // Any ad unit id other than the expected ones means the app was modified
        if(interstitialAd.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){


            // Navigation happens only in these callbacks. When the ad loads and is shown, the
            // detail screen opens once the ad is closed.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    context.startActivity(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Code 1 opens the detail screen only when HomeActivity.isTvMode is true, and
                    // code 3 always opens it. Code 2 and any other code, such as 0, show an alert
                    // and leave the user on the list.
                    switch (errorCode) {


                        case 1:
                            if (HomeActivity.isTvMode(context)) {
                                context.startActivity(intent);
                            }
                            break;
                        case 2:

                            HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");
                            break;
                        case 3:
                            context.startActivity(intent);
                            break;
                        default:
                            HomeActivity.showAlert(context, "Debes actulizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }

                }

                @Override
                public void onAdLoaded() {
                    // Reads the field, not the instance this listener was set on. After a newer
                    // tap, it therefore checks and shows the newer ad.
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
