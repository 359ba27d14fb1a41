/*
 * Tests the editor's makeup tool. Colour tabs (lip, hair) paint tinted strokes on a ColorfulView
 * and have an eraser. Sticker tabs place a mirrored pair of images, loaded from CdnServer, on an
 * OperateView. Helpers compare pixels by summed channel distance, paint a picked palette colour
 * across the middle, and decide whether a result looks like one bitmap rather than another. While
 * a tab is open the tab row is hidden; ok, or a confirmed cancel, shows it again, and a second ok
 * applies the work to the main screen.
 */
package com.garreza.camera.edit;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.config.ColorPalette;
import com.garreza.camera.net.CdnServer;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import vip.frendy.edit.colorful.ColorfulView;
import vip.frendy.edit.operate.OperateView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupToolsTest extends EditToolsSupport {

    /**
     * Sum of the absolute red, green and blue differences, from 0 to 765, ignoring alpha; for
     * example, pure red against pure blue gives 255+0+255 = 510.
     */
    private static int distance(int p, int q) {
        return Math.abs((p >> 16 & 255) - (q >> 16 & 255)) + Math.abs((p >> 8 & 255) - (q >> 8 & 255)) + Math.abs((p & 255) - (q & 255));
    }

    /** Where want and not differ, result is mostly nearer want. */
    private static boolean looksLike(Bitmap result, Bitmap want, Bitmap not) {
        int differ = 0, nearer = 0;
        for (int y = 0; y < want.getHeight(); y++) {
            for (int x = 0; x < want.getWidth(); x++) {
                int p = want.getPixel(x, y), q = not.getPixel(x, y), r = result.getPixel(x, y);
                // Only pixels where the two candidates differ by more than 60 are counted, so
                // areas they share cannot sway the vote.
                if (distance(p, q) > 60) {
                    differ++;
                    nearer += distance(r, p) < distance(r, q) ? 1 : 0;
                }
            }
        }
        // More than three quarters of the counted pixels must be nearer want. With integer
        // division, 10 differing pixels give 10*3/4 = 7, so at least 8 must be nearer. No
        // differing pixel at all gives false.
        return differ > 0 && nearer > differ * 3 / 4;
    }

    /** Opens a makeup tab from the tab row, picks the colour at position and paints across the middle. */
    private ColorfulView paint(Fragment makeup, int tab, int position) {
        // Opening the tab puts its tool in the child fragment, whose view holds the colour list
        // and the picture.
        click(makeup, tab);
        View tool = child(makeup).getView();
        ((RecyclerView) tool.findViewById(R.id.filter_listView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        ColorfulView pic = tool.findViewById(R.id.pic);
        // The colour bitmap before the stroke, so the same middle pixel can be compared before and
        // after.
        Bitmap plain = pic.getColorBitmap();
        stroke(pic);
        // The expected colour is read from the same palette list the tab shows, at the picked
        // position.
        int colour = (tab == R.id.lip ? ColorPalette.getLipItems() : ColorPalette.getHairItems()).get(position).color;
        int x = plain.getWidth() / 2, y = plain.getHeight() / 2;
        // The middle pixel must move more than 60 closer to the picked colour.
        assertTrue(distance(pic.getColorBitmap().getPixel(x, y), colour) < distance(plain.getPixel(x, y), colour) - 60);
        return pic;
    }

    private static void stroke(View view) {
        // An 80 px horizontal stroke through the centre of the view, from 40 px left of it to 40
        // px right of it.
        drag(view, view.getWidth() / 2f - 40, view.getHeight() / 2f, view.getWidth() / 2f + 40, view.getHeight() / 2f);
    }

    private static View tabRow(Fragment makeup) {
        return makeup.getView().findViewById(R.id.edit_layout);
    }

    @Test
    public void lipTintsTheStrokeAndTheEraserTakesItOffThenCancelBringsBackTheTabs() throws Exception {
        Fragment makeup = open(R.id.makeup, -1);
        Bitmap plain = ((ColorfulView) child(makeup).getView().findViewById(R.id.pic)).getColorBitmap();
        // Lip tab, palette position 4.
        ColorfulView pic = paint(makeup, R.id.lip, 4);
        assertEquals(View.GONE, tabRow(makeup).getVisibility());
        // The eraser belongs to the open tool, so the click goes to the child fragment rather than
        // the makeup screen.
        click(child(makeup), R.id.eraser);
        stroke(pic);
        int x = plain.getWidth() / 2, y = plain.getHeight() / 2;
        // Erasing must put back the exact original pixel, not merely a near colour.
        assertEquals(plain.getPixel(x, y), pic.getColorBitmap().getPixel(x, y));

        click(makeup, R.id.cancel);
        // Cancel after strokes opens a confirm dialog, and its ok closes the tab back to the tab
        // row.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, tabRow(makeup).getVisibility());
    }

    @Test
    public void hairTintIsAppliedToTheEditorAfterTwoConfirms() throws Exception {
        Fragment makeup = open(R.id.makeup, -1);
        Bitmap plain = ((ColorfulView) child(makeup).getView().findViewById(R.id.pic)).getColorBitmap();
        Bitmap tinted = paint(makeup, R.id.hair, 3).getColorBitmap();
        // The first ok closes the hair tab back to the tab row; the second confirms the makeup
        // tool into the editor.
        click(makeup, R.id.ok);
        assertEquals(View.VISIBLE, tabRow(makeup).getVisibility());
        click(makeup, R.id.ok);
        // Most pixels where the tinted and plain bitmaps differ must be nearer the tinted one in
        // the final picture.
        assertTrue(looksLike(result(), tinted, plain));
    }

    @Test
    public void hairEraserTurnsOnAgainAfterAColourPick() throws Exception {
        Fragment makeup = open(R.id.makeup, -1);
        Bitmap plain = ((ColorfulView) child(makeup).getView().findViewById(R.id.pic)).getColorBitmap();
        ColorfulView pic = paint(makeup, R.id.hair, 3);
        // Turns the eraser on; the colour pick that follows turns it off again.
        click(child(makeup), R.id.eraser);
        ((RecyclerView) child(makeup).getView().findViewById(R.id.filter_listView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // A second eraser click is needed to turn it back on, so that the stroke erases instead of
        // painting.
        click(child(makeup), R.id.eraser);
        stroke(pic);
        int x = plain.getWidth() / 2, y = plain.getHeight() / 2;
        assertEquals(plain.getPixel(x, y), pic.getColorBitmap().getPixel(x, y));
    }

    @Test
    public void lipCancelledWithoutStrokesPaintsNoMore() throws Exception {
        Fragment makeup = open(R.id.makeup, -1);
        click(makeup, R.id.lip);
        View tool = child(makeup).getView();
        ((RecyclerView) tool.findViewById(R.id.filter_listView)).findViewHolderForAdapterPosition(4).itemView.performClick();
        // Cancel with no strokes goes straight back to the tab row; no dialog is answered here.
        click(makeup, R.id.cancel);
        assertEquals(View.VISIBLE, tabRow(makeup).getVisibility());
        // The picture view of the closed tab must no longer paint, so a stroke changes no pixel.
        ColorfulView pic = tool.findViewById(R.id.pic);
        Bitmap before = pic.getColorBitmap();
        stroke(pic);
        assertEquals(0, changed(before, pic.getColorBitmap()));
    }

    @Test
    public void openingStraightOnLipShowsUndoAndRedo() throws Exception {
        Fragment makeup = open(R.id.makeup, R.id.lip);
        // Passing the lip tab directly makes FragmentEditLip the child from the start.
        assertTrue(child(makeup) instanceof FragmentEditLip);
        assertEquals(View.VISIBLE, makeup.getView().findViewById(R.id.ward_layout).getVisibility());
    }

    /** A sticker tab puts a mirrored pair on, the next pick swaps it, the slider fades both, and two confirms apply it. */
    private void mirroredPair(int tab, String tabKey) throws Exception {
        // CdnServer.instance is shared between tests, so reset clears earlier files before this
        // test's entry is stored.
        CdnServer cdn = CdnServer.instance;
        cdn.reset();
        // A solid green 40x20 PNG, so the swapped-in image is clearly different from the first
        // one.
        Bitmap green = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Stored under the tab key with the _2.png suffix. The pick at list position 1 below must
        // then change the board, and the wait checks that it does.
        cdn.files.put(tabKey + "_2.png", png.toByteArray());

        Fragment makeup = open(R.id.makeup, -1);
        click(makeup, tab);
        View tool = child(makeup).getView();
        OperateView board = (OperateView) ((ViewGroup) tool.findViewById(R.id.content)).getChildAt(0);
        // Opening a sticker tab places a pair at once, at two different locations.
        assertEquals(2, board.getImgLists().size());
        assertNotEquals(board.getImgLists().get(0).getLocation(), board.getImgLists().get(1).getLocation());
        // The board as drawn before the new pick, used to detect the swap.
        Bitmap first = snapshot(board);

        // Kept to check that the swap replaces the image in the same item instead of adding new
        // items.
        Object left = board.getImgLists().get(0);
        ((RecyclerView) tool.findViewById(R.id.filter_listView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The new image arrives asynchronously, so await polls until the board's drawing differs
        // from the earlier snapshot.
        CdnServer.await(() -> changed(first, snapshot(board)) > 0);
        assertEquals(2, board.getImgLists().size());
        assertSame(left, board.getImgLists().get(0));

        board.save();
        // opaque is taken at the slider's current value; clear is taken after the slider moves to
        // 100.
        Bitmap opaque = snapshot(board);
        ((IndicatorSeekBar) tool.findViewById(R.id.seekBar)).setProgress(100);
        Bitmap clear = snapshot(board);
        // Each half is checked on its own, so both stickers of the pair must fade, not just one.
        int half = opaque.getWidth() / 2, h = opaque.getHeight();
        assertTrue(changed(Bitmap.createBitmap(opaque, 0, 0, half, h), Bitmap.createBitmap(clear, 0, 0, half, h)) > 0);
        assertTrue(changed(Bitmap.createBitmap(opaque, half, 0, half, h), Bitmap.createBitmap(clear, half, 0, half, h)) > 0);

        ((IndicatorSeekBar) tool.findViewById(R.id.seekBar)).setProgress(0);
        // The slider is set back to 0 before confirming, so the applied result should look like
        // opaque rather than clear.
        click(makeup, R.id.ok);
        assertEquals(View.VISIBLE, tabRow(makeup).getVisibility());
        click(makeup, R.id.ok);
        assertTrue(looksLike(result(), opaque, clear));
    }

    @Test
    public void eyeShadowPair() throws Exception {
        // Each sticker test passes its tab id and the key its files are stored under to
        // mirroredPair.
        mirroredPair(R.id.eye_shadow, "makeup_eyeshadow");
    }

    @Test
    public void lashesPair() throws Exception {
        mirroredPair(R.id.eye_lashes, "makeup_eyelash");
    }

    @Test
    public void pupilPair() throws Exception {
        mirroredPair(R.id.eye_pupil, "makeup_pupil");
    }

    @Test
    public void browPair() throws Exception {
        mirroredPair(R.id.eye_brow, "makeup_eyebrow");
    }
}
