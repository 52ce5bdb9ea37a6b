/*
 * Shows a row of poster cards inside the movie detail screen. Tapping a card hands the tapped item
 * and its index to static methods on DetallePelicula; no new activity is started and no ad is
 * involved. The constructor keeps the list by reference and there is no setter, so a caller that
 * changes the list must notify the adapter itself.
 */
package com.app.rev.tv.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.rev.tv.DetallePelicula;
import com.app.rev.tv.MediaItem;
import com.app.rev.tv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MovieDetailAdapter extends RecyclerView.Adapter {

    public List<MediaItem> movies;
    private Context context;


    public MovieDetailAdapter(Context context, List<MediaItem> movies) {
        this.movies = movies;
        this.context = context;

    }

    /**
     * Fills the view with centerCrop, shows a half-size thumbnail first, cross-fades, and caches
     * fully on disk. Unlike MovieAdapter, it attaches no request listener.
     */
    private void loadImage(String url, final MovieDetailViewHolder holder){
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .centerCrop()
                .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);


    }

    @Override
    public int getItemCount() {
      return movies.size();

    }

    public MovieDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pelicula_detalle, parent, false);

        return new MovieDetailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMovie((MovieDetailViewHolder) viewHolder, position);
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
     * The position is the one seen at bind time. When tapped, the listener reads movies again at
     * that index, so it gets whatever the list holds there at that moment.
     */
    public void bindMovie(MovieDetailViewHolder holder, final int position) {

        final String imageUrl;


        imageUrl = movies.get(position).getPoster();

        loadImage(imageUrl, holder);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final MediaItem mediaItem = movies.get(position);


                // Both calls are static; the adapter holds no reference to a DetallePelicula
                // instance.
                DetallePelicula.isValidKeyLength(mediaItem.getImage());
                DetallePelicula.swapMovie(position,mediaItem);




            }
        });

    }


    /**
     * Holds the poster and card views, looked up once from item_pelicula_detalle so that binding
     * does not repeat findViewById.
     */
    public static class MovieDetailViewHolder extends RecyclerView.ViewHolder {
        // view holder class
        ImageView poster;
        CardView card;


        public MovieDetailViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.img_pelicula_detalle);
            card = (CardView) itemView.findViewById(R.id.card_pelicula_detalle);

        }
    }


}
