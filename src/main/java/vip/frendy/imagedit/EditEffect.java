/*
 * Defines one editable effect entry (filter or sticker) on top of BaseEffect, adding a sticker
 * file name, a drawable id and a tab name. Static helpers build the "Original" entry and turn a
 * JSON array stored in the app's assets into a list of entries through Gson.
 */
package vip.frendy.imagedit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrelia.camera.entity.BaseEffect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;


public class EditEffect extends BaseEffect implements Serializable {
    public String getSticker() {
        return sticker;
    }

    private String sticker;

    /**
     * Stays -1 until set; EditManager overwrites it with the result of getIdentifier, which is 0
     * when no drawable has the given name.
     */
    private int drawableId = -1;

    public void setDrawableId(int id) {
        drawableId = id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Grouping key for EditManager's tab maps; entries whose JSON omits it fall under the
     * empty-string tab.
     */
    public String tab = "";

    /**
     * Builds the "Original" entry with an empty filter and status STATE_DOWNLOADED, the same
     * status EditManager sets once an effect's file path is found.
     */
    public static EditEffect getDefault(String sample) {
        EditEffect effect = new EditEffect();
        effect.filter = "";
        effect.title_english = "Original";
        effect.status = STATE_DOWNLOADED;
        effect.sample = sample;
        return effect;
    }


    /**
     * Reads the whole asset into memory before parsing; returns null if the asset can't be opened
     * or the JSON can't be parsed, and also for an empty file, which Gson maps to null.
     */
    public static List<EditEffect> loadDefaultResources(Context context, String jsonFile) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        List<EditEffect> list = null;
        try {
            in = context.getResources().getAssets().open(jsonFile);
            byte[] buffer = new byte[1024];
            out = new ByteArrayOutputStream();
            while (true) {
                int count = in.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (count <= 0)
                    break;
                out.write(buffer, 0, count);
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(out.toByteArray());
            // The anonymous TypeToken subclass keeps the generic element type, so Gson creates
            // EditEffect objects instead of generic maps.
            Type type = new TypeToken<List<EditEffect>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
