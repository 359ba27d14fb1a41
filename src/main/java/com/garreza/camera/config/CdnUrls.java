/*
 * Builds the image and video base URLs from the CDN host once, when the class loads.
 */
package com.garreza.camera.config;

import com.daltedex.tark.serverlocating.ServerLocator;

public class CdnUrls {
    /**
     * The CDN host obtained from ServerLocator.
     */
    public static final String cdnHost = ServerLocator.getCDNServerAddress();
    /**
     * cdnHost is declared above, so its static initializer runs before these two read it.
     */
    public static final String imageBaseUrl = "http://" + cdnHost + "/default/Camera/image/default/";
    public static final String videoBaseUrl = "http://" + cdnHost + "/default/Camera/video/default/";
}
