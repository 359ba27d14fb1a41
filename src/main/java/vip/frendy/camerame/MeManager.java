/*
 * A process-wide singleton that prepares the effect assets used by the camera and the editor. init
 * stores the context and creates the sticker and filter directories. It then copies five beauty
 * levels into the shared Util CURRENT_MG_ fields and builds the filter and sticker lists. Each
 * list holds a default entry followed by entries loaded from a bundled JSON file. A background
 * task then resolves each entry's file, copying it from assets when it is missing, marks the entry
 * downloaded and records the configured default's path and list index in Util. The lists are
 * handed out while that task may still be updating their entries.
 */
package vip.frendy.camerame;

import android.content.Context;

import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.extension.executor.BackgroundExecutor;
import com.evrelia.camera.util.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.util.Util;

public class MeManager {

    private static MeManager mManager;

    private String mFilterDownloadPath;
    private String mStickerDownloadPath;
    private Context mContext;

    private ArrayList<BaseEffect> mDefaultFilters = new ArrayList<>();
    private ArrayList<Effect> mDefaultStickers = new ArrayList<>();

    /**
     * Creates the instance lazily on first call, and later calls return the same object. Its paths
     * and lists stay null or empty until init runs.
     */
    public static MeManager getInstance() {
        if (mManager == null) {
            mManager = new MeManager();
        }
        return mManager;
    }

    /**
     * beautyLevels must hold at least five values, ordered denoise, eye enlarge, face shrink,
     * whitening and rose; a shorter array throws ArrayIndexOutOfBoundsException. The directories
     * are created before the lists, so the background copies have a destination.
     */
    public void init(Context context, int[] beautyLevels, String filterName, String stickerName) {
        this.mContext = context;

        initFiles();

        initBeauty(beautyLevels[0], beautyLevels[1], beautyLevels[2], beautyLevels[3], beautyLevels[4]);

        initFilters(filterName);

        initStickers(stickerName);
    }

    private void initFiles() {
        mStickerDownloadPath = StorageUtil.getFilePath(mContext, "sticker");
        File stickerFile = new File(mStickerDownloadPath);
        // mkdirs also creates missing parent directories, and an existing directory is reused as
        // it is.
        if (!stickerFile.exists()) {
            stickerFile.mkdirs();
        }
        mFilterDownloadPath = StorageUtil.getFilePath(mContext, "filter");
        File filterFile = new File(mFilterDownloadPath);
        if (!filterFile.exists()) {
            filterFile.mkdirs();
        }
    }

    private void initBeauty(int denoiseLevel,
                            int eyeLevel,
                            int shrinkLevel,
                            int whiteningLevel,
                            int roseLevel) {

        Util.CURRENT_MG_BEAUTIFY_DENOISE = denoiseLevel;
        Util.CURRENT_MG_BEAUTIFY_ENLARGE_EYE = eyeLevel;
        Util.CURRENT_MG_BEAUTIFY_SHRINK_FACE = shrinkLevel;
        Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS = whiteningLevel;
        Util.CURRENT_MG_BEAUTIFY_ADD_PINK = roseLevel;
    }

    private void initFilters(final String defaultFilter) {
        // A null result leaves mDefaultFilters empty and starts no background work.
        final List<Effect> list = Effect.loadDefaultResources(mContext, "filterData.json");

        if (list != null) {
            // The default entry sits at position 0, so a JSON entry at i appears at i+1 in this
            // list: i=2 is position 3. This is why filterIndex is stored as i+1.
            mDefaultFilters.add(Effect.getDefault("filter_"));
            mDefaultFilters.addAll(list);

            // Runs off the calling thread on the same Effect objects already placed in
            // mDefaultFilters, so readers can see path and status change after init returns.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    for (int i=0; i<list.size(); i++) {
                        Effect effect = list.get(i);

                        if (effect != null) {
                            // An existing file in the download directory is reused, so each asset
                            // is copied only once across launches.
                            File file = new File(getFilterDownloadPath() + "/" + effect.getFilter());
                            if (file.exists()) {
                                effect.path = file.getAbsolutePath();
                            } else {
                                effect.path = StorageUtil.copyAssetFile(mContext, "filter", getFilterDownloadPath(), effect.getFilter());
                            }

                            // STATE_DOWNLOADED is set only when the file already exists or the
                            // asset copy returned a path.
                            if (effect.path != null) {
                                effect.status = BaseEffect.STATE_DOWNLOADED;

                                // Util.filterPath and filterIndex change only when the default
                                // name matches an entry that resolved to a path; otherwise they
                                // keep their earlier values.
                                if (effect.getFilter().equals(defaultFilter)) {
                                    Util.filterPath = effect.path;
                                    Util.filterIndex = i+1;
                                }
                            }

                            try {
                                // Looks up the title string resource by field name through
                                // reflection on R.string. An unknown name is caught and logged,
                                // that entry's title id is left unset, and the loop goes on.
                                Field resField = R.string.class.getField(effect.getTitleStringId());
                                effect.setTitleId(resField.getInt(resField.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    private void initStickers(final String defaultSticker) {

        // Mirrors initFilters for stickers: it is keyed by getZipName instead of getFilter and
        // records into Util.stickerPath and stickerIndex.
        final List<Effect> list = Effect.loadDefaultResources(mContext, "stickerData.json");

        if (list != null) {
            mDefaultStickers.add(Effect.getDefault("sticker_"));
            mDefaultStickers.addAll(list);

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        Effect effect = list.get(i);

                        if (effect != null) {
                            File file = new File(getStickerDownloadPath() + "/" + effect.getZipName());
                            if (file.exists()) {
                                effect.path = file.getAbsolutePath();
                            } else {
                                effect.path = StorageUtil.copyAssetFile(mContext, "sticker", getStickerDownloadPath(), effect.getZipName());
                            }

                            if (effect.path != null) {
                                effect.status = BaseEffect.STATE_DOWNLOADED;

                                if (effect.getZipName().equals(defaultSticker)) {
                                    Util.stickerPath = effect.path;
                                    // As with filters, position 0 of mDefaultStickers holds the
                                    // default entry, hence i+1.
                                    Util.stickerIndex = i+1;
                                }
                            }

                            try {
                                Field resField = R.string.class.getField(effect.getTitleStringId());
                                effect.setTitleId(resField.getInt(resField.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    public String getFilterDownloadPath() {
        return mFilterDownloadPath;
    }

    public String getStickerDownloadPath() {
        return mStickerDownloadPath;
    }

    /**
     * Returns the live list itself, which the background task from initFilters may still be
     * updating.
     */
    public ArrayList<BaseEffect> getDefaultFilters() {
        return mDefaultFilters;
    }

    public ArrayList<Effect> getDefaultStickers() {
        return mDefaultStickers;
    }
}
