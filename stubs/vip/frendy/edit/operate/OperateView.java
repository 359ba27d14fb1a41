// Stand-in for the editing library's vip.frendy.edit.operate.OperateView (not served by any registry).
package vip.frendy.edit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vip.frendy.edit.interfaces.ISettingListener;

/**
 * A background bitmap with stickers on it. A finger drags the sticker it touches; on the selected sticker the
 * rotate handle turns and scales it, the flip handle mirrors it, the delete handle removes it and the setting handle
 * calls ISettingListener.showSettingBar. The two halves of a mirrored pair move as mirror images of each other.
 */
public class OperateView extends View {
    public interface OnOperateTouchListener {
        /** Called first for every touch; true keeps the view from handling it. */
        boolean onOperateViewTouch(MotionEvent event);

        /** Called after the view handled a touch; state is the action it took, or 0. */
        void onOperateViewTouched(MotionEvent event, int state);

        void onOperateViewAction(int actionId, String tag);
    }

    public static final int ACTION_DELETE = 1;
    private static final int ACTION_FLIP = 2, ACTION_SETTING = 3, ACTION_ROTATE = 4, ACTION_MOVE = 5;

    private final Bitmap background;
    private final ISettingListener settingListener;
    private final List<ImageObject> imgLists = new ArrayList<>();
    private ImageObject selected;
    private float objScale = 1f;
    private boolean multiAdd = false;
    private boolean enable = true;
    private OnOperateTouchListener touchListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = 0;
    private float lastX, lastY;
    private float startAngle, startDistance, startRotation, startScale;

    public OperateView(Context context, Bitmap background, ISettingListener settingListener) {
        super(context);
        this.background = background;
        this.settingListener = settingListener;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public void setObjScale(float scale) {
        objScale = scale;
    }

    float getObjScale() {
        return objScale;
    }

    int getBgWidth() {
        return background.getWidth();
    }

    int getBgHeight() {
        return background.getHeight();
    }

    /** With multiAdd off, a new sticker replaces the ones on the view. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnOperateViewTouchListener(OnOperateTouchListener listener) {
        touchListener = listener;
    }

    public List<ImageObject> getImgLists() {
        return imgLists;
    }

    public void addItem(ImageObject object) {
        if (object == null) {
            return;
        }
        if (!multiAdd) {
            imgLists.clear();
        }
        imgLists.add(object);
        selected = object;
        invalidate();
    }

    /** Deselects, so that the view draws no frame or handle. */
    public void save() {
        selected = null;
        invalidate();
    }

    /** Transparency 0 (opaque) to 100 (invisible) of the selected sticker. */
    public void setStickerTransparency(int transparency) {
        if (selected != null) {
            selected.alpha = alphaOf(transparency);
            invalidate();
        }
    }

    public void setAllStickerTransparency(int transparency) {
        for (ImageObject object : imgLists) {
            object.alpha = alphaOf(transparency);
        }
        invalidate();
    }

    private static int alphaOf(int transparency) {
        return 255 * (100 - Math.max(0, Math.min(100, transparency))) / 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(background, 0, 0, null);
        for (ImageObject object : imgLists) {
            object.draw(canvas, object == selected, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        if (touchListener != null && touchListener.onOperateViewTouch(event)) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        int state = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selected != null && (mode == ACTION_MOVE || mode == ACTION_ROTATE)) {
                    action(mode, selected);
                }
                mode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        if (touchListener != null) {
            touchListener.onOperateViewTouched(event, state);
        }
        return true;
    }

    private int touchDown(float x, float y) {
        mode = 0;
        if (selected != null) {
            int handle = selected.handleAt(x, y);
            if (handle == ImageObject.CORNER_DELETE) {
                ImageObject removed = selected;
                imgLists.remove(removed);
                selected = null;
                action(ACTION_DELETE, removed);
                return ACTION_DELETE;
            } else if (handle == ImageObject.CORNER_FLIP) {
                selected.flipped = !selected.flipped;
                action(ACTION_FLIP, selected);
                return ACTION_FLIP;
            } else if (handle == ImageObject.CORNER_SETTING) {
                if (settingListener != null) {
                    settingListener.showSettingBar();
                }
                action(ACTION_SETTING, selected);
                return ACTION_SETTING;
            } else if (handle == ImageObject.CORNER_ROTATE) {
                mode = ACTION_ROTATE;
                startAngle = angle(selected, x, y);
                startDistance = Math.max(1f, distance(selected, x, y));
                startRotation = selected.rotation;
                startScale = selected.scale;
                return ACTION_ROTATE;
            }
        }
        selected = null;
        for (int i = imgLists.size() - 1; i >= 0; i--) {
            if (imgLists.get(i).contains(x, y)) {
                selected = imgLists.get(i);
                mode = ACTION_MOVE;
                break;
            }
        }
        return selected != null ? ACTION_MOVE : 0;
    }

    private void touchMove(float x, float y) {
        if (selected == null) {
            return;
        }
        if (mode == ACTION_MOVE) {
            selected.x += x - lastX;
            selected.y += y - lastY;
        } else if (mode == ACTION_ROTATE) {
            selected.rotation = startRotation + angle(selected, x, y) - startAngle;
            selected.scale = Math.max(0.05f, startScale * distance(selected, x, y) / startDistance);
        } else {
            return;
        }
        mirrorPartner(selected);
    }

    /** The other half of a mirrored pair takes the mirror image of the object's place, turn and size. */
    private void mirrorPartner(ImageObject object) {
        if (object.location < 0) {
            return;
        }
        for (ImageObject other : imgLists) {
            if (other != object && other.location >= 0 && other.location != object.location) {
                other.x = getBgWidth() - object.x;
                other.y = object.y;
                other.rotation = -object.rotation;
                other.scale = object.scale;
            }
        }
    }

    private void action(int id, ImageObject object) {
        if (touchListener != null) {
            touchListener.onOperateViewAction(id, object.tag);
        }
    }

    private static float angle(ImageObject object, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - object.y, x - object.x));
    }

    private static float distance(ImageObject object, float x, float y) {
        return PointF.length(x - object.x, y - object.y);
    }
}
