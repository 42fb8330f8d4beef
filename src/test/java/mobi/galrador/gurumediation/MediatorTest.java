/*
 * Exercises the ad mediator the way Unity calls it, with plain HTTP routed through a local
 * MediationServer acting as proxy. Before each test the server is started and set to answer 200
 * with no custom body. Mediator's static state is reset by reflection, so each test behaves like a
 * process that has not downloaded settings. The tests cover ordering by CPM, a failing network
 * passing to the next, quick failure reaching Unity, retries while the server is down, and a
 * banner being shown and hidden.
 */
package mobi.galrador.gurumediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import example.studio.mediation.MediationServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.galrador.ActivityTestBase;
import mobi.galrador.gurumediation.networks.ChartboostNetwork;

import org.junit.Before;
import org.junit.Test;

/** Mediator as Unity calls it, against the mediation server stand-in. */
public class MediatorTest extends ActivityTestBase {
    /**
     * The settings download path; counting requests to it shows how many attempts init made.
     */
    private static final String SETTINGS = "mediation/GooglePlay/mobi.galrador.looptaxi";

    @Before
    public void serverAndFreshMediator() throws Exception {
        // Standard Java proxy properties send HTTP to the port start() returns. Localhost and
        // 127.* are excluded, so the proxy's own address is reached directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + MediationServer.start());
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        MediationServer.serve(200, null);
        reset();
    }

    /** Mediator's statics outlive a test: back to a process that has not downloaded yet. */
    private static void reset() throws Exception {
        // The fields are looked up by name, so renaming one in Mediator breaks this at runtime
        // with NoSuchFieldException.
        field("initComplete").set(null, false);
        field("errorCount").set(null, 0);
        field("_interstitialRequest").set(null, null);
        field("_bannerRequest").set(null, null);
        ((List<?>) field("interstitialNetworks").get(null)).clear();
        ((List<?>) field("bannerNetworks").get(null)).clear();
    }

    /**
     * setAccessible lets private statics be read and written; get and set then take null as the
     * target.
     */
    private static Field field(String name) throws Exception {
        Field f = Mediator.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper, a second of its clock at a time, until done. */
    private static void runClockUntil(BooleanSupplier done) throws InterruptedException {
        // Unlike the base class's until, each pass advances the main looper's clock by one second
        // with idleFor, so delayed posts such as retries can run. The real clock still fails the
        // assertion after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void interstitialLoadsShowsAndIsClicked() throws Exception {
        Mediator.init();
        await("mediationInterstitialLoaded");
        // Highest CPM first, whatever the order served.
        assertEquals("ADMOB", Mediator.loadedNetwork());

        Mediator.displayInterstitial();
        runClockUntil(() -> MediationServer.count("impression/1") == 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is the last view added to the content view; clicking it should report
        // the network that served it.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals("ADMOB", await("mediationInterstitialClicked"));
        runClockUntil(() -> MediationServer.count("click/1") == 1);

        // One impression decays AdMob's 2.0 below Facebook's 1.9.
        Mediator.requestInterstitial();
        // Reloading can involve delayed work, so the looper clock is advanced rather than just
        // idled.
        runClockUntil(Mediator::interstitialLoaded);
        assertEquals("FACEBOOK", Mediator.loadedNetwork());
    }

    @Test
    public void failedNetworkHandsOnToTheNext() throws Exception {
        // Both Admob placements have empty ad unit ids and fail, so each type falls through to its
        // Facebook placement, despite that placement's lower cpm of 1.
        MediationServer.serve(200, "{'placements':["
                + "{'id':11,'network':'Admob','type':'Interstitial','cpm':2,'settings':{'adunit_id':''}},"
                + "{'id':12,'network':'Facebook','type':'Interstitial','cpm':1,'settings':{'placement_id':'i'}},"
                + "{'id':13,'network':'Admob','type':'Banner','cpm':2,'settings':{'adunit_id':''}},"
                + "{'id':14,'network':'Facebook','type':'Banner','cpm':1,'settings':{'placement_id':'b'}}]}");
        Mediator.init();
        await("mediationInterstitialLoaded");
        assertEquals("FACEBOOK", Mediator.loadedNetwork());

        Mediator.displayBanner(1);
        await("mediationBannerLoaded");
        // The banner height becomes positive only after the looper clock has moved on.
        runClockUntil(() -> Mediator.getBannerHeight() > 0);
    }

    @Test
    public void chartboostWithoutIdsFailsAtOnceAndTheLastFailureReachesUnity() throws Exception {
        Field started = ChartboostNetwork.class.getDeclaredField("isStarted");
        started.setAccessible(true);
        // isStarted is static and survives earlier tests; resetting it makes Chartboost start
        // again, this time with the empty ids.
        started.set(null, false);
        MediationServer.serve(200, "{'placements':["
                + "{'id':21,'network':'Chartboost','type':'Interstitial','cpm':2,'settings':{'app_id':'','app_sig':''}},"
                + "{'id':22,'network':'Admob','type':'Interstitial','cpm':1,'settings':{'adunit_id':''}}]}");
        long start = System.currentTimeMillis();
        Mediator.init();
        // Chartboost fails on its empty ids and Admob on its empty unit, so the failure that
        // reaches Unity is the last one.
        await("mediationInterstitialFailed");
        // well before Chartboost's 6 second timeout
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertFalse(Mediator.interstitialLoaded());
    }

    @Test
    public void serverDownRetriesTwiceThenUsesSavedSettings() throws Exception {
        Mediator.init();
        await("mediationInterstitialLoaded");
        // reset clears only Mediator's in-memory state; the settings saved by the first init
        // remain for the fallback.
        reset();
        MediationServer.serve(503, null);
        int before = MediationServer.count(SETTINGS);

        Mediator.init();
        runClockUntil(Mediator::interstitialLoaded);
        // Three requests means the first attempt plus two retries, all answered 503, after which
        // the interstitial still loads from the saved settings.
        assertEquals(before + 3, MediationServer.count(SETTINGS));
    }

    @Test
    public void bannerShowsWithHeightThenHides() throws Exception {
        Mediator.init();
        await("mediationInterstitialLoaded");
        // With 5 passed, the test expects the banner's layout to be centred horizontally at the
        // bottom, a height of 50, and a height of 0 once hidden.
        Mediator.displayBanner(5);
        await("mediationBannerLoaded");
        assertEquals(50, Mediator.getBannerHeight());
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, layout.getGravity());

        Mediator.hideBanner();
        assertEquals(0, Mediator.getBannerHeight());
    }
}
