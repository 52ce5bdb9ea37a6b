/*
 * Shows series posters and, on a tap, builds a SerieDetalleActivity intent with id, name, synopsis
 * and image. It then launches that intent through the same interstitial ad flow the other list
 * adapters use. The click listener writes the shared intent field. showInterstitialAd detaches the
 * previous ad's listener, creates and loads a new ad, and its callbacks start whatever intent the
 * field holds. setSeries replaces the list with a copy and rebinds.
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

import com.app.rev.tv.HomeActivity;
import com.app.rev.tv.MediaItem;
import com.app.rev.tv.R;
import com.app.rev.tv.SerieDetalleActivity;
import com.app.rev.tv.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class SerieAdapter extends RecyclerView.Adapter {

    /**
     * Read by the ad callbacks when they fire, so the intent they start is the one the latest tap
     * stored.
     */
    Intent intent;

    /**
     * The constructor keeps this list by reference; setSeries swaps it for its own copy.
     */
    public List<MediaItem> series;
    private Context context;
    InterstitialAd interstitialAd;


   public SerieAdapter(Context context, List<MediaItem> series) {
        this.series = series;
        this.context = context;

    }

    /**
     * Shows a half-size thumbnail, cross-fades and caches fully on disk, without centerCrop.
     */
    private void loadImage(String url, final SerieViewHolder holder){
       Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);

    }

    @Override
    public int getItemCount() {
      return series.size();

    }

    public SerieViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ps, parent, false);

        return new SerieViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSerie((SerieViewHolder) viewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Uses getImage for the poster where MovieAdapter uses getPoster, and the same value goes into
     * the "img" extra.
     */
    public void bindSerie(SerieViewHolder holder, final int position) {

        final String imageUrl;

        imageUrl = series.get(position).getImage();

        loadImage(imageUrl, holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaItem mediaItem = series.get(position);


                // If anything in this block throws, including the Activity casts inside
                // showInterstitialAd, the catch rebuilds the intent and tries again.
                try{
                    intent = new Intent(context, SerieDetalleActivity.class);
                    intent.putExtra("id", mediaItem.getId());
                    intent.putExtra("nombre", mediaItem.getName());
                    intent.putExtra("sinopsis", mediaItem.getSynopsis());

                    intent.putExtra("img", mediaItem.getImage());

                    showInterstitialAd();
                }catch (Exception e){
                    e.printStackTrace();
                    System.out.println("Excepcion");
                    // The fallback intent carries the same extras, except that "img" becomes the
                    // urlServer string resource followed by "covers/" and the image value. For
                    // example, an image value of "a.jpg" yields urlServer + "covers/a.jpg". The
                    // second showInterstitialAd call sits outside any try.
                    intent = new Intent(context, SerieDetalleActivity.class);
                    intent.putExtra("id", mediaItem.getId());
                    intent.putExtra("nombre", mediaItem.getName());
                    intent.putExtra("sinopsis", mediaItem.getSynopsis());

                    intent.putExtra("img", context.getString(R.string.urlServer) + "covers/" + mediaItem.getImage());

                    showInterstitialAd();
                }
            }
        });

    }


    public static class SerieViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        CardView card;

        public SerieViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.img_ps);
            card = (CardView) itemView.findViewById(R.id.card_ps);

        }
    }

    public void setSeries(List<MediaItem> list) {
       series = new ArrayList<MediaItem>();
       series.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.inflateViewHolder(viewGroup, i);
    }



    /**
     * Follows the same flow as RadioAdapter2: the old ad's listener is detached first, then a new
     * interstitial is loaded with the id under key "2", and the listener is attached only for one
     * of the two accepted ids. Any other id shows an alert. The context must be an Activity.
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


            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    context.startActivity(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Code 1 opens the series detail only when HomeActivity.isTvMode is true, and
                    // code 3 always opens it. Code 2 and any other code show an alert instead.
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
                    // A newer tap detaches this listener before replacing the field, so this reads
                    // the ad this listener belongs to.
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
