/*
 * Robolectric tests of the splash and the lens editor, plus helpers that PromoTest and ShareTest
 * import statically. editor() starts StartActivity and drains the main looper so that the fragment
 * transaction is applied and Main_fragment's views exist. tapLens clicks a row. lensColour renders
 * the static relativeLayout and reads its centre pixel. openShare presses the next button and
 * drains the looper again so that the share fragment is in R.id.frame. Native graphics mode makes
 * drawing produce real pixels, which the colour checks compare.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** Runs the main looper and its clock until the condition holds, for work that other threads hand back. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms of real time, so other threads can finish, then advances the
        // looper clock 50 ms, so posted and delayed main-thread work runs; there are at most 200
        // rounds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition that never holds ends in an assertion failure, not a silent pass.
        assertTrue(condition.getAsBoolean());
    }

    static StartActivity editor() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // commit() only schedules the transaction, so idling here is what puts Main_fragment into
        // the frame.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tapLens(StartActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // getChildAt indexes attached children, which match adapter positions only while the list
        // is unscrolled and all cells are laid out.
        list.getChildAt(position).performClick();
    }

    /** The colour at the centre of the picture, where the lens sits. */
    static int lensColour() {
        Bitmap capture = Bitmap.createBitmap(Main_fragment.relativeLayout.getWidth(), Main_fragment.relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Main_fragment.relativeLayout.draw(new Canvas(capture));
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF795548 becomes 0x795548 and only RGB
        // is compared.
        return capture.getPixel(capture.getWidth() / 2, capture.getHeight() / 2) & 0xFFFFFF;
    }

    static Share_fragment openShare(StartActivity activity) {
        activity.findViewById(R.id.btnnext).performClick();
        // The cast throws ClassCastException if the frame holds anything other than
        // Share_fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (Share_fragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void splashOpensStartActivityAfterThreeSecondsAndFinishes() throws Exception {
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.spalsh_image).isShown());
        // The looper is not idled during this real sleep, and the next line requires that no start
        // has been recorded after 2.5 s.
        Thread.sleep(2500);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // Waits for both the start of the next activity and the splash finishing.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void editorShowsPictureAndRoundLensCells() {
        StartActivity activity = editor();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Main_fragment);
        assertTrue(Main_fragment.relativeLayout.isShown());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        assertEquals(4, list.getAdapter().getItemCount());
        // A child count of 4 means every cell was laid out, which tapLens relies on.
        assertEquals(4, list.getChildCount());
        View cell = list.getChildAt(0).findViewById(R.id.imageview_font);
        assertTrue(cell.isShown());
        // The second cell lies to the right of the first, which shows the list is horizontal.
        assertTrue(list.getChildAt(1).getX() > cell.getX());
    }

    @Test
    public void tapOnCellShowsThatLensOnThePicture() {
        StartActivity activity = editor();
        tapLens(activity, 2);
        assertEquals(0x795548, lensColour());
        // Tapping a second row checks that the lens is replaced and not only set once.
        tapLens(activity, 0);
        assertEquals(0x1976D2, lensColour());
    }

    @Test
    public void buttonOpensShareScreenWithCapturedPicture() {
        StartActivity activity = editor();
        tapLens(activity, 1);
        // The width is read before the switch, while the editor's layout is still showing.
        int width = Main_fragment.relativeLayout.getWidth();
        Share_fragment share = openShare(activity);
        assertEquals(width, share.bitmap.getWidth());
        // The centre pixel of the passed bitmap must show the lens of row 1.
        assertEquals(0x388E3C, share.bitmap.getPixel(width / 2, share.bitmap.getHeight() / 2) & 0xFFFFFF);
        assertTrue(activity.findViewById(R.id.imageshare).isShown());
    }
}
