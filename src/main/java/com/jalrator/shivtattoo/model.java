package com.jalrator.shivtattoo;

/**
 * One item of the wallpaper list: its name, unique across the list, and its image URL.
 */
public class model {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
