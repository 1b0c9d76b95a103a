/*
 * Immutable value for one station; PlayerActivity builds each one from the four '|'-separated
 * fields of a string-array entry, in the order id, title, link, icon.
 */
package com.calteto.world.model;

/** A station: its id, title, stream link and icon file. */
public class Radio {
    private final String idItem;
    private final String title;
    private final String link;
    private final String icon;

    public Radio(String idItem, String title, String link, String icon) {
        this.idItem = idItem;
        this.title = title;
        this.link = link;
        this.icon = icon;
    }

    public String getIdItem() {
        return idItem;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
