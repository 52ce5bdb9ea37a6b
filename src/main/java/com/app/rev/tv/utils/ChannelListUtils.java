package com.app.rev.tv.utils;

import com.app.rev.tv.MediaItem;

import java.util.ArrayList;

/**
 * Helpers over the catalogue lists.
 */
public class ChannelListUtils {

    /**
     * The distinct genres of the items, in the order they first appear.
     */
    public ArrayList<String> collectGenres(ArrayList<MediaItem> items) {
        ArrayList<String> genres = new ArrayList<String>();
        for (MediaItem item : items) {
            // A null genre is also kept, once, since ArrayList.contains matches null.
            if (!genres.contains(item.getGenre())) {
                genres.add(item.getGenre());
            }
        }
        return genres;
    }
}
