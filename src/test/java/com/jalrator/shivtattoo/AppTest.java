/*
 * Robolectric tests that drive the app's screens against a local HTTP server, which is started
 * once for the class on a free port and serves the stubs/feed folder. The feed.url system property
 * sets the address the app reads the feed from. Tests that point it elsewhere restore it in
 * finally, because every test shares the server and the property. Main-looper time is advanced by
 * hand through idle and waitFor. waitFor also sleeps real time, so that work off the main thread,
 * such as the HTTP requests, can finish. MainActivity.al_wall is static and outlives each
 * activity, so tests read or reset it directly.
 */
package com.jalrator.shivtattoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Each subfolder is a category and each file in it an image; served maps an image URL back
     * into this folder.
     */
    private static final File FEED = new File("stubs/feed");
    private static HttpServer server;
    private static Path storage;

    @BeforeClass
    public static void startFeed() throws Exception {
        // Port 0 lets the system pick a free port, which FeedServer.url reads back.
        server = FeedServer.start(FEED, 0);
        System.setProperty("feed.url", FeedServer.url(server));
        storage = Files.createTempDirectory("storage");
    }

    /** One external storage for all tests, as FileProvider keeps the first root it reads */
    @Before
    public void emptyStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Clearing the app's folder keeps a file saved by an earlier test from counting as already
        // downloaded. listFiles gives null before the folder exists, and the loop condition covers
        // that case.
        File[] saved = new File(storage.toFile(), "Shiv Tattoo").listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
    }

    @AfterClass
    public static void stopFeed() {
        server.stop(0);
    }

    private static void idle(long millis) {
        // idleFor runs the main-looper tasks that fall due within that span and moves the looper
        // clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass, in bounded steps, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 steps of 50 ms looper time and 10 ms real sleep, which is up to 15 s of app
        // time and at least 3 s of wall time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        // Fails the test when the bound runs out before the condition holds.
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity loadGrid() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set only once the feed has been read, so a set adapter marks the grid as
        // loaded.
        waitFor(() -> main.recyclerView.getAdapter() != null);
        return main;
    }

    private static byte[] served(String url) throws Exception {
        // For example, a URL ending in /shivaytatto/1.png gives the file
        // stubs/feed/shivaytatto/1.png, the same bytes FeedServer sent.
        return Files.readAllBytes(new File(FEED, Uri.parse(url).getPath()).toPath());
    }

    private static Intent nextStarted() {
        // Each call removes and returns the oldest recorded start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashShowsTitleInFontThenStartScreenAfterBlinkAndDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Typeface.createFromAsset(splash.getAssets(), "fonts/Ancherr-Personal-Use.ttf"), splash.txt_main.getTypeface());

        // The blink has ended within setup; the delay runs 2 s from there
        assertNull(splash.img.getAnimation());
        // At 1900 ms into the delay nothing has started; at 2100 ms StartActivity has started and
        // Splash is finishing.
        idle(1900);
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
        idle(200);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensGrid() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gridShowsFeedInCategoryOrderShuffledInTwoColumns() throws Exception {
        MainActivity main = loadGrid();

        // Names run across the categories in the app's order, not the feed's
        String base = FeedServer.url(server).replace("/feed", "");
        Map<String, String> urls = new HashMap<>();
        // The map is keyed by name, so the shuffled order of the list does not matter.
        for (model item : MainActivity.al_wall) {
            urls.put(item.getName(), item.getUrl());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("1", base + "/shivaytatto/1.png");
        expected.put("2", base + "/shivaytatto/2.png");
        // FeedServer lists the categories sorted by name as shivaytatto, shivparvati,
        // shivtrishull, yet the app gives 3 to shivtrishull and 4 and 5 to shivparvati.
        expected.put("3", base + "/shivtrishull/1.png");
        expected.put("4", base + "/shivparvati/1.png");
        expected.put("5", base + "/shivparvati/2.png");
        assertEquals(expected, urls);
        // The size check catches duplicates that the map would have merged.
        assertEquals(5, MainActivity.al_wall.size());

        // The adapter holds this very list, not a copy.
        assertSame(MainActivity.al_wall, main.recyclerAdapter.wallpapers);
        assertEquals(2, ((GridLayoutManager) main.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, main.rl_pb.getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.rlBanner)).getChildAt(0) instanceof AdView);

        MainActivity.RecyclerAdapter.MyviewHolder first =
                (MainActivity.RecyclerAdapter.MyviewHolder) main.recyclerView.findViewHolderForAdapterPosition(0);
        waitFor(() -> first.img.getDrawable() != null);
    }

    @Test
    public void rotationWhileTheFeedLoadsKeepsOneOfEachImage() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // The handler blocks until the latch opens, which keeps the first instance's feed request
        // in flight across the recreate.
        server.createContext("/held", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().add("Location", FeedServer.url(server));
            // Once released, it redirects to the real feed, so the held request ends with the same
            // five items.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        System.setProperty("feed.url", FeedServer.url(server).replace("/feed", "/held"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
            held.countDown();
            waitFor(() -> main.recyclerView.getAdapter() != null);
            // Five items shows that the feed was added to the list only once across the recreate.
            assertEquals(5, MainActivity.al_wall.size());
        } finally {
            System.setProperty("feed.url", FeedServer.url(server));
        }
    }

    @Test
    public void feedErrorHidesProgressAndLeavesGridUnset() throws Exception {
        // The path becomes /feed/missing, which is neither /feed nor a file, so FeedServer answers
        // 404.
        System.setProperty("feed.url", FeedServer.url(server) + "/missing");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.rl_pb.getVisibility() == View.GONE);
            assertTrue(MainActivity.al_wall.isEmpty());
            assertNull(main.recyclerView.getAdapter());
        } finally {
            System.setProperty("feed.url", FeedServer.url(server));
        }
    }

    @Test
    public void noConnectionShowsAlertAndLoadsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, isInternetOn returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Reset so that the emptiness check below depends only on this test.
        MainActivity.al_wall = new ArrayList<>();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Both real time and looper time pass, so any load that had begun would have had time to
        // show.
        Thread.sleep(300);
        idle(1000);
        assertNull(main.recyclerView.getAdapter());
        assertTrue(MainActivity.al_wall.isEmpty());

        // The OK button dismisses the dialog, and the idle call lets that run on the main looper.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertFalse(alert.isShowing());
    }

    @Test
    public void tapInGridOpensThatItemFullScreen() throws Exception {
        MainActivity main = loadGrid();
        // Drops one earlier recorded start, so the read after the tap returns the tap's intent.
        nextStarted();
        // Position 3 is the fourth cell, and its index goes into the pos extra.
        main.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_wallpaper_grid).performClick();

        Intent intent = nextStarted();
        assertEquals(ImageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("pos", -1));
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        assertEquals(3, details.wallpager.getCurrentItem());
        waitFor(() -> details.BlurView.getDrawable() != null);

        // Restored after the process was killed, with the list gone, it closes onto the grid
        MainActivity.al_wall = new ArrayList<>();
        // Built from the same intent while al_wall is empty, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get().isFinishing());
    }

    private static ImageDetailsActivity details(int pos) throws InterruptedException {
        loadGrid();
        // The pos extra picks the starting page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class).putExtra("pos", pos);
        return Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void leftAndRightMoveOnePageAndStopAtTheEndsBackCloses() throws Exception {
        ImageDetailsActivity details = details(0);
        ViewPager pager = details.wallpager;
        // Pressing left at page 0 stays at 0.
        details.rl_left_wall.performClick();
        assertEquals(0, pager.getCurrentItem());
        // Four presses of right from 0 reach pages 1 to 4, and position follows the pager.
        for (int i = 1; i <= 4; i++) {
            details.rl_right_wall.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, details.position);
        }
        // With five items, 4 is the last page, so right stays there.
        details.rl_right_wall.performClick();
        assertEquals(4, pager.getCurrentItem());
        details.rl_left_wall.performClick();
        assertEquals(3, pager.getCurrentItem());

        details.rl_back.performClick();
        assertTrue(details.isFinishing());
    }

    private static File saved(ImageDetailsActivity details, View button) throws InterruptedException {
        button.performClick();
        // The save shows a ProgressDialog, and its dismissal marks the end of the save, whether or
        // not it succeeded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // The file name comes from the item now on screen; for example, name 4 gives Shiv
        // Tattoo/Tattoo4.png under external storage.
        model item = MainActivity.al_wall.get(details.position);
        return new File(Environment.getExternalStorageDirectory(), "Shiv Tattoo/Tattoo" + item.getName() + ".png");
    }

    @Test
    public void downloadSavesTheImageOnScreenOnce() throws Exception {
        ImageDetailsActivity details = details(2);
        // Moving from page 2 to page 3 means the save must use the item on screen, item 3, not the
        // one that was opened.
        details.rl_right_wall.performClick();
        File file = saved(details, details.rl_download_wall);
        assertArrayEquals(served(MainActivity.al_wall.get(3).getUrl()), Files.readAllBytes(file.toPath()));
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());

        // A file already saved is kept, not fetched again
        byte[] kept = {1, 2, 3};
        // These three bytes differ from the served image, so a refetch would show.
        Files.write(file.toPath(), kept);
        saved(details, details.rl_download_wall);
        assertArrayEquals(kept, Files.readAllBytes(file.toPath()));

        // A download cut off midway leaves no file and is not reported complete
        server.createContext("/dropped", exchange -> {
            // A length of 0 makes the response chunked; after 3000 bytes, the thrown exception
            // cuts the connection.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        });
        details.rl_right_wall.performClick();
        // The URL is changed after paging, so only item 4, the one on screen, points at the
        // dropped download.
        MainActivity.al_wall.get(4).setUrl(FeedServer.url(server).replace("/feed", "/dropped"));
        assertFalse(saved(details, details.rl_download_wall).exists());
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesTheImageAndOffersItThroughTheProvider() throws Exception {
        ImageDetailsActivity details = details(1);
        File file = saved(details, details.rl_share_wall);
        assertArrayEquals(served(MainActivity.al_wall.get(1).getUrl()), Files.readAllBytes(file.toPath()));

        // Sharing starts a chooser that wraps the send intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the chosen app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.jalrator.shivtattoo", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.jalrator.shivtattoo.provider", uri.getAuthority());
        // Reading through the resolver gives the saved file's bytes, so the URI maps to that file.
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                details.getContentResolver().openInputStream(uri).readAllBytes());
    }
}
