package com.app.rev.tv;

import java.io.Serializable;

/**
 * A chapter of a series. The chapter list travels in a bundle ("canales"), so it is
 * Serializable.
 */
public class Chapter implements Serializable {

    private String name;
    private String synopsis;
    private String url;
    private String id;

    /**
     * Every field stays null until its setter is called.
     */
    public Chapter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * Filled only through setUrl and never derived from the other fields.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
