package com.garreza.camera.presenter;

import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.net.callback.DataLoadCallback;
import com.evrelia.camera.entity.BaseEffect;

import java.util.ArrayList;

import vip.frendy.camerame.filter.Effect;

/**
 * Downloads effects one at a time, starting each only after the previous one has finished.
 */
public class EffectDownloader {

    /**
     * Start and end indexes are inclusive list positions. For example, 2..8 covers up to seven
     * filters.
     */
    private int filterStartIndex = 2;

    private int filterEndIndex = 8;

    private int stickerStartIndex = 2;

    private int stickerEndIndex = 5;

    /**
     * Cleared by stop(), which ends the chain once the current download reports back.
     */
    private boolean active = false;

    public EffectDownloader() {
        active = true;
    }

    public void downloadFilters(final ArrayList<BaseEffect> effects, final DataLoadCallback callback) {
        if (AppSettings.isTipsFilterShow()) {
            downloadFiltersFrom(effects, filterStartIndex, callback);
        }
    }


    public void downloadStickers(final ArrayList<Effect> effects, final DataLoadCallback callback) {
        if (AppSettings.isTipsStickerShow()) {
            downloadStickersFrom(effects, stickerStartIndex, callback);
        }
    }


    /**
     * A stopped downloader, an index that is out of range or one that points to a null entry ends
     * the chain quietly. An entry that already has a path is skipped; skipping the end index
     * clears the tip flag as its download would.
     */
    private void downloadFiltersFrom(final ArrayList<BaseEffect> effects, final int index, final DataLoadCallback callback) {
        if (active && effects != null && index >= 0 && index <= effects.size() - 1 && effects.get(index) != null) {

            if (effects.get(index).path == null) {
                com.garreza.camera.net.EffectDownloader.instance.downloadFilter(effects.get(index), new DataLoadCallback() {
                    @Override
                    public void onResult(int code) {
                        // The caller gets one result for every download that is started, not one
                        // for the whole batch.
                        if (callback != null) {
                            callback.onResult(code);
                        }

                        // The chain advances only on code 0, so the first failure stops it.
                        if (active && code == 0 && index < filterEndIndex) {
                            downloadFiltersFrom(effects, index + 1, callback);
                        }

                        // The tip flag is cleared when the item at the end index downloads
                        // successfully, or below when it is skipped as already there.
                        if (code == 0 && index == filterEndIndex) {
                            AppSettings.setTipsFilterShow(false);
                        }
                    }
                });
            } else if (index < filterEndIndex) {
                downloadFiltersFrom(effects, index + 1, callback);
            } else if (index == filterEndIndex) {
                AppSettings.setTipsFilterShow(false);
            }
        }
    }




    /**
     * Same chain as downloadFiltersFrom, but for stickers and the sticker tip flag.
     */
    private void downloadStickersFrom(final ArrayList<Effect> effects, final int index, final DataLoadCallback callback) {
        if (active && effects != null && index >= 0 && index <= effects.size() - 1 && effects.get(index) != null) {

            if (effects.get(index).path == null) {
                com.garreza.camera.net.EffectDownloader.instance.downloadSticker(effects.get(index), new DataLoadCallback() {
                    @Override
                    public void onResult(int code) {
                        if (callback != null) {
                            callback.onResult(code);
                        }

                        if (active && code == 0 && index < stickerEndIndex) {
                            downloadStickersFrom(effects, index + 1, callback);
                        }

                        if (code == 0 && index == stickerEndIndex) {
                            AppSettings.setTipsStickerShow(false);
                        }
                    }
                });
            } else if (index < stickerEndIndex) {
                downloadStickersFrom(effects, index + 1, callback);
            } else if (index == stickerEndIndex) {
                AppSettings.setTipsStickerShow(false);
            }
        }
    }

    public void stop() {
        active = false;
    }
}
