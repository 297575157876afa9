/*
 * Tests of the share screen, reached through EditorTest's helpers: the loading spinner, saving and
 * sharing the capture, failures, the back button, and outside links. Files land in Robolectric's
 * external storage directory, and media inserts are read from the shadow content resolver.
 * Failures are forced by putting a file where a folder is expected and a folder where a file is
 * expected. Missing apps are simulated with allowOnly, which turns on activity checking so that
 * unresolved intents throw.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.editor;
import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.lensColour;
import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.openShare;
import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.tapLens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void shareScreenShowsSpinnerForThreeSeconds() {
        openShare(editor());
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // The message is compared as exact text.
        assertEquals("Ads Loading please wait...", shadowOf((ProgressDialog) spinner).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(spinner.isShowing());
        // 2.5 s of looper time leaves the spinner up and 3.1 s takes it down, which bounds when it
        // is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void saveWritesCaptureOfEditorPictureAndInsertsMediaRow() throws Exception {
        StartActivity activity = editor();
        // Position 3 selects lenslist index 3, the last lens.
        tapLens(activity, 3);
        openShare(activity);
        File folder = new File(Environment.getExternalStorageDirectory(), "EyeLenseChanger");
        activity.findViewById(R.id.btnsave).performClick();
        // The real pause of just over a second separates the two saves, and the test then expects
        // two distinct files.
        Thread.sleep(1100);
        activity.findViewById(R.id.btnsave).performClick();

        File[] saved = folder.listFiles();
        // Exactly two files means each click wrote one file and neither overwrote the other.
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertTrue(file.getName(), file.getName().matches("EyeLenseChanger_\\d{14}\\.jpg"));
        }
        // listFiles has no set order, but both files are captures of the same picture, so either
        // one will do.
        Bitmap image = read(saved[0]);
        assertEquals(Main_fragment.relativeLayout.getWidth(), image.getWidth());
        int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // JPEG is lossy, so each channel may differ from the expected value by up to 7; for
        // example, red must fall between 0x87 and 0x95.
        assertTrue(Math.abs(Color.red(pixel) - 0x8E) < 8 && Math.abs(Color.green(pixel) - 0x24) < 8 && Math.abs(Color.blue(pixel) - 0xAA) < 8);

        // Each save must insert one row, into the external images table.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("image save", ShadowToast.getTextOfLatestToast());
        // The looper has not advanced 3 s, so the spinner opened with the share screen is still
        // showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWritesBitmapAndStartsChooser() throws IOException {
        StartActivity activity = editor();
        Share_fragment share = openShare(activity);
        activity.findViewById(R.id.btnshare).performClick();

        // Share writes to a fixed name at the storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "temporaryy_file.jpg");
        assertEquals(share.bitmap.getWidth(), read(file).getWidth());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream must be a file: URI pointing at that same file.
        assertEquals(Uri.parse("file:///sdcard/temporaryy_file.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Look my photo"));
    }

    @Test
    public void failedWritesToastWithoutMediaRowOrChooser() throws IOException {
        StartActivity activity = editor();
        openShare(activity);
        // A plain file takes the save folder's name, so saving cannot create its folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EyeLenseChanger").createNewFile());
        // A folder takes the share file's name, so writing that file fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporaryy_file.jpg").mkdir());
        activity.findViewById(R.id.btnsave).performClick();
        assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnshare).performClick();
        // A failed write starts no chooser, and the two toasts counted are one for each failed
        // action.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backPutsWorkingEditorIntoFrame() {
        StartActivity activity = editor();
        openShare(activity);
        activity.findViewById(R.id.share_back_btn).performClick();
        // Idling applies the fragment replace that the back button scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof Main_fragment);
        tapLens(activity, 2);
        // This only passes if the static relativeLayout now points at the new editor's views.
        assertEquals(0x795548, lensColour());
    }

    @Test
    public void facebookAndRateOpenTheirAddresses() {
        StartActivity activity = editor();
        openShare(activity);
        activity.findViewById(R.id.share_face_btn).performClick();
        assertEquals(Uri.parse("https://www.facebook.com/sampledev/"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.share_rate_btn).performClick();
        // With activity checks off, the market address is started as is.
        assertEquals(Uri.parse("market://" + activity.getString(R.string.strUriApp00)), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToWebAddressWhenNoStoreAppTakesMarket() {
        StartActivity activity = editor();
        openShare(activity);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.strUriApp00)));
        // Only the web address resolves, so the market start throws and the rate button has to
        // fall back.
        allowOnly(activity, web);
        activity.findViewById(R.id.share_rate_btn).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    static Bitmap read(File file) throws IOException {
        // decodeStream returns null for bytes it cannot decode, so callers would then throw
        // NullPointerException on getWidth.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
    }

    /** Makes startActivity throw ActivityNotFoundException for every intent but the one given. */
    static void allowOnly(StartActivity activity, Intent intent) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a single fake resolver, with made-up package and class names, for exactly this
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, browser);
        // With checking on, a start resolves only if a resolver was registered for it.
        shadowOf(activity.getApplication()).checkActivities(true);
    }
}
