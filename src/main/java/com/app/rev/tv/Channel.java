package com.app.rev.tv;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live TV channel or a radio station. It travels in intents and bundles ("canales"), so it is
 * Serializable.
 *
 * The code sets and reads some values under several names, which reach the same field:
 * image = imageUrl = logoUrl, and url = link = uri. The type is the genre code (genero_ch, e.g.
 * "7" for the adult channels), set through setGenre.
 */
public class Channel implements Serializable {

    private String name;
    private String id;
    private String genre;
    private String genreName;
    private String image;
    private String url;
    /**
     * Starts empty, so addLink works without setLinks. setLinks replaces the list with the one
     * given.
     */
    private ArrayList<String> links = new ArrayList<String>();

    public Channel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Same field as getGenre. A value of "7" marks the adult channels, which the live TV screen
     * keeps out of the all-channels tab.
     */
    public String getType() {
        return genre;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getLogoUrl() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return url;
    }

    /**
     * setUrl, setLink and setUri all write url, so whichever ran last wins.
     */
    public void setLink(String link) {
        this.url = link;
    }

    public void setUri(String uri) {
        this.url = uri;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }

    /**
     * Adds a stream link with the user agent of its server record, as "link¿userAgent", the form
     * the player splits.
     */
    public void addLink(String link, String userAgent) {
        // The player cuts at the first "¿", so the part before it must be the address.
        links.add(link + "¿" + userAgent);
    }
}
