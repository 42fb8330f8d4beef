package mobi.galrador.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase whose signature has been verified: the store's purchase data, with its item type
 * and signature added.
 */
public class Purchase {
	final JSONObject mJson;

	Purchase(String itemType, String purchaseData, String signature) throws JSONException {
		// itemType and signature replace any fields of those names in the store's data. Text that
		// isn't a JSON object throws JSONException.
		mJson = new JSONObject(purchaseData).put("itemType", itemType).put("signature", signature);
	}

	public String getSku(){
		return mJson.optString("productId");
	}

	public String toJson(){
		return mJson.toString();
	}
}
