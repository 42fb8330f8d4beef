/*
 * Drives in-app billing through the activity's Unity-facing methods and reads the outcomes from
 * the messages logged for Unity. withStore registers a StoreBillingService for the vending
 * component, builds a fresh activity and waits until its billing setup reports support. Products
 * and owned purchases are registered statically on that service beforehand. The tests cover a
 * query with no store, a query that mixes known and unknown skus, a failed purchase, and an owned
 * purchase whose signature does not verify.
 */
package mobi.galrador.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.StoreBillingService;

import mobi.galrador.ActivityTestBase;
import mobi.galrador.UnityPlayerNativeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Billing as Unity reaches it through the activity; skus are unique per test, as the store's state lasts. */
public class BillingTest extends ActivityTestBase {
    /** A new activity whose billing setup found the store stand-in. */
    private static UnityPlayerNativeActivity withStore() {
        // This must happen before the activity is built, since billing setup binds while the
        // activity is created; the base class's activity is built without it, which is why it
        // reports "not set up".
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new StoreBillingService());
        UnityPlayerNativeActivity a = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // The private flag is read by reflection; until keeps idling the looper until it is true,
        // failing after 10 s.
        until(() -> ReflectionHelpers.getField(a, "_billingSupported"));
        return a;
    }

    @Test
    public void withoutTheStoreQueriesFail() {
        activity.queryInventory(new String[]{"gem"});
        assertTrue(await("queryInventoryFailed").contains("not set up"));
    }

    @Test
    public void queryGivesTheDetailsOfTheSkusTheStoreSells() throws Exception {
        StoreBillingService.addProduct("q.gem", "inapp", "$1", "Gem");
        StoreBillingService.addProduct("q.vip", "subs", "$5", "VIP");
        // The store does not sell q.none, so two entries come back. The test reads the first as
        // the inapp sku and the second as the subs one, so it depends on that order.
        withStore().queryInventory(new String[]{"q.gem", "q.vip", "q.none"});
        JSONObject inv = new JSONObject(await("queryInventorySucceeded"));
        JSONArray skus = inv.getJSONArray("skus");
        assertEquals(2, skus.length());
        assertEquals("$1", skus.getJSONObject(0).getString("price"));
        assertEquals("subs", skus.getJSONObject(1).getString("type"));
        assertEquals(0, inv.getJSONArray("purchases").length());
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        StoreBillingService.addProduct("p.gem", "inapp", "$1", "Gem");
        withStore().purchaseProduct("p.gem", "payload");
        // The failure payload is a JSON object holding a numeric response and a result text that
        // names the sku.
        JSONObject failed = new JSONObject(await("purchaseFailed"));
        assertEquals(6, failed.getInt("response"));
        assertEquals("Unable to buy item p.gem (Error)", failed.getString("result"));
    }

    @Test
    public void anOwnedPurchaseThatDoesNotVerifyIsNotTrustedNorConsumed() throws Exception {
        StoreBillingService.addProduct("o.gem", "inapp", "$1", "Gem");
        StoreBillingService.own("{\"productId\":\"o.gem\",\"purchaseToken\":\"o.token\"}", "c2lnbmF0dXJl");
        UnityPlayerNativeActivity a = withStore();
        a.queryInventory(new String[]{"o.gem"});
        // The purchase is owned but fails verification, so it is left out of the inventory's
        // purchases.
        assertEquals(0, new JSONObject(await("queryInventorySucceeded")).getJSONArray("purchases").length());

        a.consumeProduct("o.gem");
        assertTrue(await("consumePurchaseFailed").startsWith("o.gem: you cannot consume"));
        a.consumeProducts(new String[]{"o.gem", "o.never"});
        idle();
        // This count still includes the single-item failure above, so the batch of one unverified
        // and one unknown sku must add no failure and no success message once the looper has
        // idled.
        assertEquals(1, sent("consumePurchaseFailed").size());
        assertTrue(sent("consumePurchaseSucceeded").isEmpty());
    }
}
