package com.app.rev.tv;

import java.io.Serializable;

/**
 * A movie or a series of the catalogue. It travels in intents and bundles, so it is
 * Serializable. Title and name are one field, and so are image, imageUrl and poster.
 */
public class MediaItem implements Serializable {

    private String title;
    private String image;
    private String genre;
    private String synopsis;
    /**
     * Compared as text with the id in the server's answer by DetallePelicula.
     */
    private String id;

    public MediaItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    /**
     * setName writes title, so getTitle and getName always return the same value.
     */
    public void setName(String name) {
        this.title = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * setImage and setImageUrl share one field, which getPoster and getImage return.
     */
    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getPoster() {
        return image;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
