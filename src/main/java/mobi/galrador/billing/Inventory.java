package mobi.galrador.billing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an inventory query found: the owned purchases that verified, and the details of the
 * queried skus the store sells.
 */
public class Inventory {
	final ArrayList<Purchase> mPurchases = new ArrayList<Purchase>();
	final ArrayList<SkuDetails> mSkus = new ArrayList<SkuDetails>();

	/**
	 * The live list, not a copy; changes to it change the inventory.
	 */
	public ArrayList<Purchase> getAllPurchases(){
		return mPurchases;
	}

	public ArrayList<SkuDetails> getAllSkuDetails(){
		return mSkus;
	}

	/** {"purchases": [purchase...], "skus": [sku details...]} */
	public String getAllSkusAndPurchasesAsJson(){
		// Purchases and skus keep the order the query added them.
		JSONArray purchases = new JSONArray();
		for (Purchase p : mPurchases)
			purchases.put(p.mJson);

		JSONArray skus = new JSONArray();
		for (SkuDetails s : mSkus)
			skus.put(s.mJson);

		try{
			return new JSONObject().put("purchases", purchases).put("skus", skus).toString();
		}
		catch (JSONException e){
			// On a JSON error the caller gets an empty object.
			return "{}";
		}
	}
}
