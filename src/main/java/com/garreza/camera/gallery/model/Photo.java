/*
 * A plain bean whose setters store whatever they are given, without checks; every field starts as
 * null. Being Serializable, it can be put in an Intent extra or a Bundle, and all its fields, Date
 * included, are serializable too.
 */
package com.garreza.camera.gallery.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One image file from the media store, with what the gallery and the info screen show of it.
 */
public class Photo implements Serializable {
    /**
     * The Date is stored and returned by reference, so changing the object a caller holds also
     * changes the photo's date.
     */
    private Date date;
    private String path;
    private String photoCateg;
    private String title;
    private String type;
    /**
     * Length, width and size are kept as text rather than numbers, so their format is whatever the
     * code that sets them writes.
     */
    private String length;
    private String width;
    private String size;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhotoCateg() {
        return photoCateg;
    }

    public void setPhotoCateg(String photoCateg) {
        this.photoCateg = photoCateg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
