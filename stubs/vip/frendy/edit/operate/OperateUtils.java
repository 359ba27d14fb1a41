// Stand-in for the editing library's vip.frendy.edit.operate.OperateUtils (not served by any registry).
package vip.frendy.edit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class OperateUtils {
    /** Places for getImageObject: the centre, and the two halves of a mirrored pair. */
    private static final int POS_PAIR_FIRST = 6, POS_PAIR_SECOND = 7;

    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /** A copy of the bitmap scaled to fit the container, keeping its aspect. */
    public Bitmap compressionFiller(Bitmap bitmap, View container) {
        int w = container.getWidth(), h = container.getHeight();
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public ImageObject getImageObject(Bitmap bitmap, OperateView view, int pos, int x, int y, int rotateRes,
                                      int deleteRes, int flipRes, int settingRes, int r1, int r2, int r3, int r4) {
        return getImageObject(bitmap, view, pos, x, y, rotateRes, deleteRes, flipRes, settingRes, r1, r2, r3, r4, 0);
    }

    /**
     * A sticker for the view: at its centre, or for pos 6 and 7 the two halves of a mirrored pair x pixels left
     * and right of the centre and y above it. Handle drawables of -1 give no handle; the last five ints are not
     * used by this stand-in.
     */
    public ImageObject getImageObject(Bitmap bitmap, OperateView view, int pos, int x, int y, int rotateRes,
                                      int deleteRes, int flipRes, int settingRes, int r1, int r2, int r3, int r4,
                                      int mode) {
        float cx = view.getBgWidth() / 2f, cy = view.getBgHeight() / 2f;
        float dx = Math.min(x, view.getBgWidth() / 4f);
        float dy = Math.min(y, view.getBgHeight() / 4f);
        ImageObject object = new ImageObject(bitmap, cx, cy);
        if (pos == POS_PAIR_FIRST || pos == POS_PAIR_SECOND) {
            object.location = pos == POS_PAIR_FIRST ? 0 : 1;
            object.x = pos == POS_PAIR_FIRST ? cx - dx : cx + dx;
            object.y = cy - dy;
        }
        float fit = Math.min(1f, Math.min(view.getBgWidth() / (float) bitmap.getWidth(),
                view.getBgHeight() / (float) bitmap.getHeight()));
        object.scale = view.getObjScale() * fit;
        object.handles[ImageObject.CORNER_ROTATE] = decode(rotateRes);
        object.handles[ImageObject.CORNER_DELETE] = decode(deleteRes);
        object.handles[ImageObject.CORNER_FLIP] = decode(flipRes);
        object.handles[ImageObject.CORNER_SETTING] = decode(settingRes);
        return object;
    }

    private Bitmap decode(int res) {
        return res == -1 ? null : BitmapFactory.decodeResource(activity.getResources(), res);
    }
}
