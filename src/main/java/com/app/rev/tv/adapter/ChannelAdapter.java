/*
 * Shows channels as rows with a name and a Glide-loaded image, and switches what is playing when a
 * row is tapped. A tap on the name hands the channel to ChannelAdapter2's static selection state
 * and finishes the hosting activity. A tap on the image fetches the channel's links on a worker
 * thread, parses them into the channel on the UI thread, then starts a new player with them and
 * finishes the current one. The static showAd loads an interstitial and shows it once loaded. The
 * click handlers cast the stored context to Activity, so the adapter must be built with one.
 */
package com.app.rev.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rev.PlayerKotlinActivity;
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

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter


{
 private   List<Channel> channels;
 /**
  * Overwritten by every bind, so it holds the last row bound, not the one tapped; the click
  * handlers look the channel up again by position instead.
  */
 private   Channel currentChannel;
 private Context context;
    /**
     * Static, so every instance shares it and each showAd call replaces it; the onAdLoaded
     * listener reads this field rather than a local, so it acts on whichever ad the latest call
     * stored.
     */
    static InterstitialAd interstitialAd ;

public ChannelAdapter(Context context, List<Channel> channels) {

this.context = context;
this.channels = channels;
}

/**
 * The context is cast to Activity at once, so a non-Activity context throws here. The app id and
 * ad unit id are read from encrypted preferences "1" and "2". The ad is shown only through the
 * listener, which is attached only when the unit id matches an accepted value; otherwise an alert
 * is shown instead.
 */
public static void showAd(final Context context){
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
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Invalid-request and no-fill failures are ignored silently, a network error asks
                // the user to turn off ad blockers, and every other code asks them to update
                // Google Play services.
                switch (i) {
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:


                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        HomeActivity.showAlert(context, "Debes desactivar los bloqueadores de publicidad para poder usar la app");

                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:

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
@Override
public int getItemCount() {
    return channels.size();
}

/**
 * attachToRoot is false because RecyclerView adds the row itself; the parent is still passed so
 * the layout's parameters are applied.
 */
public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_cambia_canal, parent, false);
    return new ChannelViewHolder(view);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates ChannelViewHolder instances.
    bindChannel((ChannelViewHolder) _holder, position);
}

@Override
public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
}

/**
 * Both listeners capture the bind-time position and read channels.get(position) when tapped, so
 * the list must not change without the rows being rebound.
 */
public void bindChannel(ChannelViewHolder holder, final int position) {

    currentChannel = channels.get(position);

    holder.channelName.setText(currentChannel.getName());
    loadImage(currentChannel.getImageUrl(), holder);
    holder.channelName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                // The activity finishes whether this call returns or not, unless it throws. Any
                // exception is logged, and the activity then stays open. The channel is selected
                // as a tap in the channel grid does, so its links are read into it.
                ChannelAdapter2.selectedChannel = channels.get(position);
                ChannelAdapter2.serverIndex = 0;
                ChannelAdapter2.fetchPublicIp(channels.get(position).getId());
                ((Activity)ChannelAdapter.this.context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    holder.channelImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Channel c=channels.get(position);
            // The links wait for the network, so they are fetched on a worker thread. They are
            // parsed into the channel back on the UI thread, before the player intent reads
            // c.getLinks(). Reversing these steps would send the previous link list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread and waits for the network; the raw result is only
                    // parsed once back on the UI thread.
                    final String result = ChannelAdapter2.fetchChannelData(context,c.getId());
                    ((Activity)ChannelAdapter.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                System.out.println("links: "+result);
                                ChannelAdapter2.parseChannelLinks(result, c, context);
                                // No links: parseChannelLinks has said so, and this player stays.
                                if (c.getLinks().isEmpty()) {
                                    return;
                                }
                                // v.getContext() is the row's context, which is the hosting
                                // activity that is finished right after the start.
                                Intent i=new Intent(new Intent(v.getContext(),PlayerKotlinActivity.class));



                                i.putStringArrayListExtra("links",c.getLinks());
                                // This player finishes now, so the new one shows the ad and any
                                // alert: a finished activity has no window for them.
                                i.putExtra("ad",true);
                                v.getContext().startActivity(i);
                                ((Activity)ChannelAdapter.this.context).finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();

            }
    });

}
/**
 * thumbnail(0.5f) shows a half-resolution load first, crossFade fades the final image in,
 * centerCrop fills the view, and DiskCacheStrategy.ALL caches both the source and the resized
 * image.
 */
public void loadImage(String imgUrl, ChannelViewHolder holder) {
    System.out.println("la imagen es: "+imgUrl);
   Glide.with(context).load(imgUrl).thumbnail(0.5f).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.channelImage);
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createChannelViewHolder(parent, viewType);
}

/**
 * Looks each row's two views up once when the row is created, so binding only sets text, an image
 * and listeners.
 */
public static class ChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView channelName;
    private ImageView channelImage;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        channelName = (TextView) itemView.findViewById(R.id.nombre_canal);
        channelImage = (ImageView) itemView.findViewById(R.id.img_canal);
    }
}

}
