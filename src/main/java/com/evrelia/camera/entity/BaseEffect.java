/*
 * Serializable holder for an effect's public fields, each readable through a plain getter. The
 * numeric title id starts at -1 and status starts at STATE_NONE until something assigns them.
 */
package com.evrelia.camera.entity;

import java.io.Serializable;

public class BaseEffect implements Serializable {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    public String path;
    public String title_english;
    public String title_chinese;
    public String title_string_id;

    public String filter;

    public String zipName;

    public String getZipName() {
        return zipName;
    }

    public String getFilter() {
        return filter;
    }

    public String getTitleEnglish() {
        return title_english;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Stays -1 until setTitleId or a direct assignment replaces it.
     */
    public int titleId = -1;

    public int status = STATE_NONE;

    public String sample = "";

    public String getTitleStringId() {
        return title_string_id;
    }

}
