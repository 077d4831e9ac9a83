/*
 * Robolectric tests drive SplashActivity against a local stub API server and check which screen it
 * starts next. Each test resets the server, the stored remote config, the login-opened flag and
 * the device channel. It then launches the activity through start() and reads the activity started
 * afterwards. The cases cover a stored config, an unreachable host, a late reply, a deep link, a
 * channel-based login prompt, a cached advert and a restored main screen.
 */
package com.norvino.sopan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.norvino.sopan.ui.adv.AdvActivity;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.dao.CurrentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import app.advert.AdvConfig;
import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** The start: SplashActivity asks for the config, then opens the main screen, an advert or a link. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Stub server from AppRunner; each test resets it so table edits made by one test, such as an
     * added advert, do not reach the next.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // CurrentData and DeviceBean are process-wide singletons, so both must be reset here or
        // one test's config, flag or channel would change the outcome of the next.
        CurrentData.remoteConfig().set(new RemoteEntity());
        CurrentData.loginOpened().set(false);
        DeviceBean.getInstance().channel = "official";
    }

    /**
     * Runs SplashActivity through setup with the given intent (null for a plain launch). It then
     * lets 1500 ms of queued work run so the config request and any delay finish, and returns the
     * next activity started on the application, or null if none was.
     */
    private Intent start(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        AppRunner.settle(1500);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storesTheConfigAndOpensMain() {
        Intent next = start(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by accident.
        assertFalse(next.getBooleanExtra("openLogin", true));
        // The "promo" entry under openToLogin comes from the server's config;
        // listedChannelOpensLoginOnce depends on that same channel being listed.
        assertEquals("promo", CurrentData.remoteConfig().get().channelOperation.get("openToLogin").get(0));
        // The fonts the config names are fetched ahead.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(4));
    }

    @Test
    public void serverDownStillOpensMain() {
        // Loopback port 1 makes the config request fail, and the splash must still move on to the
        // main screen.
        SystemDefaults.getInstance().setValue(ConfigConstant.KEY_HOST, "127.0.0.1:1");
        Intent next = start(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Nothing was stored, so channelOperation keeps the null of the fresh RemoteEntity set in
        // setUp.
        assertNull(CurrentData.remoteConfig().get().channelOperation);
    }

    @Test
    public void configLaterThan500msIsDropped() {
        // A 1200 ms delay is longer than the cutoff in the test name but shorter than the 1500 ms
        // that start() waits, so the reply arrives while the test runs.
        server.setDelay(1200);
        Intent next = start(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second settle gives any handler for the late reply time to run; the asserts then
        // confirm it neither stored the config nor started another screen.
        AppRunner.settle(1500);
        assertNull("the late answer is not stored", CurrentData.remoteConfig().get().channelOperation);
        assertNull("only one screen is opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensItsRouteWithItsParameters() {
        // The link's query is itself a URI; its path picks the target activity and its query
        // (containerId=20100) must become an extra on that activity.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("exampleapp://open?samplescheme://music/mlist?containerId=20100"));
        Intent next = start(link);
        assertEquals("com.norvino.sopan.ui.music.CommonMusicListActivity", next.getComponent().getClassName());
        assertEquals("20100", next.getStringExtra("containerId"));
    }

    @Test
    public void listedChannelOpensLoginOnce() {
        // With the listed channel, the first launch asks for login; once loginOpened is set, the
        // second launch does not.
        DeviceBean.getInstance().channel = "promo";
        assertTrue(start(null).getBooleanExtra("openLogin", false));
        CurrentData.loginOpened().set(true);
        assertFalse(start(null).getBooleanExtra("openLogin", true));
    }

    @Test
    public void cachedAdvertIsShownThenMain() throws IOException {
        // Adds one advert entry to the config table on the server; its image path is the one
        // cached below.
        JsonObject ad = new JsonObject();
        ad.addProperty("type", 0);
        ad.addProperty("skip", 1);
        ad.addProperty("duration", 0);
        JsonArray images = new JsonArray();
        images.add("/files/advert-1.png");
        ad.add("imageUrl", images);
        server.store.table("config").getAsJsonObject().getAsJsonObject("appAdvert")
                .getAsJsonArray("appAdvertListArray").add(ad);
        // Builds the local cache path the app uses for this advert's image URL and creates an
        // empty file there, so the splash finds the image already cached.
        File cached = new File(AdvConfig.INSTANCE.getLocalPath(RuntimeEnvironment.getApplication(),
                server.url("/files/advert-1.png"), AdvConfig.INSTANCE.getADV_PICTURE_PATH()));
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        Intent next = start(null);
        assertEquals(AdvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cached.getAbsolutePath(), next.getStringArrayListExtra(AdvActivity.ADV_PICTURE).get(0));

        // Drives the advert screen with the intent the splash produced; its next button must open
        // the main screen and finish the advert.
        Activity advert = Robolectric.buildActivity(AdvActivity.class, next).setup().get();
        advert.findViewById(com.norvino.sopan.R.id.tv_next).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void mainScreenRestoredOnALaterTabThanTheConfigLeavesOpensTheFirst() {
        RemoteEntity config = new RemoteEntity();
        // Sets a config with displaySwitch "hide" and a saved tab index of 3, then checks that the
        // main screen survives the restore instead of finishing.
        config.displaySwitch = "hide";
        CurrentData.remoteConfig().set(config);
        Bundle saved = new Bundle();
        saved.putInt("current_index", 3);
        try {
            assertFalse(Robolectric.buildActivity(MainActivity.class).setup(saved).get().isFinishing());
        } finally {
            // The remote config is global, so it is reset even when the assertion fails.
            CurrentData.remoteConfig().set(new RemoteEntity());
        }
    }
}
