/*
 * Holds one process-wide photo list in a volatile static field, shared by reference.
 */
package com.garreza.camera.gallery.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoCache {

    public static volatile List<Photo> photos = new ArrayList<>();
}
