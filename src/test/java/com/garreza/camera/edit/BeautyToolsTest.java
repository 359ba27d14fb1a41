/*
 * Exercises the editor's beauty tool on the noisy skin-tone photo from EditToolsSupport, with
 * native graphics so that bitmaps hold real pixels. Smoothing and whitening are judged by the
 * roughness and brightness of the confirmed result against the source. The thin-face and big-eye
 * tests compare generated bitmaps across a touch, undo, redo and confirm. Each test opens the
 * editor with open, reaches the active sub-tool with child, and confirms with ok, after which
 * result reads the main screen's picture.
 */
package com.garreza.camera.edit;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import vip.frendy.edit.warp2.Canvas2View;
import vip.frendy.edit.warp2.ThinFaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyToolsTest extends EditToolsSupport {

    @Test
    public void smoothAtALevelSmoothsTheSkin() throws Exception {
        // -1 opens the beauty tool without picking a tab, and the test treats the child it lands
        // on as the smoothing screen.
        Fragment beauty = open(R.id.beauty, -1);
        View smooth = child(beauty).getView();
        ImageView pic = smooth.findViewById(R.id.pic);
        // A drawn snapshot of the view taken before any change, so the roughness baseline is the
        // displayed picture rather than the file.
        Bitmap plain = snapshot(pic);
        // Kept so the loop below can tell when the smoothed image replaces it.
        Drawable shown = pic.getDrawable();
        ((IndicatorSeekBar) smooth.findViewById(R.id.seekbar_beauty)).setProgress(20);
        // Each round sleeps in real time and then runs the main looper, so work finished on
        // another thread can post its new drawable. The loop stops as soon as the drawable
        // changes, or after 100 rounds.
        for (int i = 0; i < 100 && pic.getDrawable() == shown; i++) {
            Thread.sleep(50);
            idle(100);
        }
        click(beauty, R.id.ok);
        // Smoothing must cut neighbour differences by more than 30 percent; the source's noise of
        // ±30 per channel gives a high baseline.
        assertTrue(roughness(result()) < 0.7 * roughness(plain));
    }

    @Test
    public void whitenBrightens() throws Exception {
        Fragment beauty = open(R.id.beauty, R.id.whiten);
        ((IndicatorSeekBar) child(beauty).getView().findViewById(R.id.seekbar_beauty)).setProgress(20);
        click(beauty, R.id.ok);
        // Brightness is the mean of r+g+b, so +30 means roughly +10 per channel on average.
        assertTrue(brightness(result()) > brightness(load(photoPath)) + 30);
    }

    @Test
    public void whitenTitleThenConfirmSavesTheWhitenedPhoto() throws Exception {
        Fragment beauty = open(R.id.beauty, R.id.whiten);
        FragmentEditWhiten whiten = (FragmentEditWhiten) child(beauty);
        ((IndicatorSeekBar) whiten.getView().findViewById(R.id.seekbar_beauty)).setProgress(20);
        // The whitened file must already exist after the slider moves, before any confirm.
        assertTrue(new File(whiten.getResultPath()).exists());
        click(beauty, R.id.ok);
        assertTrue(brightness(result()) > brightness(load(photoPath)) + 30);
    }

    @Test
    public void thinFaceDragWarpsWithUndoAndRedo() throws Exception {
        Fragment beauty = open(R.id.beauty, R.id.thin_face);
        ThinFaceView view = child(beauty).getView().findViewById(R.id.pic);
        Bitmap before = view.generateBitmap();
        // Drags 40 px to the right along y 200 in four moves, and at least 501 pixels must change.
        drag(view, 100, 200, 140, 200);
        Bitmap after = view.generateBitmap();
        assertTrue(changed(before, after) > 500);
        click(beauty, R.id.backward);
        // Undo must bring back the earlier picture with no pixel past changed's tolerance of 10
        // per channel.
        assertEquals(0, changed(before, view.generateBitmap()));
        click(beauty, R.id.forward);
        assertEquals(0, changed(after, view.generateBitmap()));
        click(beauty, R.id.ok);
        assertEquals(0, changed(after, result()));
    }

    @Test
    public void bigEyeTapMagnifiesWithUndoAndRedo() throws Exception {
        Fragment beauty = open(R.id.beauty, R.id.big_eye);
        Canvas2View view = child(beauty).getView().findViewById(R.id.pic);
        Bitmap before = view.generateBitmap();
        // A single tap at one point is the whole gesture; no move event is sent.
        touch(view, MotionEvent.ACTION_DOWN, 150, 200);
        touch(view, MotionEvent.ACTION_UP, 150, 200);
        Bitmap after = view.generateBitmap();
        assertTrue(changed(before, after) > 100);
        click(beauty, R.id.backward);
        assertEquals(0, changed(before, view.generateBitmap()));
        click(beauty, R.id.forward);
        assertEquals(0, changed(after, view.generateBitmap()));
        click(beauty, R.id.ok);
        assertEquals(0, changed(after, result()));
    }
}
