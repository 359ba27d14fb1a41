/*
 * Holds the app's default catalogues of edit filters, stickers and makeup stickers, read from
 * asset JSON files. init must run before the getters return anything useful: it creates the three
 * download directories, then fills each catalogue. Each catalogue is filled at once on the calling
 * thread, and a background task then gives each entry a local file path, either an existing file
 * in the download directory or a copy taken from the assets. Entries with a path are marked
 * STATE_DOWNLOADED. The getters return the live collections, so an entry's path and status can
 * change after init has returned.
 */
package vip.frendy.imagedit;

import android.content.Context;

import com.evrelia.camera.util.StorageUtil;
import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.extension.executor.BackgroundExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditManager {
    private static EditManager mManager;

    /**
     * Creates the instance on first call only; lists stay empty until init is called on it.
     */
    public static EditManager getInstance() {
        if (mManager == null) {
            mManager = new EditManager();
        }
        return mManager;
    }

    /**
     * Kept for the manager's lifetime because the background tasks use it to copy asset files
     * after init returns.
     */
    private Context mContext;
    private String mEditFilterDownloadPath;
    private ArrayList<BaseEffect> mDefaultEditFilters = new ArrayList<>();
    private String mEditStickerDownloadPath;
    private ArrayList<EditEffect> mDefaultEditStickers = new ArrayList<>();
    /**
     * Tab name mapped to its stickers, with both tabs and stickers in JSON order.
     */
    private LinkedHashMap<String, ArrayList<EditEffect>> mTabEditStickers = new LinkedHashMap<>();
    private String mEditMakeupStickerDownloadPath;
    private ArrayList<EditEffect> mDefaultEditMakeupStickers = new ArrayList<>();
    private LinkedHashMap<String, ArrayList<EditEffect>> mTabMakeupEditStickers = new LinkedHashMap<>();

    /**
     * initFiles must run first because the background tasks build file paths from the
     * download-directory fields it sets.
     */
    public void init(Context context) {
        this.mContext = context;
        initFiles();
        initEditStickers();
        initFilters();
        initMakeupStickers();
    }

    private void initFilters() {
        final List<EditEffect> list = EditEffect.loadDefaultResources(mContext, "editFilterData.json");
        if (list != null) {
            // Only added when the JSON loaded, so a missing asset leaves the filter list fully
            // empty, with no "Original" entry either.
            mDefaultEditFilters.add(EditEffect.getDefault("filter_"));
            mDefaultEditFilters.addAll(list);
            // The task updates the same objects already stored in mDefaultEditFilters, so readers
            // see path and status change in place.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        EditEffect editEffect = list.get(i);
                        if (editEffect != null) {
                            // The file is named by the entry's filter value, e.g. filter "a.png"
                            // resolves to "<filter dir>/a.png".
                            File file = new File(getEditFilterDownloadPath() + "/" + editEffect.getFilter());
                            if (file.exists()) {
                                editEffect.path = file.getAbsolutePath();
                            } else {
                                // Copies from the "filter" asset folder into the download
                                // directory; a null result is handled by the status check below.
                                editEffect.path = StorageUtil.copyAssetFile(mContext, "filter", getEditFilterDownloadPath(), editEffect.getFilter());
                            }
                            // Status becomes STATE_DOWNLOADED only when a path was found.
                            // Otherwise the entry keeps the status from the JSON.
                            if (editEffect.path != null) {
                                editEffect.status = BaseEffect.STATE_DOWNLOADED;
                            }
                            try {
                                // Title resource id is looked up by its name in R.string
                                Field field = R.string.class.getField(editEffect.getTitleStringId());
                                // The field is static, so the object argument is ignored; if no
                                // string resource has that name, the title id is left as it was.
                                editEffect.setTitleId(field.getInt(field.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each directory is created only if missing, and the result of mkdirs is not checked.
     */
    private void initFiles() {
        mEditStickerDownloadPath = StorageUtil.getFilePath(mContext, "edit_sticker");
        File dir = new File(mEditStickerDownloadPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mEditFilterDownloadPath = StorageUtil.getFilePath(mContext, "filter");
        dir = new File(mEditFilterDownloadPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mEditMakeupStickerDownloadPath = StorageUtil.getFilePath(mContext, "edit_makeup_sticker");
        dir = new File(mEditMakeupStickerDownloadPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The flat list and the tab map are filled at once; paths and status follow on the background
     * thread. LinkedHashMap keeps tabs in first-seen JSON order.
     */
    private void initEditStickers() {
        final List<EditEffect> list = EditEffect.loadDefaultResources(mContext, "editStickerData.json");
        if (list != null) {
            mDefaultEditStickers.addAll(list);
            // Grouped on the calling thread, so that the tab maps are filled when init returns; only
            // the file lookups run in the background.
            for (EditEffect editEffect : list) {
                if (editEffect != null) {
                    try {
                        // getIdentifier returns 0 when the app has no drawable named after sample.
                        editEffect.setDrawableId(mContext.getResources().getIdentifier(editEffect.sample, "drawable", mContext.getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first sticker seen for a tab creates its list, and a key mapped to null
                    // also gets a fresh list; e.g. tabs "a","b","a" give {a:[1st,3rd], b:[2nd]}.
                    if (mTabEditStickers.containsKey(editEffect.tab) && mTabEditStickers.get(editEffect.tab) != null) {
                        mTabEditStickers.get(editEffect.tab).add(editEffect);
                    } else {
                        mTabEditStickers.put(editEffect.tab, new ArrayList<EditEffect>());
                        mTabEditStickers.get(editEffect.tab).add(editEffect);
                    }
                }
            }
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        EditEffect editEffect = list.get(i);
                        if (editEffect != null) {
                            // Stickers are located by their sticker name, not by the filter name
                            // used for filters.
                            File file = new File(getEditStickerDownloadPath() + "/" + editEffect.getSticker());
                            if (file.exists()) {
                                editEffect.path = file.getAbsolutePath();
                            } else {
                                editEffect.path = StorageUtil.copyAssetFile(mContext, "edit_sticker", getEditStickerDownloadPath(), editEffect.getSticker());
                            }
                            if (editEffect.path != null) {
                                editEffect.status = BaseEffect.STATE_DOWNLOADED;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Works like initEditStickers but reads the makeup JSON, uses the makeup download directory
     * and fills the makeup tab map.
     */
    private void initMakeupStickers() {
        final List<EditEffect> list = EditEffect.loadDefaultResources(mContext, "editStickerMakeupData.json");
        if (list != null) {
            mDefaultEditMakeupStickers.addAll(list);
            // Grouped on the calling thread, so that the tab maps are filled when init returns; only
            // the file lookups run in the background.
            for (EditEffect editEffect : list) {
                if (editEffect != null) {
                    try {
                        editEffect.setDrawableId(mContext.getResources().getIdentifier(editEffect.sample, "drawable", mContext.getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mTabMakeupEditStickers.containsKey(editEffect.tab) && mTabMakeupEditStickers.get(editEffect.tab) != null) {
                        mTabMakeupEditStickers.get(editEffect.tab).add(editEffect);
                    } else {
                        mTabMakeupEditStickers.put(editEffect.tab, new ArrayList<EditEffect>());
                        mTabMakeupEditStickers.get(editEffect.tab).add(editEffect);
                    }
                }
            }
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        EditEffect editEffect = list.get(i);
                        if (editEffect != null) {
                            // Looks up the file in the makeup sticker directory, whose path
                            // initFiles has already set.
                            File file = new File(getEditMakeupStickerDownloadPath() + "/" + editEffect.getSticker());
                            if (file.exists()) {
                                editEffect.path = file.getAbsolutePath();
                            } else {
                                editEffect.path = StorageUtil.copyAssetFile(mContext, "edit_makeup_sticker", getEditMakeupStickerDownloadPath(), editEffect.getSticker());
                            }
                            if (editEffect.path != null) {
                                editEffect.status = BaseEffect.STATE_DOWNLOADED;
                            }
                        }
                    }
                }
            });
        }
    }

    public String getEditFilterDownloadPath() {
        return mEditFilterDownloadPath;
    }

    /**
     * Returns the live list, with the "Original" entry at index 0 whenever the JSON loaded.
     */
    public ArrayList<BaseEffect> getDefaultFilters() {
        return mDefaultEditFilters;
    }

    public String getEditStickerDownloadPath() {
        return mEditStickerDownloadPath;
    }

    public ArrayList<EditEffect> getDefaultEditStickers() {
        return mDefaultEditStickers;
    }

    /**
     * Returns the live map; its lists are the same objects whose path and status the background
     * task updates.
     */
    public LinkedHashMap<String, ArrayList<EditEffect>> getTabEditStickers() {
        return mTabEditStickers;
    }

    public String getEditMakeupStickerDownloadPath() {
        return mEditMakeupStickerDownloadPath;
    }

    /**
     * Returns the live makeup tab map, filled before init returns.
     */
    public LinkedHashMap<String, ArrayList<EditEffect>> getTabMakeupEditStickers() {
        return mTabMakeupEditStickers;
    }
}
