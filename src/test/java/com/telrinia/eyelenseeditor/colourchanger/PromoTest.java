/*
 * Tests of the promotion slots on the share screen, run against PromoServer on loopback or with no
 * server. A served list fills the titles txt7 to txt9 and the slot images. A slot tap starts a
 * market: URI built from the entry's url, or the plain url when only that resolves. An empty list
 * and the two-entry list tested here both end in the toast that assertToastsAdsListNotFound waits
 * for. With no server the slots show "More Apps" and open strUriApp01.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.await;
import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.editor;
import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.openShare;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

    static String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void servedListFillsSlotsAndTapOpensItsAddress() throws Exception {
        // The path is relative to the working directory, and PromoServer serves the pictures that
        // sit in the same folder as this file.
        HttpServer server = PromoServer.start(Paths.get("stubs/server/promo.json"));
        try {
            StartActivity activity = editor();
            openShare(activity);
            // The list arrives by HTTP, so the test waits for txt9 and then reads the other two
            // titles directly.
            await(() -> text(activity, R.id.txt9).equals("Amber Gem"));
            assertEquals("Red Circle", text(activity, R.id.txt7));
            assertEquals("Green Peak", text(activity, R.id.txt8));
            ImageView slot = (ImageView) activity.findViewById(R.id.app08);
            // Slot images arrive in requests of their own, so the test waits again before
            // clicking.
            await(() -> slot.getDrawable() != null);

            slot.performClick();
            assertEquals(Uri.parse("market://https://link.example/app08"), shadowOf(activity).getNextStartedActivity().getData());
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/app07"));
            // After this only the https intent resolves, so starting the market intent throws and
            // the code must fall back to the web address.
            ShareTest.allowOnly(activity, web);
            activity.findViewById(R.id.app07).performClick();
            assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            // stop(0) frees port 8099 at once, and because it sits in finally, a failed assertion
            // does not leave the port bound for the next PromoServer.start.
            server.stop(0);
        }
    }

    @Test
    public void emptyListToastsAdsListNotFound() throws Exception {
        assertToastsAdsListNotFound("[]");
    }

    @Test
    public void listOfTwoKeptEntriesToastsAdsListNotFound() throws Exception {
        // Two entries, with positions 1 and 2.
        assertToastsAdsListNotFound("[{\"id\": \"7\", \"image_title\": \"Red Circle\", \"url\": \"u7\", \"image_path\": \"p7\", \"position\": 1},"
                + " {\"id\": \"8\", \"image_title\": \"Green Peak\", \"url\": \"u8\", \"image_path\": \"p8\", \"position\": 2}]");
    }

    static void assertToastsAdsListNotFound(String list) throws Exception {
        // The temp folder holds no pictures beside this file, so any image request gets a 404.
        Path served = Files.createTempFile("promo", ".json");
        Files.write(served, list.getBytes());
        HttpServer server = PromoServer.start(served);
        try {
            StartActivity activity = editor();
            openShare(activity);
            // The toast text is compared exactly, spelling included.
            await(() -> "Ads List Not Founds".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRequestShowsMoreAppsThatOpenStrUriApp01() throws Exception {
        // No server is started, so the request to port 8099 fails unless something else is
        // listening there.
        StartActivity activity = editor();
        openShare(activity);
        await(() -> text(activity, R.id.txt7).equals("More Apps"));
        assertEquals("More Apps", text(activity, R.id.txt8));
        assertEquals("More Apps", text(activity, R.id.txt9));
        activity.findViewById(R.id.app09).performClick();
        assertEquals(Uri.parse("market://" + activity.getString(R.string.strUriApp01)), shadowOf(activity).getNextStartedActivity().getData());
    }
}
