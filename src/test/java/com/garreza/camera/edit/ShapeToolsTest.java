/*
 * Robolectric tests of the shape editing screen, run in native graphics mode so bitmaps hold real
 * pixels. Each test opens the shape screen on one tab with the inherited open() helper, reaches
 * the tab's fragment through child(), and reads pictures from its CanvasView or from result()
 * after the ok button is clicked. The three preset tools share one pixel-diff check. The manual
 * tool is driven by a drag and checked through undo and redo. The help test follows the started
 * intent into ShapeHelpActivity.
 */
package com.garreza.camera.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.activity.ShapeHelpActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vip.frendy.edit.warp2.CanvasView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeToolsTest extends EditToolsSupport {

    /** Sets the tool's strength, confirms, and checks the pixels around (fx, fy) of the image changed and a corner did not. */
    private void strengthChangesTheShape(int tab, int progress, float fx, float fy) throws Exception {
        // The snapshot in the next steps is taken before the seek bar moves, so the comparison
        // measures only the strength change and the confirm.
        Fragment shape = open(R.id.shape, tab);
        View tool = child(shape).getView();
        Bitmap before = ((CanvasView) tool.findViewById(R.id.pic)).generateBitmap();
        ((IndicatorSeekBar) tool.findViewById(R.id.seekBar)).setProgress(progress);
        click(shape, R.id.ok);
        Bitmap after = result();
        // The probe patch is a tenth of the image each way, centred on (fx, fy). For a 400x600
        // picture at (0.38, 0.45): w = 40, h = 60, x = 152 - 20 = 132, y = 270 - 30 = 240. More
        // than 600 of its 2400 pixels must differ. The same-sized patch at the top-left corner
        // must not change at all.
        int w = before.getWidth() / 10, h = before.getHeight() / 10;
        int x = (int) (fx * before.getWidth()) - w / 2, y = (int) (fy * before.getHeight()) - h / 2;
        // createBitmap throws if the patch leaves the image, so fx and fy must keep the patch
        // inside; the values the tests pass lie between 0.38 and 0.5.
        assertTrue(changed(Bitmap.createBitmap(before, x, y, w, h), Bitmap.createBitmap(after, x, y, w, h)) > w * h / 4);
        assertEquals(0, changed(Bitmap.createBitmap(before, 0, 0, w, h), Bitmap.createBitmap(after, 0, 0, w, h)));
    }

    @Test
    public void breastBulgesBothCircles() throws Exception {
        strengthChangesTheShape(R.id.breast, 100, 0.38f, 0.45f);
    }

    @Test
    public void slimPinchesTheOval() throws Exception {
        strengthChangesTheShape(R.id.slim, 100, 0.4f, 0.5f);
    }

    @Test
    public void hipWidensTheOval() throws Exception {
        strengthChangesTheShape(R.id.hip, 100, 0.4f, 0.5f);
    }

    @Test
    public void manualWarpFollowsTheDragWithUndoAndRedo() throws Exception {
        Fragment shape = open(R.id.shape, R.id.manual);
        CanvasView canvas = child(shape).getView().findViewById(R.id.pic);
        Bitmap before = canvas.generateBitmap();
        // A 40-pixel horizontal drag at y = 200.
        drag(canvas, 120, 200, 160, 200);
        Bitmap after = canvas.generateBitmap();
        // More than 500 differing pixels shows the drag warped the picture.
        assertTrue(changed(before, after) > 500);
        // Undo must bring back the exact pre-drag picture, and redo the exact warped one, with no
        // drift in either direction.
        click(shape, R.id.backward);
        assertEquals(0, changed(before, canvas.generateBitmap()));
        click(shape, R.id.forward);
        assertEquals(0, changed(after, canvas.generateBitmap()));
        // The confirmed output must equal the last canvas state, not the original.
        click(shape, R.id.ok);
        assertEquals(0, changed(after, result()));
    }

    @Test
    public void helpListsTheFourTips() throws Exception {
        Fragment shape = open(R.id.shape, -1);
        click(child(shape), R.id.help);
        // The intent the help click started is passed on to buildActivity, so the help screen
        // receives the same extras. setup() lays the list out, which
        // findViewHolderForAdapterPosition needs before it can return the first row.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeHelpActivity.class.getName(), started.getComponent().getClassName());
        ShapeHelpActivity help = Robolectric.buildActivity(ShapeHelpActivity.class, started).setup().get();
        RecyclerView list = help.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(help.getString(R.string.breast), ((TextView) first.findViewById(R.id.tips_title)).getText().toString());
    }
}
