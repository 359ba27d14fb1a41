/*
 * Describes a filter effect entry, builds a built-in unfiltered entry, and loads a list of entries
 * from a JSON asset with Gson.
 */
package vip.frendy.camerame.filter;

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

public class Effect extends BaseEffect implements Serializable {

    /**
     * Entry for the unfiltered look: empty filter string, title "Original", status
     * STATE_DOWNLOADED, and the given thumbnail name as sample.
     */
    public static Effect getDefault(String thumbName) {
        Effect effect = new Effect();
        effect.filter = "";
        effect.title_english = "Original";
        effect.status = STATE_DOWNLOADED;
        effect.sample = thumbName;
        return effect;
    }

    /**
     * Reads the named asset fully and parses it as a JSON array of Effect. It returns null instead
     * of throwing if opening, reading or parsing fails, and Gson also returns null for an empty
     * asset.
     */
    public static List<Effect> loadDefaultResources(Context context, String resName) {
        try {
            InputStream inputStream = context.getResources().getAssets().open(resName);
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                // read returns -1 at end of stream, which ends the loop. Each pass copies only the
                // len bytes actually read.
                while ((len = inputStream.read(buffer)) > 0) {
                    stream.write(buffer, 0, len);
                }

                // The bytes are decoded with the platform default charset.
                String content = new String(stream.toByteArray());
                Type listType = new TypeToken<List<Effect>>() {
                }.getType();
                return new Gson().fromJson(content, listType);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally, whether parsing returned or failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
