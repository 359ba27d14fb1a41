/*
 * Pairs a date with its photos; DateViewHolder reads both to fill one row and build its label.
 */
package com.garreza.camera.gallery.model;

import java.util.Date;
import java.util.List;

public class PhotoGroup {
    List<Photo> photos;
    Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
