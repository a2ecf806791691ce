/*
 * Robolectric tests of the home screen's six promoted-app slots, run against a local HTTP list
 * server on port 8089. serve() starts ListServer with either the shipped apps.json or a temporary
 * file holding a given list, and stopServer() closes it after each test. Replies and images arrive
 * asynchronously, so tests wait with idleUntil(), which polls a condition while alternating real
 * sleeps with looper idling. The tests check the titles, the intent each slot starts and the first
 * image. They also cover the outcomes for a short list, an empty or malformed list, and a server
 * that is not reachable.
 */
package com.telrinia.nameonpic.keychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import listserver.ListServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotedAppsTest {

    /**
     * Index-aligned with TITLES: slot n's image is SLOTS[n] and its caption is TITLES[n].
     */
    private static final int[] SLOTS = {R.id.app01, R.id.app02, R.id.app03, R.id.app04, R.id.app05, R.id.app06};
    private static final int[] TITLES = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6};

    /**
     * Stays null in the request-error test, which never calls serve(), so no server from this
     * class answers on the port.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 closes the socket at once, so the next server can bind port 8089 again.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the given list (the shipped data file when null) the way the list server does. */
    private void serve(String list) throws Exception {
        File data = new File("stubs/listserver/apps.json");
        // A given list is written as UTF-8 bytes into a new temp file; null keeps the shipped
        // stubs/listserver/apps.json.
        if (list != null) {
            data = File.createTempFile("apps", ".json");
            Files.write(data.toPath(), list.getBytes(StandardCharsets.UTF_8));
        }
        server = ListServer.start(8089, data);
    }

    /** Volley and Picasso answer on the main looper from their own threads. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of 25 ms, about five seconds in all. Each round sleeps so
        // background threads make progress, then runs the main-looper tasks due within 25 ms.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The condition is checked again after the loop, so a timeout fails the assertion instead
        // of passing silently.
        assertTrue(done.call());
    }

    private static String title(MainActivity activity, int slot) {
        return ((TextView) activity.findViewById(TITLES[slot])).getText().toString();
    }

    private static String clickSlot(MainActivity activity, int slot) {
        activity.findViewById(SLOTS[slot]).performClick();
        // Returns the data URI of the intent the slot's click started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void listFillsTheSixSlotsInOrderAndEachSlotOpensItsApp() throws Exception {
        serve(null);
        // The shipped list is read directly, so the expected titles and urls come from the same
        // file the server sends.
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File("stubs/listserver/apps.json").toPath()), "UTF-8"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> title(activity, 5).length() > 0);
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(list.getJSONObject(slot).getString("image_title"), title(activity, slot));
            assertEquals("market://" + list.getJSONObject(slot).getString("url"), clickSlot(activity, slot));
        }
        final ImageView first = activity.findViewById(R.id.app01);
        // The first slot must end up with a decoded bitmap whose top-left pixel is exactly
        // rgb(D3,2F,2F), the colour expected of the first entry's served image.
        idleUntil(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(0xD3, 0x2F, 0x2F));
    }

    @Test
    public void aShortListFillsItsSlotsInOrderAndLeavesTheRestBlank() throws Exception {
        // Two entries, at positions 1 and 2, so slots three to six get nothing.
        serve("[{\"id\":\"1\",\"position\":1,\"image_title\":\"One\",\"url\":\"details?id=one\",\"image_path\":\"file:///none.png\"},"
                + "{\"id\":\"2\",\"position\":2,\"image_title\":\"Two\",\"url\":\"details?id=two\",\"image_path\":\"file:///none.png\"}]");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> title(activity, 1).length() > 0);
        assertEquals("One", title(activity, 0));
        assertEquals("market://details?id=two", clickSlot(activity, 1));
        // Unfilled slots keep an empty title and no drawable.
        assertEquals("", title(activity, 2));
        assertNull(((ImageView) activity.findViewById(SLOTS[5])).getDrawable());

        // No market app: the slot opens its app's web page.
        MainActivityTest.onlyABrowserAnswers(activity.getApplication());
        // With no market app, the slot starts strUriWebApps joined to the entry's url.
        assertEquals(activity.getString(R.string.strUriWebApps) + "details?id=one", clickSlot(activity, 0));
    }

    @Test
    public void anEmptyOrUnreadableListLeavesTheSlotsAsTheyAre() throws Exception {
        serve("[]");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty array produces this toast and leaves the first title empty.
        idleUntil(() -> "Ads List Not Founds".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", title(activity, 0));
        // Frees port 8089 before the second server binds it; @After then stops that second server.
        stopServer();

        // An entry without a position ends the parse: no slot is filled and nothing is shown.
        ShadowToast.reset();
        serve("[{\"id\":\"1\",\"image_title\":\"T\",\"url\":\"u\",\"image_path\":\"p\"}]");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no condition to poll for, so the test waits a fixed second of real time and
        // then runs whatever is queued.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", title(second, 0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestErrorShowsMoreAppsAndEverySlotOpensTheFallbackApp() throws Exception {
        // No server is started, so the list request fails.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> title(activity, 0).length() > 0);
        for (int slot = 0; slot < 6; slot++) {
            assertEquals("More Apps", title(activity, slot));
            // Every slot shows "More Apps" and opens the market address of strUriApp01.
            assertEquals("market://" + activity.getString(R.string.strUriApp01), clickSlot(activity, slot));
        }
        MainActivityTest.onlyABrowserAnswers(activity.getApplication());
        assertEquals(activity.getString(R.string.strUriWebApps) + activity.getString(R.string.strUriApp01), clickSlot(activity, 5));
    }
}
