/*
 * Tests the start job, from the intro page through loading the program data to opening the screen
 * chosen in the drawer, against one harbor server shared by the whole class. MountedApp prepares
 * storage and two cached thumbnails before the application starts. launch runs the intro page with
 * frames paused and advances the looper clock in 25 ms steps until the page starts a screen or
 * closes. The tests then compare the loaded sections, the saved programData.dat and the thumbnail
 * cache with the server's data, and check the error paths for a bad reply status, an unreachable
 * server and no network.
 */
package com.welnovio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import harbor.HarborData;
import harbor.HarborServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start job: Intro_Start_Page -> ProgramDataTask -> programData -> DrawerNavigationTask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartJobTest.MountedApp.class)
public class StartJobTest {

    /** The device's part: external storage is mounted, and the img folder holds two cached images. */
    public static class MountedApp extends GlobalVariables {
        @Override
        public void onCreate() {
            // Storage is mounted before super.onCreate, so the application's startup already sees
            // the img folder.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Guarded because the static server field is null outside this class's run; without it
            // there is no yacht record to name the files after.
            if (server != null) {
                HarborData.Rec yacht = server.data().records("yacht").get(0);
                File img = getExternalFilesDir("img");
                try {
                    // Two empty files for the first yacht: one with its current thumbVersion and
                    // one with the next version, with 12 as the last argument for both; the first
                    // test expects only the current one to survive.
                    new File(img, PinUtils.getThumbnailFileName(yacht.id(), yacht.getInt("thumbVersion"), 12)).createNewFile();
                    new File(img, PinUtils.getThumbnailFileName(yacht.id(), yacht.getInt("thumbVersion") + 1, 12)).createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    /**
     * Static so that MountedApp.onCreate, which runs before each test, can read the served
     * records.
     */
    static HarborServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HarborServer.start(HarborServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared after stopping, so an application created later skips the thumbnail setup.
        server.stop();
        server = null;
    }

    /** Launches the intro page and runs its tasks until it starts the next screen or closes. */
    static Intent launch(Intent launcher, Activity[] page) throws InterruptedException {
        // frames come only as the clock moves, so the page's endless progress animation ends each idle
        ShadowChoreographer.setPaused(true);
        // The page array lets callers check whether the page is finishing even when no screen was
        // started and null is returned.
        page[0] = Robolectric.buildActivity(Intro_Start_Page.class, launcher).setup().get();
        for (int i = 0; i < 600; i++) {
            // idleFor moves the paused clock 25 ms at a time, so queued delayed tasks run, and the
            // real 25 ms sleep gives the background task time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(page[0]).getNextStartedActivity();
            if (next != null || page[0].isFinishing())
                return next;
            Thread.sleep(25);
        }
        // After 600 rounds, about 15 seconds of clock time, the test fails.
        fail("the intro page neither opened a screen nor closed");
        return null;
    }

    @Test
    public void firstRunLoadsTheServedDataAndOpensTheCharterMap() throws Exception {
        GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
        HarborData.Rec yacht = server.data().records("yacht").get(0);
        File img = app.getExternalFilesDir("img");
        Activity[] page = new Activity[1];

        Intent next = launch(null, page);

        assertEquals(MapDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("typeOfMap", -1));
        // A first start opens the charter map, with type 0 and the firstBoot flag, and stores
        // drawer_charter_yacht as the selection.
        assertTrue(next.getBooleanExtra("firstBoot", false));
        assertTrue(page[0].isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(R.id.drawer_charter_yacht, prefs.getInt("drawer_selected", 0));
        assertTrue(prefs.getLong("timeOfDataAcquired", 0) > 0);

        // every section in its slot, with the server's records
        Object[] data = app.getProgramData();
        // The server's sections field is a comma-separated list; for each name, the part before
        // the first dot, after trimming, names the record type whose count must equal the length
        // of that slot.
        String[] sections = server.data().records("server").get(0).get("sections").split(",");
        assertEquals(16, data.length);
        for (int k = 0; k < 16; k++)
            assertEquals(sections[k], server.data().records(sections[k].trim().split("\\.")[0]).size(), ((Object[]) data[k]).length);
        assertEquals(server.data().dataStatus(), (int) app.getDataStatus());
        List<HarborData.Rec> ports = server.data().records("port");
        // Spot checks of three slots: port names in slot 0, the first yacht's id and length in
        // slot 4, and the second currency's name, rate and date in slot 15.
        assertEquals(ports.get(1).get("name"), ((Waypoint[]) data[0])[1].name);
        TrackSegment served = ((TrackSegment[]) data[4])[0];
        assertEquals(yacht.id(), served.id);
        assertEquals(yacht.getDouble("length"), served.length, 1e-9);
        HarborData.Rec rate = server.data().records("currency").get(1);
        CurrencyRate kept = ((CurrencyRate[]) data[15])[1];
        assertEquals(rate.get("name"), kept.name);
        assertEquals(rate.getDouble("rate"), kept.rate, 1e-9);
        assertEquals(rate.getDouble("dateSerial"), kept.date, 1e-9);

        // the data saved as it came
        byte[] saved = Files.readAllBytes(new File(app.getFilesDir(), "programData.dat").toPath());
        // The saved file must match the served program data byte for byte.
        assertArrayEquals(server.data().programData(), saved);

        // the cached thumbnail of another version is gone, the current one stays
        assertTrue(new File(img, PinUtils.getThumbnailFileName(yacht.id(), yacht.getInt("thumbVersion"), 12)).exists());
        // Loading deletes the cached thumbnail of the other version and keeps the current one,
        // leaving a single saved item.
        assertFalse(new File(img, PinUtils.getThumbnailFileName(yacht.id(), yacht.getInt("thumbVersion") + 1, 12)).exists());
        assertEquals(1, app.getSavedItems().size());
    }

    @Test
    public void savedConverterSelectionOpensTheConverter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stored drawer selection of the converter makes the start job open Converter instead of
        // the map.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("drawer_selected", R.id.drawer_converter).commit();

        Intent next = launch(null, new Activity[1]);

        assertEquals(Converter.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void errorsShowTheirMessageAndCloseThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity[] page = new Activity[1];

        // Reply status 5 makes the page show the VersionUnsuported message and close; the status
        // is reset in finally so later launches get normal replies.
        server.setReplyStatus(5);
        try {
            assertNull(launch(null, page));
        } finally {
            server.setReplyStatus(0);
        }
        assertTrue(page[0].isFinishing());
        assertEquals(app.getString(R.string.VersionUnsuported), ShadowToast.getTextOfLatestToast());

        // While the server is stopped the page shows the "Can't Connect to Server" toast; the
        // restart in finally is stored in the static field so stopServer stops the new instance.
        server.stop();
        try {
            assertNull(launch(null, page));
        } finally {
            server = HarborServer.start(HarborServer.PORT);
        }
        assertTrue(page[0].isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't Connect to Server"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page shows no_connection before any request, so the server
        // log keeps its size and no program data file is written.
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = server.requests().size();
        assertNull(launch(null, page));
        assertTrue(page[0].isFinishing());
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests().size());
        assertFalse(new File(app.getFilesDir(), "programData.dat").exists());
    }
}
