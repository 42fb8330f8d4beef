/*
 * Drives Analytics and ReferrerReceiver inside a test activity and checks what reaches each
 * reporter. Google Analytics, AppEventsLogger and AdWords are checked through their Robolectric
 * log lines, and Adjust through the request bodies it posts. launch tears down Adjust's default
 * instance and installs a fake HTTPS connection before the activity starts, so each Adjust request
 * body is captured in adjustPosts and answered 200 with an empty JSON object. serverOff hands
 * Adjust null in place of the fake after every test. Adjust posts asynchronously, which is why the
 * list is synchronized and adjustPosted polls instead of checking once.
 */
package mobi.galrador.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import mobi.galrador.ActivityTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TrackingTest extends ActivityTestBase {
    /** The bodies Adjust posted to its server. */
    static final List<ByteArrayOutputStream> adjustPosts = Collections.synchronizedList(new ArrayList<>());

    /** Adjust starts afresh in each test's activity, its server answering OK. */
    @Before
    @Override
    public void launch() {
        // Teardown comes first so an earlier test's Adjust instance leaves nothing behind; the
        // fake connection is installed before super.launch() so it is already in place when the
        // activity starts.
        Adjust.getDefaultInstance().teardown(true);
        adjustPosts.clear();
        AdjustFactory.setHttpsURLConnection(new HttpsURLConnection(null) {
            // Each call records a fresh buffer, so every post Adjust writes becomes its own entry
            // in adjustPosts.
            public OutputStream getOutputStream() {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                adjustPosts.add(body);
                return body;
            }
            public int getResponseCode() { return 200; }
            public InputStream getInputStream() { return new ByteArrayInputStream("{}".getBytes()); }
            // These members are abstract in HttpsURLConnection and its parents; here they return
            // no certificates and do nothing.
            public String getCipherSuite() { return null; }
            public Certificate[] getLocalCertificates() { return null; }
            public Certificate[] getServerCertificates() { return null; }
            public void connect() {}
            public void disconnect() {}
            public boolean usingProxy() { return false; }
        });
        super.launch();
    }

    @After
    public void serverOff() {
        AdjustFactory.setHttpsURLConnection(null);
    }

    /** Waits up to 10 s for each part to be posted to Adjust's server. */
    static void adjustPosted(String... parts) {
        // Each part is searched for in the joined text of all captured bodies, so the parts may
        // come from different posts.
        for (String part : parts) until(() -> adjustPosts.toString().contains(part));
    }

    static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        // Joins every message logged under the tag, one per line, so a test can search them all
        // with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void reportsScreensEventsDimensionsAndPurchases() throws Exception {
        Analytics.init();
        Analytics.logScreen("Garage");
        Analytics.logEvent("Ride", "start", "downtown");
        Analytics.setDimension(1, "premium");
        Analytics.setDimension(2, "eu");
        // The two setDimension calls followed by submitDimension are expected to produce a single
        // event that carries both &cd1 and &cd2, under the category DIMENSION_SETTING.
        Analytics.submitDimension();
        // One 2.5 EUR purchase is expected to fan out into a GA transaction hit and item hit, an
        // AppEventsLogger purchase, an AdWords conversion and remarketing report, and an Adjust
        // event.
        Analytics.logTransaction("GPA.1", "Play", 2.5, "EUR", "Coins", "coins100");
        String hits = logs("GoogleAnalytics");
        assertTrue(hits, hits.contains("send {&an=Game, &av=1.0, &cd=Garage, &t=screenview, &tid=UA-12345678-1}"));
        assertTrue(hits, hits.contains("&ea=start, &ec=Ride, &el=downtown, &t=event"));
        assertTrue(hits, hits.contains("&cd1=premium, &cd2=eu, &ec=DIMENSION_SETTING, &t=event"));
        assertTrue(hits, hits.contains("&cu=EUR, &t=transaction, &ta=Play, &ti=GPA.1, &tid=UA-12345678-1, &tr=2.5"));
        assertTrue(hits, hits.contains("&cu=EUR, &ic=coins100, &in=Coins, &ip=2.5, &iq=1, &t=item, &ti=GPA.1"));
        assertTrue(logs("AppEventsLogger").contains("purchase 2.5 EUR"));
        // The AdWords conversion is expected with the value 0.00, not the price, while the
        // remarketing parameters carry 2.5.
        assertTrue(logs("AdWords").contains("conversion 987654321 SampleLabel 0.00"));
        assertTrue(logs("AdWords").contains("remarketing 987654321 {action_type=purchase, product_category=Coins, product_id=coins100, value=2.5}"));
        // Adjust receives the revenue with five decimals, so 2.5 becomes 2.50000, under the
        // purchase event token pur123.
        adjustPosted("event_token=pur123", "revenue=2.50000", "currency=EUR");
    }

    @Test
    public void purchaseWithoutATrackerStillReachesTheOtherReporters() {
        Analytics.init();
        // as when no tracking ID is set
        Analytics.tracker = null;
        // With the tracker null, only the other reporters are checked: 4.0 is expected as 4 in
        // AppEventsLogger and as 4.00000 in Adjust.
        Analytics.logTransaction("GPA.2", "Play", 4.0, "USD", "Gems", "gems50");
        assertTrue(logs("AppEventsLogger").contains("purchase 4 USD"));
        assertTrue(logs("AdWords").contains("product_id=gems50"));
        adjustPosted("event_token=pur123", "revenue=4.00000", "currency=USD");
    }

    @Test
    public void advertisingIdIsReadOnceThenStored() {
        // The test opens the same preferences file, galrador, in private mode (0), so it can read
        // and overwrite the stored id.
        SharedPreferences prefs = activity.getSharedPreferences("galrador", 0);
        String id = Analytics.getAdvertisingID();
        // 36 is the length of a UUID written in its usual hyphenated text form.
        assertEquals(36, id.length());
        assertEquals(id, prefs.getString("advertisingID", null));
        prefs.edit().putString("advertisingID", "kept").commit();
        // Any stored value other than "error" is returned as it is, without a new lookup, as
        // "kept" shows.
        assertEquals("kept", Analytics.getAdvertisingID());
        // a failed lookup is stored as "error" and looked up again
        prefs.edit().putString("advertisingID", "error").commit();
        // The first id comes back, so the stored "error" was replaced by a fresh lookup.
        assertEquals(id, Analytics.getAdvertisingID());
    }

    @Test
    public void installReferrerIsStoredSentAndHandedOn() throws Exception {
        // Play hands the referrer to one receiver; the permission asked keeps Robolectric from
        // also delivering it to every other receiver whose filter matches.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(activity, ReferrerReceiver.class.getName())
                .putExtra("referrer", "utm_source%3Dmail%26utm_campaign%3Dspring"), "play.only");
        // The extra arrives URL-encoded; the receiver decodes it once, so %3D and %26 become = and
        // &, while Adjust is sent the still-encoded form under the source reftag.
        assertEquals("utm_source=mail&utm_campaign=spring", await("referrerReceived"));
        assertEquals("utm_source=mail&utm_campaign=spring", ReferrerReceiver.getReferrer());
        adjustPosted("source=reftag", "referrer=utm_source%3Dmail%26utm_campaign%3Dspring");
    }

    @Test
    public void installReferrerIsStoredWithNoUnityActivity() {
        // currentActivity is cleared to check that the referrer is still stored when Unity has no
        // activity, and it is set back before the assertion so later tests find it in place.
        com.unity3d.player.UnityPlayer.currentActivity = null;
        activity.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(activity, ReferrerReceiver.class.getName())
                .putExtra("referrer", "utm_source%3Dstore"), "play.only");
        idle();
        com.unity3d.player.UnityPlayer.currentActivity = activity;
        assertEquals("utm_source=store", ReferrerReceiver.getReferrer());
    }
}
