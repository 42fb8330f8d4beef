/*
 * Stand-in for the Play Store's billing service (package com.android.vending), as a local
 * binder. It sells only the products a host adds with addProduct and owns only the purchases a
 * test gives it with own. No payment can be made here, so every purchase of a product it sells
 * is answered unpaid (response 6, error); a sku it doesn't sell is unavailable (4). It refuses
 * to consume what it doesn't own (8). Its state is static: it lasts as long as the process.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService extends IInAppBillingService.Stub {
	private static final int OK = 0, ITEM_UNAVAILABLE = 4, ERROR = 6, ITEM_NOT_OWNED = 8;
	// sku -> its details, as the store lists them
	private static final Map<String, JSONObject> products = new ConcurrentHashMap<>();
	// purchase token -> { purchase data, signature, sku }
	private static final Map<String, String[]> owned = new ConcurrentHashMap<>();

	/** Host side: the store sells sku, of type "inapp" or "subs". */
	public static void addProduct(String sku, String type, String price, String title) {
		products.put(sku, new JSONObject(Map.of("productId", sku, "type", type, "price", price, "title", title)));
	}

	/** Host side (tests): the store owns a purchase of a product added before; purchaseData is its JSON. */
	public static void own(String purchaseData, String signature) throws JSONException {
		JSONObject purchase = new JSONObject(purchaseData);
		owned.put(purchase.optString("purchaseToken"), new String[]{purchaseData, signature, purchase.optString("productId")});
	}

	private static boolean sells(String sku, String type) {
		JSONObject product = products.get(sku);
		return product != null && product.optString("type").equals(type);
	}

	private static Bundle answer(int response) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", response);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 ? OK : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (sells(sku, type))
				details.add(products.get(sku).toString());
		}
		Bundle bundle = answer(OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return answer(sells(sku, type) ? ERROR : ITEM_UNAVAILABLE);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			if (sells(purchase[2], type)) {
				data.add(purchase[0]);
				signatures.add(purchase[1]);
			}
		}
		// Play also answers with INAPP_PURCHASE_ITEM_LIST and, past a page,
		// INAPP_CONTINUATION_TOKEN; here neither is given and continuationToken is ignored.
		Bundle bundle = answer(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
